package Snow;

/**
 * 
 * Provides the services to handle the file operation of the DICOM image format.
 */

final class DicomImageReader
{
    final static int MASK_64 = 64;
    final static int BITS_16 = 16;
    final static int FIELD_16 = 0x0010;
    final static int ZERO = 0x0;
    final static int ONE = 0x1;
    final static int TWO = 0x2;
    final static int THREE = 0x3;
    final static int LITTLE_ENDIAN_MARKER = 0x4949;
    final static int BIG_ENDIAN_MARKER = 0x4D4D;
    static String XA_IMAGE_STORAGE = "1.2.840.10008.5.1.4.1.1.12.1";
    static String US_IMAGE_STORAGE = "1.2.840.10008.5.1.4.1.1.6";
    static String US_MULTI_FRAME_STORAGE = "1.2.840.10008.5.1.4.1.1.3";
    static String MEDIA_STORAGE_DIRECTORY = "1.2.840.10008.1.3.10";
    static String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";
    static String EXPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2.1";
    static String JPEG_LOSSLESS = "1.2.840.10008.1.2.4.70";
    static String DICOM_ROOT_UID = "1.2.840.10008.1.3";
    static String EXPLICIT_VR_BIG_ENDIAN = "1.2.840.10008.1.2.2";
    static String RLE_LOSSLESS = "1.2.840.10008.1.2.5";
    static String JPEG_BASELINE = "1.2.840.10008.1.2.4.50";

    static int explicitVr = 0;
    static int byteOrder = LITTLE_ENDIAN_MARKER;

    /**
     * Reads a dicom image.
     * 
     * @param offset
     *        the offset.
     * @param bounds
     *        information of image
     * @param stream
     *        instance of PrinterStream
     * @return on success 0 otherwise an integer is returned.
     */
    final static int readDib(int offset, Snowbnd bounds, PrinterStream stream)
    {
	/*
	 * Section 1 - Local Variable Declarations
	 */

    	boolean rle[]={false};
    	boolean jpeg[]={false};
	int r;
	int bitCount = 0;
	int bitsAllocated = 0;
	int bitsStored = 0;
	int i = 0;
	int highBit = 0;
	int pixelRepresentation = 0;
	int planarConfig = 0;
	int rows = 0;
	int columns = 0;
      
        explicitVr = 0;
        byteOrder = LITTLE_ENDIAN_MARKER;
        
	Dib dib = null;
	DicomFileMetaInfo metaInfo = null;
	byte entry[] = new byte[100];

        int[] GROUP={0};
        int[] NEXT_GROUP={0};
        int[] ELEMENT={0};
        int[] LENGTH={0};

       	/*
	 * Section 2 - Position file object
	 */

	stream.seek(offset, 0);

       	/*
	 * Section 3 - Read special tag if present
	 */

	metaInfo = new DicomFileMetaInfo();
	if (metaInfo == null) {
	    return (-1);
	}
	stream.seek(0, 0);

        readTag(stream, GROUP, ELEMENT, LENGTH);
        stream.seek(LENGTH[0], 1);
        readTag(stream, NEXT_GROUP, ELEMENT, LENGTH);
        // Two leading tags of the same group mean there is no meta header
        if ((GROUP[0] == NEXT_GROUP[0]) && (GROUP[0] != 0)) {
            stream.seek(0, 0);
            rle[0]=false;
        } else {
            stream.seek(offset, 0);

            r = readMetaInfo(stream,metaInfo);
            if (r < 0) {
                return (r);
            }

            /* See if in transfer syntax list */
            if (metaInfo.transferSyntax.equals(IMPLICIT_VR_LITTLE_ENDIAN)) {
                   byteOrder = LITTLE_ENDIAN_MARKER;
                   explicitVr = 0;
                   rle[0] = metaInfo.transferSyntax.equals(JPEG_LOSSLESS);
            } else if (metaInfo.transferSyntax.equals(EXPLICIT_VR_LITTLE_ENDIAN)) {
                byteOrder = LITTLE_ENDIAN_MARKER;
                explicitVr = 1;
                rle[0] = metaInfo.transferSyntax.equals(JPEG_LOSSLESS);
            } else if (metaInfo.transferSyntax.equals(EXPLICIT_VR_BIG_ENDIAN)) {
                byteOrder = BIG_ENDIAN_MARKER;
                explicitVr = 1;
                rle[0] = metaInfo.transferSyntax.equals(JPEG_LOSSLESS);
            } else if (metaInfo.transferSyntax.equals(RLE_LOSSLESS)) {
                byteOrder = LITTLE_ENDIAN_MARKER;
                explicitVr = 1;
                rle[0] = true;
                jpeg[0] = false;
            } else if (metaInfo.transferSyntax.equals(JPEG_BASELINE) || metaInfo.transferSyntax.equals(JPEG_LOSSLESS)) {
                explicitVr = 1;
                rle[0] = true;
                jpeg[0] = true;
            }
        }
	/*
	 * Section 4 - Allocate space for the image header
	 */
	dib = new Dib();
	if (dib == null) {
	    return (-1);
	}

	dib.header = new Dib_Head();
	if (dib.header == null) {
	    return (-1);
	}

	/*
	 * Section 5 - Read til we get pixel data
	 */

	do {

            r = readTag(stream, GROUP, ELEMENT, LENGTH);
            if (r < 0) {
                return (r);
            }

	    if (((GROUP[0]) == 0X18) && ((ELEMENT[0]) == 0X1063)) {
	        if (LENGTH[0] > 0) {
	            stream.seek(LENGTH[0], 1);
	        }
	    } else if ((GROUP[0]) == 0X28) {
		switch (ELEMENT[0]) {

		               case 0x0004:
				       if (LENGTH[0] > 0 && LENGTH[0] < entry.length) {
				       stream.readFully(entry,0, LENGTH[0]);
						if (entry[LENGTH[0] - 1] == ' ') {
							entry[LENGTH[0] - 1] = '\000';
						} else {
							entry[LENGTH[0]] = '\000';
						}
				       } else {
				           stream.seek(LENGTH[0], 1);
				       }
				       break;

		               case 0x0006:
				       planarConfig = swapShort(stream.readShort(),byteOrder) & 0xffff;
				       break;

			       case 0x0010:
				   rows = swapShort(stream.readShort(),byteOrder) & 0xffff;
				   break;

			       case 0x0011:
			        columns = swapShort(stream.readShort(),byteOrder) & 0xffff;
				break;

			       case 0x0100:
				bitsAllocated = swapShort(stream.readShort(),byteOrder) & 0xffff;
				break;

			       case 0x0101:
				bitsStored = swapShort(stream.readShort(),byteOrder) & 0xffff;
				break;

			       case 0x0102:
				highBit = swapShort(stream.readShort(),byteOrder) & 0xffff;
				break;

			       case 0x0103:
				pixelRepresentation = swapShort(stream.readShort(),byteOrder) & 0xffff;
				break;

		               case 0x1211:

		               case 0x1212:

		               case 0x1213:
				       break;
				default:
				stream.seek(LENGTH[0], 1);
				break;

		}
	    } else if ((GROUP[0]) == 0X7FE0 && (ELEMENT[0]) == 0x0010) {
		if (rle[0] == false && LENGTH[0] == -1) {
		    return (-3);
		} else if (rle[0] == true && LENGTH[0] != -1) {
		    return (-3);
		} else if ((rle[0] == true) && (LENGTH[0] == -1) && (jpeg[0] == true)) {
		    return (PixelDecoder.decode(stream.seek(0, 1), bounds, stream));
		}
	    } else {
		if (LENGTH[0] > 0) {
		    stream.seek(LENGTH[0], 1);
		}
	    }

	} while (!((GROUP[0]) == 0X7FE0 && (ELEMENT[0]) == 0x0010));

	/*
	 * Section 6 - Derive the bit count
	 */

	if (bitsStored == 10 || bitsStored == 12 || bitsStored == 14) {
	    bitCount = 16;
	} else if (bitsStored == 16) {
	    bitCount = 16;
	} else if (bitsStored == 8) {
	    bitCount = 8;
	} else if (bitsStored == 24) {
	    bitCount = 24;
	}

	if ((new String(entry, 0, 0, 3)).equals("RGB")) {
	    bitCount = 24;
	}

	// Copy the header information

	dib.header.biSize = 40;
	dib.header.biPlanes = 1;
	dib.header.biClrUsed = 0;
	dib.header.biClrImportant = 0;
	dib.header.biWidth = columns;
	dib.header.biHeight = rows;
	dib.header.biBitCount = (short) bitCount;
	dib.header.biSizeImage = DibUtil.rowBytes(dib.header.biWidth,dib.header.biBitCount) * dib.header.biHeight;
	dib.header.biCompression = 0;
	dib.header.biClrUsed = 0;

	if (dib.header.biBitCount < 24) {
	    dib.pRgb = new Rgbquad[256];

	    for (i = 0; i < 256; i++) {
		dib.pRgb[i] = new Rgbquad();
	    }
	}

	// Monochrome photometric interpretations
	if (new String(entry, 0, 0, 11).equals(
			"MONOCHROME2")) {
		DibUtil.setFormat(dib, "tiff");
	} else if (new String(entry, 0, 0, 11).equals(
			"MONOCHROME1")) {
		DibUtil.setFormat(dib, "tiff");
	}

	/*
	 * Section 7 - Init decompression
	 */

	r = bounds.init(dib);
	if (r < 0) {
	    return (r);
	}
	/*
	 * Section 8 - Skip to the encapsulated pixel data
	 */

	if (rle[0] == true) {
            r = readTag(stream, GROUP, ELEMENT, LENGTH);
	    if ((GROUP[0] != 0XFFFE) || (ELEMENT[0] != 0XE000)) {
		return (-3);
	    }
	    stream.seek(LENGTH[0], 1);
            r = readTag(stream, GROUP, ELEMENT, LENGTH);
	    int junk = stream.readInt();
	    int incomingsize = stream.readInt();
	    incomingsize = swapInt(incomingsize,byteOrder);
	    stream.seek(incomingsize - 8, 1);
	}

	/*
	 * Section 9 - Read image data and extract
	 */

	r = readPixels(dib, stream, bounds, bitsAllocated, bitsStored, highBit,
		       pixelRepresentation, rle[0]);
	if (r < 0) {
	    return (r);
	}

	return 0;
     }

    private static int readPixels(Dib dib,
				  PrinterStream stream,
				  Snowbnd bounds,
				  int bits_alloc,
				  int bits_stored,
				  int hi_bit,
				  int sign,
				  boolean rle) {

	/*
	 * Section 1 - Local Declarations
	 */

	int r = 0;
	int z = 0;
	int w = 0;
	int j = 0;
	int k = 0;
	int index = 0;
	int count = 0;
	int stride = 0;
	int bufferLength = 0;
        byte cbbuff[]={0};
	byte filebuff[] = null;
	byte uncompressed[] = null;
        byte temp_value;
    /*
	 * Section 2 - Get # bytes/row and # bytes/row when allocated . . .
	 */

	stride = DibUtil.rowBytes(dib.header.biWidth,dib.header.biBitCount);
	/* This is the actual size of one row in the image. */
	z = dib.header.biWidth * (dib.header.biBitCount / 8);
	if ((z & 1) != 0) {
	    z++;
	}

	/*
	 * Section 3 - Special workspace allocations for RLE files
	 */

	bufferLength = Defines.IBUFFSZ;
	if (rle == true) {
	    filebuff = new byte[Defines.IBUFFSZ + 2000];
	    if (filebuff == null) {
		return (-1);
	    }
	    uncompressed = new byte[z + 2000];
	    if (uncompressed == null) {
		return (-1);
	    }
	    bufferLength = Defines.IBUFFSZ;
	    r = stream.readFully(filebuff, 0, bufferLength);
	} else {
	    uncompressed = new byte[z + 2000];
	    if (uncompressed == null) {
		return (-1);
	    }
	}

	/*
	 * Section 4 - Read in the raw data
	 */

	index = 0;

	for (j = 0; j < dib.header.biHeight; j++) {

	    if (rle == true) {
		if (index + (z * 2) >= Defines.IBUFFSZ) {

		    /* less than 2 full rows left in buffer so copy end bytes to
		     * start and fill in with new data */

		    k = bufferLength - index;	/* # chars left in buffer */
		    System.arraycopy(filebuff, index, filebuff, 0, k);

		    r = stream.readFully(filebuff, k, bufferLength - k);
                    index = 0;
		}

		/* Expand RLE encoded data */

		w = 0;
		while (w < z) {

                    cbbuff[0] = filebuff[index++];

		    if (cbbuff[0] < 0) {
			count = (cbbuff[0] ^ 0xffffffff) + 2;

			cbbuff[0] = filebuff[index++];

			for (k = 0; k < count; k++) {
			    uncompressed[w + k] = cbbuff[0];
			}
			w = w + count;
		    } else {
			count = cbbuff[0] + 1;
			System.arraycopy(filebuff, index, uncompressed, w, count);
			index = index + count;
			w = w + count;
		    }
		}
	    }
	    /*---( Not compressed )---*/ else {
		r = stream.readFully(uncompressed, 0, z);
		if (r < 0) {
		    return (r);
		}

	    }
	    /* Optional byte-swap for 16-bit images */

	    if (bits_alloc == 16) {
		if (byteOrder != BIG_ENDIAN_MARKER) {
		    for (k = 0; k < dib.header.biWidth * 2; k += 2) {
                        temp_value = uncompressed[k];
		        uncompressed[k] = uncompressed[k + 1];
                        uncompressed[k + 1]=temp_value;

		    }
		}

		if (bits_stored == 12 && hi_bit == 11) {
		    for (k = 0; k < dib.header.biWidth * 2; k += 2) {
			uncompressed[k] = (byte) (((uncompressed[k] << 4) & 0xf0) | ((uncompressed[k + 1] >> 4) & 0x0f));
			uncompressed[k + 1] = (byte) (uncompressed[k + 1] << 4);
		    }
		}
	    }
            /* If color, reverse b, r pixel groups */
            if (dib.header.biBitCount == 24) {
		for (k = 0; k < (dib.header.biWidth * 3); k += 3) {
                                temp_value = uncompressed[k];
                                uncompressed[k] = uncompressed[k + 2];
                                uncompressed[k + 2]=temp_value;
                }
            }

	    /*---( Extract to rowbuffer )---*/

	    r = bounds.writeRow(uncompressed,j,stride);
            if(r<0)
                return (r);
	}

	return 0;
    }

    private static int readMetaInfo(PrinterStream stream,DicomFileMetaInfo metaInfo) {

	/*
	 * Section 1 - Local Declarations
	 */

	int r = 9999;
	int tagLength = 0;
        int[] GROUP={0};
        int[] ELEMENT={0};
        int[] LENGTH={0};
	/*
	 * Section 2 - Read in meta stuff
	 */

	stream.seek(0X84, 1);

	while (r > 0) {

	    tagLength = readTag(stream, GROUP, ELEMENT, LENGTH);
	    if (tagLength < 0) {
		return (tagLength);
	    }

	    if ((GROUP[0]) != 0X2) {
		return (-3);
	    }

	    if (LENGTH[0] < 0 || (LENGTH[0] == 0 && (ELEMENT[0]) != 0x0102)) {
		return (-3);
	    }

	    r = r - (tagLength + LENGTH[0]);

	    switch ((ELEMENT[0])) {

	    case 0x0000: {
		r = stream.readInt();
		r = swapInt(r, byteOrder);
		break;

	    }

	    case 0x0001: {
		byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		metaInfo.stringField1 = new String(temp1, 0, 0, LENGTH[0] - 1);
		break;

	    }

	    case 0x0002: {
			byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		metaInfo.stringField2 = new String(temp1, 0, 0, LENGTH[0] - 1);
		break;

	    }

	    case 0x0003: {
		byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		metaInfo.stringField3 = new String(temp1, 0, 0, LENGTH[0]);
		break;

	    }

	    case 0x0010: {
		byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		if (temp1[LENGTH[0] - 1] == 0) {
		    LENGTH[0]--;
		}
		metaInfo.transferSyntax = new String(temp1, 0, 0, LENGTH[0]);
		break;

	    }

	    case 0x0012: {
		byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		metaInfo.stringField18 = new String(temp1, 0, 0, LENGTH[0] - 1);
		break;

	    }

	    case 0x0013: {
		byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		metaInfo.stringField19 = new String(temp1, 0, 0, LENGTH[0] - 1);
		break;

	    }

	    case 0x0016: {
		byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		metaInfo.stringField22 = new String(temp1, 0, 0, LENGTH[0] - 1);
		break;

	    }

	    case 0x0100: {
		byte[] temp1 = new byte[LENGTH[0] + 1];
		stream.readFully(temp1,0, LENGTH[0]);
		metaInfo.stringField256 = new String(temp1, 0, 0, LENGTH[0] - 1);
		break;

	    }

	    case 0x0102: {
		stream.seek(LENGTH[0], 1);
		break;

	    }

	    default: {
		return (-3);

	    }

	    }

	}
	return 0;
    }

    private static int readTag(PrinterStream stream,int[] GROUP, int[] ELEMENT, int[] LENGTH) {
   		byte[] vrstring;
	int x = 0;
	int y = 0;
	byte[] temp2 = new byte[3];
        temp2[2] = 0;

	y = 8;
	
	x = stream.readShort();
        if(stream.status==-1)
            return -12;
	GROUP[0] = swapShort((short) x,byteOrder) & 0xffff;
	x = stream.readShort();
        if(stream.status==-1)
            return -12;
	ELEMENT[0] = swapShort((short) x,byteOrder) & 0xffff;
	if (((explicitVr == 0) && (GROUP[0] != 2)) || (GROUP[0] == 0XFFFE)) {
	    x = stream.readInt();
	    x = swapInt(x,byteOrder);
	    LENGTH[0] = x;
	} else {
	    x = stream.readFully(temp2,0, 2);
            if(stream.status==-1)
                return -12;
	    vrstring = temp2;
	    String VR = new String(vrstring, 0, 0, 2);
	    if (VR.equals("OB") || VR.equals("OW") || VR.equals("SQ") || VR.equals("UN")) {
		x = stream.readShort();
		x = stream.readInt();
		x = swapInt(x,byteOrder);
                LENGTH[0] = x;
		y += 4;
	    } else {
		x = stream.readShort();
		x = swapShort((short) x,byteOrder) & 0xffff;
		LENGTH[0] = x;
	    }
	}

	return y;
    }


/**
 * Accepts a two byte value that may need to have it's bytes reversed
 * depending on if the file is of big or little endian form.  This
 * function checks to see if the value needs to be
 * byte reversed.
 * @param value of type short.
 * @param byteOrder The byte order that we are in (little or big endian).
 * @return Returns the value reversed.
 */
    private static short swapShort(short value,int byteOrder) {
     if (byteOrder == BIG_ENDIAN_MARKER) {
         return value;
     }
     else {
         return (DibUtil.fromLittleEndian(value));
     }

    }

/**
 * Accepts a four byte value that may need to have it's bytes reversed
 * depending on if the file is of big or little endian form.  This
 * function checks to see if the value needs to be
 * byte reversed.
 * @param value of type int.
 * @param byteOrder The byte order that we are in (little or big endian).
 * @return Returns the value reversed.
 */


private static int swapInt(int value,int byteOrder) {

    if (byteOrder == BIG_ENDIAN_MARKER) {
        return value;
    }
    else {
        return (DibUtil.fromLittleEndian(value));
    }

}

/**
 * Accepts an array of two byte values that may need to have its
 * bytes reversed depending on if the file is of big or little endian
 * form.  This function checks to see if the values need to be
 * byte reversed.
 * @param array the values of type short.
 * @param byteOrder The byte order that we are in (little or big endian).
 * @param count The number of shorts we are swapping.
 */

private static void swapShorts(short[] array,int byteOrder, int count) {

    int i = 0;

    if (byteOrder == BIG_ENDIAN_MARKER) {
        return;
    }

    for (i = 0; i < count; i++) {
	array[i] = DibUtil.fromLittleEndian(array[i]);
    }
}






/**
 * Accepts an array of four byte values that may need to have its
 * bytes reversed depending on if the file is of big or little endian
 * form.  This function checks to see if the values need to be
 * byte reversed.
 * @param array the values of type int.
 * @param byteOrder The byte order that we are in (little or big endian).
 * @param count The number of integers we are swapping.
 */

private static void swapInts(int[] array,int byteOrder, int count) {

    int i = 0;
    if (byteOrder == BIG_ENDIAN_MARKER) {
	return;
    }

    for (i = 0; i < count; i++) {
	array[i] = DibUtil.fromLittleEndian(array[i]);
	}
}


}
