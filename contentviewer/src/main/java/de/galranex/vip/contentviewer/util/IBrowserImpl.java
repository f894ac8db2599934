package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;

import java.io.File;
import java.io.FileWriter;

/** IBrowserImpl - this interface reflects the implementation specific parts of the Content-Viewer<br>
 * 	These can be JSP, Applet, Application etc
 */
public interface IBrowserImpl {
	public boolean fileExists(String filename);
	public boolean isDirectory(File file);
	public File createDirectory(String filename);
	public File createFile(String filename);
	public FileWriter getFileWriter(String filename);
	public void saveImage(ImagingKit ik, String tfilename, int imageFormat);
	/**
	 * offset and length select which part of text is written.
	 */
	public void writeText(FileWriter writer, String text, int offset, int length);
	public byte[] getFileBytes(String fileName);
	public String getProperty(String key);
}
