package Snow;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class BitmapDecoder2 {

	static int decode(BitmapHeader bh, DrawContext dc) {

		int width = 0;
		int height = 0;
		int offset = 0;
		int inverse = 0;
		Object img = null;
		int result = 0;
		// With no pending bands nothing is drawn and 0 is returned; every path in this method
		// returns 0.
		if (0 < dc.bandList.count) {
			/*
			 * Combine multiple incoming bands where possible. Loop through and combine
			 * all bands that either are in the same row, or the next row. This
			 * effectively will combine all bands that would touch each other if they
			 * were in their correct locations.
			 */
			int firstWidth = dc.bandList.bands[0].width;
			int startX = dc.bandList.bands[0].left;
			int iLeft = startX;
			int iRight = startX
					+ firstWidth;
			int iBand = dc.bandList.bands[0].index;
			int iBottom = iBand;
			int iTop = iBand;
			int iFirstBand = 0;
			int iLastBand = iFirstBand;
			int iNext = 1;
			while (iNext
					< dc.bandList.count) {
				// A band joins the current group while its index equals the previous band's row or
				// is exactly one more, so the group covers adjacent rows only.
				for (; iNext
						< dc.bandList.count
						&& (dc.bandList.bands[iNext].index
						== iBand
						|| dc.bandList.bands[iNext].index
						- 1 == iBand); iNext++) {
					iBand = dc.bandList.bands[iNext].index;
					int bandLeft = dc.bandList.bands[iNext].left;
					int bandWidth = dc.bandList.bands[iNext].width;
					iLastBand = iNext;
					if (bandLeft
							< iLeft) {
						iLeft = bandLeft;
					}
					if (bandLeft
							+ bandWidth > iRight) {
						iRight = bandLeft
								+ bandWidth;
					}
					if (iBand < iTop) {
						iTop = iBand;
					}
					if (iBand > iBottom) {
						iBottom = iBand;
					}
				}
				int iNewHeight = iBottom - iTop + 1;
				int iNewWidth = iRight - iLeft + 1;
				// Rows are padded to whole bytes, e.g. iLeft 0 and iRight 16 give 17 pixels and 3
				// bytes per row.
				int bytesPerRow = (iNewWidth + 7) / 8;
				byte[] newBand = new byte[bytesPerRow * iNewHeight];
				// whiteout the band.
				BufferUtil.fill(newBand,
						255, bytesPerRow * iNewHeight);
				// Copy each band's bits into the combined bitmap.
				for (int iCopy = iFirstBand; iCopy < iLastBand; iCopy++) {
					// Splits the band's offset from iLeft into byte and bit, e.g. an offset of 13
					// gives byte 1, bit 5.
					int iXByte = (dc.bandList.bands[iCopy].left
							- iLeft) / 8;
					int iDest = (dc.bandList.bands[iCopy].index
							- iTop) * bytesPerRow + iXByte;
					int iWidth = dc.bandList.bands[iCopy].width;
					int iXBit = dc.bandList.bands[iCopy].left
							- iLeft - iXByte * 8;
					int iPos = iDest;
					if (8 <= iWidth) {
						while (0 < iWidth) {
							if (8 > iWidth) {
								newBand[iPos] ^= 255 << 8 - iWidth;
								iWidth = 0;
								continue;
							}
							if (0 == iXBit) {
								// A byte fully covered by the band is cleared to 0; the buffer
								// starts at 255, so clear bits mark ink.
								newBand[iPos] = 0;
								iPos++;
								iWidth -= 8;
								if (8 > iWidth) {
									iXBit = 8 - iWidth;
								}
								continue;
							}
							newBand[iPos] &= newBand[iPos] << 8 - iXBit;
							iPos++;
							iWidth -= 8 - iXBit;
							iXBit = 0;
						}
					} else {
						int remaining = iWidth - (8 - iXBit);
						int mask = 255;
						newBand[iPos] ^= mask >> iXBit;
						if (0 < remaining) {
							iPos++;
							newBand[iPos] &= mask >> remaining;
						} else if (0 > remaining) {
							newBand[iPos] ^= mask >> 8 + remaining;
						}
						int spare = 0;
					}
				}
				PageOutput.draw(bh.data,
						newBand, bytesPerRow * iNewHeight, iNewWidth, iNewHeight, 1,
						PageOutput.mode,
						0);
				// Converts device pixels to points at 72 per inch, e.g. iLeft 600 at 300 dpi gives
				// 144 points.
				PageOutput.place(bh.data,
						(float) (iLeft * 72.0
						/ dc.resolution),
						(float) (iTop * 72.0
						/ dc.resolution),
						(float) (iNewWidth * 72.0
						/ dc.resolution),
						(float) (iNewHeight * 72.0
						/ dc.resolution));
				// If there are remaining bands, prepare for the next one.
				if (iNext < dc.bandList.count) {
					int nextRow = dc.bandList.bands[iNext].index;
					iBand = nextRow;
					iBottom = nextRow;
					iTop = nextRow;
					int nextLeft = dc.bandList.bands[iNext].left;
					int nextStart = nextLeft;
					iRight = nextLeft;
					iLeft = nextLeft;
				}
				// The band at iNext already seeds the next group, so the scan resumes after it.
				iFirstBand = iNext++;
			}
			// Empties the list so the same bands are not drawn twice.
			dc.bandList.count = 0;
			return result;
		}
		return result;
	}

	/**
	 * Create a buffer of the required bits and dpi.
	 */
	static DrawContext prepare(int widthpx, int heightpx, int colorBit, double left, double height_ratio, int downScale, int resModeInput, DrawContext context, Snowbnd imginfo) {

		Object pr = null;

		context.path = new PathBuilder();

		BufferedImage image;
		if (null == imginfo) {
			imginfo = new Snowbnd();
			imginfo.IMGLOW_set_pcl_input(resModeInput, colorBit);
			image = (BufferedImage) context.path.createImage(imginfo, widthpx, heightpx);
		} else {
			image = (BufferedImage) context.path.createImage(imginfo, widthpx, heightpx);
		}
		context.graphics = image.createGraphics();

		new Rectangle(0, 0, widthpx, heightpx);
		context.graphics.setColor( Color.white);
		context.graphics.fillRect(0, 0, widthpx, heightpx);

		// Scale from points to the input resolution.
		context.scaleX = resModeInput / 72.0;
		context.scaleY = resModeInput / 72.0;

		return context;
	}
}
