package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A PDF page with text in an embedded TrueType and an embedded Type 1 font, rendered through
 * Snowbnd: 'A' of both fonts is a 500 x 700 box, which no system font draws.
 */
public class EmbeddedFontTest {

    /**
     * b & 255 keeps a negative byte to two hex digits. /Length counts hex digits, not font bytes.
     */
    static String hexStream(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data)
            hex.append(String.format("%02x", b & 255));
        return "<< /Filter /ASCIIHexDecode /Length " + hex.length() + " >>\nstream\n" + hex + "\nendstream";
    }

    /**
     * descriptor is the object number of the font's FontDescriptor. The only width is the one of
     * code 65, 'A'.
     */
    static String font(String subtype, String file, int descriptor) {
        return "<< /Type /Font /Subtype /" + subtype + " /BaseFont /Box /FirstChar 65 /LastChar 65 /Widths [600]"
                + " /FontDescriptor " + descriptor + " 0 R >>";
    }

    // dark pixels of the box of 'A' at (x, baseline y), 50 x 70 pixels at 100 point and 72 dpi
    static int dark(Snowbnd sb, int x, int y) {
        // Only rows y - 65 to y - 6 and columns x + 5 to x + 44 count. That is 60 x 40 pixels 5
        // inside the box's edges, so edge pixels don't decide the result.
        int dark = 0;
        for (int row = y - 65; row < y - 5; row++)
            for (int col = x + 5; col < x + 45; col++)
                if (PdfDocumentTest.gray(sb, col, row) < 128)
                    dark++;
        return dark;
    }

    @Test
    public void textIsDrawnInTheEmbeddedGlyphs() throws Exception {
        String text = "BT /F1 100 Tf 100 500 Td (A) Tj ET BT /F2 100 Tf 300 500 Td (A) Tj ET";
        String[] bodies = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>",
            "<< /Type /Page /Parent 2 0 R /Resources << /Font << /F1 5 0 R /F2 6 0 R >> >> /Contents 4 0 R >>",
            PdfDocumentTest.stream(text),
            font("TrueType", "FontFile2", 7),
            font("Type1", "FontFile", 8),
            "<< /Type /FontDescriptor /FontName /Box /FontFile2 9 0 R >>",
            "<< /Type /FontDescriptor /FontName /Box /FontFile 10 0 R >>",
            hexStream(TrueTypeGlyphTest.font(TrueTypeGlyphTest.BOX)),
            hexStream(Type1FontTest.font())
        };
        Snowbnd sb = new Snowbnd();
        // At 72 dpi one pixel is one point.
        sb.IMGLOW_set_pdf_input(72, 8);
        assertEquals(0, sb.IMG_decompress_bitmap(PdfDocumentTest.in(PdfDocumentTest.pdf(bodies, 0, "1 0 R")), 0));
        // baseline 500 points up is 292 pixels down; every pixel inside both boxes is dark
        assertEquals(40 * 60, dark(sb, 100, 292));
        assertEquals(40 * 60, dark(sb, 300, 292));
        // x 125 lies between the first box, which ends at 150, and the second, which starts at
        // 300.
        assertTrue(PdfDocumentTest.gray(sb, 125, 300) > 192);
    }
}
