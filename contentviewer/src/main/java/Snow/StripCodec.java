package Snow;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decompresses the strips that TiffDecoder.decodeStrips reads, fed piece by piece, with
 * java.util.zip.Inflater (zlib/deflate data).
 */
final class StripCodec {

	static final int DONE = 1;
	static final int MORE = 2;

	static void init(DecodeState2 state) {
		state.inflater = new Inflater();
		state.output = new ByteArrayOutputStream();
		// No limit applies until setRange lowers it.
		state.maxBytes = Integer.MAX_VALUE;
	}

	/** Limits the decoded data; start and end are the largest width and height wanted. */
	static void setRange(DecodeState2 state, int start, int end) {
		// Only positive values whose product fits in an int set the limit, e.g. 2000 by 3000 gives
		// 6,000,000; anything else keeps the current limit.
		if (start > 0 && end > 0 && (long) start * end < Integer.MAX_VALUE)
			state.maxBytes = start * end;
	}

	/**
	 * Decodes size bytes of data; read[0] is set to the bytes taken. Returns MORE while more data
	 * is wanted, DONE at the end of the data and -1 for data that is not deflate data.
	 */
	static int decompress(DecodeState2 state, byte[] data, int size, int[] read) {
		byte[] buf = new byte[8192];
		state.inflater.setInput(data, 0, size);
		try {
			// The limit is checked before each 8192-byte step, so the output can pass maxBytes by
			// up to 8191 bytes.
			while (!state.inflater.finished() && state.output.size() < state.maxBytes) {
				int n = state.inflater.inflate(buf);
				// No output with the input used up, or with a dictionary wanted, ends the loop and
				// returns MORE so the caller can feed the next chunk.
				if (n == 0 && (state.inflater.needsInput() || state.inflater.needsDictionary()))
					break;
				state.output.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			read[0] = size;
			return -1;
		}
		// read[0] is always set to size, so a caller that subtracts it makes one call per chunk.
		read[0] = size;
		return state.inflater.finished() ? DONE : MORE;
	}

	/** The bytes decoded so far (plane is 0: the strips hold one plane). */
	static byte[] readAll(DecodeState2 state, int plane) {
		return state.output.toByteArray();
	}

	static void release(DecodeState2 state) {
		state.inflater.end();
		state.output = null;
	}
}
