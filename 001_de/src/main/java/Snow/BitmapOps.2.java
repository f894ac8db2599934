package Snow;

//
//  Mirroring and column packing helpers for decoded bitmaps
//
final class BitmapOps {
    //
    //  Flip a decoded image horizontally
    //
    static int flipHorizontal(Snowbnd band) {
        // Returns 0 on success, -1 when a buffer cannot be allocated, or the negative result of
        // writeDibRow. Rows are mirrored in place, so if a write fails partway the rows before it
        // stay mirrored.
        int y;

        //  Bytes in one DIB row
        int row_size = DibUtil.bytesPerRow(band.dis_dib.header.biWidth,
                                      band.dis_dib.header.biBitCount);
        if (!band.dis_compressed) {
            // The ten spare bytes let the reversal helpers read past the last pixel byte;
            // reverseBits1 starts reading at byte (width+6)>>3, which for a width of 8 is byte 1
            // of a one-byte row.
            byte[] buffer1 = new byte[row_size+10];
            //  Mirror the image row by row
            if (buffer1 != null) {
                byte[] buffer2 = new byte[row_size+10];
                if (buffer2 != null) {
                    for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                        band.copyDibRow(band.dis_dib.dib_ptr, buffer1, y, row_size);
                        //  Reverse the pixels of one row
                        if (band.dis_dib.header.biBitCount == 1) {
                            reverseBits1(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 4) {
                            reverseNibbles4(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 8) {
                            reverseBytes8(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 16) {
                            reverseWords16(buffer2, buffer1,
                                         band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 24) {
                            reversePixels24(buffer2, buffer1,
                                            band.dis_dib.header.biWidth);
                        } else if (band.dis_dib.header.biBitCount == 32) {
                            reversePixels32(buffer2, buffer1,
                                            band.dis_dib.header.biWidth);
                        }
                        // Write the row
                        int xy = band.writeDibRow(buffer2, band.dis_dib.dib_ptr, y,
                                               row_size, band.dis_dib.header.biHeight);
                        if (xy < 0) {
                            return xy;
                        }
                    }
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            //  Allocate run data buffer
            int[] runs = new int[band.dis_width*5+200];
            if (runs != null) {
                for (y=0; y<band.dis_dib.header.biHeight; y++) {
                    int rs;
                    int rd = 0;
                    int count = 0;
                    // Each run edge x becomes biWidth-x. Edges that map to 0 or to biWidth are
                    // dropped, but every edge still counts toward the parity in count. The scan
                    // stops at the first entry of at least biWidth, so a row must hold such an
                    // entry.
                    for (rs=1;band.dis_runs_ptrs[y][rs]<band.dis_dib.header.biWidth;rs++) {
                        int xx = (band.dis_dib.header.biWidth - band.dis_runs_ptrs[y][rs]);
                        if (xx > 0 && xx < band.dis_dib.header.biWidth) {
                            runs[rd++] = xx;
                        }
                        count++;
                    }
                    // Entries are one or two header words, rd edges and three terminators, at most
                    // rd+5, so rd+8 always fits.
                    int[] np = new int[rd + 8];
                    rs = 0;
                    // An odd edge count puts a 0 edge first. The first word is the row length in
                    // bytes: rd edges, the 0 edge, three terminators and the size word itself. For
                    // rd 3 that is (3+5)*4 = 32 bytes, 8 entries.
                    if ((count & 1) != 0) {
                        // The size word never equals row_size; a size that would match is raised
                        // by 4.
                        if ((rd+5)*4==row_size) {
                            np[rs++] = (rd+5)*4+4;
                        } else {
                            np[rs++] = (rd+5)*4;
                        }
                        np[rs++] = 0;
                    } else {
                        if ((rd+4)*4==row_size) {
                            np[rs++] = (rd+4)*4+4;
                        } else {
                            np[rs++] = (rd+4)*4;
                        }
                    }
                    // The mirrored edges were gathered in descending order, so they are copied
                    // back in reverse to ascend again.
                    for (rd--;rd>=0;rd--) {
                        np[rs++] = runs[rd];
                    }
                    // Three biWidth entries end the row, matching the stop test of the scan above.
                    np[rs++] = band.dis_dib.header.biWidth;
                    np[rs++] = band.dis_dib.header.biWidth;
                    np[rs++] = band.dis_dib.header.biWidth;
                    band.dis_runs_ptrs[y] = np;
                }
            } else {
                return -1;
            }
        }
        // The horizontal crop start is mirrored. With dis_width 100, dis_crop_xs 10 and
        // dis_crop_xe 30 it becomes 60.
        band.dis_crop_xs = band.dis_width-(band.dis_crop_xs+band.dis_crop_xe);
        return 0;
    }

    //
    //  Flip a decoded image vertically
    //
    static int flipVertical(Snowbnd band) {
        // Returns 0, -1 on allocation failure, or the negative result of writeDibRow. The
        // uncompressed image is rebuilt in a new buffer, and dib_ptr is replaced only after every
        // row has been written, so a failure leaves the old image in place.
        int y;

        //  Allocate the target image buffer
        int row_size = DibUtil.bytesPerRow(band.dis_dib.header.biWidth,
                                      band.dis_dib.header.biBitCount);
        byte[] buffer2;
        if (!band.dis_compressed) {
            buffer2 = new byte[band.dis_dib.header.biSize +
                                row_size*band.dis_dib.header.biHeight +
                                DibUtil.colorTableSize(band.dis_dib.header)];
        } else {
            buffer2 = new byte[band.dis_max_size+1000];
        }
        if (buffer2 == null) {
            return -1;
        }
        byte[] buffer1 = new byte[row_size+10];
        if (buffer1 == null) {
            return -1;
        }
        //  Copy the rows in reverse order
        if (!band.dis_compressed) {
            for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                band.copyDibRow(band.dis_dib.dib_ptr, buffer1, y, row_size);
                // Source row y lands in row biHeight-y-1, so row 0 swaps with the last row.
                int xy = band.writeDibRow(buffer1, buffer2,
                                       band.dis_dib.header.biHeight-y-1,
                                       row_size, band.dis_dib.header.biHeight);
                if (xy < 0) {
                    return xy;
                }
            }
            band.dis_dib.dib_ptr = buffer2;
        } else {
            int[][] rp = new int[band.dis_dib.header.biHeight+
                                  band.dis_dib.header.biHeight+
                                  band.dis_dib.header.biHeight/2][];
            // The row pointers are saved before any are overwritten. Swapping in place would lose
            // rows that have not yet been read.
            for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                rp[y] = band.dis_runs_ptrs[y];
            }
            for (y=0;y!=band.dis_dib.header.biHeight;y++) {
                band.dis_runs_ptrs[y] = rp[band.dis_dib.header.biHeight-y-1];
            }
        }
        // The vertical crop start is mirrored the same way as dis_crop_xs.
        band.dis_crop_ys = band.dis_height-(band.dis_crop_ys+band.dis_crop_ye);
        return 0;
    }

    //
    //  Reverse the 1 bit pixels of a row into the buffer
    //
    private static void reverseBits1(byte[] buffer,
                                     byte[] data, int size) {
        int x;
        int xm = 0x80;
        // xp starts at the bit just past the last pixel in its byte. It walks toward the high bit
        // and moves back a byte on wrap, while xm walks toward the low bit of the output, so bits
        // come out in reverse order.
        int xp = 0x80>>(size&7);
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        size += 3;
        int sizeb = size>>3;
        for (x=0;x<sizeb;x++) {
            bufferp[bufferXY+x] = 0;
        }
        x = sizeb;
        while (x>=0) {
            if ((datap[dataXY+x] & (byte) xp) != 0) {
                bufferp[bufferXY] |= xm;
            }
            xp<<=1;
            xm >>= 1;
            if (xm == 0) {
                xm = 0x80;
                bufferXY++;
            }
            if (xp == 0x100) {
                xp=1;
                x--;
            }
        }
    }

    //
    //  Reverse the 4 bit pixels of a row into the buffer
    //
    private static void reverseNibbles4(byte[] buffer,
                                     byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        for (x=0; x < (size + 1)>>1; x++) {
            bufferp[bufferXY+x] = 0;
        }
        if ((size & 1) == 0) {
            xb = bufferXY;
            for (x=(size>>1)-1; x >= 0; x--) {
                bufferp[xb++] =
                    (byte) (((datap[dataXY+x]>>4)&0xf) |
                    ((datap[dataXY+x]<<4)&0xf0));
            }
        } else {
            //  Odd width: every output byte takes nibbles from two input bytes
            xb = bufferXY;
            // With a width of 3 the input is [p0 p1][p2 pad]. The loop builds [p2 p1], and the
            // final byte below holds [p0 0].
            for (x=(size+1>>1)-1; x > 0; x--) {
                bufferp[xb++] =
                    (byte) ((datap[dataXY+x  ]&0xf0) |
                    (datap[dataXY+x-1]&0x0f));
            }
            bufferp[bufferXY+(size + 1>>1)-1] =
                (byte) (datap[dataXY+0]&0xf0);
        }
    }

    //
    //  Reverse the 8 bit pixels of a row into the buffer
    //
    private static void reverseBytes8(byte[] buffer,
                                      byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        xb = 0;
        for (x=size-1;x>=0;x--) {
            bufferp[bufferXY+xb++] = datap[dataXY+x];
        }
    }

    //
    //  Reverse 16 bit pixels in a buffer
    //
    private static void reverseWords16(byte[] buffer,
                                      byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        size<<=1;
        xb = 0;
        for (x=size-2;x>=0;x-=2) {
            bufferp[bufferXY+xb++] = datap[dataXY+x  ];
            bufferp[bufferXY+xb++] = datap[dataXY+x+1];
        }
    }

    //
    //  Reverse 24 bit pixels in a buffer
    //
    private static void reversePixels24(byte[] buffer,
                                        byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        // Reading starts at the last pixel's offset. A width of 0 gives -3, so nothing is copied.
        size=(size-1)*3;
        xb = 0;
        for (x=size;x>=0;x-=3) {
            bufferp[bufferXY+xb++] = datap[dataXY+x  ];
            bufferp[bufferXY+xb++] = datap[dataXY+x+1];
            bufferp[bufferXY+xb++] = datap[dataXY+x+2];
        }
    }

    //
    //  Reverse 32 bit pixels in a buffer
    //
    private static void reversePixels32(byte[] buffer,
                                        byte[] data, int size) {
        int x;
        int xb;
        byte[] datap = data;
        byte[] bufferp = buffer;
        int dataXY = 0;
        int bufferXY = 0;
        size=(size-1)*4;
        xb = 0;
        for (x=size;x>=0;x-=4) {
            bufferp[bufferXY+xb++] = datap[dataXY+x  ];
            bufferp[bufferXY+xb++] = datap[dataXY+x+1];
            bufferp[bufferXY+xb++] = datap[dataXY+x+2];
            bufferp[bufferXY+xb++] = datap[dataXY+x+3];
        }
    }

    //
    //  Pack bits from rows of unpacked bytes into columns of the target
    //
    private static void packBits(byte[] buffer,
                                byte[] data, int width,
                                int move, int height) {
        int x;
        int y;
        int b;
        byte bd;
        byte bo;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        // Bits are only ORed into the target, so it is cleared first.
        DibUtil.clearBytes(datap, dataXY, height*width);
        bo  = (byte) 0x80;
        for (y=0;y<height;y++) {
            b   = width*y;
            //  Byte of each target row that holds this source row's bit
            dataXY = y>>3;
            for (x=0;x<width;x++) {
                bd  = bufferp[bufferXY+b++];
                if ((bd & (byte) 0x80) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x40) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x20) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x10) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x08) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x04) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x02) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
                if ((bd & (byte) 0x01) != 0) {
                    datap[dataXY2+dataXY] |= bo;
                } dataXY2 += move;
            }
            dataXY2 = 0;
            // The mask steps down one bit per source row and wraps every 8 rows, in step with the
            // byte index y>>3. Source row 10 uses byte 1 with mask 0x20.
            bo = (byte) ((bo & 0xff) >> 1);
            if (bo==0) {
                bo = (byte) 0x80;
            }
        }
    }

    //
    //  Pack nibbles from rows of unpacked bytes into columns of the target
    //
    private static void packNibbles(byte[] buffer,
                                    byte[]data, int width,
                                    int move, int height) {
        int x;
        int y;
        int b;
        byte bd;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        for (y=0;y<height;y++) {
            b   = width*y;
            //  Two source rows share one byte of each target row
            dataXY = y>>1;
            for (x=0;x<width;x++) {
                bd  = bufferp[bufferXY+b++];
                // Even rows assign the high nibble and odd rows OR in the low nibble. An even row
                // must therefore come before its odd partner. With an odd height the last low
                // nibbles stay 0.
                if ((y & 1) == 0) {
                    datap[dataXY2+dataXY] = (byte) (bd & (byte) 0xf0); dataXY2+=move;
                    datap[dataXY2+dataXY] = (byte) ((bd&(byte)0xf)<<4); dataXY2+=move;
                } else {
                    datap[dataXY2+dataXY] |= (byte) (((bd&0xf0)>>4)&0xf); dataXY2+=move;
                    datap[dataXY2+dataXY] |= (byte) (bd&(byte)0xf); dataXY2+=move;
                }
            }
            dataXY2 = 0;
        }
    }

    //
    //  Put the bytes of each source row into a column of the target
    //
    private static void copyPlane8(byte[] buffer,
                                   byte[] data, int width,
                                   int move, int height) {
        int x;
        int y;
        int b;
        byte bd;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        // Byte x of source row y goes to target offset x*move+y, so each source row becomes a
        // column.
        for (y=0;y<height;y++,dataXY++) {
            b   = width*y;
            for (x=0;x<width;x++) {
                bd = bufferp[bufferXY+b++];
                datap[dataXY2+dataXY] = bd;
                dataXY2 += move;
            }
            dataXY2 = 0;
        }
    }

    //
    //  Put the 24 bit pixels of each source row into a column of the target
    //
    private static void scatterPixels24(byte[] buffer,
                                        byte[] data, int width,
                                        int move, int height) {
        int x;
        int y;
        int b;
        int m;
        byte bd;
        byte[] bufferp = buffer;
        byte[] datap = data;
        int dataXY = 0;
        int bufferXY = 0;
        int dataXY2 = 0;

        // m already advances 3 per pixel, so the net step per pixel is move. With move 30, pixel 1
        // of row 2 lands at 2*3+30 = 36.
        move -= 3;
        for (y=0;y<height;y++) {
            b   = width*y;
            m   = y*3;
            // Here width counts bytes, three per pixel.
            for (x=0;x<width;x+=3) {
                bd = bufferp[bufferXY+b++];
                datap[dataXY+dataXY2+m++] = bd;
                bd = bufferp[bufferXY+b++];
                datap[dataXY+dataXY2+m++] = bd;
                bd = bufferp[bufferXY+b++];
                datap[dataXY+dataXY2+m++] = bd;
                dataXY2 += move;
            }
            dataXY2 = 0;
        }
    }
}
