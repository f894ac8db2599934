package Snow;

final class Type1FontParser {
    static final int MAX_OPERATOR = 19;

    /**
     * Sets the path's current point and its transformed point and vector, all scaled by the
     * painter's factors and divided by y. Always returns 0.
     */
    static int applyMatrix(TextPainter painter, PathRegistry path, double x, double y) {
        // Mode 1 applies an extra default scale factor on top of scaleX * originX.
        double scale = painter.scaleX * painter.originX;
        if (painter.mode == 1) {
            scale *= (double)Scale.DEFAULT_FACTOR;
        }

        // The int casts truncate toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        path.curX = (int)x;
        path.curY = (int)y;
        path.x1 = y * path.m11;
        path.y1 = y * path.m22;
        path.x2 = painter.pointX * painter.matrixA + painter.pointY * painter.matrixC;
        path.y2 = painter.pointX * painter.matrixB + painter.pointY * painter.matrixD;
        path.x3 = painter.vectorX * painter.matrixA + painter.vectorY * painter.matrixC;
        path.y3 = painter.vectorX * painter.matrixB + painter.vectorY * painter.matrixD;
        // A y of 0 makes these doubles infinite or NaN rather than throwing.
        path.x2 = path.x2 * scale * painter.sizeFactor / y;
        path.y2 = path.y2 * scale * painter.sizeFactor / y;
        path.x3 = path.x3 * scale * painter.sizeFactor / y;
        path.y3 = path.y3 * scale * painter.sizeFactor / y;
        return 0;
    }

    /**
     * Walks a byte range and stores each operator's last operand in topIndex fields. The end is
     * clamped to data.length, and the method always returns 0.
     */
    static final int parseCharString(CFF_TOPINDEX topIndex, byte[] data, int offset, int length) {
        byte[] realChars = pdfparse.newByteArray(30);
        double[] operands = pdfparse.newDoubleArray(8);
        int value = 0;
        int pos = offset;
        int count = 0;
        int end = Math.min(offset + length, data.length);

        while (pos < end) {
            int b0 = data[pos] & 255;
            // Bytes 0..31 are operators, except 28, 29 and 30, which start numbers.
            if (b0 <= 31 && (b0 < 28 || b0 > 30)) {
                // operator: takes the last operand, then the operand stack is cleared
                --count;
                ++pos;
                if (b0 == 2) {
                    topIndex.hstem = value;
                } else if (b0 == 3) {
                    topIndex.vstem = value;
                } else if (b0 == 13) {
                    topIndex.hsbw = value;
                } else if (b0 == 17) {
                    topIndex.pop = value;
                } else if (b0 == 18) {
                    topIndex.hstemhm = value;
                    topIndex.intValue = (int)operands[0];
                } else if (b0 == 16) {
                    topIndex.callothersubr = value;
                } else if (b0 == 15) {
                    topIndex.newSub = value;
                } else if (b0 == 12) {
                    // Escape operator 12 reads a second byte. At the end of the data this is -1,
                    // which matches no case.
                    int escaped = pos < end ? data[pos++] & 255 : -1;
                    if (escaped == 5) {
                        topIndex.privateDict = value;
                    } else if (escaped == 6) {
                        topIndex.publicDict = value;
                    } else if (escaped == 7) {
                        topIndex.returnArr[0] = operands[0];
                        topIndex.returnArr[1] = operands[3];
                    } else if (escaped == 36) {
                        topIndex.hstemhm = value;
                        topIndex.intValue = 0;
                    } else if (escaped == 37) {
                        topIndex.classDef = value;
                    } else if (escaped == 30) {
                        topIndex.forValue = value;
                    }
                }

                // A number that follows the operator starts a new operand stack.
                count = 0;
            } else if (b0 == 28) {
                // Marker byte plus two big-endian bytes. There is no sign extension, so 0x01 0x00
                // gives 256.
                if (pos + 3 > end) {
                    break;
                }
                ++pos;
                value = (data[pos++] & 255) << 8 | data[pos++] & 255;
                // Operands past the eighth are dropped, but value still tracks the latest number.
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 == 29) {
                // Marker byte plus a four-byte big-endian int.
                if (pos + 5 > end) {
                    break;
                }
                ++pos;
                value = (data[pos++] & 255) << 8 | data[pos++] & 255;
                value = value << 8 | data[pos++] & 255;
                value = value << 8 | data[pos++] & 255;
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 == 30) {
                // real number packed in nibbles, decoded to ASCII text
                ++pos;
                value = 0;
                int nibbleIndex = 0;
                int charIndex = 0;
                int nibble = 0;

                // The high nibble is read first. pos advances only after the low nibble.
                while (nibble != 15 && pos < end) {
                    if ((nibbleIndex++ & 1) == 0) {
                        nibble = (data[pos] & 240) >> 4;
                    } else {
                        nibble = data[pos++] & 15;
                    }

                    // Once the buffer is full, nibbles are still consumed up to 15 but discarded,
                    // and the last slot is kept for the terminator.
                    if (charIndex >= realChars.length - 1) {
                        continue;
                    }

                    // Nibble 10 becomes '.', 14 becomes '-', and 15 ends the string. Nibbles 11 to
                    // 13 produce no character.
                    if (nibble == 10) {
                        realChars[charIndex++] = 46;
                    } else if (nibble == 15) {
                        realChars[charIndex++] = 0;
                    } else if (nibble == 14) {
                        realChars[charIndex++] = 45;
                    } else if (nibble >= 0 && nibble <= 9) {
                        realChars[charIndex++] = (byte)(nibble + 48);
                    }
                }

                // An odd nibble count means the string ended on a high nibble, so the rest of that
                // byte is skipped.
                if ((nibbleIndex & 1) == 1) {
                    ++pos;
                }

                realChars[charIndex] = 0;
                if (count < operands.length) {
                    operands[count++] = PDFCommon.parseReal(realChars, 0);
                }
            } else if (b0 <= 246) {
                // Bytes 32..246 encode -107..107, so 139 gives 0.
                value = b0 - 139;
                ++pos;
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 <= 250) {
                if (pos + 2 > end) {
                    break;
                }
                // The first read is b0 itself, giving (b0-247)*256 + b1 + 108, a range of
                // 108..1131. For example, 247 0 gives 108.
                value = ((data[pos++] & 255) - 247) * 256 + ((data[pos++] & 255) + 108);
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else if (b0 <= 254) {
                if (pos + 2 > end) {
                    break;
                }
                // This is the mirror of the previous case, with a range of -108..-1131. For
                // example, 251 0 gives -108.
                value = -((data[pos++] & 255) - 251) * 256 - (data[pos++] & 255) - 108;
                if (count < operands.length) {
                    operands[count++] = value;
                }
            } else {
                // Byte 255 advances only one byte.
                ++pos;
            }
        }

        PDFCommon.pdfFreeBytes(realChars);
        PDFCommon.pdfFreeBytes(operands);
        return 0;
    }
}
