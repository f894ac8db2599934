/*
 * Packs data with java.util.zip.Deflater into zlib streams and checks that Unpacker.decompress
 * restores it byte for byte. The one-element length array carries the packed length in and the
 * unpacked length out. The returned window may be longer than the data, so only its first
 * length[0] bytes are compared. The tests cover each deflate block type, plus a stored block that
 * follows a long compressed run.
 */
package Snow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.Test;

public class UnpackerTest {

    // A zlib stream: two header bytes, deflate blocks, four check bytes.
    private static byte[] pack(byte[] data, int level) {
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        // The 64 extra bytes leave room for stored output, which is slightly larger than its
        // input.
        byte[] buf = new byte[data.length + 64];
        int n = deflater.deflate(buf);
        deflater.end();
        return Arrays.copyOf(buf, n);
    }

    private static void assertUnpacks(byte[] data, int level, int blockType) {
        byte[] packed = pack(data, level);
        // Byte 2 is the first byte after the two zlib header bytes; bit 0 is the final-block flag
        // and bits 1 and 2 give the type: 0 stored, 1 fixed Huffman, 2 dynamic Huffman.
        assertEquals("block type", blockType, (packed[2] >> 1) & 3);

        int[] length = { packed.length };
        byte[] window = Unpacker.decompress(packed, length);

        assertEquals(data.length, length[0]);
        assertArrayEquals(data, Arrays.copyOf(window, length[0]));
    }

    @Test
    public void unpacksStoredFixedAndDynamicBlocks() {
        // Three hundred varied lines give the deflater enough symbol statistics to pick dynamic
        // codes, while the short repetitive string is packed with fixed codes.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append("Invoice ").append(i * 31 % 97).append(": amount due ").append(i % 13).append(".00 EUR\n");
        }
        assertUnpacks("a short page of text, a short page".getBytes(), Deflater.NO_COMPRESSION, 0);
        assertUnpacks("abracadabra abracadabra abracadabra".getBytes(), Deflater.DEFAULT_COMPRESSION, 1);
        assertUnpacks(text.toString().getBytes(), Deflater.DEFAULT_COMPRESSION, 2);
    }

    @Test
    public void unpacksAStoredBlockLongerThanTheRoomLeftAfterAPackedRun() {
        byte[] data = new byte[360000];
        for (int i = 300000; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // 300000 zero bytes packed, then 60000 bytes in a stored block
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data, 0, 300000);
        byte[] buf = new byte[data.length];
        // SYNC_FLUSH ends the compressed run on a byte boundary; after the level change, the
        // second flush makes the next input go out as stored blocks.
        int n = deflater.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
        deflater.setLevel(Deflater.NO_COMPRESSION);
        n += deflater.deflate(buf, n, buf.length - n, Deflater.SYNC_FLUSH);
        // 60000 bytes fit in one stored block, whose length field allows at most 65535.
        deflater.setInput(data, 300000, 60000);
        deflater.finish();
        // finish() writes the final block and the four check bytes.
        n += deflater.deflate(buf, n, buf.length - n);
        deflater.end();

        int[] length = { n };
        byte[] window = Unpacker.decompress(Arrays.copyOf(buf, n), length);

        assertEquals(data.length, length[0]);
        assertArrayEquals(data, Arrays.copyOf(window, length[0]));
    }
}
