package Snow;

import java.awt.Color;
import java.awt.Font;

class BitmapDecoder2 {

    static double stringWidth(Font font, String s, DrawContext ctx) {
        double width = ctx.font.getStringBounds(s, ctx.fontRenderContext).getWidth();
        if (width < 0) width = - width;
        return width;
    }

    static int decodeBitmap(BitmapHeader hdr, DrawContext ctx, byte[] bmp, byte[] bmpDec, Rgbquad[] colors, int decodedLen) {
        byte[] numBuf = new byte[10];
        int rleTotal = 0;
        int dataStart = 0;
        ctx.color = new Color(ctx.red, ctx.green, ctx.blue);
        ctx.graphics.setColor(ctx.color);
        byte[] bitmap = bmp;
        int dpos = 0;
        int decodedTotal;

        if (3 != ctx.rleMode) {
            /* get encoded length */
            int lineNum = 0;
            while (dpos < bitmap.length && lineNum < numBuf.length - 1 && bitmap[dpos] != 0) {
                numBuf[lineNum++] = bitmap[dpos++];
            }

            dpos++;
            numBuf[lineNum] = 0;

            // cvt to dec
            decodedTotal = Math.min(NumberParser.parseNumber(numBuf) + dpos, bmp.length);
            dataStart = dpos;
        } else {
            decodedTotal = decodedLen;
        }

        int scanLineWidth = ctx.dataLength / ctx.bytesPerRow;
        if (scanLineWidth < 1)
            scanLineWidth = 1;

        int startBaseX = (int) ctx.originX + ctx.offsetX;
        int startBaseY = (int) ctx.cursorX + ctx.offsetY + ctx.baseY;
        int x = startBaseX + ctx.widthOffset;
        int y = startBaseY + ctx.heightOffset;
        x += ctx.lineOffset;

        if (2 == ctx.rleMode) {
            // control byte below 128: copy the next cmd + 1 bytes; above 128: repeat the next byte
            bitmap = new byte[10000];
            int encodedWidth = 0;

            while (dpos < decodedTotal) {
                int cmd = bmp[dpos++] & 0xFF;

                if (cmd < 128) {
                    cmd++;
                    for (int i = 0; i < cmd && dpos < bmp.length && encodedWidth < bitmap.length; ++i) {
                        bitmap[encodedWidth++] = bmp[dpos++];
                    }
                } else if (cmd > 128) {
                    if (dpos >= bmp.length)
                        break;
                    cmd = cmd ^ 0xFF;
                    cmd += 2;
                    for (int i = 0; i < cmd && encodedWidth < bitmap.length; ++i) {
                        bitmap[encodedWidth++] = bmp[dpos];
                    }
                    dpos++;
                }
            }

            dpos = 0;
            decodedTotal = encodedWidth;
        } else if (1 == ctx.rleMode) {
            // (count, value) pairs: the value is written count + 1 times, at least once
            bitmap = new byte[10000];
            int encodedWidth = 0;

            while (dpos < decodedTotal) {
                byte cmd = bmp[dpos++];
                if (dpos >= bmp.length)
                    break;
                int j = 0;
                do {
                    if (encodedWidth >= bitmap.length)
                        break;
                    bitmap[encodedWidth++] = bmp[dpos];
                } while (++j <= cmd);
                dpos++;
            }

            dpos = 0;
            decodedTotal = encodedWidth;
        } else if (3 == ctx.rleMode) {
            // packets of (skip, run length) copy changed bytes over the previous data in bmpDec
            int lineNum = 0;
            int srcPos = 0;

            while (lineNum < bitmap.length && lineNum < numBuf.length - 1 && bitmap[lineNum] != 0) {
                numBuf[lineNum] = bitmap[lineNum];
                lineNum++;
                srcPos++;
            }

            srcPos++;
            numBuf[lineNum] = 0;

            // cvt to dec
            int numberTemp = NumberParser.parseNumber(numBuf);

            int consumed = 0;
            while (consumed < numberTemp && srcPos < bitmap.length) {
                int rleCount = (((bitmap[srcPos] & 0xE0) >> 5) + 1) & 0xFF;
                int skip = (bitmap[srcPos] & 0x1F);

                if (31 == skip) {
                    do {
                        srcPos++;
                        consumed++;
                        if (srcPos >= bitmap.length)
                            break;
                        skip += (bitmap[srcPos] & 0xFF);
                    } while ((bitmap[srcPos] & 0xFF) == 255);
                }

                srcPos++;
                consumed++;

                int destPos = rleTotal + skip;
                if (srcPos + rleCount > bitmap.length || destPos + rleCount > bmpDec.length)
                    break;
                System.arraycopy(bitmap, srcPos, bmpDec, destPos, rleCount);
                srcPos += rleCount;
                consumed += rleCount;
                rleTotal = destPos + rleCount;
            }

            if (decodedLen < rleTotal)
                decodedLen = rleTotal;
            decodedLen = Math.min(decodedLen, Math.min(bmp.length, bmpDec.length));

            System.arraycopy(bmpDec, 0, bmp, 0, decodedLen);
            decodedTotal = decodedLen;
            dpos = 0;
        }

        if (ctx.info == null || 1 != ctx.info.compression) {

            if (ctx.info != null && 3 == ctx.info.compression) {
                // three bytes per pixel
                int lineX = x;
                if (hdr.topDown) {
                    for (int j = 0; j < scanLineWidth; j++) {
                        drawRun(ctx, lineX, y + j, decodedTotal / 3);
                    }
                } else {
                    for (int i = 0; i < decodedTotal; i += 3) {
                        int red = bitmap[i] & 0xFF;
                        int green = bitmap[i + 1] & 0xFF;
                        int blue = bitmap[i + 2] & 0xFF;
                        ctx.graphics.setColor(new Color(red, green, blue));
                        for (int j = 0; j < scanLineWidth; j++) {
                            ctx.graphics.drawLine(lineX, y + j, lineX, y);
                        }
                        lineX++;
                    }
                }
            } else {
                // one bit per pixel: set bits are drawn as runs, clear bits are skipped
                int bit = 0x80;
                while (dpos < decodedTotal) {

                    while (dpos < decodedTotal && (bit & bitmap[dpos]) == 0) {

                        x += scanLineWidth;

                        bit >>= 1;
                        if (bit == 0) {
                            bit = 0x80;
                            dpos++;
                        }
                    }
                    if (dpos == decodedTotal)
                        break;

                    int width = 0;
                    while (dpos < decodedTotal && (bit & bitmap[dpos]) != 0) {

                        width++;
                        bit >>= 1;
                        if (bit == 0) {
                            bit = 0x80;
                            dpos++;
                        }
                    }
                    int runLength = width * scanLineWidth;
                    if (hdr.topDown) {
                        for (int j = 0; j < scanLineWidth; j++) {
                            drawRun(ctx, x, y + j, runLength);
                        }
                    } else {
                        for (int j = 0; j < scanLineWidth; j++) {
                            ctx.graphics.drawLine(x, y + j, x + runLength - 1, y);
                        }
                    }
                    x += runLength;
                }
            }
        } else if (4 == ctx.info.bitCount) {
            // two palette indices per byte, high nibble first
            int lineX = x;
            if (true == hdr.topDown) {
                for (int j = 0; j < scanLineWidth; j++) {
                    drawRun(ctx, lineX, y + j, decodedTotal * 2);
                }
            } else {
                for (int i = 0; i < decodedTotal; i++) {
                    int index = (((0xFF & bitmap[i]) >> 4) & 0x0F);
                    int rv = colors[index].rgbRed & 0xFF;
                    int gv = colors[index].rgbGreen & 0xFF;
                    int bv = colors[index].rgbBlue & 0xFF;
                    ctx.graphics.setColor(new Color(rv, gv, bv));
                    for (int j = 0; j < scanLineWidth; ++j) {
                        ctx.graphics.drawLine(lineX, y + j, lineX, y);
                    }
                    lineX++;

                    index = ((0xFF & bitmap[i]) & 0x0F);
                    rv = colors[index].rgbRed & 0xFF;
                    gv = colors[index].rgbGreen & 0xFF;
                    bv = colors[index].rgbBlue & 0xFF;
                    ctx.graphics.setColor(new Color(rv, gv, bv));
                    for (int j = 0; j < scanLineWidth; ++j) {
                        ctx.graphics.drawLine(lineX, y + j, lineX, y);
                    }
                    lineX++;
                }
            }
        } else if (8 == ctx.info.bitCount) {
            // one palette index per byte
            int lineX = x;
            if (true == hdr.topDown) {
                for (int j = 0; j < scanLineWidth; j++) {
                    drawRun(ctx, lineX, y + j, decodedTotal);
                }
            } else {
                for (int i = 0; i < decodedTotal; i++) {
                    int index = (0xFF & bitmap[i]);
                    int red = colors[index].rgbRed & 0xFF;
                    int green = colors[index].rgbGreen & 0xFF;
                    int blue = colors[index].rgbBlue & 0xFF;
                    ctx.graphics.setColor(new Color(red, green, blue));
                    for (int j = 0; j < scanLineWidth; ++j) {
                        ctx.graphics.drawLine(lineX, y + j, lineX, y);
                    }
                    lineX++;
                }
            }
        }

        if (2 == ctx.rleMode || 1 == ctx.rleMode) {
            decodedLen = Math.min(decodedTotal, bmpDec.length);
            System.arraycopy(bitmap, 0, bmpDec, 0, decodedLen);
        } else if (0 == ctx.rleMode) {
            decodedLen = Math.max(0, Math.min(decodedTotal - dataStart, bmpDec.length));
            System.arraycopy(bitmap, dataStart, bmpDec, 0, decodedLen);
        }

        for (int row = 0; row < scanLineWidth; row++) {
            ctx.cursorX = ctx.cursorX + 1;
        }

        return decodedLen;
    }
}
