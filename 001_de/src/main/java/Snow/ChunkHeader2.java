package Snow;

class ChunkHeader2
{

    byte type;
    byte version;
    byte headerLength;
    byte flags;
    byte depth;
    byte rank;
    short outWidth;
    short outHeight;
    short offX;
    short offY;
    short stride;
    byte[] payload;
    byte[] trailer;
    short length;
    short checksum;
	
    static ChunkHeader2 parse(final byte[] bytes, final int offset)
    {
	ChunkHeader2 header;
	int pos;
	header =new ChunkHeader2();
	pos = offset;
	header.type = bytes[pos++];
	header.version = bytes[pos++];
	header.headerLength = bytes[pos++];
	header.flags = bytes[pos++];
	
	if(ChunkHeader2.IEND == header.type)
	    {
		if(4 < header.headerLength)
		    {
			pos += header.headerLength - 4;
		    }
		else
		    {
			header.trailer = null;
		    }
		header.length = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.checksum = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					  ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		if(4 < header.length)
		    {
			header.payload = new byte[header.length - 2];
			System.arraycopy(bytes, pos, header.payload,
					 0, header.length - 2);
		    }
	    }
	else
	    {
		header.depth = bytes[pos++];
		header.rank = bytes[pos++];
		header.outWidth = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					  ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.outHeight = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					   ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.offX = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
				      ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.offY = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
				      ((short)(0xff & bytes[pos + 1])));
		pos += 2;
		header.stride = (short)(((short)((byte)(0xff & bytes[pos]))<<8) |
					((short)(0xff & bytes[pos + 1])));
	    }
	return header;
    }

    static final byte IEND = 15;
}
