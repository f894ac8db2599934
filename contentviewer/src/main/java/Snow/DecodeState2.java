package Snow;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

/** The state of a StripCodec decoding: the inflater and the bytes decoded so far. */
class DecodeState2 {
	/**
	 * An Inflater holds native memory until its end() is called.
	 */
	Inflater				inflater;
	ByteArrayOutputStream	output;
	int						maxBytes;
}
