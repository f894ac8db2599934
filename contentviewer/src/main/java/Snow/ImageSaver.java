package Snow;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the image of a Snowbnd in the save formats of the viewer other than JPEG: TIFF-LZW (9)
 * through LzwEncoder; TIFF uncompressed (0), Huffman (7), Group 3 (8), Group 4 (10 and 51), PackBits (16) and JPEG (40) through the TIFF
 * writer of javax.imageio; CALS (18) as its header records and Group 4 data; EPS (14, 63) as a PostScript image. A TIFF page is added
 * to a TIFF file that is already there.
 */
final class ImageSaver {

	/**
	 * Returns 0, -3 for a format not listed, -9 when writing fails, or LzwEncoder's result for
	 * format 9.
	 */
	static int save(Snowbnd sb, String filename, int format) {
		switch (format) {
			case 9:
				return saveLzw(sb, filename);
			case 0:
				return saveTiff(sb, filename, null);
			case 7:
				return saveTiff(sb, filename, "CCITT RLE");
			case 8:
				return saveTiff(sb, filename, "CCITT T.4");
			case 10:
			case 51:
				return saveTiff(sb, filename, "CCITT T.6");
			case 16:
				return saveTiff(sb, filename, "PackBits");
			case 40:
				return saveTiff(sb, filename, "JPEG");
			case 18:
				return saveCals(sb, filename);
			case 14:
			case 63:
				return saveEps(sb, filename);
			default:
				return -3;
		}
	}

	// the first two bytes of the file, or 0
	private static int mark(File file) {
		// A file shorter than 8 bytes cannot hold a TIFF header and counts as no file.
		if (!file.isFile() || file.length() < 8)
			return 0;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// readShort is big-endian. The byte pairs "II" and "MM" read the same either way, as
			// 0x4949 and 0x4D4D.
			return in.readShort();
		} catch (IOException e) {
			return 0;
		}
	}

	private static int saveLzw(Snowbnd sb, String filename) {
		File file = new File(filename);
		// Only a little-endian TIFF is kept for LZW. Anything else, big-endian TIFF included, is
		// deleted first.
		if (mark(file) != 0x4949)
			file.delete();
		PrinterStream out = new PrinterStream();
		if (out.open(filename, 1) < 0)
			return -9;
		int rc = LzwEncoder.writeImage(out, sb.dis_dib, sb);
		out.close();
		return rc;
	}

	// the image in a form the compression takes: 1 bit for CCITT, grey or RGB for JPEG
	private static BufferedImage image(Snowbnd sb, String compression) {
		BufferedImage image = sb.toImage();
		int type = image.getType();
		// CCITT needs 1-bit pixels. JPEG needs 8-bit grey or 24-bit colour: an 8-bit DIB without a
		// palette becomes grey, anything else becomes BGR.
		if (compression != null && compression.startsWith("CCITT")
				&& image.getColorModel().getPixelSize() != 1)
			type = BufferedImage.TYPE_BYTE_BINARY;
		else if ("JPEG".equals(compression) && image.getColorModel().getPixelSize() < 24)
			type = sb.dis_dib.header.biBitCount == 8 && DibUtil.hasPalette(sb.dis_dib) == 0
					? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR;
		// When no conversion is needed, the image from toImage is returned as it is.
		if (type == image.getType())
			return image;
		BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Graphics g = converted.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return converted;
	}

	private static int saveTiff(Snowbnd sb, String filename, String compression) {
		File file = new File(filename);
		int mark = mark(file);
		// "rw" does not shorten an existing file. Deleting a non-TIFF file keeps its old tail out
		// of the new one.
		boolean append = mark == 0x4949 || mark == 0x4D4D;
		if (!append)
			file.delete();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
				ImageOutputStream out = ImageIO.createImageOutputStream(raf)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (compression == null) {
				param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
			} else {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionType(compression);
			}
			IIOImage page = new IIOImage(image(sb, compression), null, null);
			// Index -1 adds the page after the last page already in the file.
			if (append)
				writer.writeInsert(-1, page, param);
			else
				writer.write(null, page, param);
		} catch (IOException | RuntimeException e) {
			return -9;
		} finally {
			writer.dispose();
		}
		return 0;
	}

	/**
	 * CALS raster type 1: sixteen header records of 128 bytes, then the image as one block of
	 * Group 4 data.
	 */
	private static int saveCals(Snowbnd sb, String filename) {
		BufferedImage image = image(sb, "CCITT T.6");
		int width = image.getWidth(), height = image.getHeight();
		// Falls back to 200 when the header holds no positive value.
		int dpi = sb.dis_dib.header.biXPelsPerMeter > 0 ? sb.dis_dib.header.biXPelsPerMeter : 200;
		byte[] group4 = group4(image);
		if (group4 == null)
			return -9;
		// Only 11 of the 16 records are filled; the rest stay all spaces. A 1700 x 2200 image
		// gives "rpelcnt: 001700,002200".
		String[] records = {
			"srcdocid: NONE", "dstdocid: NONE", "txtfilid: NONE", "figid: NONE",
			"srcgph: NONE", "doccls: NONE", "rtype: 1", "rorient: 000,270",
			"rpelcnt: " + String.format("%06d,%06d", width, height),
			"rdensty: " + String.format("%04d", dpi), "notes: NONE"};
		byte[] header = new byte[16 * 128];
		// The spaces pad every record out to its full 128 bytes.
		java.util.Arrays.fill(header, (byte) ' ');
		for (int i = 0; i < records.length; i++) {
			byte[] record = records[i].getBytes(java.nio.charset.StandardCharsets.US_ASCII);
			System.arraycopy(record, 0, header, i * 128, record.length);
		}
		// CALS never appends. The file is always written anew.
		new File(filename).delete();
		try (FileOutputStream out = new FileOutputStream(filename)) {
			out.write(header);
			out.write(group4);
		} catch (IOException e) {
			return -9;
		}
		return 0;
	}

	// the page as PostScriptWriter writes it: header, the image rows top row first, trailer
	// Encapsulated PostScript: the page as one image at its resolution, its samples in hex, grey
	// for a 1-bit page and RGB otherwise
	private static int saveEps(Snowbnd sb, String filename) {
		BufferedImage image = sb.toImage();
		int width = image.getWidth(), height = image.getHeight();
		// Points are 1/72 inch. 1700 pixels at 200 dpi give 612 points.
		int dpi = sb.getXdpi() > 0 ? sb.getXdpi() : 72;
		boolean grey = sb.getBitsPerPixel() == 1;
		double w = width * 72.0 / dpi, h = height * 72.0 / dpi;
		try (PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename)), false, "US-ASCII")) {
			// The matrix [w 0 0 -h 0 h] takes the first row as the top. Each row reads width bytes
			// for grey and 3 * width for RGB.
			out.print("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 " + (int) Math.ceil(w) + " " + (int) Math.ceil(h)
					+ "\n%%EndComments\ngsave\n" + w + " " + h + " scale\n" + width + " " + height + " 8 [" + width
					+ " 0 0 -" + height + " 0 " + height + "]\n{currentfile " + (grey ? width : 3 * width)
					+ " string readhexstring pop} " + (grey ? "image" : "false 3 colorimage") + "\n");
			StringBuilder line = new StringBuilder();
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int rgb = image.getRGB(x, y);
					// For grey only the low byte of getRGB is kept. That byte is blue, which
					// equals the other two in a grey pixel.
					line.append(String.format(grey ? "%02x" : "%06x", grey ? rgb & 0xFF : rgb & 0xFFFFFF));
					// Lines break after exactly 72 hex digits: 36 grey samples or 12 RGB samples.
					if (line.length() >= 72) {
						out.print(line.append('\n'));
						line.setLength(0);
					}
				}
			}
			out.print(line.append("\ngrestore\n%%EOF\n"));
			// PrintStream swallows IOExceptions, so checkError is the only way a write failure
			// shows up.
			return out.checkError() ? -9 : 0;
		} catch (IOException e) {
			return -9;
		}
	}

	// the image as one block of Group 4 data (the one strip of the TIFF the writer makes), or null
	static byte[] group4(BufferedImage image) {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
				writer.setOutput(out);
				ImageWriteParam param = writer.getDefaultWriteParam();
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionType("CCITT T.6");
				IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
				TIFFDirectory ifd = TIFFDirectory.createFromMetadata(metadata);
				// RowsPerStrip equal to the height forces one strip, so strip can take the data as
				// a single block.
				ifd.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(
						BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), TIFFTag.TIFF_LONG, 1,
						new long[] {image.getHeight()}));
				writer.write(null, new IIOImage(image, null, ifd.getAsMetadata()), param);
			}
			return strip(bytes.toByteArray());
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			writer.dispose();
		}
	}

	// the data of the only strip or tile (tags 273/324 and 279/325) of a big-endian TIFF
	private static byte[] strip(byte[] tiff) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(tiff);
		// Only a big-endian file is parsed. The header order of the writer's output decides it,
		// and anything else gives null.
		if (b.getShort(0) != 0x4D4D)
			return null;
		int ifd = b.getInt(4), offset = -1, count = -1;
		for (int i = 0, n = b.getShort(ifd); i < n; i++) {
			int e = ifd + 2 + 12 * i, tag = b.getShort(e) & 0xFFFF;
			// A SHORT value (type 3) sits in the first two bytes of the value field; a LONG uses
			// all four.
			int value = b.getShort(e + 2) == 3 ? b.getShort(e + 8) & 0xFFFF : b.getInt(e + 8);
			// Entries with a count other than 1 are skipped. Offset or count then stays -1 and the
			// result is null.
			if (b.getInt(e + 4) != 1)
				continue;
			if (tag == 273 || tag == 324)
				offset = value;
			else if (tag == 279 || tag == 325)
				count = value;
		}
		// The strip must lie inside the file, or null is returned.
		if (offset < 0 || count < 0 || offset + count > tiff.length)
			return null;
		return java.util.Arrays.copyOfRange(tiff, offset, offset + count);
	}
}
