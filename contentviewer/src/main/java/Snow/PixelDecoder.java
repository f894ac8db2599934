package Snow;

/**
 * Reads the JPEG-coded pixel data of a DICOM file: the items of the encapsulated data, the first
 * of them the offset table, the next the JPEG image that JpegDecoder reads.
 */
final class PixelDecoder {

    private PixelDecoder() {
    }

    /** Decodes the encapsulated pixel data that starts at offset into bounds. */
    static int decode(int offset, Snowbnd bounds, PrinterStream stream) {
        stream.seek(offset, 0);
        // Reads the headers of two items: the offset table, whose data is skipped, and then the
        // first image item, whose data is left for JpegDecoder.
        for (int item = 0; item < 2; item++) {
            int tag = DibUtil.fromLittleEndian(stream.readInt());
            int length = DibUtil.fromLittleEndian(stream.readInt());
            // an item tag is (FFFE,E000): group FFFE, then element E000, each little-endian
            if (stream.status == -1 || tag != 0xE000FFFE) return Snowbnd.ERR_FORMAT;
            if (item == 0) stream.seek(length, 1);
        }
        // After the second item's header, the position is the first byte of the JPEG data.
        return JpegDecoder.decode(stream.position(), bounds, stream);
    }
}
