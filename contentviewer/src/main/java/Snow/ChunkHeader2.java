/*
 * Decodes one fixed binary header from a byte array into a mutable record, where the first four
 * bytes decide which of two layouts follows.
 */
package Snow;

/** The descriptor of a PCL soft-font character: format (kind; 15 TrueType), class (state), orientation (mode), offsets, size and advance. */
class ChunkHeader2
{

    byte kind;
    byte version;
    byte headerLength;
    byte state;
    byte mode;
    byte rank;
    short shift;
    short offset;
    short width;
    short height;
    short advance;
    byte[] payload;
    byte[] trailer;
    short dataLength;
    short checksum;
	
    /**
     * Reads fields in sequence from offset, with pos as the cursor. It returns only the record, so
     * the caller cannot learn how many bytes were consumed.
     */
    static ChunkHeader2 parse(final byte[] bytes, final int offset)
    {
	ChunkHeader2 header;
	int pos;
	header =new ChunkHeader2();
	pos = offset;
	header.kind = bytes[pos++];
	header.version = bytes[pos++];
	header.headerLength = bytes[pos++];
	header.state = bytes[pos++];
	
	if(ChunkHeader2.IEND == header.kind)
	    {
		// Skips header bytes beyond the four already read; for example, a headerLength of 6 skips
		// 2 bytes before the length.
		if(4 < header.headerLength)
		    {
			pos += header.headerLength - 4;
		    }
		else
		    {
			header.trailer = null;
		    }
		// Big-endian 16-bit read: the high byte is shifted left 8 and ORed with the unsigned low
		// byte, so 0x01,0x2C gives 300.
		header.dataLength = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.checksum = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					  ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		// The payload is copied only when dataLength exceeds 4, and it holds dataLength minus 2
		// bytes that start after the checksum.
		if(4 < header.dataLength)
		    {
			header.payload = new byte[header.dataLength - 2];
			System.arraycopy(bytes, pos, header.payload,
					 0, header.dataLength - 2);
		    }
	    }
	else
	    {
		// Every other kind reads twelve more bytes: mode, rank, then five 16-bit values.
		header.mode = bytes[pos++];
		header.rank = bytes[pos++];
		header.shift = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					  ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.offset = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					   ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.width = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
				      ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.height = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
				      ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.advance = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					((short)(0xff & bytes[pos + 1])));
	    }
	return header;
    }

    static final byte IEND = 15;
}
