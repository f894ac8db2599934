package de.galranex.vip.contentviewer.gui.imaging;

import Snow.Snowbnd;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Jvm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.io.DataInputStream;

/**
 * The <code>SnowbndKit</code> class is the Snowbound implementation of the
 * <code>ImagingKit</code> interface. It delegates the image work to a
 * <code>Snowbnd</code> engine from the <code>Snow</code> package.
 */
public class SnowbndKit implements ImagingKit {

  private Rectangle m_displayBounds = null;

  private int m_displayAngle = 0;

  private Snowbnd m_sb = null;

  private int xDpi = 0, yDpi = 0;

  private int iPdfRenderDpi = 300;

  private int iPdfRenderBits = 1;

  private int appletKey = 0;

  public SnowbndKit() {
    m_sb = new Snowbnd();
  }

  public void setAppletKey(int key) {
    appletKey = key;
  }

  /**
   * Reports the number of bits per pixel for the image.
   *
   * @return the number of bits per pixel
   */
  public int getBitsPerPixel() {
    return m_sb.getBitsPerPixel();
  }

  /**
   * Get the height of the image
   *
   * @return height the height of the image
   */
  public int getHeight() {
    return m_sb.getHeight();
  }

  /**
   * Gives the horizontal resolution of the original image
   *
   * @return the horizontal resolution
   */
  public int getXResolution() {
    return m_sb.getXdpi();
  }

  /**
   * Gives the vertical resolution of the original image
   *
   * @return the vertical resolution
   */
  public int getYResolution() {
    return m_sb.getYdpi();
  }

  /**
   * The value is also kept in xDpi, which the setImage variants later scale and write back into
   * the engine.
   */
  public int setXResolution(int dpi) {
    xDpi = dpi;
    return m_sb.setXdpi(dpi);
  }

  public int setYResolution(int dpi) {
    yDpi = dpi;
    return m_sb.setYdpi(dpi);
  }

  /**
   * Gives the image page count, for the multipage images
   */
  public int getPages(java.io.DataInputStream dIStrImage) {
    return m_sb.IMGLOW_get_pages(dIStrImage);
  }

  /**
   * Gets the width of the image
   *
   * @return the width of the image
   */
  public int getWidth() {
    return m_sb.getWidth();
  }

  private boolean debug = false;

  public void setDebug(boolean mode) {
    debug = mode;
  }

  /**
   * Set the angle the image will be displayed in for future render() calls.
   * Since there is only one rendering of the image all access this property,
   * this method only have to store the angle and may return the old setting.
   *
   * @param angle angle in degrees to display image
   *
   * @return the previous display angle in degrees
   */
  public int setDisplayAngle(int angle) {
    int old_angle = m_displayAngle;
    m_displayAngle = angle;
    m_sb.display_angle(angle);
    return old_angle;
  }

  /**
   * Set the region of clipping for future render calls.
   *
   * @param bounds the rectangle describing the region to cut away
   *
   * @return the previous clip bounds
   */
  public Rectangle setDisplayBounds(Rectangle bounds) {
    Rectangle old_bounds = m_displayBounds;
    // A copy is stored so that later changes to the caller's rectangle do not alter the saved
    // bounds. A null bounds throws a NullPointerException.
    m_displayBounds = new Rectangle(bounds);
    m_sb.set_croprect(bounds.x, bounds.y, bounds.width, bounds.height);
    return old_bounds;
  }

  /**
   * Sets the image that the implementation will work with
   *
   * @param dIStrImage the image input stream
   * @param page_num pagenumber to set image
   *
   * @throws ImagingKitDecodingException if image could not be decoded
   */
  public void setImage(java.io.DataInputStream dIStrImage, int page_num) throws ImagingKitDecodingException {
    int status2 = 0;
    System.out.println("SK:setImage(stream,pagenum) page_num =" + page_num);
    // A negative page number returns without decoding, and the previous status is left in place.
    if (page_num < 0) {
      System.out.println("SK:setImage(stream,pagenum) page_num was < 0, set page_num = 1");
      return;
    }
    status2 = m_sb.IMGLOW_set_pdf_input(iPdfRenderDpi, iPdfRenderBits);
    System.out.println("SK:setImage() iPdfRenderDpi = " + iPdfRenderDpi + ", iPdfRenderBits = " + iPdfRenderBits);
    System.out.println("SK:setImage() status2 =" + status2);
    // This status is kept in the field read by getStatus. The PDF render parameters must be set
    // before decompression so that they apply to PDF input.
    status = m_sb.IMG_decompress_bitmap(dIStrImage, page_num);
    // Non-square pixels are resampled along the lower-resolution axis to match the higher one. For
    // example, 200 x 100 dpi at 1000 x 500 pixels becomes 1000 x 1000 at 100 dpi. The resize and
    // the resolution change happen even when decoding failed.
    if (m_sb.getXdpi() != m_sb.getYdpi()) {
      if (getYResolution() > getXResolution()) {
        if (debug) {
          System.out.println("SK:setImage() Resolutions (x / y)  = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
        }
        if (debug) {
          System.out.println("SK:setImage() Sizes  (x / y)  = " + getWidth() + " / " + getHeight());
        }
        int x = getWidth() * getYResolution() / getXResolution();
        m_sb.IMG_resize_bitmap(x, getHeight());
        // assuming old resolution now equals the new one:
        setXResolution(getYResolution());
      }
      else {
        int y = getHeight() * getXResolution() / getYResolution();
        m_sb.IMG_resize_bitmap(getWidth(), y);
        // assuming old resolution now equals the new one:
        setYResolution(getXResolution());
      }
    }
    System.out.println("SK:setImage() status=" + status);
    // Status -38 is the one negative code that does not abort. It is only logged.
    if (status < 0 && status != -38) {
      throw new ImagingKitDecodingException();
    }
    else if (status < 0) {
      // status -38 is tolerated: only report it
      new ImagingKitDecodingException().printStackTrace(System.out);
    }
  }

  /**
   * Actually sets the image of this kit
   *
   * @throws ImagingKitDecodingException if image could not be decoded
   */
  public void setImage(Image cachedImage, int imageType) throws ImagingKitDecodingException {
    Frame frame = null; // frame to show "decompressing data" message
    frame = new Frame(CoViMessage.getString("&M#PROCESS_DATA"));
    frame.setSize(200, 200);
    frame.setLocation(GraphicToolkit.centerFrame(frame));
    frame.setVisible(true);

    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    String tempIcon = "R0lGODlhIAAgAKIAAP///8zM/8zMzJmZzGaZmWZmmTNmmTMzZiH5BAAAAAAALAAAAAAgACAAAAONCLrc/jDKSau9OOvNu/9gKDLF4JRCEQAlMBTHUQhRYTTDIeS0bByD4M/04JFuxphhtYARHbKFAOjSAWK0huH2IBwWXkWyULQ6psQDQWyNns0npHlczjp4BTK7d2CSvhEHQwtJboSGXTEMST8zAgJeXBFTa4c9Mz8xiBtuAY9+HZshoiADdiOoqaqrrCEJADs=";
    frame.setIconImage(GraphicToolkit.decodeImage(tempIcon));
    frame.setBackground(Color.lightGray);

    int w = cachedImage.getWidth(null); // initial width
    int h = cachedImage.getHeight(null); // initial height
    int status = 1; // initial error
    int memoryLimit = 9000000;
    double r = 1.0; // initial ratio
    // Three bytes per pixel because the engine bitmap is decoded at 24 bits; a 2000 x 1500 image
    // needs 9,000,000 bytes. The int product overflows for images above roughly 715 million
    // pixels.
    int snowDibMemory = w * h * 3; // required snowDib memory
    System.out.println("SK:setImage awt image size: w = " + w + " h = " + h);
    System.out.println("SK:setImage required snowDibMemory = " + snowDibMemory);
    long freeMemory = Runtime.getRuntime().freeMemory(); // free memory
    long tempMemory = (long) (freeMemory * 0.8); // temporary memory
    System.out.println("SK:setImage available memory = " + freeMemory);
    System.out.println("SK:setImage temp memory = " + tempMemory);
    Image awtIm = null;
    int ww = 0; // initial saved width
    int hh = 0; // initial saved height
    // A version string holding "1.1" anywhere, such as "1.6.0_11", also takes this branch, because
    // only indexOf is tested.
    boolean isJava11 = true;
    String jvm = Browser.getBrowser().getProperty("java.version");

    if (jvm.indexOf("1.1") == -1) {
      isJava11 = false;
    }
    else {
      isJava11 = true;
    }
    if (isJava11) {
      // The loop runs until the engine returns zero or a negative status. Any exception sets the
      // status back to 1 and retries with the lower limit.
      while (status > 0) {
        try {
          // The limit drops by 1,000,000 bytes on every pass, so each retry scales the image
          // further down. The first pass already tests against 8,000,000.
          memoryLimit -= 1000000;
          if (snowDibMemory < memoryLimit) {
            r = 1.0;
            awtIm = cachedImage;
          }
          else {
            // Scale each side by the square root so the area shrinks by the full ratio: 9,000,000
            // bytes against an 8,000,000 limit gives r of about 1.06, so 2000 x 1500 becomes 1885
            // x 1414.
            r = Math.sqrt(snowDibMemory * 1.0 / memoryLimit);
            ww = (int) (w / r);
            hh = (int) (h / r);
            awtIm = frame.createImage(ww, hh);
            Graphics gg = awtIm.getGraphics();
            gg.drawImage(cachedImage, 0, 0, ww, hh, null);
          }
          long t1 = System.currentTimeMillis();
          status = m_sb.IMG_decompress_bitmap(awtIm, 24);
          long t2 = System.currentTimeMillis();
          System.out.println("SK:setImage SB decompression time in sec = " + (t2 - t1) / 1000);
        }
        catch (Exception e) {
          e.printStackTrace();
          System.out.println("SK:setImage Exception = " + e.getMessage());
          status = 1;
        }
        catch (OutOfMemoryError e) {
          frame.setVisible(false);
          frame.dispose();
          frame = null;
          xDpi = 0;
          yDpi = 0;
          throw new OutOfMemoryError();
        }
      } // end of while
      awtIm = null;
      // The resolution is divided by the same ratio as the pixel size, so the printed size stays
      // the same: 300 dpi with r = 1.5 gives 200 dpi.
      xDpi = (int) (xDpi / r);
      yDpi = (int) (yDpi / r);
    } // end of for java 1.1
    else {
      int iStep = 1;
      while (status > 0) {
        try {
          long t1 = System.currentTimeMillis();
          if (snowDibMemory < tempMemory) {
            r = 1.0;
            System.out.println("SK:setImage ratio = " + r);
            /*decompress*/
            status = m_sb.IMG_decompress_bitmap(cachedImage, 24);
            System.out.println("SK:setImage xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
            System.out.println("SK:setImage xDpi = " + xDpi + ", yDpi =" + yDpi);
          }
          else {
            r = Math.sqrt(snowDibMemory * 1.0 / tempMemory);
            System.out.println("SK:setImage Ratio = " + r);
            ww = (int) (w / r);
            hh = (int) (h / r);
            m_sb.IMGLOW_set_decompsize(ww, hh);
            /* decompress */
            status = m_sb.IMG_decompress_bitmap(cachedImage, 24);
            System.out.println("SK:setImage xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
            System.out.println("SK:setImage xDpi = " + xDpi + ", yDpi =" + yDpi);
            // Recalculate dpi values
            xDpi = (int) (xDpi / r);
            yDpi = (int) (yDpi / r);
            System.out.println("SK:setImage xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
            System.out.println("SK:setImage xDpi = " + xDpi + ", yDpi =" + yDpi);
          }
          long t2 = System.currentTimeMillis();
          System.out.println("SK:setImage Decompression time in sec = " + (t2 - t1) / 1000.0);
          // A positive status is set to 0 after either branch, so a negative return from
          // IMG_decompress_bitmap reaches the exception check below. An exception caught
          // here sets a negative status and the loop ends.
          if (status > 0) {
            status = 0;
          }

        }
        catch (Exception e) {
          System.out.println("SK:setImage Exception = " + e.getMessage());
          status = -1;
        }
        catch (OutOfMemoryError e) {
          status = 1;
          // After an OutOfMemoryError in this branch the engine reference is dropped only when it
          // holds a bitmap. If it was dropped, the next pass calls the engine through a null
          // reference, that Exception is caught, and the status becomes negative.
          if (m_sb != null && m_sb.dis_dib != null) {
            m_sb.dis_dib.dib_ptr = null;
            m_sb.dis_dib = null;
            m_sb = null;
          }
          Runtime.getRuntime().gc();
          System.out.println("SK:setImage iStep = " + iStep + ", free memory = " + freeMemory);
          // The memory hint is shown only on the first failure, not on every retry.
          if (iStep == 1) {
            System.out.println("SK:setImage jvm = " + jvm);
            if ((jvm.indexOf("1.3") > -1) || (jvm.indexOf("1.4") > -1)) {
              String mesTitle14 = "Please ajust Java plugin memory settings to improve image quality.";
              String mes14 = "Open ControlPanel->JavaPlugin->Advance, type -Xmx128m in Java Runtime parameters field. Restart the browser.";
              OptionPane.showOKOptionPane(mesTitle14, mes14, 104);
            }
            else if (jvm.indexOf("1.5") > -1) {
              String mesTitle15 = "Please ajust Java plugin memory settings to improve image quality.";
              String mes15 = " To avoid poor image quality in email/save operations, type -Xmx128m in the Java Runtime parameters field. Restart the browser.";
              OptionPane.showOKOptionPane(mesTitle15, mes15, 104);
            }
          }
          // retry with a smaller share of the free memory
          iStep++;
          freeMemory = Runtime.getRuntime().freeMemory();
          // Each retry uses 20% less of the free memory: 60% on the second pass, 40% on the third,
          // 20% on the fourth. From the fifth pass on, the share is zero or negative, so
          // tempMemory is never positive again and the else branch divides by it.
          tempMemory = (long) (freeMemory * (1.0 - iStep * 0.2));
          System.out.println("SK:setImage printing status = " + status + " because of OOM");
        }
      } // end of while
    } // end of if
    // m_sb may be null at this point after an OutOfMemoryError, so the resolutions are written
    // back only when the engine is still present.
    if (m_sb != null) {
      m_sb.setXdpi(xDpi);
      m_sb.setYdpi(yDpi);
      System.out.println("SK:setImage Resolutions for printing = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
    }
    frame.setVisible(false);
    frame.dispose();
    frame = null;
    if (debug) {
      System.out.println("SK:setImage status=" + status);
    }
    if (status < 0) {
      throw new ImagingKitDecodingException();
    }
    System.out.println("SK:setImage exit");
  }

  /**
   * Sets the compression quality for jpeg compression
   *
   * @param quality the quality, which the compression should be done with
   */
  public void setJpegCompQuality(int quality) {
    m_sb.IMGLOW_set_comp_quality(quality);
  }

  /**
   * Sets the interleave for jpeg compression
   */
  public void setJpegInterleave(int hor_interl, int ver_interl) {
    m_sb.IMGLOW_set_jpg_interleave(hor_interl, ver_interl);
  }

  /**
   * Calculates the skew angle of the image
   */
  public int deskew(int sMin, int sMax) {
    int[] dAngle = new int[1];
    int stat = 0;
    stat = m_sb.IMG_get_deskew_angle(dAngle, sMin, sMax);
    if (stat >= 0 && dAngle[0] != 0) {
      stat = m_sb.IMG_deskew_bitmap(dAngle[0]);
    }
    // A failed angle query or a failed deskew both report 0. So does an angle of 0, where stat
    // stays at the query's result.
    int retVal = (stat != 0) ? 0 : dAngle[0];
    return retVal;
  }

  /**
   * Renders this image on a given graphic context using the specified
   * bounds.
   *
   * <p>Hence that for the current plan of one instance rendering an
   * image at any one time, user have to make sure that this render call
   * is protected, by using a synchronized statement.
   *
   * <p>Every user of rendering will affect each other, sinch the bounds
   * alrady set to the imagearea and the diplay angle will also be in effect.
   *
   * @param g the graphic context to render the image on
   * @param bounds the limiting boundaries for this image (note: the graphic
   *        context is set to have the origin set correctly in the context).
   */
  public void renderImage(Graphics g, Rectangle bounds) throws ImagingKitRenderingException {

    if (debug) {
      System.out.println("SK:renderImage()");
    }

    int status = m_sb.IMG_display_bitmap(g, bounds.x, bounds.y, bounds.width, bounds.height);
    if (status < 0) {
      if (debug) {
        System.out.println("SK:renderImage status = " + status);
      }
      throw new ImagingKitRenderingException();
    }
  }

  /**
   * A low pass function for monochrome images, that tries to take
   * out small spots left in the image
   */
  public void removeMonoNoise(int percentage) {
    m_sb.IMG_despeckel_bitmap(percentage);
  }

  /**
   * Rotate the color or gray image by 90, 180, or 270 degrees.
   * Angles that are divisible by 90 are allowed.
   */
  public void rotateImage(int angle) {
    m_sb.IMG_rotate_bitmap(angle);
  }

  /**
   * Translates the internal image to an image format and saves it to file
   *
   * @param filename the name of the file
   * @param imageType the image type, to save
   *
   * @throws ImagingKitEncodingException if the image could not be encoded
   */
  public void saveImage(String filename, int imageType) throws ImagingKitEncodingException {
    int rc = 0;
    rc = m_sb.IMG_save_bitmap(filename, imageType);

    if (rc < 0) {
      String strRc = "return code: " + String.valueOf(rc);
      ImagingKitEncodingException ikee = new ImagingKitEncodingException(strRc);
      throw ikee;
    }
  }

  public static void registerIfAvailable() {
    try {
      // The kit is registered only when the Snowbnd class can be loaded. A ClassNotFoundException
      // is printed and registration is skipped.
      Class.forName("Snow.Snowbnd");
      ImagingKitFactory.registerKit(SnowbndKit.class.getName());
    }
    catch (Exception e) {
      e.printStackTrace(System.out);
    }
  }

  public void destroy() {
    // This releases the engine directly. A later finalize or destroy call on the same object then
    // hits the null m_sb.
    finalize();
  }

  protected void finalize() {
    try {
      super.finalize();
    }
    catch (Throwable e) {
    }
    // release the imaging engine
    m_sb.finalize();
    m_sb = null;
  }

  public void setResourcePath(String value) {
    m_sb.IMGLOW_set_overlay_path(value);
  }

  public void setFrame(Container container) {
    m_sb.setFrame(container);
  }

  public Snowbnd decompressAWTImage(Image awtImage, int w, int h) {
    BufferedImage java2Image = null;
    Graphics2D java2ImageG = null;
    System.out.println("SK:decompressJava2 w =" + w + " h =" + h);
    System.out.println("SK:decompressJava2 freeMemory = " + Runtime.getRuntime().freeMemory());
    try {
      java2Image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      java2ImageG = java2Image.createGraphics();
      if (w == awtImage.getWidth(null) && h == awtImage.getHeight(null)) {
        java2ImageG.drawImage(awtImage, 0, 0, null);
      }
      else {
        java2ImageG.drawImage(awtImage, 0, 0, w, h, null);
      }
      System.out.println("SK:decompressJava2 Java2 image created");
      awtImage.flush();
      awtImage = null;
      Runtime.getRuntime().gc();
      System.out.println("SK:decompressJava2 awt image released, freeMemory = " + Runtime.getRuntime().freeMemory());
      // This replaces the engine created in the constructor, and it is also the object returned.
      m_sb = new Snowbnd(w, h, 24);

      try {
        // The row length is padded to a multiple of 4 bytes: a width of 101 at 24 bits gives 303
        // bytes, rounded up to 304.
        int rast_size = size_for_long(w, m_sb.getBitsPerPixel());
        int lines = 100;
        byte[] buff = null;
        // The extra bytes cover the 10 bytes beyond rast_size that getDIBitsColor fills with 0xff.
        buff = new byte[rast_size + 100];
        for (int y = 0; y < h; y += lines) {
          // The last block is shortened to the remaining rows. For example, a height of 250 is
          // read as 100, 100 and 50 rows.
          if (y + lines > h) {
            lines = h - y;
          }
          if (lines > 0) {
            getDIBitsColor(java2Image, y, buff, w, rast_size, lines, m_sb);
          }
        }
      }
      catch (OutOfMemoryError oome) {
        throw oome;
      }
      catch (Error err) {
        err.printStackTrace();
      }
      catch (ArrayIndexOutOfBoundsException aioobe) {
        aioobe.printStackTrace();
      }
    }
    catch (ArrayIndexOutOfBoundsException aiobe) {
      System.out.println("SK:decompressAWTImage() Error - Array Out of Bounds");
      System.exit( -255);
    }
    finally {
      if (null != java2ImageG) {
        java2ImageG.dispose();
        java2ImageG = null;
      }
      if (null != java2Image) {
        java2Image.flush();
        java2Image = null;
      }
      Runtime.getRuntime().gc();
    }
    m_sb.alias = 0;
    return m_sb;
  }

  public Snowbnd decompressBufferedImage(BufferedImage java2Image) {
    int w = java2Image.getWidth();
    int h = java2Image.getHeight();
    try {
      m_sb = new Snowbnd(w, h, 24);
      try {
        int rast_size = size_for_long(w, m_sb.getBitsPerPixel());
        int lines = 100;
        byte[] buff = null;
        buff = new byte[rast_size + 100];
        for (int y = 0; y < h; y += lines) {
          if (y + lines > h) {
            lines = h - y;
          }
          if (lines > 0) {
            getDIBitsColor(java2Image, y, buff, w, rast_size, lines, m_sb);
          }
        }
      }
      catch (OutOfMemoryError oome) {
        throw oome;
      }
      catch (Error err) {
        err.printStackTrace();
      }
      catch (ArrayIndexOutOfBoundsException aioobe) {
        aioobe.printStackTrace();
      }
    }
    finally {
      if (null != java2Image) {
        java2Image.flush();
        java2Image = null;
      }
      Runtime.getRuntime().gc();
    }
    m_sb.alias = 0;
    return m_sb;
  }

  // Copies the given lines of an int RGB image into the engine, one raster at a time
  private int getDIBitsColor(BufferedImage img, int ypos, byte[] outbuff,
                             int width, int rast_size, int lines, Snowbnd s) {

    // The cast to DataBufferInt only works for int-packed images such as TYPE_INT_RGB. Other image
    // types throw a ClassCastException here.
    Raster r = img.getData(new Rectangle(0, ypos, width, lines));
    DataBufferInt d = (DataBufferInt) r.getDataBuffer();
    int pos = 0, x_pos = 0;
    int y_pos = 0;
    int spos = 0;

    try {
      for (y_pos = 0; y_pos < lines; y_pos++) {
        // The row buffer is refilled with 0xff each time, so the padding bytes after the pixels
        // are always set to 0xff.
        for (int i = 0; i < rast_size + 10; i++) {
          outbuff[i] = ( byte)0xff;
        }
        pos = 0;
        for (x_pos = 0; x_pos < width; x_pos++) {
          // spos runs on across rows. This assumes the raster holds exactly width ints per row,
          // with no stride gap.
          int iTmp = d.getElem(spos++);
          // The bytes are stored in blue, green, red order, taken from the packed 0xRRGGBB int.
          outbuff[pos++] = ( byte) iTmp; // blue
          outbuff[pos++] = ( byte) (iTmp >> 8); // green
          outbuff[pos++] = ( byte) (iTmp >> 16); // red
        }
        // ypos is the caller's start row plus the row index within this block, so it is the
        // absolute row in the engine bitmap.
        s.IMGLOW_put_raster(ypos++, outbuff);
      } // end for
    }
    catch (Error err) {
      err.printStackTrace();
    }
    catch (ArrayIndexOutOfBoundsException aioobe) {
      System.out.println("SK:getDIBitsColor() x_pos = " + x_pos);
      System.out.println("SK:getDIBitsColor() y_pos = " + y_pos);
      aioobe.printStackTrace();
    }
    return 0;
  }

  private int size_for_long(int hres, int bitspix) {
    if (bitspix == 1) {
      hres = (hres + 7) / 8;
    }
    else if (bitspix == 24) {
      hres *= 3;
    }
    else if (bitspix == 32) {
      hres *= 4;
    }
    // The size is rounded up to a multiple of 4 bytes. For example, 1-bit data at a width of 20
    // gives 3 bytes, which is padded to 4.
    while ( (hres & 3) != 0) {
      hres++;
    }

    return hres;
  }

  /**
   * Sets the print image of the given page, scaled down when it does not fit
   * into the available memory.
   */
  public void setImageJava2(AbstractPage page) throws ImagingKitDecodingException {
    Dimension d = page.getUnionBounds().getSize();
    int w = d.width;
    int h = d.height;
    System.out.println("SK:setImageJava2 initial w = " + w + " h = " + h);
    int status = 1; // initial error
    double r = 1.0; // initial ratio
    int snowDibMemory = w * h * 3; // required snowDib memory
    System.out.println("SK:setImageJava2 required snowDibMemory = " + snowDibMemory);
    long freeMemory = Runtime.getRuntime().freeMemory(); // free memory
    // Only 45% of the free memory is allowed here, with no retry. A single OutOfMemoryError leaves
    // the status at 1, so no exception is thrown.
    long tempMemory = (long) (freeMemory * 0.45); // temporary memory
    System.out.println("SK:setImageJava2 available memory = " + freeMemory);
    System.out.println("SK:setImageJava2 temp memory = " + tempMemory);
    try {
      long t1 = System.currentTimeMillis();
      if (snowDibMemory < tempMemory) {
        r = 1.0;
        System.out.println("SK:setImageJava2 ratio = " + r);
        BufferedImage buffImage = page.getCurrentBufferedPrintImage(w, h);
        /*decompress*/
        status = m_sb.IMG_decompress_bitmap(buffImage, 24);
        System.out.println("SK:setImageJava2 xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
        System.out.println("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);
      }
      else {
        r = Math.sqrt(snowDibMemory * 1.0 / tempMemory);
        System.out.println("SK:setImageJava2 Ratio = " + r);
        int ww = (int) (w / r);
        int hh = (int) (h / r);
        System.out.println("SK:setImageJava2 new size ww = " + ww + ", hh =" + hh);
        page.fitToDimension(new Dimension(ww, hh));
        BufferedImage buffImage = page.getCurrentBufferedPrintImage(ww, hh);
        // This replaces m_sb with a new engine that holds the scaled page.
        decompressBufferedImage(buffImage); //sets m_sb
        System.out.println("SK:setImageJava2 xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
        System.out.println("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);
        // Recalculate dpi values
        xDpi = (int) (xDpi / r);
        yDpi = (int) (yDpi / r);
        System.out.println("SK:setImageJava2 xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
        System.out.println("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);
      }
      long t2 = System.currentTimeMillis();
      System.out.println("SK:setImageJava2 Decompression time in sec = " + (t2 - t1) / 1000.0);
      if (status > 0) {
        status = 0;
      }
    }
    catch (Exception e) {
      System.out.println("SK:setImageJava2 Exception = " + e.getMessage());
      status = -1;
    }
    catch (OutOfMemoryError e) {
      status = 1;
      if (m_sb != null && m_sb.dis_dib != null) {
        m_sb.dis_dib.dib_ptr = null;
        m_sb.dis_dib = null;
        m_sb = null;
      }
      Runtime.getRuntime().gc();
      // Report about poor image quality
      Jvm.showMemoryIncreaseWarning();
      Runtime.getRuntime().gc();
      System.out.println("SK:setImageJava2 printing status = " + status + " because of OOM");
    }

    if (m_sb != null) {
      m_sb.setXdpi(xDpi);
      m_sb.setYdpi(yDpi);
      System.out.println("SK:setImageJava2 Resolutions for printing = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
    }
    if (debug) {
      System.out.println("SK:setImageJava2 status=" + status);
    }
    if (status < 0) {
      throw new ImagingKitDecodingException();
    }
    System.out.println("SK:setImageJava2 exit");
  }

  /**
   * Sets the print image of the given page that fits into memory and scales
   * the resolution accordingly.
   */
  public void setImageAWT(AbstractPage page, Component component) throws ImagingKitDecodingException {
    Dimension d = page.getUnionBounds().getSize();
    int w = d.width;
    int h = d.height;
    System.out.println("SK:setImageAWT initial w = " + w + " h = " + h);
    int ww = 0; // initial saved width
    int hh = 0; // initial saved height
    Image awtImage = null;
    int status = 0; // base status
    try {
      long t1 = System.currentTimeMillis();
      awtImage = page.getCurrentPrintImageThatFitToMemory(component);
      ww = awtImage.getWidth(null);
      hh = awtImage.getHeight(null);
      System.out.println("SK:setImageAWT got new image ww = " + ww + ", hh =" + hh);
      m_sb.IMGLOW_set_decompsize(ww, hh);
      System.out.println("SK:setImageAWT decompressing image...");
      status = m_sb.IMG_decompress_bitmap(awtImage, 24);
      double r = 1.0;
      // The ratio comes from the widths alone, and the same factor is applied to the y resolution.
      // A width of 0 leaves r at 1.
      if (w == ww) {
        r = 1.0;
      }
      else if (ww != 0) {
        r = (double) w / ww;
      }
      System.out.println("SK:setImageAWT Ratio = " + r);
      System.out.println("SK:setImageAWT before xDpi = " + xDpi + ", yDpi =" + yDpi);
      xDpi = (int) (xDpi / r);
      yDpi = (int) (yDpi / r);
      m_sb.setXdpi(xDpi);
      m_sb.setYdpi(yDpi);
      System.out.println("SK:setImageAWT after xDpi = " + xDpi + ", yDpi =" + yDpi);
      System.out.println("SK:setImageAWT Resolutions for printing = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
      long t2 = System.currentTimeMillis();
      System.out.println("SK:setImageAWT Decompression time in sec = " + (t2 - t1) / 1000.0);
      if (status > 0) {
        status = 0;
      }
    }
    catch (Exception e) {
      System.out.println("SK:setImageAWT Exception = " + e.getMessage());
      status = -1;
    }
    catch (OutOfMemoryError e) {
      status = 1;
      if (m_sb != null && m_sb.dis_dib != null) {
        m_sb.dis_dib.dib_ptr = null;
        m_sb.dis_dib = null;
        m_sb = null;
      }
      Runtime.getRuntime().gc();
      Jvm.showMemoryIncreaseWarning();
      System.out.println("SK:setImageAWT status = " + status + " because of OOM");
    }
    finally {
      // If getCurrentPrintImageThatFitToMemory threw, awtImage is still null here, and flush
      // is skipped.
      if (awtImage != null) {
        awtImage.flush();
      }
      awtImage = null;
      Runtime.getRuntime().gc();
    }
    if (debug) {
      System.out.println("SK:setImageAWT status=" + status);
    }
    if (status < 0) {
      throw new ImagingKitDecodingException();
    }
    System.out.println("SK:setImageAWT exit");
  }

  /**
   * Sets the rendering resolution for AFP documents by calling
   * IMGLOW_set_document_input with the AFP file type (74).
   */
  public void setDpiForAFP(int iDpiForAFP) {

    // The AFP file type is 74, and the page number is always 1.
    int iNRD_AFP_PAGE_MODE_BINARY = 74;
    int iNRD_AFP_PAGE_MODE_BINARY_FILETYPE = iNRD_AFP_PAGE_MODE_BINARY;
    int iPageNumber = 1;
    int iXDpi = iDpiForAFP;
    m_sb.IMGLOW_set_document_input(iXDpi, iPageNumber, iNRD_AFP_PAGE_MODE_BINARY_FILETYPE);
  }

  public int getStatus() {
    return status;
  }

  /**
   * Method to set dpi and uncompressed image bit depth for pdf rendering.
   *
   * @param iPdfRenderDpi rendering resolution.
   * @param iPdfRenderBits image bit depth.
   */
  public void setPdfRenderParams(int iPdfRenderDpi, int iPdfRenderBits) {
    this.iPdfRenderDpi = iPdfRenderDpi;
    this.iPdfRenderBits = iPdfRenderBits;
  }

  /**
   * The status of the last stream decompression
   */
  private int status = 0;
}
