package Snow;

final class Type1FontParser {
    static int TYPE_THREE = 3;
    static final int TYPE_FOUR = 4;
    static final int TYPE_TWO = 2;
    static final int TYPE_THREE_B = 3;
    static final int TYPE_FIVE = 5;
    static final int TYPE_NINETEEN = 19;
    static final int TYPE_THIRTY_FOUR = 34;

    // Builds a glyph map from two-byte entries; values 0, 1 and 2 of the
    // top index field leave the map unset.
    static final int[] readCharsetRanges( final TextPainter painter,
                                          final CFF_TOPINDEX top_index, final byte[] data) {
        int[] charset_ranges = null;
        if( top_index.format != 0 && top_index.format != 1 && top_index.format != 2 ) {
            int counter = 1;
            int offset = top_index.start;
            int raw_count = ( data[ offset++ ] & 0xff ) << 8
                    | ( data[ offset++ ] & 0xff );
            if( raw_count > 0) {
                charset_ranges = CffArrays.newGlyphMap();
                int data_index = top_index.format;
                int raw_format = data[ data_index++ ] & 0xff;
                if( ( raw_format & 0x80 ) == 1) raw_format &= 1;
                if( raw_format == 0 ) {
                    raw_count--;
                    for( int loop = 0 ; loop < raw_count ; loop++ ) {
                        int glyph = ( data[ data_index++ ] & 0xff ) << 8
                                | ( data[ data_index++ ] & 0xff );
                        if( glyph < 1024 ) {
                            charset_ranges[ glyph ] = counter;
                        }
                        counter++;
                    }
                } else if( raw_format == 1 || raw_format == 2 ) {
                    while( counter < raw_count ) {
                        int start = ( data[ data_index++ ] & 0xff ) << 8
                                | ( data[ data_index++ ] & 0xff );
                        // format 2 stores the span in two bytes, format 1 in one
                        int span = data[ data_index++ ] & 0xff;
                        if( raw_format == 2) {
                            span = ( span << 8 )
                                    | ( data[ data_index++ ] & 0xff );
                        }
                        if( start == 0) break;
                        for( int loop = 0 ; loop <= span ; loop++ ) {
                            if( start + loop < 1024 ) {
                                charset_ranges[ start + loop ] = counter;
                            }
                            counter++;
                        }
                    }
                }
            }
        }
        return charset_ranges;
    }

    // Builds a glyph map from one-byte codes, listed singly (format 0)
    // or as ranges (format 1).
    static final int[] readCharsetOffsets( final TextPainter painter,
                                           CFF_TOPINDEX char_index, final byte[] data) {
        int[] charset_offsets = null;
        if( char_index.count > 1 ) {
            int raw_index = 0;
            int data_index = char_index.count;
            int raw_format = ( data[ data_index++ ] & 0xff );
            if( ( raw_format & 0x80 ) == 128) {
                raw_format &= 1;
            }
            int data_count = data[ data_index++ ] & 0xff;
            if( data_count > 0) {
                charset_offsets = CffArrays.newGlyphMap();
                if( raw_format == 0 ) {
                    for( int glyph = 1 ; glyph < data_count + 1 ; glyph++ ) {
                        charset_offsets[ data[ data_index++ ] & 0xff ] = glyph;
                    }
                } else if( raw_format == 1) {
                    int counter = 1;
                    for( int loop = 0 ; loop < data_count ; loop++ ) {
                        int glyph = data[ data_index++ ] & 0xff;
                        int gap = data[ data_index++ ] & 0xff;
                        for( int gap_index = 0 ; gap_index <= gap ; gap_index++ ) {
                            if( glyph + gap_index < charset_offsets.length ) {
                                charset_offsets[ glyph + gap_index ] = counter;
                            }
                            counter++;
                        }
                    }
                }
            }
        }
        return charset_offsets;
    }

    static final int[] readCharsetGlyphs( TextPainter  painter,
                                          final CFF_TOPINDEX top_index, final byte[] data) {
        int[] charset_glyphs = null;
        String[] glyph_names = CffArrays.EMPTY_NAMES;
        int[] glyph_index = CffArrays.EMPTY_INTS;
        if( CffArrays.lengthOf( painter.stringData) < 1) {
            charset_glyphs = CffArrays.newEmptyMap();
        } else {
            charset_glyphs = CffArrays.newGlyphMap();
            CffArrays.fillMap( glyph_names, glyph_index,
                    painter.stringData, painter.stringOffset, charset_glyphs);
        }
        return charset_glyphs;
    }

    // Reads a table of strings; the returned array ends with a null entry.
    static String[] readStringTable( TextPainter painter,
                                     final CFF_TOPINDEX top_index, final byte[] data) {
        String[] names = null;
        int index = top_index.base;
        int count = ( data[ index] & 0xff) << 8
                | ( data[ index + 1] & 0xff);
        index += 2;
        int off_size = ( data[ index++] & 0xff);
        names = pdfparse.newStringArray( count + 1);
        int offset = readOffset( data, top_index.base);
        int name_index, string_start, string_length;
        for( name_index = 0 ; name_index < count ; name_index++ ) {
            if( off_size == 1) {
                string_start = offset + ( data[ index] & 0xff);
                string_length = ( data[ index + 1] & 0xff)
                        - ( data[ index] & 0xff);
                index++;
            } else {
                string_start = offset + ( ( data[ index] & 0xff) << 8
                        | ( data[ index + 1] & 0xff) );
                string_length = ( ( data[ index + 2] & 0xff) << 8
                        | ( data[ index + 3] & 0xff) )
                        - ( ( data[ index] & 0xff) << 8
                        | ( data[ index + 1] & 0xff) );
                index += 2;
            }
            names[ name_index] = pdfparse
                    .newStringCount( data, string_start, string_length);
        }
        names[ name_index] = null;
        return names;
    }
}
