package Snow;

/**
 * Pixel-format conversions and region copies working on the display DIB
 * of a {@link Snowbnd}.
 */
final class BlueTintCorrector
{
 /**
  * copyRegion
  * -------
  * Copies the rectangle {@code [left, top, left+width, top+height]}
  * from {@code src}
  * ({@code srcStride} pixels/row, {@code srcRows} tall, one byte per pixel)
  * into the same region of this image, tiling {@code src} if it is smaller.
  *
  * <p>The destination must be 1-bit or 8-bit; other depths are
  * rejected with -21.
  *
  * <p>The region is clipped to the image bounds before any pixels are touched.
  *
  * @param left     destination x
  * @param top      destination y
  * @param width    region width in pixels
  * @param height   region height in pixels
  * @param srcStride source row length
  * @param srcRows  number of source rows
  * @param srcX     source pixel x that corresponds to {@code left}
  * @param srcY     source pixel y that corresponds to {@code top}
  * @param src      source pixel data
  * @return 0 on success, -21 for an unsupported bit depth
  */
 static int copyRegion(Snowbnd bounds, int left, int top, int width, int height,
                               int srcStride, int srcRows, int srcX, int srcY, byte[] src)
 {
  // This check happens before any pixel or header is touched.
  if (bounds.dis_dib.header.biBitCount != 1 && bounds.dis_dib.header.biBitCount != 8) return -21;

  // Clip the destination rectangle to the image boundaries.
  if (top  + height > bounds.dis_dib.header.biHeight) height = bounds.dis_dib.header.biHeight - top;
  if (left + width  > bounds.dis_dib.header.biWidth)   width  = bounds.dis_dib.header.biWidth  - left;

  int dstStride = Strides.stride(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
  // Only dstStride bytes are passed to readRow and writeRow; the extra 10 bytes are never written
  // back.
  byte[] pixels = new byte[dstStride + 10];

  for (int idst = top; idst < top + height; ++idst)
   {
    // Read the current destination row so we can merge into it.
    bounds.readRow(pixels, idst, dstStride);

    int dstByte = Strides.stride(left, bounds.dis_dib.header.biBitCount);
    // srcBase stays fixed for the whole destination row and only moves when srcY advances after
    // the row is written.
    int srcBase = srcStride * srcY;
    int srcPx   = srcX;
    // Bit mask for overlaying individual pixels in 1-bit packed rows.
    int bitMask = 128 >> (left & 7);

    for (int idst0= left; idst0 < left + width; ++idst0)
     {
      if (bounds.dis_dib.header.biBitCount == 1)
       {
        // ---- monochrome: overlay one bit per pixel -------------------------
        // Source value 0 → clear the destination bit; non-zero → set.
        if (src[srcBase + srcPx] == 0) pixels[dstByte] &= ~bitMask;
        else                            pixels[dstByte] |=  bitMask;

        bitMask >>= 1;
        // After eight pixels the mask wraps to the high bit of the next byte. For left=10, the
        // mask starts at 32 (bit 2 of byte 1).
        if (bitMask == 0) { ++dstByte; bitMask = 128; }
       }
      else
       { pixels[dstByte++] = src[srcBase + srcPx]; }

      // Tile the source horizontally when it is narrower than the dest.
      if (++srcPx >= srcStride) srcPx = 0;
     }

    // The row was read first, so bytes outside the region are written back unchanged.
    bounds.writeRow(pixels, idst, dstStride);

    // Tile the source vertically.
    if (++srcY >= srcRows) srcY = 0;
   }

  return 0;
 }

 /**
  * toCmyk32
  * --------
  * Converts a 24-bit RGB DIB to 32-bit CMYK.
  *
  * <p>The conversion applies the under-color removal (UCR)
  * formula: k = min(C, M, Y), then C=C-k, M=M-k, Y=Y-k.
  * Output channels are stored in C M Y K order.
  *
  * <p>Returns -21 without modifying anything if the image is not 24-bit.
  *
  * @param bounds image to convert
  */
 static int toCmyk32(Snowbnd bounds)
 {
  // Non-24-bit images are left completely untouched.
  if (bounds.dis_dib.header.biBitCount != 24) return -21;

  // Row strides of the 32-bit output and of the 24-bit source.
  int dst32Stride = Strides.stride(bounds.dis_dib.header.biWidth, 32);
  int srcStride   = Strides.stride(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
  byte[] srcRow   = new byte[srcStride];

  // Output buffer with 4000 bytes of slack at the end.
  byte[] out = new byte[dst32Stride * bounds.dis_dib.header.biHeight + 4000];
  int rowAt  = 0;

  // Rows are read from the last to the first, so the output's row order is reversed.
  for (int y = bounds.dis_dib.header.biHeight - 1; y >= 0; --y)
   {
    int  dst = 0;
    bounds.readRow(srcRow, y, srcStride);

    // The loop is bounded by the output stride, so each pass consumes 3 source bytes and produces
    // 4 output bytes.
    for (int it = 0; dst < dst32Stride;)
     {
      // Unpack as BGR (Windows stores pixels in BGR order).
      int b   = (srcRow[it++] & 255);
      int g   = (srcRow[it++] & 255);
      int r   = (srcRow[it++] & 255);

      // Simple linear CMY conversion.
      int c   = (255 - r);
      int m   = (255 - g);
      int yv  = (255 - b);

      // K (black key plate) = minimum of the three CMY values.
      // This is the "under colour removal" (UCR) formula.
      int k   = c;
      if (k > m) k = m;
      if (k > yv) k = yv;

      // Remove the K component from each CMY channel before storing.
      c  -= k;
      m  -= k;
      yv -= k;

      // Clamp to zero.
      if (c  < 0) c  = 0;
      if (m  < 0) m  = 0;
      if (yv < 0) yv = 0;

      // Store as C M Y K (32-bit pixel).
      out[dst++ + rowAt] = (byte) c;
      out[dst++ + rowAt] = (byte) m;
      out[dst++ + rowAt] = (byte) yv;
      out[dst++ + rowAt] = (byte) k;
     }
    rowAt += dst32Stride;
   }

  // Commit the converted data back into this image.
  bounds.dis_dib.dib_ptr         = out;
  bounds.dis_dib.header.biCompression = 0;
  // Update all depth-related fields to 32-bit.
  bounds.dis_dib.header.biBitCount    = 32;
	// scanStride is changed together with biBitCount so that both describe the 32-bit rows.
	bounds.scanStride             = dst32Stride;
  return 0;
 }

 /**
  * applySepia
  * ------------
  * Applies a warm sepia tone to the image in place.
  *
  * <p>Two passes:
  * <ol>
  *   <li>Convert every pixel to its luminance and scale the channels:
  *     B*94/170, G*134/170, R*170/170.</li>
  *   <li>Pass a rectangle inset from the edges and the colour 0x00B7DCFA
  *       to {@link #drawRectangle}.</li>
  * </ol>
  * <p>
  * The input must be a 24-bit DIB; returns -21 otherwise.
  * </p>
  *  */
 static int applySepia(Snowbnd bounds)
 {
  if (bounds.dis_dib.header.biBitCount != 24) return -21;

  int stride = Strides.stride(bounds.dis_dib.header.biWidth, bounds.dis_dib.header.biBitCount);
  byte[] p   = bounds.dis_dib.dib_ptr;

  // ---- Pass 1: sepia conversion ----------------------------------------
  for (int iRow = 0; iRow < bounds.dis_dib.header.biHeight; iRow++)
   {
    // Only biWidth*3 bytes are processed, so the row padding up to the stride is left as it was.
    int start = iRow * stride, end = start + bounds.dis_dib.header.biWidth * 3;
    for (int i = start; i < end;)
     {
      // Convert unsigned byte to int for arithmetic.
      int b = p[i  ] & 255;
      int g = p[i+1] & 255;
      int r = p[i+2] & 255;

      // Weighted luminance (weights sum to 127, shifted right by 7 = ÷128).
      int luminance = (b * 14 + g * 75 + r * 38) >> 7;

      // Write the luminance into all three channels, with sepia scaling:
      // BGR: [b by 94/170, g by 134/170, r by 170/170]
      p[i  ] = (byte) (luminance * 94 / 170);
      // A pure white pixel has luminance 253, because the weights sum to 127 rather than 128. It
      // becomes B=139, G=199, R=253.
      p[i+1] = (byte) (luminance * 134 / 170);
      p[i+2] = (byte) (luminance * 170 / 170);
      i += 3;
     }
   }

  // ---- Pass 2: warm inset rectangle -----------------------------------
  int v = 250, s = 170;
  byte b0 = (byte) (v * s / s);
  byte b1 = (byte) (v * 150 / s);
  // The packed colour is 0xB7DCFA. 250*125/170 = 183 (0xB7) goes in bits 16-23, b1 = 250*150/170 =
  // 220 (0xDC) in bits 8-15, and b0 = 250 (0xFA) in bits 0-7. The & 255 masks undo the sign
  // extension of the byte casts.
  int color = (((byte) (v * 125 / s) & 255) << 8 | b1 & 255) << 8 | b0 & 255;

  // Inset is 2% of the image width on each side.
  int q = (int) (bounds.dis_dib.header.biWidth * 0.02);
  // For biWidth 1000, q is 20, so the rectangle starts at (20, 20) and is 960 wide. The vertical
  // inset is also taken from the width. Below 50 pixels wide, q is 0.
  drawRectangle(bounds, q, q,
                bounds.dis_dib.header.biWidth - q * 2,
                            bounds.dis_dib.header.biHeight - q * 2, color, 0, 0);
  return 0;
 }

 /**
  * toGray8
  * --------
  * Converts a 24-bit RGB DIB to 8-bit grayscale, producing an output DIB with
  * a 256-entry linear grey palette (index 0 = black, index 255 = white).
  *
  * <p>The in-memory DIB header ({@code bounds.dis_dib.header}) is updated to
  * reflect the new depth.</p>
  */
 static int toGray8(Snowbnd bounds)
 {
  if (bounds.dis_dib.header.biBitCount != 24) return -21;

  int srcStride = Strides.stride(bounds.dis_dib.header.biWidth,
                                      bounds.dis_dib.header.biBitCount);
  int  dstStride = Strides.stride(bounds.dis_dib.header.biWidth, 8);
  // Reading from the old buffer while writing to a new one means source pixels are never
  // overwritten mid-pass.
  byte[] p = bounds.dis_dib.dib_ptr;

  // Output buffer with 300 bytes of slack at the end.
  byte[] grey = new byte[dstStride * bounds.dis_dib.header.biHeight + 300];

  // BT.601 luminance weights: Y = 0.114B + 0.587G + 0.299R
  // Scaled by 2^7=128:  Y ≈ (14*B + 75*G + 38*R) >> 7
  for (int row = 0; row < bounds.dis_dib.header.biHeight; ++row)
   {
    int srcRow = row * srcStride, i = srcRow, dstRow = row * dstStride;
    // Each row writes biWidth grey bytes, and the rest of the output stride stays zero.
    for (; i < srcRow + bounds.dis_dib.header.biWidth * 3;)
     {
      int b = p[i   ] & 255;
      int g = p[i+1] & 255;
      int r = p[i+2] & 255;

      // Weighted luminance.
      grey[dstRow++] = (byte)((b * 14 + g * 75 + r * 38) >> 7);
      i += 3;
     }
   }

  // Commit grey data to the DIB struct.
  bounds.dis_dib.dib_ptr  = grey;
  // Update header fields to reflect the new 8-bit depth.
  bounds.dis_dib.header.biBitCount    = 8;
  // biSizeImage counts only the rows, not the 300 slack bytes.
  bounds.dis_dib.header.biSizeImage   = bounds.dis_dib.header.biHeight * dstStride;
		bounds.scanStride         = dstStride;
  // Build a linear grey palette: each entry r=g=b=i.
  bounds.dis_dib.pRgb    = new Rgbquad[256];
  if (bounds.dis_dib.pRgb  == null) return -1;

  for (int i = 0; i < 256; ++i)
   {
    bounds.dis_dib.pRgb[i]       = new Rgbquad();
    bounds.dis_dib.pRgb[i].rgbRed   = (byte) i;
    bounds.dis_dib.pRgb[i].rgbGreen = (byte) i;
    bounds.dis_dib.pRgb[i].rgbBlue  = (byte) i;
   }
  return 0;
 }
}
