/*
 * Finds one image in a stream of length-prefixed structured fields, gathers its compressed data
 * into a byte array, and passes it to the matching decoder together with a DIB header built from
 * the image's parameter segments. decode works out a start offset or a zero-based image index from
 * its argument. It then scans fields for the wanted image data field or an embedded object, and
 * reads parameter segments for size, resolution, bit depth and compression method. Embedded
 * objects go to decodeBlock, which joins consecutive object fields and picks JpegDecoder or
 * TiffDecoder from their first two bytes. probe counts MARK_D3A8AF00 fields, the same count decode
 * compares with its image index. All three methods move through one shared PrinterStream, and a
 * status of -1 on that stream ends their read loops.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Decodes an image held in a stream of structured fields.
// Handles several images in one stream and several compression
// methods (uncompressed, modified Huffman, G3, G4, JPEG); embedded
// TIFF and JPEG objects are handed to their own decoders.

final class ImageLoader
{
	// Segment codes and structured field identifiers:
	static final int	MARK_112 = 112;
	/**
	 * decode compares signed readByte results, so a segment code listed here as 148 appears there
	 * as 148 - 256 = -108, and 146 appears as -110.
	 */
	static final int	MARK_145 = 145;
	static final int	MARK_146 = 146;
	static final int	MARK_148 = 148;
	static final int	MARK_149 = 149;
	static final int	MARK_150 = 150;
	static final int	MARK_151 = 151;
	static final int	MARK_152 = 152;
	static final int	MARK_155 = 155;
	static final int	MARK_157 = 157;
	static final int	MARK_159 = 159;
	/**
	 * These are full readInt identifiers. MARK_D3A8AF00, MARK_D3A8C800 and MARK_D3AC6B00 are
	 * matched against the whole value, while MARK_D3EEFB00 and MARK_D3EE9200 are matched only
	 * after the low byte is cleared.
	 */
	static final int	MARK_D3EEFB00 = -739312896;
	static final int	MARK_D3EE9200 = -739339776;
	static final int	MARK_D3A8FB00 = -743900416;
	static final int	MARK_D3B19B00 = -743335168;
	static final int	MARK_D3A8AF00 = -743919872;
	static final int	MARK_D3A6AF00 = -744050944;
	static final int	MARK_D3A8C800 = -743913472;
	static final int	MARK_D3AC6B00 = -743675136;
	static final int	MARK_156 = 156;
	static final int	MARK_181 = 181;
	static final int	MARK_182 = 182;
	static final int	MARK_140 = 140;

	/**
	 * Returns 0 on success or a negative code: -1 from the allocation checks, -3 when no image
	 * data is found or it runs short, -11 when the stream ends before the requested image, -27 for
	 * an unknown method, or whatever prepare or a decoder returns. Results of the early TIFF,
	 * embedded-object, bitmap and JPEG hand-offs are returned unchanged.
	 */
	static final int decode(int f, Snowbnd sbd, PrinterStream fy) {
		int i;
		int lim;
		int off;
		int steoff = 0;
		short seg_len = 0;
		int multi = 0;
		short split_incr = 0;
		int rc;
		HeadData2 fh = new HeadData2();
		CodecState fwj = new CodecState();
		// Current segment code and length byte.
		SegmentMarker marker = new SegmentMarker();
		// Structured field header last read.
		LoopState cj2 = new LoopState();
		byte[] buffer = new byte[8];
		byte[] tiffbufc = new byte[8];

		// When the high bit is set, the low 16 bits are a zero-based index lim and reading starts
		// at 0; otherwise the rest is a start offset. For example, 0x80000002 gives lim 2, and
		// 1200 starts at offset 1200.
		if ((f & 0x80000000) != 0) {
			lim = f & 0xFFFF;
			off = 0;
		}
		else {
			lim = 0;
			off = f & 0x7FFFFFFF;
		}
		fy.skipBytes(off, 0);
		// Six bytes are read to test for a leading 90 byte and a four-byte prefix of 48s. Without
		// that prefix the stream steps back over them.
		fy.readFully(tiffbufc, 0, 6);

		int code_90;
		if (tiffbufc[0] == 90) code_90 = 1;
		else code_90 = 0;
		if (tiffbufc[0] == 48 && tiffbufc[1] == 48 && tiffbufc[2] == 48 &&
				tiffbufc[3] == 48) {
			// Entries are 42 bytes apart in pairs, and odd indexes sit 11 bytes after even ones.
			// lim 3 gives 34 + 42 = 76 and lim 4 gives 23 + 84 = 107.
			if((lim&1)==0) steoff=23+((lim>>1)*42);
				else steoff=34+((lim>>1)*42);
			// lim is cleared so the field scan takes the first image found at the new offset.
			lim=0;
			fy.skipBytes(steoff,0);
			off = fy.readInt();
			fy.skipBytes(off,0);
			cj2.value = fy.readShort();
			// A short of 18761 at the target offset sends the whole decode to TiffDecoder from
			// that offset.
			if (cj2.value == 18761) {
				i = TiffDecoder.decode(off, sbd, fy);
				return i;
			}
		}
		else
			fy.skipBytes(-6,1);

		// Peeks at the first segment code, and the seek after it returns to off. A code of 112
		// means segments start at once, so the field scan is skipped.
		marker.code = fy.readByte();
		marker.length = fy.readByte();

		fy.skipBytes(off, 0);
		if (marker.code != 112) {
			// Count of MARK_D3A8AF00 fields seen.
			int info = 0;
			while (true) {
				// The 90 byte before each field is optional; if it is absent, the byte just read
				// is stepped back over.
				if (code_90 != 0) {
					marker.code = fy.readByte();
					if (marker.code != 90) fy.skipBytes(-1,1);
				}
				cj2.value = fy.readShort();
				cj2.id = fy.readInt();
				cj2.extra = fy.readShort();
				if (cj2.id == MARK_D3A8AF00) info++;
				if (cj2.id == MARK_D3A8C800) multi = 1;
				if (cj2.id == MARK_D3AC6B00) {
					// Looks at bytes 8 to 10 of the field data, then steps back 11 so the position
					// is at the data start again.
					fy.skipBytes(8,1);
					byte first = fy.readByte();
					fy.readByte();
					byte third = fy.readByte();
					if (first == 45 && third == 90) sbd.flagNew = 90;
					else sbd.flagNew = 0;
					fy.skipBytes(-11,1);
				}
				cj2.id = cj2.id & 0xFFFFFF00;
				if (cj2.id != MARK_D3EEFB00 || lim != 0) {
					if(cj2.value<=0) fy.status = -1;
					// A MARK_D3EEFB00 field is accepted, ending the loop at its data, when lim is
					// 0 or more than lim MARK_D3A8AF00 fields have been counted. Every other field
					// is skipped over.
					if (cj2.id != MARK_D3EEFB00 || info <= lim) {
						// Embedded object; decode it on its own.
						if (cj2.id == MARK_D3EE9200 && (info > lim || lim == 0)) {
							// The object's first two bytes are kept to choose its format. Stepping
							// back 10 covers those two bytes and the 8-byte header, so decodeBlock
							// starts at the field header.
							fy.readFully(tiffbufc, 0, 2);
							fy.skipBytes(-10,1);
							i = decodeBlock(tiffbufc, fy.skipBytes(0,1), sbd, fy,
									code_90);
							return i;
						}
						// Not the wanted field; skip to the next one.
						fy.skipBytes(cj2.value - 8, 1);
						if (fy.status >= 0) continue;
					}
				}
				// The stream ended before enough MARK_D3A8AF00 fields appeared for the requested
				// index.
				if (lim != 0 && info <= lim) return -11;
				break;
			}
		}

		ImageInfo gi = new ImageInfo();

		if (gi == null)
			return -1;

		// off now holds the position of the accepted field's data, which the gathering step below
		// seeks back to.
		off = fy.skipBytes(0,1);

		gi.value = 0;
		marker.code = 0;
		rc = 1;

		// Bytes of segment data read.
		int shead = 8;
		int pl = 1;

		// Stops at a code of -110, which only the extended branch can leave. That leaves the
		// position at that segment's data with split_incr as its length.
		while (marker.code != -110 && fy.status != -1) {
			marker.code = fy.readByte();
			marker.length = fy.readByte();
			shead += 2;
			// A code of 90 is a prefix: the byte after it goes to rc, and the real code and length
			// follow.
			if (marker.code == 90) {
				rc = fy.readByte();
				marker.code = fy.readByte();
				marker.length = fy.readByte();
				shead += 2;
			}
			if (marker.code == -108) {
				fh.type = fy.readByte();
				fh.xPelsPerMeter = fy.readShort();
				fh.yPelsPerMeter = fy.readShort();
				fh.width = fy.readShort();
				fh.height = fy.readShort();
				shead += marker.length;
			}
			else if (marker.code == -107) {
				// A two-byte body has no mode byte and sets gi.value to 1. A three-byte body sets
				// gi.value to 1 for mode 0 and 2 otherwise.
				if (marker.length == 2) {
					fwj.method = fy.readByte();
					fwj.flags = fy.readByte();
					gi.value = 1;
					shead += 2;
				}
				else {
					fwj.method = fy.readByte();
					fwj.flags = fy.readByte();
					fwj.mode = fy.readByte();
					if (fwj.mode == 0) gi.value = 1;
					else gi.value = 2;
					shead += 3;
				}
			}
			else if (marker.code == -106) {
				// The bit depth is read unsigned and stays 1 if this segment never appears.
				pl = fy.readByte() & 0xFF;
				shead += 1;
			}
			else if (marker.code == 112 || marker.code == -111 ||
					marker.code == -104 || marker.code == -105 ||
					marker.code == -101 || marker.code == -99 ||
					marker.code == -97 || marker.code == -75 ||
					marker.code == -74 || marker.code == -116) {
				// These codes are skipped by their one-byte length, read unsigned.
				fy.skipBytes(marker.length & 0xFF,1);
				shead += marker.length;
			}
			else if (marker.code == -45 && marker.length == -18) {
				fy.readShort();
				seg_len = fy.readShort();
				shead += 4;
				// These bytes in tiffbufc act as a flag that lets unknown codes below keep the
				// loop going.
				tiffbufc[2] = -45;
				tiffbufc[3] = -90;
				tiffbufc[4] = -5;
			}
			else if (marker.code == -2) {
				// Extended segment with a two-byte length.
				marker.code = marker.length;
				seg_len = fy.readShort();
				shead += 2;
				if (marker.code != -110) {
					fy.skipBytes(seg_len & 0xFFFF,1);
					shead += seg_len;
				}
				split_incr = seg_len;
			}
			else {
				// For an unknown code, a two-byte length is read but nothing is skipped. The loop
				// ends here unless the tiffbufc flag was set.
				seg_len = fy.readShort();
				shead += 2;
				split_incr = seg_len;
				if (tiffbufc[2] != -45 || tiffbufc[3] != -90 ||
						tiffbufc[4] != -5) break;
			}
		}
		short width = fh.width;
		short height = fh.height;

		// Create DIB header for the image.
		Dib dib = new Dib();
		if(dib==null) return -1;

		dib.header = new Dib_Head();
		if(dib.header==null) return -1;

		dib.header.biSize = 40;
		dib.header.biWidth = (int) width;
		dib.header.biHeight = (int) height;
		dib.header.biPlanes = 1;
		dib.header.biBitCount = (short) pl;
		dib.header.biCompression = 0;
		// Resolution is divided by 10, so 3000 becomes 300.
		dib.header.biXPelsPerMeter = fh.xPelsPerMeter / 10;
		dib.header.biYPelsPerMeter = fh.yPelsPerMeter / 10;
		dib.header.biClrUsed = 0;
		dib.header.biClrImportant = 0;
		dib.header.biSizeImage = dib.header.biHeight*
				DibUtil.rowBytes(dib.header.biWidth,dib.header.biBitCount);

		// The palette gets 2^pl default entries, for example 2 for pl 1 and 256 for pl 8.
		if (pl <= 8) {
			dib.pRgb = new Rgbquad[
			     (int)(1 << (dib.header.biBitCount))];
			for(i=0;i<(1 << dib.header.biBitCount);i++)
				dib.pRgb[i] = new Rgbquad();

			DibUtil.setFormat(dib, "tiff");
		}

		// Method -125 skips prepare and goes to JpegDecoder in the branch below.
		if (fwj.method != -125) {
			rc = sbd.prepare(dib);
			if (rc < 0) return rc;
		}

		// These methods decode straight from the stream, using the last segment length read.
		if (fwj.method == 8 || fwj.method == 10) {
			return BitmapDecoder.decodeBitmap(sbd, fy,
					width, height, fwj.method,
					seg_len & 0xFFFF, pl);
		}

		gi.width = width;
		gi.height = height;
		gi.bits = 1;
		gi.planes = 0;

		byte[] tbufa;

		int real_size;
		// A zero off means segments are read straight from the stream instead of being gathered
		// from field data.
		if (off == 0) {
			int stripoff = 400000;
			tbufa = new byte[stripoff];
			if (tbufa == null) return -1;

			real_size = 0;
			do {
				// Grow the buffer when the next segment does not fit.
				if ((real_size+(split_incr & 0xFFFF)) > stripoff) {
					byte[] tbufa2 = new byte[real_size];
					if(tbufa2==null) return -1;

					System.arraycopy(tbufa,0,tbufa2,0,real_size);
					stripoff += 100000;
					tbufa = new byte[stripoff];

					if(tbufa==null) return -1;

					System.arraycopy(tbufa2,0,tbufa,0,real_size);
				}
				fy.readFully(tbufa,real_size,split_incr&0xFFFF);
				real_size += (split_incr & 0xFFFF);
				// Reads the next segment header. The loop continues only while it is another
				// -2/-110 data segment.
				marker.code = 0;
				marker.code = fy.readByte();
				marker.length = fy.readByte();
				split_incr = fy.readShort();
			}
			while (marker.code == -2 && marker.length == -110 &&
					fy.status != -1);
			// Clears any status left by the last header read, so it does not fail the decoders.
			fy.status = 0;
			if (real_size == 0) return -3;
		}
		else {
			fy.skipBytes(off, 0);
			// The first field's data length comes from the header of the accepted field.
			short tile_size = (short) ((cj2.value - 8) & 0xFFFF);

			// Total size of the data fields.
			int total_ss_size = 0;
			// The first pass only measures. It sums the data sizes of consecutive fields whose
			// identifier bytes begin -45, -18, -5.
			do {
				fy.skipBytes(tile_size&0xFFFF,1);
				total_ss_size += (tile_size & 0xFFFF);
				if (code_90 != 0) fy.skipBytes(1,1);
				// Size of the next field.
				short next_size = fy.readShort();
				buffer[0] = 0;
				fy.readFully(buffer,0,6);
				tile_size = (short) (next_size - 8);
			}
			while (fy.status != -1 && buffer[0] == -45 &&
					buffer[1] == -18 &&
					buffer[2] == -5);

			// The 5000 spare bytes leave room for the header reads after the last copied segment.
			byte[] tbufb = new byte[total_ss_size + 5000];
			if(tbufb==null) return -1;

			fy.skipBytes(off,0);

			tile_size = (short) ((cj2.value - 8) & 0xFFFF);

			real_size = 0;
			do {
				// The second pass copies the same fields that the first pass measured.
				fy.readFully(tbufb,real_size,tile_size);
				real_size = real_size +
						(tile_size & 0xFFFF);

				buffer[0] = 0;
				if (code_90 != 0) fy.skipBytes(1,1);
				short next_size = fy.readShort();
				fy.readFully(buffer,0,6);
				tile_size = (short) (next_size - 8);
			}
			while (fy.status != -1 && buffer[0] == -45 &&
					buffer[1] == -18 &&
					buffer[2] == -5);

			// A match here means the loop stopped only because status became -1. Setting status to
			// 1 keeps the check below from rejecting data already gathered.
			if (buffer[0] == -45 &&
					buffer[1] == -18 &&
					buffer[2] == -5)
				fy.status = 1;
			if (fy.status == -1) return -3;

			tbufa = new byte[real_size + 10000];
			if(tbufa==null) return -1;

			// Find the first image data segment.
			int data_size = real_size;
			int ifo = 0;
			// Walks the segments in the gathered data until a -2 code followed by -110 or -100.
			// Codes other than -2 carry a one-byte length, and other extended codes carry a
			// two-byte one.
			while (ifo >= 0 && ifo + 1 < data_size && (tbufb[ifo] != -2 ||
					tbufb[ifo + 1] != -110 && tbufb[ifo + 1] != -100)) {
				marker.code = tbufb[ifo++];
				marker.length = tbufb[ifo++];
				if (marker.code != -2) {
					ifo += marker.length & 0xFF;
					continue;
				}
				if (marker.code == -2 && marker.length != -110) {
					// Builds the two-byte length big-endian, so bytes 1 and 44 give 300.
					int fi = tbufb[ifo++] & 0xFF;
					short count = (short) (fi << 8);
					fi = tbufb[ifo++] & 0xFF;
					count = (short) (count | fi);
					ifo = ifo + (count & 0xFFFF);
				}
			}
			if (ifo < 0 || ifo + 1 >= data_size) return -3;

			// Join the image data segments.
			if (tbufb[ifo] == -2 &&
					(tbufb[ifo + 1] == -110 || tbufb[ifo + 1] == -100)) {
				real_size = 0;
				marker.code = tbufb[ifo];
				marker.length = tbufb[ifo + 1];
				ifo += 2;
				int fi = tbufb[ifo] & 0xFF;
				short count = (short) (fi << 8);
				fi = tbufb[ifo + 1] & 0xFF;
				count = (short) (count | fi);
				ifo += 2;
				// Only the first data segment may be -100. Joining continues while the next header
				// is -2/-110.
				do {
					if (ifo + (count & 0xFFFF) > data_size) return -3;
					System.arraycopy(tbufb, ifo, tbufa,
							real_size, count & 0xFFFF);
					real_size = real_size + (count & 0xFFFF);
					ifo = ifo + (count & 0xFFFF);
					marker.code = tbufb[ifo];
					marker.length = tbufb[ifo + 1];
					ifo += 2;
					fi = tbufb[ifo] & 0xFF;
					count = (short) (fi << 8);
					fi = tbufb[ifo + 1] & 0xFF;
					count = (short) (count | fi);
					ifo += 2;
				} while (marker.code == -2 && marker.length == -110);
			}
			else
				System.arraycopy(tbufb, 0, tbufa, 0, real_size);
		}

		if (real_size == 0) return -3;
		gi.length = real_size;

		if (fwj.method == 1) {
			// multi is set when a MARK_D3A8C800 field was seen.
			if(multi!=0) gi.bits = 0;

			gi.compression = 1;

			int host_format = 0;
			rc=FaxDecoder.decodeGroup3(tbufa,height,host_format,
					gi,fy,sbd);

			// Decode failed; try group 4.
			if (rc == -3) {
				// If Group 3 decoding returns -3, the same data is retried as Group 4.
				gi.value = 2;
				gi.compression = 130;
				rc=FaxDecoder.decodeGroup4(tbufa,height,
						host_format, gi,fy,sbd);
			}
		}
		else if (fwj.method == 3) {
			int wdb = DibUtil.rowBytes(width,pl);
			// The data is stored inverted, so each byte is flipped first.
			for (i = 0; i < real_size; i++)
				tbufa[i] = (byte)(tbufa[i]^(byte)0xff);
			int ja = 0;
			byte[] buf = new byte[wdb+10];
			for (i = 0; i < (int) height; i++) {
				if (ja < 0 || ja + wdb > tbufa.length) return -3;
				System.arraycopy
						(tbufa,ja,buf,0,wdb);
				rc=sbd.writeRow(buf,i,wdb);
				if(rc<0) return rc;
				// Rows advance by the unpadded length, for example 13 bytes for 100 one-bit
				// pixels, while wdb bytes are copied per row.
				ja += (width * pl + 7) / 8;
			}
		}
		else if (fwj.method == -128) {
			gi.compression = 128;
			rc = FaxDecoder.decodeHuffman(tbufa,
					height, 0, gi, fy, sbd);
		}
		else if (fwj.method == -127) {
			gi.compression = 129;
			rc=FaxDecoder.decodeGroup3(tbufa,height,
					0,gi,fy,sbd);
		}
		else if (fwj.method == -126) {
			gi.compression = 130;
			rc = FaxDecoder.decodeGroup4(tbufa,height,
					0,gi,fy,sbd);
		}
		else if (fwj.method == -125) {
			PrinterStream fyy = new PrinterStream();
			// The JPEG data is read through an in-memory stream, so JpegDecoder starts at offset
			// 0.
			fyy.openStream(new DataInputStream
					(new ByteArrayInputStream(tbufa)),0);
			i=JpegDecoder.decode
					(0,sbd,fyy);
			// If the JPEG data gave no resolution, the one from the parameter segments is used.
			if (sbd.dis_dib.header.biXPelsPerMeter==0
					&& sbd.dis_dib.header.biYPelsPerMeter==0) {
				sbd.dis_dib.header.biXPelsPerMeter=
						dib.header.biXPelsPerMeter;
				sbd.dis_dib.header.biYPelsPerMeter=
						dib.header.biYPelsPerMeter;
			}
			return i;
		}
		else rc = -27;	// Unknown compression method.
		if (rc < 0) return rc;
		return 0;
	}

	/**
	 * Reads from the object field's header at off. btest holds the first two data bytes, which
	 * decide the decoder.
	 */
	static final int decodeBlock(byte[] btest, int off, Snowbnd sbd,
		PrinterStream fy, int code_90)
	{
		int rc = 0;
		int ss;

		byte[] buffer = new byte[8];

		ss = off;
		// Total size of the object data fields.
		int total_ss_size = 0;
		// The first pass sums field sizes.
		short tile_size = fy.readShort();
		total_ss_size += (tile_size & 0xFFFF);
		fy.readFully(buffer, 0, 6);
		do {
			tile_size -= 8;
			total_ss_size += (tile_size & 0xFFFF);
			// code_90 is 0 or 1, so this also skips the optional 90 byte before the next field.
			fy.skipBytes(
					(tile_size&0xFFFF)+code_90,1);
			tile_size = fy.readShort();
			buffer[0] = 0;
			fy.readFully(buffer, 0, 6);
		}
		// Continuation fields have identifier bytes beginning -45, -18, -110.
		while (fy.status != -1 && buffer[0] == -45 &&
				buffer[1] == -18 &&
				buffer[2] == -110);

		byte[] tbufa = new byte[total_ss_size+5000];
		if(tbufa==null) return -1;

		// Returns to the first field header for the copying pass.
		fy.skipBytes(ss,0);

		int ifo = 0;

		buffer[0] = 0;

		tile_size = fy.readShort();
		fy.readFully(buffer, 0, 6);
		do {
			tile_size -= 8;
			fy.readFully(tbufa, ifo, tile_size);
			ifo+=tile_size&0xFFFF;
			if (code_90!=0) fy.skipBytes(1,1);
			buffer[0] = 0;
			tile_size = fy.readShort();
			fy.readFully(buffer, 0, 6);
		}
		while (fy.status != -1 && buffer[0] == -45 &&
				buffer[1] == -18 &&
				buffer[2] == -110);

		PrinterStream fyy = new PrinterStream();
		fyy.openStream(new DataInputStream
				(new ByteArrayInputStream(tbufa)),0);

		// Bytes 255 216 go to JpegDecoder. II or MM, the two TIFF byte orders, go to TiffDecoder.
		if (btest[0] == (byte) 255 && btest[1] == (byte) 216)
			rc=JpegDecoder.decode(
					0, sbd, fyy);
		else if (btest[0] == 'I' && btest[1] == 'I')
			rc=TiffDecoder.decode(
					0, sbd, fyy);
		else if (btest[0] == 'M' && btest[1] == 'M')
			rc=TiffDecoder.decode(
					0, sbd, fyy);
		else rc = -27;	// Unknown object format.
		// Closes only the in-memory stream; the caller's stream stays open.
		fyy.close();
		return rc;
	}

	// Counts the MARK_D3A8AF00 fields in the stream, up to the end
	// field or the end of the stream. Returns 1 if the stream starts
	// with the value 28672.
	static final int probe(PrinterStream fy) {
		LoopState cj2 = new LoopState();

		// Seeks to 0 to read the first short, then seeks to 0 again so the scan starts at the
		// beginning.
		fy.skipBytes(0,0);

		//Read first field length.
		cj2.value = fy.readShort();
		if(cj2.value==28672) return 1;

		fy.skipBytes(0,0);

		cj2.value &= 0xFF00;
		// 23040 is 90 × 256, so this tests whether the first byte is 90, the same leading byte
		// decode checks for.
		boolean code_90 = (cj2.value == 23040);
		int multi = 0;
		while (true) {
			if (code_90) {
				if(fy.readByte()!=90)
					fy.skipBytes(-1,1);
			}
			cj2.value = fy.readShort();
			cj2.id = fy.readInt();
			cj2.extra = fy.readShort();
			if (cj2.id == MARK_D3A8AF00) multi++;

			// A zero length ends the count.
			if (cj2.value == 0) return multi;

			//  Skip past data to next field.
			if (cj2.value >= 8) {
				// A nonzero length below 8 is not skipped, so the next header is read right after
				// this one.
				fy.skipBytes((cj2.value&
								0xFFFF)-8,1);
			}
			// Stop at field 0xD3A9A800.
			if (fy.status < 0 || cj2.id == -743856128) break;
		}
		return multi;
	}
}
