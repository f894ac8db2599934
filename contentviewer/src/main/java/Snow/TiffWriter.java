/*
 * Decodes a tiled one-bit image from the stream into an image allocated through snowbnd.
 * Dimensions and a resolution code come from fixed offsets in a 128-byte header, followed by a
 * table of 4-byte entries, one per 512×512 tile. Every seek is relative to the position the stream
 * had on entry. Each tile's offset is worked out from the entry lengths, and the tile is handed to
 * TileDecoder.decodeTile with a shared ImageInfo. Returns 0, or -1 or a negative status from
 * allocImage or decodeTile.
 */
package Snow;

final class TiffWriter {
    /**
     * Byte size of the header; the tile table starts here, and the tile data starts at HEADER_SIZE
     * + 4 × tile count.
     */
    static final int HEADER_SIZE = 128;
    static final int BLOCK_SIZE = 512;
    static final int IMAGE_SIZE = 512;

    /**
     * The reserved argument is never read. The stream is left positioned after the last tile that
     * was decoded.
     */
    static final int decode(
            int reserved,
            Snowbnd snowbnd,
            PrinterStream stream
    ) {
        int i, j, imageWidth, imageHeight, resolution,
                startPos, tiffBlockCount, blockPos, tileWidth, tileHeight, status;
        CodeEntry e[];
        Dib pImageInfo;
        byte buffer[];

        tileWidth = BLOCK_SIZE;
        tileHeight = BLOCK_SIZE;

        // Remember original position
        startPos = stream.seek(0, 1);

        // Get picture dimensions
        stream.seek(startPos+4, 0);
        imageHeight = DibUtil.fromLittleEndian(stream.readShort());
        // The value read is multiplied by 8 and cut to 16 bits, so 200 gives 1600; a result that
        // wraps negative makes the method return -1.
        imageWidth = (short)(DibUtil.fromLittleEndian(stream.readShort()) * 8);
        if (imageWidth < 0 || imageHeight < 0) return(-1);
        // Tile count is ceil(width/512) × ceil(height/512); a 1600×2200 image gives 4 × 5 = 20.
        tiffBlockCount = ((imageWidth + (tileWidth - 1)) / tileWidth) * ((imageHeight + (tileHeight - 1)) / tileHeight);

        // Get resolution from header
        stream.seek(startPos+38, 0);
        resolution = DibUtil.fromLittleEndian(stream.readShort());
        // Zero and the listed codes map to fixed resolutions. Any other value is kept as read.
        if (resolution == 0) {
            resolution = 200;
        } else if (resolution == 25600) {
            resolution = 100;
        } else if (resolution == (short) 0xC800) {
            resolution = 200;
        } else if (resolution == (short) 0xF000) {
            resolution = 240;
        } else if (resolution == 0x2C01) {
            resolution = 300;
        } else if (resolution == (short) 0x9001) {
            resolution = 400;
        } else if (resolution == 0x5802) {
            resolution = 600;
        } else if (resolution == (short) 0xB004) {
            resolution = 1200;
        }

        // Allocate room for table of pointers to TIFF blocks
        e = new CodeEntry[tiffBlockCount+5];
        if (e == null) return(-1);
        stream.seek(startPos+HEADER_SIZE, 0);
        // Each table entry is four bytes: a code byte, an unused byte, and a little-endian length.
        for (i=0; i<tiffBlockCount; i++) {
            e[i] = new CodeEntry();
            e[i].code   = stream.readByte();
            e[i].extra  = stream.readByte();
            e[i].length = stream.readShort();
            e[i].length = (short)DibUtil.fromLittleEndian(e[i].length);
        }

        pImageInfo = new Dib();
        if (pImageInfo == null) return(-1);
        pImageInfo.header = new Dib_Head();
        if (pImageInfo.header == null) return(-1);
        pImageInfo.pRgb = new Rgbquad[2];
        pImageInfo.pRgb[0] = new Rgbquad();
        pImageInfo.pRgb[1] = new Rgbquad();
        pImageInfo.header.biSize          = 40;
        pImageInfo.header.biWidth         = (short)imageWidth;
        pImageInfo.header.biHeight        = (short)imageHeight;
        pImageInfo.header.biPlanes        = 1;
        pImageInfo.header.biBitCount      = 1;
        pImageInfo.header.biCompression   = 0;
        pImageInfo.header.biXPelsPerMeter = (short)resolution;
        pImageInfo.header.biYPelsPerMeter = (short)resolution;
        pImageInfo.header.biClrUsed       = 0;
        pImageInfo.header.biClrImportant  = 0;
        // Image size is the padded row byte count times the height.
        pImageInfo.header.biSizeImage = (int)(DibUtil.rowBytes(pImageInfo.header.biWidth, pImageInfo.header.biBitCount) * pImageInfo.header.biHeight);

        DibUtil.setFormat(pImageInfo, "tiff");
        // The image must be allocated before any tile is decoded, and a negative status stops the
        // method.
        status = snowbnd.allocImage(pImageInfo);
        if (status < 0) return(status);

        buffer = new byte[Defines.IBUFFSZ+100];
        if (buffer == null) return(-1);

        ImageInfo pInfo = new ImageInfo();
        if (pInfo == null) return(-1);
        pInfo.widthBlocks = (imageWidth + IMAGE_SIZE - 1) / IMAGE_SIZE;
        pInfo.blockWidth = IMAGE_SIZE;
        pInfo.rowCount = tiffBlockCount * tileHeight;
        pInfo.planes = 1;
        pInfo.sampleSize = 4;
        pInfo.channels = 1;
        pInfo.depth = 1;
        pInfo.tileWidth = IMAGE_SIZE;
        pInfo.tileHeight = IMAGE_SIZE;
        pInfo.blockIndex = 0;
        // The tiles are decoded in order 0 to count−1, and blockIndex tracks the current tile.
        for (i=0; i<tiffBlockCount; i++) {
            // Offset of block i: sum of the lengths of the entries preceding the one coded i
            blockPos = (HEADER_SIZE + tiffBlockCount*4);
            for (j=0; (j<tiffBlockCount) && ((e[j].code&0xff) != i); j++)
                blockPos += (e[j].length&0xffff);
            // If no entry carries code i, the offset falls back to the sum of the first i lengths.
            if (j >= tiffBlockCount) {
                blockPos = HEADER_SIZE + tiffBlockCount*4;
                for (j=0; j<i; j++) {
                    blockPos += (e[j].length&0xffff);
                }
            }
            // Seeking from startPos keeps each offset relative to where the stream stood on entry.
            stream.seek(startPos+blockPos, 0);
            status = TileDecoder.decodeTile(buffer, tileHeight, i * IMAGE_SIZE, pInfo, stream, snowbnd);
            if (status < 0) return(status);
            pInfo.blockIndex++;
        }

        pInfo                = null;
        e                    = null;
        buffer               = null;

        return(0);
    }
} /* TiffWriter */
