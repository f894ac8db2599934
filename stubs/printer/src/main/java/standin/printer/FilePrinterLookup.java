/*
 * Stand-in for a printer, which this machine does not have: a print service lookup (registered in
 * META-INF/services/javax.print.PrintServiceLookup) that offers the JDK's own PostScript stream print service,
 * writing each print job to a file printed-<time>.ps in the folder named by the system property
 * standin.printer.folder (default: the working folder). The file is opened at the job's first byte.
 */
package standin.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrinterLookup extends PrintServiceLookup {

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService service = getDefaultPrintService();
		// attributes are ignored here; PrintServiceLookup's contract asks for services that
		// support them too.
		return service != null && (flavor == null || service.isDocFlavorSupported(flavor)) ? new PrintService[] { service } : new PrintService[0];
	}

	public PrintService[] getPrintServices() {
		return getPrintServices(null, null);
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService() {
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
		return factories.length == 0 ? null : factories[0].getPrintService(new OutputStream() {
			private OutputStream m_file;

			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				if (m_file == null) {
					File file = new File(System.getProperty("standin.printer.folder", "."), "printed-" + System.currentTimeMillis() + ".ps");
					System.out.println("stand-in printer: printing to " + file.getAbsolutePath());
					m_file = new FileOutputStream(file);
				}
				m_file.write(b, off, len);
			}

			public void close() throws IOException {
				if (m_file != null) {
					m_file.close();
				}
			}
		});
	}
}
