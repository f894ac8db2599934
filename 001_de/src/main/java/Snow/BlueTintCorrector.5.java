package Snow;

// Reduces the red channel of strongly red blobs (such as red eyes) in a 24-bit bitmap region.
// Red pixels are grouped into blobs by bounding box; blobs whose pixel count lies within
// limits derived from the image size get their red channel lowered.
final class BlueTintCorrector {

   /**
    * Works only on 24-bit bitmaps and returns -21 for any other depth. It returns 0 when done,
    * with red lowered in place in dib_ptr.
    */
   static int correctBlueTint(Snowbnd snowbnd, int left, int top, int width, int height) {
      Dib_Head header = snowbnd.dis_dib.header;
      if (header.biBitCount != 24) {
         return -21;
      }
      int startRow;
      // If any of the four region arguments is -1, the whole bitmap is scanned.
      if (width != -1 && height != -1 && left != -1 && top != -1) {
         // rows are stored bottom-up
         startRow = header.biHeight - top - 1 - height;
      } else {
         left = 0;
         startRow = 0;
         width = header.biWidth;
         height = header.biHeight;
      }
      int rowBytes = ImageUtil.getRowBytes(header.biWidth, header.biBitCount);
      byte[] array = snowbnd.dis_dib.dib_ptr;
      Blob head = new Blob();
      if (head == null) {
         return -1;
      }
      head.box = new Box();
      head.pixelCount = 0;
      head.next = null;
      head.box.minY = -1;
      head.box.maxY = -1;
      head.box.maxX = -1;
      head.box.minX = -1;

      for (int row = startRow; row < startRow + height; ++row) {
         // Each pixel takes 3 bytes in blue, green, red order.
         int rowOffset = row * rowBytes + left * 3;
         int col = left;
         int offset = rowOffset;
         while (offset < width * 3 + rowOffset) {
            int blue = array[offset] & 255;
            int green = array[offset + 1] & 255;
            int red = array[offset + 2] & 255;
            // A pixel counts as red only if red exceeds blue plus green and is above 128.
            if (red > blue + green && red > 128) {
               Blob box = head;
               int seg = 0;

               // The search stops at the first blob whose box holds the pixel, so each pixel is
               // counted once. The head's box of -1 never matches a column of 0 or more, so head
               // keeps a count of 0.
               do {
                  if (col >= box.box.minX && col <= box.box.maxX && row <= box.box.maxY && row >= box.box.minY) {
                     seg = 1;
                     ++box.pixelCount;
                     // A pixel on an edge pushes that edge out by one, keeping a one-pixel margin
                     // around the blob.
                     if (col == box.box.minX && col > 0) {
                        --box.box.minX;
                     }

                     if (col == box.box.maxX && col < header.biWidth) {
                        ++box.box.maxX;
                     }

                     if (row == box.box.minY && row > 0) {
                        --box.box.minY;
                     }

                     if (row == box.box.maxY && row < header.biHeight) {
                        ++box.box.maxY;
                     }
                  }

                  box = (Blob) box.next;
               } while (seg == 0 && box != null);

               if (seg == 0) {
                  Blob tail;
                  for (tail = head; tail.next != null; tail = (Blob) tail.next) {
                  }

                  tail.next = new Blob();
                  if (tail.next == null) {
                     return -1;
                  }

                  Blob added = (Blob) tail.next;
                  added.box = new Box();
                  added.pixelCount = 1;
                  added.next = null;
                  // A new blob's box reaches one pixel beyond the pixel on each side, except where
                  // that would drop below 0.
                  added.box.minY = row > 0 ? row - 1 : row;
                  added.box.maxY = row + 1;
                  added.box.maxX = col + 1;
                  added.box.minX = col > 0 ? col - 1 : col;
               }
            }
            offset += 3;
            col++;
         }
      }

      // add the pixel counts of blobs whose boxes contain a corner of this blob's box
      Box rect = new Box();

      // Counts are changed in place, so a box visited later may add a count that already includes
      // other blobs.
      for (Blob box = head; box != null; box = (Blob) box.next) {
         Blob sub = (Blob) head.next;
         rect.minY = box.box.minY;
         rect.maxY = box.box.maxY;
         rect.minX = box.box.minX;
         rect.maxX = box.box.maxX;

         for (; sub != null; sub = (Blob) sub.next) {
            int seg = 0;
            int x = rect.minX;
            int y = rect.minY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            x = rect.maxX;
            y = rect.minY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            x = rect.maxX;
            y = rect.maxY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            x = rect.minX;
            y = rect.maxY;
            if (x <= sub.box.maxX && x >= sub.box.minX && y >= sub.box.minY && y <= sub.box.maxY) {
               seg = 1;
            }

            if (seg != 0 && box != sub) {
               box.pixelCount += sub.pixelCount;
            }
         }
      }

      // For example, an 800x600 image gives 480000 / 800 = 600, so only blobs with at least 4 and
      // fewer than 600 counted pixels are changed.
      int MAX_WIDTH = header.biHeight * header.biWidth / 800;
      int MIN_WIDTH = header.biHeight * header.biWidth / 40000;
      if (MIN_WIDTH < 2) {
         MIN_WIDTH = 2;
      }

      Blob box = head;
      while (box != null) {
         if (box.pixelCount >= 4 && box.pixelCount < MAX_WIDTH) {
            for (int row = box.box.minY; row < box.box.maxY; ++row) {
               int start = row * rowBytes + box.box.minX * 3;
               int span = (box.box.maxX - box.box.minX) * 3;

               for (int offset = start; offset < span + start; offset += 3) {
                  int blue = array[offset] & 255;
                  int green = array[offset + 1] & 255;
                  // Red is set to the smaller of blue and green when twice red exceeds their sum.
                  if ((array[offset + 2] & 255) * 2 > blue + green) {
                     int lower;
                     if (blue > green) {
                        lower = green;
                     } else {
                        lower = blue;
                     }
                     array[offset] = (byte) blue;
                     array[offset + 1] = (byte) green;
                     array[offset + 2] = (byte) lower;
                  }
               }
            }
         }

         box = (Blob) box.next;
      }

      return 0;
   }
}
