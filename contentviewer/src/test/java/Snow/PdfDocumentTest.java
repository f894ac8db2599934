package Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import org.junit.Test;

/**
 * PDF documents through Snowbnd: page count, a rendered page, saving a page as PDF and reading it
 * back, and the errors of a broken xref and a missing object. The documents are built here.
 */
public class PdfDocumentTest {

    static final String TEXT_PAGE = "BT /F1 36 Tf 72 700 Td (Hello PDF) Tj ET 4 w 72 600 m 540 600 l S";
    static final String IMAGE_PAGE = "q 200 0 0 200 100 400 cm /Im1 Do Q 0 0 1 rg 300 100 100 50 re f";

    /** A PDF whose object n is bodies[n - 1]; xrefAt moves startxref, rootRef names the catalog. */
    static byte[] pdf(String[] bodies, int xrefShift, String rootRef) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 writes one byte a char, so out.size() gives the byte offsets the xref needs.
        out.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
        int[] offsets = new int[bodies.length];
        for (int i = 0; i < bodies.length; i++) {
            offsets[i] = out.size();
            out.write(((i + 1) + " 0 obj\n" + bodies[i] + "\nendobj\n").getBytes("ISO-8859-1"));
        }
        int xref = out.size();
        // Object 0 is the head of the free list.
        StringBuilder sb = new StringBuilder("xref\n0 " + (bodies.length + 1) + "\n0000000000 65535 f\r\n");
        for (int offset : offsets)
            sb.append(String.format("%010d 00000 n\r\n", offset));
        sb.append("trailer\n<< /Size " + (bodies.length + 1) + " /Root " + rootRef + " >>\nstartxref\n"
                + (xref + xrefShift) + "\n%%EOF\n");
        out.write(sb.toString().getBytes("ISO-8859-1"));
        return out.toByteArray();
    }

    static String stream(String s) {
        // /Length is the char count, which equals the byte count only for one-byte text.
        return "<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream";
    }

    /** Three pages: text in Helvetica and a line, an 8 x 8 gray image and a filled box, then text again. */
    static String[] document() {
        StringBuilder img = new StringBuilder();
        // Sample i % 8 * 32 gives columns 0 to 224 across, column 0 black.
        for (int i = 0; i < 64; i++)
            img.append(String.format("%02x", (i % 8) * 32));
        return new String[] {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R 9 0 R] /Count 3 /MediaBox [0 0 612 792] >>",
            "<< /Type /Page /Parent 2 0 R /Resources << /Font << /F1 5 0 R >> >> /Contents 6 0 R >>",
            "<< /Type /Page /Parent 2 0 R /Resources << /XObject << /Im1 8 0 R >> >> /Contents 7 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            stream(TEXT_PAGE), stream(IMAGE_PAGE),
            "<< /Type /XObject /Subtype /Image /Width 8 /Height 8 /BitsPerComponent 8 /ColorSpace /DeviceGray"
                    + " /Filter /ASCIIHexDecode /Length " + img.length() + " >>\nstream\n" + img + "\nendstream",
            "<< /Type /Page /Parent 2 0 R /Resources << /Font << /F1 5 0 R >> >> /Contents 6 0 R >>"
        };
    }

    static DataInputStream in(byte[] data) {
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    static int gray(Snowbnd sb, int x, int y) {
        Dib dib = sb.dis_dib;
        int stride = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        // DIB rows are stored bottom-up, so row y from the top is biHeight - 1 - y.
        int at = (dib.header.biHeight - 1 - y) * stride;
        if (dib.header.biBitCount == 1)
            return (dib.dib_ptr[at + x / 8] >> (7 - x % 8) & 1) * 255;
        return dib.dib_ptr[at + x] & 255;
    }

    @Test
    public void pageCountOfTheDocument() throws Exception {
        assertEquals(3, new Snowbnd().IMGLOW_get_pages(in(pdf(document(), 0, "1 0 R"))));
    }

    @Test
    public void renderedPageHoldsTheTextAndTheLine() throws Exception {
        Snowbnd sb = new Snowbnd();
        sb.IMGLOW_set_pdf_input(72, 8);
        assertEquals(0, sb.IMG_decompress_bitmap(in(pdf(document(), 0, "1 0 R")), 0));
        assertEquals(612, sb.getWidth());
        assertEquals(792, sb.getHeight());
        // the 4-point line at y 600 runs from x 72 to 540, 192 pixels below the top
        assertTrue(gray(sb, 300, 192) < 64);
        assertTrue(gray(sb, 300, 180) > 192);
        int dark = 0;
        for (int y = 60; y < 100; y++)
            for (int x = 72; x < 300; x++)
                if (gray(sb, x, y) < 128)
                    dark++;
        assertTrue("text pixels: " + dark, dark > 300);
        assertTrue(gray(sb, 400, 500) > 192);

        sb.IMGLOW_set_pdf_input(72, 8);
        assertEquals(0, sb.IMG_decompress_bitmap(in(pdf(document(), 0, "1 0 R")), 1));
        // image column 0 is black, column 7 light; the blue box is dark in gray
        assertTrue(gray(sb, 110, 300) < 16);
        assertTrue(gray(sb, 290, 300) > 200);
        assertTrue(gray(sb, 350, 670) < 64);
    }

    @Test
    public void flateImageWithPngPredictorAndInlineImageAreDrawn() throws Exception {
        // the 8 x 8 gray image of page 2 as a producer writes it: each row a PNG filter byte (0 None,
        // then 2 Up, which repeats the row above) and the row, deflated
        byte[] rows = new byte[72];
        for (int i = 0; i < 8; i++)
            rows[i + 1] = (byte) (i * 32);
        // Under filter 2 the zero bytes of rows 1 to 7 repeat the row above.
        for (int y = 1; y < 8; y++)
            rows[y * 9] = 2;
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] zip = new byte[200];
        // ISO-8859-1 maps each byte to one char, so the deflated bytes survive the string and
        // pdf().
        String data = new String(zip, 0, deflater.deflate(zip), "ISO-8859-1");
        String[] doc = document();
        doc[7] = "<< /Type /XObject /Subtype /Image /Width 8 /Height 8 /BitsPerComponent 8 /ColorSpace /DeviceGray"
                + " /Filter /FlateDecode /DecodeParms << /Predictor 15 /Columns 8 >> /Length " + data.length()
                + " >>\nstream\n" + data + "\nendstream";
        assertImageColumns(doc);
        // the same image inline in the page's content, its keys abbreviated
        doc = document();
        // The inline keys use the standard abbreviations for Width, Height, BitsPerComponent,
        // ColorSpace, DeviceGray, Filter, FlateDecode and DecodeParms.
        doc[6] = stream(IMAGE_PAGE.replace("/Im1 Do", "BI /W 8 /H 8 /BPC 8 /CS /G /F /Fl /DP << /Predictor 15"
                + " /Columns 8 >> ID " + data + " EI"));
        assertImageColumns(doc);
    }

    @Test
    public void imageOf16BitsPerComponentIsDrawn() throws Exception {
        StringBuilder img = new StringBuilder();
        for (int i = 0; i < 64; i++)
            img.append(String.format("%02xff", (i % 8) * 32));
        String[] doc = document();
        doc[7] = "<< /Type /XObject /Subtype /Image /Width 8 /Height 8 /BitsPerComponent 16 /ColorSpace /DeviceGray"
                + " /Filter /ASCIIHexDecode /Length " + img.length() + " >>\nstream\n" + img + "\nendstream";
        assertImageColumns(doc);
    }

    static void assertImageColumns(String[] doc) throws Exception {
        Snowbnd sb = new Snowbnd();
        sb.IMGLOW_set_pdf_input(72, 8);
        assertEquals(0, sb.IMG_decompress_bitmap(in(pdf(doc, 0, "1 0 R")), 1));
        // Rows 220 to 360 lie inside the image's rows 192 to 392.
        for (int y = 220; y < 380; y += 20) {
            assertTrue(gray(sb, 110, y) < 16);
            assertTrue(gray(sb, 290, y) > 200);
        }
    }

    @Test
    public void savedPagesAreReadBack() throws Exception {
        File file = File.createTempFile("pdfdoc", ".pdf");
        // The first save creates the file and the second adds a page, so the file read back has
        // two.
        file.delete();
        byte[] source = pdf(document(), 0, "1 0 R");
        Snowbnd sb = new Snowbnd();
        // Page 0 is saved at 1 bit, page 1 at 8 bits.
        sb.IMGLOW_set_pdf_input(72, 1);
        assertEquals(0, sb.IMG_decompress_bitmap(in(source), 0));
        assertEquals(0, sb.IMG_save_bitmap(file.getPath(), Snowbnd.SAVE_PDF));
        sb.IMGLOW_set_pdf_input(72, 8);
        assertEquals(0, sb.IMG_decompress_bitmap(in(source), 1));
        assertEquals(0, sb.IMG_save_bitmap(file.getPath(), Snowbnd.SAVE_PDF));

        byte[] written = new byte[(int) file.length()];
        try (FileInputStream fin = new FileInputStream(file)) {
            assertEquals(written.length, fin.read(written));
        }
        file.delete();
        Snowbnd back = new Snowbnd();
        assertEquals(2, back.IMGLOW_get_pages(in(written)));
        back.IMGLOW_set_pdf_input(72, 8);
        assertEquals(0, back.IMG_decompress_bitmap(in(written), 0));
        assertTrue(gray(back, 300, 192) < 64);
        assertTrue(gray(back, 300, 180) > 192);
        assertEquals(0, back.IMG_decompress_bitmap(in(written), 1));
        assertTrue(gray(back, 110, 300) < 48);
        assertTrue(gray(back, 350, 670) < 80);
    }

    @Test
    public void brokenXrefAndMissingObjectAreErrors() throws Exception {
        // startxref points into an object instead of at the xref table
        assertTrue(new Snowbnd().IMGLOW_get_pages(in(pdf(document(), -40, "1 0 R"))) < 0);
        // no startxref at all
        byte[] good = pdf(document(), 0, "1 0 R");
        String text = new String(good, "ISO-8859-1").replace("startxref", "startxxxx");
        assertTrue(new Snowbnd().IMGLOW_get_pages(in(text.getBytes("ISO-8859-1"))) < 0);
        // the catalog names an object the xref does not hold
        assertTrue(new Snowbnd().IMGLOW_get_pages(in(pdf(document(), 0, "12 0 R"))) < 0);
        // a page of the tree is missing: the page count holds, the page does not render
        String[] missing = document();
        // 15 0 R is not in the xref. /Count still says 3.
        missing[1] = "<< /Type /Pages /Kids [3 0 R 4 0 R 15 0 R] /Count 3 /MediaBox [0 0 612 792] >>";
        Snowbnd sb = new Snowbnd();
        sb.IMGLOW_set_pdf_input(72, 1);
        assertEquals(3, sb.IMGLOW_get_pages(in(pdf(missing, 0, "1 0 R"))));
        assertTrue(sb.IMG_decompress_bitmap(in(pdf(missing, 0, "1 0 R")), 2) < 0);
    }
}
