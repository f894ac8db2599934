package Snow;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

/** The tiled reader: a 1-bit image of 2 x 2 Group 4 tiles of 512 x 512 behind a 128-byte header. */
public class TiffWriterTest {

	static byte[] tile(int x, int y) {
		BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_BYTE_BINARY);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 512, 512);
		g.setColor(Color.BLACK);
		g.fillRect(x, y, 20, 4);
		g.dispose();
		return ImageSaver.group4(image);
	}

	@Test
	public void tilesInPlace() {
		byte[][] tiles = {tile(10, 10), tile(0, 0), tile(0, 0), tile(20, 2)};
		ByteBuffer header = ByteBuffer.allocate(128 + 16).order(ByteOrder.LITTLE_ENDIAN);
		header.putShort(4, (short) 520).putShort(6, (short) (600 / 8)).putShort(38, (short) 300);
		for (int i = 0; i < 4; i++)
			header.put(128 + 4 * i, (byte) i).putShort(128 + 4 * i + 2, (short) tiles[i].length);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(header.array(), 0, header.capacity());
		for (byte[] t : tiles)
			file.write(t, 0, t.length);
		PrinterStream in = new PrinterStream();
		in.openStream(new DataInputStream(new ByteArrayInputStream(file.toByteArray())), 0);
		Snowbnd sb = new Snowbnd();
		assertEquals(0, TiffWriter.decode(0, sb, in));
		assertEquals(600, sb.getWidth());
		assertEquals(520, sb.getHeight());
		BufferedImage shown = sb.toImage();
		assertEquals(0x000000, shown.getRGB(15, 12) & 0xFFFFFF);
		assertEquals(0xFFFFFF, shown.getRGB(15, 20) & 0xFFFFFF);
		assertEquals(0x000000, shown.getRGB(540, 515) & 0xFFFFFF);
		assertEquals(0xFFFFFF, shown.getRGB(540, 510) & 0xFFFFFF);
	}
}
