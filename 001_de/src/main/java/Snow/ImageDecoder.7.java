package Snow;

final class ImageDecoder
{
	static final int headerSize = 4;

	private static int writeValue(PrinterStream out, int n, DecodeContext gen)
	{
		if (gen.base != 0) {
			n = gen.base;
		}
		if (gen.header.length == 1 && gen.header.type == 4) {
			out.write(gen.header.value + gen.offset, 0);
			return gen.header.value;
		} else if (gen.header.length <= 4 && gen.header.type == 1) {
			out.write(gen.header.value + gen.offset, 0);
			return gen.header.value;
		} else if (gen.header.length <= 2 && gen.header.type == 3) {
			// two 16-bit entries packed into the header value
			int value;
			if (n == 0) {
				value = (gen.header.value >> 16) & 0xFFFF;
			} else {
				value = gen.header.value & 0xFFFF;
			}
			out.write(value + gen.offset, 0);
			return value;
		}

		// load the entry table once, then index into it
		if (gen.table == null) {
			if (gen.header.length < 0 || gen.header.length > Integer.MAX_VALUE - 200)
				return -1;
			gen.table = new int[gen.header.length + 200];
			if (gen.table == null)
				return -1;
			out.write(gen.header.value + gen.offset, 0);

			for (int i = 0; i < gen.header.length; i++) {
				gen.table[i] = out.readInt();
			}
		}
		if (n < 0 || n >= gen.table.length)
			return -1;
		int va;
		if (gen.header.type == 3) {
			short value = (short) ((gen.table[n] >> 16) & 0xFFFF);
			va = decodeSymbol(value, gen.bits) & 0xFFFF;
		} else {
			va = decodeSymbol(gen.table[n], gen.bits);
		}

		out.write(va + gen.offset, 0);
		return va;
	}
}
