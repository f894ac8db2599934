/*
 * Encodes data with a small LZW writer inside the test and checks that LzmaDecoder.decompress
 * gives the bytes back. `emit` packs codes of the current width high bit first into `out`. `reset`
 * writes the reset marker and starts a dictionary of the 256 single bytes, with 258 as the next
 * free code. decompress takes the packed bytes plus an int[] holding their length, and leaves the
 * output length in that array.
 */
package Snow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class LzmaDecoderTest {

    /**
     * bitBuf holds the bits not yet written (bitLen of them), width is the current code width, and
     * next is the code the next new string gets.
     */
    private int bitBuf, bitLen, width, next;
    private ByteArrayOutputStream out;

    private void emit(int code) {
        // Older high bits shift out of the int unmasked. Only the low bitLen bits (at most 7 + 12)
        // are pending, and write keeps the low 8 bits of its argument.
        bitBuf = (bitBuf << width) | code;
        bitLen += width;
        while (bitLen >= 8) {
            out.write(bitBuf >> (bitLen - 8));
            bitLen -= 8;
        }
    }

    private Map<String, Integer> reset() {
        // The marker goes out at the old width, before the width drops back to 9.
        emit(LzmaDecoder.RESET_MARKER);
        width = 9;
        next = 258;
        Map<String, Integer> dict = new HashMap<>();
        for (int i = 0; i < 256; i++) {
            dict.put(String.valueOf((char) i), i);
        }
        return dict;
    }

    // LZW with 9- to 12-bit codes, high bit first, starting with a reset; the table starts
    // over (reset code) before it fills up.
    private byte[] encode(byte[] data) {
        out = new ByteArrayOutputStream();
        width = 9;
        Map<String, Integer> dict = reset();
        String w = "";
        for (byte b : data) {
            // Each char from 0 to 255 stands for one byte, so a String is a byte sequence.
            String wc = w + (char) (b & 0xFF);
            if (dict.containsKey(wc)) {
                w = wc;
                continue;
            }
            emit(dict.get(w));
            dict.put(wc, next++);
            // The width grows as next reaches 512, 1024 and 2048, and stops at 12 bits.
            if (next == 1 << width && width < 12) {
                width++;
            }
            w = String.valueOf((char) (b & 0xFF));
            // The table restarts at 4000 entries, before the 4096 codes of 12 bits run out.
            if (next == 4000) {
                dict = reset();
            }
        }
        emit(dict.get(w));
        // next advances once more for the final code, so the end marker goes out at the width
        // reached after that entry.
        if (++next == 1 << width && width < 12) {
            width++;
        }
        emit(LzmaDecoder.END_MARKER);
        // Zero bits push the end marker's last bits into a final byte.
        emit(0);
        return out.toByteArray();
    }

    @Test
    public void decodesLzwStreamAcrossCodeWidthsAndReset() {
        StringBuilder text = new StringBuilder();
        // More than 60000 bytes of varied lines carry the codes past each width change and through
        // at least one reset.
        for (int i = 0; text.length() < 60000; i++) {
            text.append("page ").append(i * 7919 % 1000).append(" of the scanned archive, line ").append(i % 37).append('\n');
        }
        byte[] data = text.toString().getBytes();
        byte[] packed = encode(data);

        int[] size = { packed.length };
        byte[] result = LzmaDecoder.decompress(packed, size);

        assertEquals(data.length, size[0]);
        assertArrayEquals(data, Arrays.copyOf(result, size[0]));
    }

    @Test
    public void decodesAUniformRunWhoseStringsOutgrowTheBufferSlack() {
        // zero bytes as LZW writes them: "0", "00", "000", ... (codes 0, 258, 259, ...); near the
        // end a string of 3736 bytes comes when less room than that is left in the output buffer
        out = new ByteArrayOutputStream();
        width = 9;
        reset();
        int total = 0;
        // Lengths 1 to 3748 total 3748 x 3749 / 2 = 7,025,626 zero bytes. The highest code used,
        // 256 + 3748 = 4004, stays under 4096, so no reset occurs.
        for (int len = 1; len <= 3748; len++) {
            // The string of len zeros has code 256 + len from len 2 onward (len 2 is 258), and
            // each code is the entry made just before it.
            emit(len == 1 ? 0 : 256 + len);
            total += len;
            if (++next == 1 << width && width < 12) {
                width++;
            }
        }
        emit(LzmaDecoder.END_MARKER);
        emit(0);
        byte[] packed = out.toByteArray();

        int[] size = { packed.length };
        byte[] result = LzmaDecoder.decompress(packed, size);

        assertEquals(total, size[0]);
        assertArrayEquals(new byte[total], Arrays.copyOf(result, size[0]));
    }
}
