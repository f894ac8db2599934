package de.galranex.vip.contentviewer;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;

import standin.StandInServer;

/**
 * A multi-page image document from the viewer's start against the stand-in server. Needs a display: runs under
 * xvfb-run.
 */
public class ImageDocumentJobsTest extends ViewerTestBase {

	@Test
	public void eachPageOfAMultiPageTiffShowsItsOwnImage() throws Exception {
		// a TIFF whose page N is N * 100 pixels wide
		File folder = Files.createTempDirectory("tiff").toFile();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(folder, "three.tif"))) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (int page = 1; page <= 3; page++) {
				writer.writeToSequence(new IIOImage(new BufferedImage(page * 100, 80, BufferedImage.TYPE_BYTE_BINARY), null, null), null);
			}
			writer.endWriteSequence();
		}
		server.stop(0);
		server = StandInServer.start(0, folder);
		base = "http://localhost:" + server.getAddress().getPort();

		open("VEO_URL", base + "/veo", "VEO_OBJECT_ID", "three", "CONTENT_TYPE", "IMAGE", "FILE_TYPE", "TIF",
				"START_PAGE", "1", "END_PAGE", "3", "INITIAL_PAGE", "1");
		assertEquals(100, waitFor(1).getDefaultDimension().width);
		click(goTo().getNextPageImageButton());
		assertEquals(200, waitFor(2).getDefaultDimension().width);
		click(goTo().getGoToBottomImageButton());
		assertEquals(300, waitFor(3).getDefaultDimension().width);
	}

	// running out of memory while the print image is copied into the engine reaches the caller's handler
	@Test(expected = OutOfMemoryError.class)
	public void outOfMemoryWhileCopyingThePrintImageIsNotSwallowed() {
		new SnowbndKit().decompressBufferedImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB) {
			@Override
			public Raster getData(Rectangle rect) {
				throw new OutOfMemoryError();
			}
		});
	}
}
