package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialog;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialogListener;
import de.galranex.vip.contentviewer.gui.HighlightNoteEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.util.BMPCompression;
import de.galranex.vip.contentviewer.util.BMPFile;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Class Highlight is used to make a highlight mark on the document page. A
 * highlight is represented as a rectangular area with a certain color.
 */
public class Highlight extends AbstractRectangleAnnotation {
  /** Annotation Id. */
  public static final int ID = 1;
  private boolean debug = false;
  /* text that can be added, displayed and saved with the highlight */
  protected String text;
  /** Used to store text alignment: 0 = top, 1 = center, 2 = bottom. */
  protected int verticalTextAlignment = 0;
  /** Used to store text alignment: 0 = left, 1 = center, 2 = right. */
  protected int horizontalTextAlignment = 0;
  protected int opacity = 0; //0 = transparent, 1 = opaque
  protected boolean showText = false; //used to show/hide text
  protected boolean stretchText = false; //used to enable/disable stretching the text to fill the box
  protected Color backgroundRGB = Color.yellow;
  protected Color textRGB = Color.black;
  protected boolean isMouseOver = false;
  protected boolean textPaneOpen = false;
  protected HighlightNoteDialog highlightNoteDialog;
  protected EventHandler eventHandler = new EventHandler();
  private int maxLength = 0;
  private int noOfRows = 0;
  private Vector vectorOfTextStrings = null;
  private Image offlineHighlightImage = null;
  private Image offlineTipImage = null;
  private Image rotatedImage = null;
  private AbstractPage page = null;
  private String fontName = "";
  private int fontStyle = 0;
  private int fontSize = 12;
  private int docViewServerFontSize = 0;
  /** height of offline highlight image */
  private int offlineImageHeight = 0;
  /** width of offline highlight image */
  private int offlineImageWidth = 0;
  /** zoom level of offline highlight image */
  private int offlineImageZoom = 0;
  public ImagingKit rasterImage = null;
  public byte[] imageData = null;
  private boolean rasterImageInvalid = false;
  int mx = 0;
  int my = 0;
  //for testing purposes only
  private java.io.FileOutputStream fo = null;
  BMPCompression bmpCompression = new BMPCompression();

  /**
   * Creates a new highlight annotation with default attributes.
   * @param page  the page on which the highlight annotation occurs
   */
  public Highlight(AbstractPage page, AnnotationManager annotationManager, int appletKey) {
    super(appletKey);
    if (debug) {
      System.out.println("Highlight:constructor1() creates new highlight");
    }
    setColor(Color.black);
    this.page = page;
    annotationManager.initialize(this);
    // Starts as a minimal box, two borders wide and high, at the origin. The caller is expected to
    // size it afterwards.
    bounds = new Rectangle(0, 0, border * 2, border * 2);
    resizeBaseCoordinatesFromBounds();
    // Unlike the server constructors, a new highlight is marked dirty so that it is saved.
    setDirty(true);
  }

  /**
   * Creates a new highlight annotation, which is not yet part of the
   * annotation list. In particular the dirty flag is not set.
   * @param page     the page on which the annotation occurs
   * @param xStart   the x position of the upper left corner
   * @param yStart   the y position of the upper left corner
   * @param xEnd     the x position of the lower right corner
   * @param yEnd     the y position of the lower right corner
   * @param dim      the original size of the page on which the annotation occurs.
   *                 This is only needed for compatibility with other annotations.
   * @param c        the color of the new highlight
   * @param tr       the transformation
   */
  public Highlight(AbstractPage page, int xStart, int yStart, int xEnd, int yEnd, Dimension dim,
      Color c, Transform tr, int appletKey) {
    super(appletKey);
    if (debug) {
      System.out.println("Highlight:constructor2() reads server highlight without TEXT");
    }
    this.page = page;
    this.xStart = xStart;
    this.yStart = yStart;
    this.xEnd = xEnd;
    this.yEnd = yEnd;
    setDimension(dim);
    setColor(c);
    setTransform(tr);
    // Not dirty and no text, so buildImage only creates an empty imaging kit here.
    buildImage();

    setDirty(false);
  }

  /**
   * Creates a new highlight annotation, which is not yet part of the
   * annotation list. In particular the dirty flag is not set.
   * @param page     the page on which the annotation occurs
   * @param xStart   the x position of the upper left corner
   * @param yStart   the y position of the upper left corner
   * @param xEnd     the x position of the lower right corner
   * @param yEnd     the y position of the lower right corner
   * @param dim      the original size of the page on which the annotation occurs.
   *                 This is only needed for compatibility with other annotations.
   * @param bgColor        the color of the new highlight
   * @param tr       the transformation
   */
  public Highlight(AbstractPage page, int xStart, int yStart, int xEnd, int yEnd, Dimension dim, Color bgColor,
      String svrText, int textAlignVertical, int textAlignHorizontal, int svrOpacity, boolean svrShowText,
      boolean svrStretchText, Color textColor, String svrFontName, int svrFontStyle, int svrFontSize, byte[] svrData,
      Transform tr, int appletKey) {
    super(appletKey);
    if (debug) {
      System.out.println("Highlight:constructor3() reads server highlight with TEXT");
    }
    this.page = page;
    this.xStart = xStart;
    this.yStart = yStart;
    this.xEnd = xEnd;
    this.yEnd = yEnd;
    setDimension(dim);
    setColor(bgColor);
    setTransform(tr);
    // The flag is cleared before the text handling because setOrganisedText renders the highlight
    // image only while the highlight is dirty.
    setDirty(false);

    if (svrText != null && !svrText.equals("")) {
      setText(svrText);
      if (svrShowText) {
        if (debug) {
          System.out.println("Highlight:constructor3 font name = " + svrFontName + ", size = " + svrFontSize
              + ", style = " + svrFontStyle);
        }
        showText = svrShowText;
        stretchText = svrStretchText;
        // The font name is always "Courier New" here; svrFontName is only printed in debug output.
        fontName = "Courier New";
        // Sizes above 72 are read as the server's height-relative value and converted using the
        // box height. Sizes below 8 are raised to 8.
        if (svrFontSize > 72)
          fontSize = getFontSizeFromServerValue(bounds.height, svrFontSize);
        else if (svrFontSize < 8)
          fontSize = 8;
        else
          fontSize = svrFontSize;
        if (debug) {
          System.out.println("Highlight:constructor3 font name = " + svrFontName + ", size = " + svrFontSize
              + ", style = " + svrFontStyle);
        }
        // A server value is kept so that setOfflineHighlightImage can recompute the point size from
        // the box height at every zoom; point sizes are not kept here.
        docViewServerFontSize = (svrFontSize > 72) ? svrFontSize : 0;
        fontStyle = svrFontStyle;

        textRGB = textColor;
        opacity = svrOpacity;
        backgroundRGB = bgColor;
        verticalTextAlignment = textAlignVertical;
        horizontalTextAlignment = textAlignHorizontal;

        // When server bitmap data is present it is decompressed for buildImage. Without it, or
        // when decompression throws, the text is laid out again and rendered locally, and
        // imageData is cleared so buildImage skips the raster.
        if (svrData != null && svrData.length > 0) {
          try {
            imageData = bmpCompression.decompressBmp(svrData);
            if (debug) {
              if (imageData == null) {
                System.out.println("Highlight:constructor3 imageData = null ");
              } else {
                System.out.println("Highlight:constructor3 imageData size = " + imageData.length);
              }
            }
            if (debug) {
              //just for testing
              if (imageData != null && imageData.length > 0) {
                try {
                  fo = new java.io.FileOutputStream("Highligh_Compressed.bmp");
                  fo.write(svrData);
                  fo.close();

                  fo = new java.io.FileOutputStream("Highligh_Decompressed.bmp");
                  fo.write(imageData);
                  fo.close();
                } catch (Exception failedWriteFiles) {
                  System.out.println("Highlight:constructor3 failed to write files ");
                  failedWriteFiles.printStackTrace(System.out);
                }
              }
            }
          } catch (RuntimeException re) {
            System.out.println("Highlight:constructor3 decompress error ");
            re.printStackTrace();
            System.out.println("Highlight:constructor3 server image data = null. Will make new TEXT ");
            setOrganisedText();
            setOfflineHighlightImage(page);
            imageData = null;
          }
        } else {
          System.out.println("Highlight:constructor3 server image data = null. Will make new TEXT ");
          setOrganisedText();
          setOfflineHighlightImage(page);
          imageData = null;
        }
      }
    }
    // Runs after all fields are set, because buildImage reads dirty, imageData and text.
    buildImage();
  }

  /**
   * Returns the annotation Id.
   * @return the annotation Id
   */
  public int getId() {
    return ID;
  }

  /**
   * Paints the highlight to the given graphics.
   * @param g  the graphics
   */
  public void paint(Graphics g) {
    if (getVisible()) {

      // Opacity 0 fills in XOR mode against white, so the page content stays visible through the
      // colour.
      if (opacity == 0) {
        g.setXORMode(Color.white);
      } else {
        g.setPaintMode();
      }
      Rectangle drawBox = null;
      if (getRotation() != 0) {
        drawBox = boundsRotated.getBounds();
      } else {
        drawBox = bounds;
      }

      if (!getDirty()) {
        g.setColor(color);
        if (boundsRotated != null) {
          g.fillPolygon(boundsRotated);
        } else {
          g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        if (showText) {
          // Text is drawn in paint mode even when the fill used XOR, so the text image is not
          // inverted.
          g.setPaintMode();
          if (getRotation() == 0) {
            g.drawImage(getOfflineHighlightImage(), drawBox.x, drawBox.y, drawBox.width, drawBox.height, null);
          } else {
            //rotate
            if (rotatedImage == null) {
              if (debug) {
                System.out.println("Highlight:paint() rotatedImage == null");
              }
            } else {
              g.drawImage(rotatedImage, drawBox.x, drawBox.y, drawBox.width, drawBox.height, null);
            }
          }
        }

      } else {
        g.setColor(color);
        if (boundsRotated != null) {
          g.fillPolygon(boundsRotated);
        } else {
          g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        if (showText) {
          g.setPaintMode();
          if (getRotation() == 0) {
            g.drawImage(getOfflineHighlightImage(), drawBox.x, drawBox.y, drawBox.width, drawBox.height, null);
          } else {
            //rotate
            rotatedImage = prepareRotatedImage(getRotation(), showText);
            if (rotatedImage != null) {
              g.drawImage(rotatedImage, drawBox.x, drawBox.y, drawBox.width, drawBox.height, null);
            }
          }
        }
      }
      // The tip is drawn only when the hover state and the pane state differ. Each such paint
      // flips textPaneOpen, so the next paint sees both states in agreement until the mouse moves
      // across the border again.
      if (toggleTextPane()) {
        if (isMouseOver) {
          g.setPaintMode();
          g.drawImage(getOfflineTipImage(), mx, my, null);
          textPaneOpen = !textPaneOpen;

        } else {
          textPaneOpen = !textPaneOpen;
        }
      }
    } //visible
  }

  /**
   * Returns the popup menu of the highlight.
   * @param handler    the handler listening to the menu
   * @return the popup menu of the highlight
   */
  public PopupMenu getPopupMenu(final MenuActionHandler handler) {
    // Permanent highlights have no popup menu. Otherwise the menu is created once, registered with
    // the handler, and then reused.
    if (permanent) {
      return null;
    }
    if (popupMenu == null) {
      popupMenu = new HighlightClosure(this, this, handler);
      handler.addPopupMenu(popupMenu);
    }
    return popupMenu;

  }

  /**
   * Saves the highlight to a wrapper, including the text image rendered at 100% zoom.
   *  */
  public AbstractAnnotationWrapper save() {

    MarkWrapper abwOut = new MarkWrapper();

    abwOut.setVeoID(this.veoID);
    abwOut.setOwner(this.author);
    abwOut.setLastMod(this.lastModified);
    abwOut.setTopLeftAnchor(xStart, yStart);
    abwOut.setBottomRightAnchor(xEnd, yEnd);
    // The stored opacity is always 0. The highlight's own opacity travels as the text background
    // mode instead.
    abwOut.setOpacity(0);
    abwOut.setRedBg(color.getRed());
    abwOut.setGreenBg(color.getGreen());
    abwOut.setBlueBg(color.getBlue());
    abwOut.setAccess(getAccess());
    abwOut.setTextBackgroundMode(opacity);

    if (isBookmark()) {
      abwOut.setBookmark(1);
    } else {
      abwOut.setBookmark(0);
    }

    if (text != null && !text.equals("")) {
      abwOut.setText(getText());
      if (showText) {
        char chars[] =
        {
          'C', 'o', 'u', 'r', 'i', 'e', 'r', ' ', 'N', 'e', 'w', 0
        };
        String str = new String(chars);
        abwOut.setDisplayText(showText ? 1 : 0);
        abwOut.setTextRedComponent(textRGB.getRed());
        abwOut.setTextBlueComponent(textRGB.getBlue());
        abwOut.setTextGreenComponent(textRGB.getGreen());
        abwOut.setTextStretch(stretchText ? 1 : 0);

        if (!fontName.equalsIgnoreCase("dialog") && !fontName.equalsIgnoreCase("monospace"))
          abwOut.setFontName(fontName);
        else
          abwOut.setFontName("Courier New");

        // Only a style exactly equal to BOLD or to ITALIC sets a flag; BOLD|ITALIC sets neither.
        if (fontStyle == Font.BOLD)
          abwOut.setIsTextBold(1);
        if (fontStyle == Font.ITALIC)
          abwOut.setIsTextItalic(1);
        abwOut.setHorizontalAlignment(horizontalTextAlignment);
        abwOut.setVerticalAlignment(verticalTextAlignment);

        if (debug) {
          System.out.println("Highlight:save() offlineImageWidth,Height =" + offlineImageWidth + ","
              + offlineImageHeight);
        }

        if (offlineHighlightImage == null) {
          System.out.println("Highlight:save() offlineHighlightImage = null");
        }
        //convert to BMP
        BMPFile thisfile = new BMPFile();
        // The bitmap is rendered at 100% zoom so that the stored image does not depend on the zoom
        // in use while saving.
        Image offlineHighlightImage100 = this.getOfflineHighlightImage100();

        //use offline image width,height, not bounds
        int w = offlineHighlightImage100.getWidth(null);
        int h = offlineHighlightImage100.getHeight(null);
        if (debug) {
          System.out.println("Highlight:save() offlineHighlightImage100 w,h = " + w + "," + h);
          System.out.println("Highlight:save() fontSize = " + fontSize);
        }
        // The server font size is stored relative to the box height in inches, scaled by 10000.
        // Example: 12 pt font, box height h = 100 px at 96 dpi gives 100/96 = 1.0417 in, so 10000
        // * 12 / (72 * 1.0417) = 1600. getFontSizeFromServerValue reverses this and turns 1600
        // back into 12 pt for the same box.
        Font font100 = getFontForZoom100(page.getZoom(), "Courier New", fontStyle, fontSize);
        double annotationHeightInInches = 0.0;
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        if (resolution >= 72)
          annotationHeightInInches = (1.0 * h) / resolution;
        else
          annotationHeightInInches = (1.0 * h) / 72.0;
        // This local variable hides the field of the same name; the field keeps the value read
        // from the server.
        int docViewServerFontSize = (int)((10000.0 * font100.getSize()) / (72.0 * annotationHeightInInches));
        abwOut.setFontSize(docViewServerFontSize);
        if (debug) {
          System.out.println("Highlight:save() docViewFontSizeForServer = " + docViewServerFontSize);
        }
        byte[] thisData = thisfile.returnDIB(offlineHighlightImage100, w, h);
        byte[] compressedData = bmpCompression.compressBmp(thisData);
        if (debug) {
          //just for testing
          if (thisData != null) {
            try {
              fo = new java.io.FileOutputStream("Highlight_Decompressed_save.bmp");
              fo.write(thisData);
              fo.close();

              fo = new java.io.FileOutputStream("Highlight_Compressed_save.bmp");
              fo.write(compressedData);
              fo.close();
            } catch (Exception failedWriteFiles) {
              System.out.println("Highlight:save() failed to write files ");
              failedWriteFiles.printStackTrace(System.out);
            }
          }
        }

        abwOut.setData(compressedData);
        offlineHighlightImage100 = null;

        // Requests garbage collection after the full-size image and the compressed buffers are
        // released.
        java.lang.System.gc();
      }
    } else {
      // With no text, a placeholder byte array is stored in place of image data.
      abwOut.setData(new String("dummy").getBytes());
    }

    return abwOut;

  }

  /**
   * Returns a String indicating the access restriction on the annotation.
   * @return  the access restriction on the annotation
   */
  public String getAccess() {
    return "1";
  }

  /**
   * The dialog is created lazily, once, with the settings current at that moment. Later changes to
   * the fields are not passed to an existing dialog.
   */
  private HighlightNoteDialog getHighlightNoteDialog() {
    if (highlightNoteDialog == null) {
      highlightNoteDialog =
          new HighlightNoteDialog(CoViMessage.getString("&L#M_HIGHLIGHT_NOTE"),
              CoViMessage.getString("&L#M_INSERT_HIGHLIGHT_NOTE_LABEL"), getAppletKey(), horizontalTextAlignment,
              verticalTextAlignment, opacity, backgroundRGB, textRGB, showText, stretchText, fontName, fontStyle,
              fontSize, isBookmark());

      highlightNoteDialog.addHighlightNoteDialogListener(eventHandler);
    }
    return highlightNoteDialog;
  }

  private class EventHandler implements HighlightNoteDialogListener {

    public void okay(HighlightNoteEvent e) {
      Object source = e.getSource();
      // Only events from this highlight's own dialog are handled. The source is compared by
      // identity.
      if (source == getHighlightNoteDialog()) {
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
        try {
          highlightNoteDialog.setVisible(false);
          text = highlightNoteDialog.getText();
          if (debug) {
            System.out.println("Highlight:okey() text = " + text);
          }
          opacity = highlightNoteDialog.getOpacity_2();
          if (debug) {
            System.out.println("Highlight:okey() opacity = " + opacity);
          }
          verticalTextAlignment = highlightNoteDialog.getVerticalAlignment();
          if (debug) {
            System.out.println("Highlight:okey() verticalTextAlignment = " + verticalTextAlignment);
          }
          horizontalTextAlignment = highlightNoteDialog.getHorizontalAlignment();
          if (debug) {
            System.out.println("Highlight:okey() horizontalTextAlignment = " + horizontalTextAlignment);
          }
          showText = highlightNoteDialog.isShowText();
          if (debug) {
            System.out.println("Highlight:okey() showText = " + showText);
          }
          stretchText = highlightNoteDialog.isStretchText();
          setBookmark(highlightNoteDialog.isBookmark());

          fontName = highlightNoteDialog.getFontName();
          fontStyle = highlightNoteDialog.getFontStyle();
          if (highlightNoteDialog.getFontSize() != fontSize) {
            docViewServerFontSize = 0;
          }
          fontSize = highlightNoteDialog.getFontSize();
          if (debug) {
            System.out.println("Highlight:okey() stretchText = " + stretchText);
          }

          backgroundRGB = highlightNoteDialog.getHighlightNoteBackgroundColor();
          // The dialog's background colour also becomes the fill colour used by paint and save.
          color = backgroundRGB;
          if (debug) {
            System.out.println("Highlight:okey() backgroundRGB = " + backgroundRGB);
          }

          textRGB = highlightNoteDialog.getHighlightNoteTextColor();
          // Must follow the field updates above, since it renders using the new font, colours and
          // alignments.
          setOrganisedText();
          rasterImageInvalid = true;

          if (debug) {
            System.out.println("Highlight:okey() textRGB = " + textRGB);
          }

          highlightNoteDialog.setText("");

        } catch (Exception excp) {
          excp.printStackTrace(System.out);
        }
        // Set even when reading the dialog failed, so the highlight is still repainted and saved.
        setDirty(true);
        page.repaint();

      }
    }

    public void cancel(HighlightNoteEvent e) {
      Object source = e.getSource();
      if (source == getHighlightNoteDialog()) {
        // Resets the cursor set to WAIT by showHighlightNoteDialog.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
        highlightNoteDialog.setVisible(false);
        highlightNoteDialog.setText("");
      }
    }
  }

  /**
   * Returns the text stored in the note.
   * @return Text in the note
   */
  public String getText() {
    return text;
  }

  /**
   * Returns a Vector of String objects, containing the string broken up line by line.
   * @return Vector of strings
   */
  public Vector getOrganisedText() {
    // The split lines are built lazily, only when text exists. Without text, null is returned
    // until setOrganisedText runs.
    if (vectorOfTextStrings == null && getText() != null) {
      setOrganisedText();
    }
    return vectorOfTextStrings;
  }

  /**
   * Splits the text into lines and refreshes the matching offline image.
   */
  public void setOrganisedText() {
    if (text != null) {
      vectorOfTextStrings = new Vector();
      char mychars[] = getText().toCharArray();

      int tempMax = -1;
      char ch = 0;
      String tempString = "";
      // noOfRows counts newline characters only. A last line without a trailing newline is added
      // to the vector but not counted, so vertical alignment uses the counted rows.
      noOfRows = 0;
      for (int c = 0; c < mychars.length; c++) {
        ch = mychars[c];
        tempMax++;
        if (ch == 10) { //new line char found, add to vector
          // At a newline, tempMax equals the length of the line just ended. maxLength is never
          // reset, so it keeps the largest value seen across calls and only grows.
          if (tempMax > maxLength) {
            maxLength = tempMax;
          }
          noOfRows++;
          vectorOfTextStrings.addElement(tempString);
          tempString = "";
          tempMax = -1;
        } else {
          tempString = tempString + ch;
        }
      }
      if (tempMax > maxLength) {
        maxLength = tempMax;
      }
      if (!tempString.equals("")) {
        vectorOfTextStrings.addElement(tempString);
      }
      // A hidden text needs only the hover tip image. A shown text refreshes the highlight image,
      // and only while the highlight is dirty.
      if (!showText) {
        setOfflineTipImage(page);
      } else if (getDirty()) {
        setOfflineHighlightImage(page);
      }
    } else {
      vectorOfTextStrings = new Vector();
    }
  }

  /**
   * Set the text being displayed in the note.
   * @param text
   */
  public void setText(String text) {
    this.text = text;
  }

  public void mouseClicked(MouseEvent mme, Point orig, Container page) {
    Rectangle tempBound = null;
    if (boundsRotated != null) {
      tempBound = getRotatedBounds();
    } else {
      tempBound = getBounds();
    }

    // Opening the note dialog needs both a double click and a click point inside the rotated or
    // plain bounds.
    if (tempBound.contains(orig) && mme.getClickCount() == 2) {
      showHighlightNoteDialog();
    }
  }

  /**
   * Shows the highlight note dialog, filled with the current text.
   */
  public void showHighlightNoteDialog() {
    if (text != null) {
      getHighlightNoteDialog().setText(text);
    }
    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
    getHighlightNoteDialog().showFrame();
  }

  public void mouseEntered(MouseEvent mme, Point orig, Container page) {
    Rectangle boundedRect = new Rectangle();
    try {
      Rectangle rect = this.page.getUnionClip(this.page.getViewPort());
      Dimension dim = this.page.getSize();
      Rectangle unionClip = this.page.getUnionClip(dim);
      Rectangle unionDisplay = this.page.getUnionDisplay(unionClip, dim);
      Rectangle unionBounds = this.page.getUnionBounds();
      // The bounds are moved from page coordinates into the visible viewport by adding the display
      // offset and subtracting the clip origin. For rotations, measured in hundredths of a degree,
      // the clip origin is recomputed first from the rotated page extent.
      if (getRotation() == 0) {
        boundedRect.x = bounds.x + unionDisplay.x - rect.x;
        boundedRect.y = bounds.y + unionDisplay.y - rect.y;
        boundedRect.width = bounds.width;
        boundedRect.height = bounds.height;
      } else {
        switch (getRotation()) {
          case 27000:
          case -9000: {
            rect.y = unionDisplay.y + (unionBounds.width - unionClip.x - unionDisplay.height);
            if (unionClip.y == 0) {
              rect.x = 0;
            } else {
              rect.x = unionClip.y;
            }
            break;
          }
          case 18000:
          case -18000: {
            if (dim.height > unionDisplay.height) {
              rect.y = 0;
            } else {
              rect.y = unionDisplay.y + (unionBounds.height - unionClip.y - unionDisplay.height);
            }
            if (dim.width > unionDisplay.width) {
              rect.x = 0;
            } else {
              rect.x = unionDisplay.x + (unionBounds.width - unionClip.x - unionDisplay.width);
            }
            break;
          }
          case 9000:
          case -27000: {
            rect.y = unionClip.x;
            if (unionClip.y == 0) {
              rect.x = 0;
            } else {
              rect.x = unionDisplay.x + (unionBounds.height - unionClip.y - unionDisplay.width);
            }
          }
        } // switch

        boundedRect.x = boundsRotated.getBounds().x + unionDisplay.x - rect.x;
        boundedRect.y = boundsRotated.getBounds().y + unionDisplay.y - rect.y;
        boundedRect.width = boundsRotated.getBounds().width;
        boundedRect.height = boundsRotated.getBounds().height;
      }
      // The tip image is anchored at the mouse position converted into the same page coordinates
      // that paint uses.
      mx = mme.getX() + rect.x - unionDisplay.x;
      my = mme.getY() + rect.y - unionDisplay.y;

      if (boundedRect.contains(mme.getPoint())) {
        isMouseOver = true;
      } else {
        isMouseOver = false;
      }

      // Repaints only on a hover change; paint then flips textPaneOpen.
      if (toggleTextPane()) {
        this.page.repaint();
      }
    } catch (RuntimeException e) {
      System.out.println("Hightlight:mouseEntered() error " + e.toString());
    }
  }

  public boolean toggleTextPane() {
    if (isMouseOver && !textPaneOpen) {
      return true;
    }
    if (!isMouseOver && textPaneOpen) {
      return true;
    }
    return false;
  }

  /**
   * Returns the offline highlight image. If the zoom level has changed the image is rebuilt first.
   */
  public Image getOfflineHighlightImage() {
    //rebuild when the image is missing or the zoom level has changed
    if (offlineHighlightImage == null || offlineImageZoom != page.getZoom()) {
      setOfflineHighlightImage(page);
      rasterImageInvalid = true;
    }
    return offlineHighlightImage;
  }

  /**
   * Returns the offline speech bubble image.
   */
  public Image getOfflineTipImage() {
    if (offlineTipImage == null) {
      setOfflineTipImage(page);
    }
    return offlineTipImage;
  }

  /**
   * Sets the offline highlight image. This is used where the image is to be drawn off-screen
   * and used whenever the image needs to be drawn to the container.
   * The text is rendered at the current zoom using the stored alignments.
   */
  public void setOfflineHighlightImage(Container page2) {
    try {
      // The image is sized to the current on-screen bounds, so it is redrawn at each zoom.
      offlineHighlightImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
      Graphics g2 = offlineHighlightImage.getGraphics();

      int h = bounds.height;
      int w = bounds.width;
      offlineImageHeight = bounds.height;
      offlineImageWidth = bounds.width;
      offlineImageZoom = page.getZoom();
      if (debug) {
        System.out.println("Highlight:setOfflineHighlightImage() offlineImageZoom = " + offlineImageZoom
            + ", offlineImageWidth,Height = " + offlineImageWidth + "," + offlineImageHeight);
      }

      // White is the background and is made transparent afterwards; text drawn in pure white
      // disappears with it.
      g2.setPaintMode();
      g2.setColor(Color.white);
      if (boundsRotated != null) {
        g2.fillRect(0, 0, w, h);
      } else {
        g2.fillRect(0, 0, w, h);
      }
      if (debug) {
        System.out.println("Highlight:setOfflineHighlightImage() font name = " + fontName + ", size = " + fontSize
            + ", style = " + fontStyle);
      }

      Font newFont = null;
      // Font choice order: no name or a size above 72 falls back to the zoom-band font; otherwise
      // a known server value is converted from the box height; otherwise the stored size is used.
      if (fontName == null) {
        if (debug) {
          System.out.println("Highlight:setOfflineHighlightImage() fontName = null. Use default font for current zoom.");
        }
        newFont = getZoomedFont(offlineImageZoom, fontName, fontStyle);
      } else if (fontSize > 72) {
        if (debug) {
          System.out.println("Highlight:setOfflineHighlightImage() fontSize>72. Use default font for current zoom.");
        }
        newFont = getZoomedFont(offlineImageZoom, fontName, fontStyle);
      } else if (docViewServerFontSize > 0) {
        //make size according to docview value
        int newFontSize = getFontSizeFromServerValue(bounds.height, docViewServerFontSize);
        if (debug) {
          System.out.println("Highlight:setOfflineHighlightImage() sets font name = " + fontName + ", style = "
              + fontStyle + ", size calculated from docViewServerValue = " + newFontSize);
        }
        newFont = new Font(fontName, fontStyle, newFontSize);
      } else {
        if (debug) {
          System.out.println("Highlight:setOfflineHighlightImage() sets font name = " + fontName + ", style = "
              + fontStyle + ", size = " + fontSize);
        }
        newFont = new Font(fontName, fontStyle, fontSize);
      }
      g2.setFont(newFont);
      int startX = 0;
      int totalHeight = 0;
      int startY = 0;
      int totalLengthWidth = 0;
      String tmpString = "";
      FontMetrics fm = g2.getFontMetrics();
      int fontWidth = fm.charWidth('w');
      int fontHeight = fm.getHeight();
      totalHeight = (fontHeight) * noOfRows;
      // Top alignment starts at the first baseline, one font height down. Centre and bottom
      // alignment use totalHeight, which counts noOfRows lines.
      startY = fontHeight;
      if (verticalTextAlignment != 0) {
        if (verticalTextAlignment == 1) {
          startY = (offlineImageHeight - totalHeight) / 2;
        } else {
          startY = (offlineImageHeight - totalHeight);
        }
      }
      g2.setColor(textRGB);
      if (vectorOfTextStrings == null) {
        setOrganisedText();
      }
      for (int c = 0; c < vectorOfTextStrings.size(); c++) {
        tmpString = (String)vectorOfTextStrings.elementAt(c);
        totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
        // Left alignment indents by the width of one 'w'.
        startX = fontWidth;
        int startY1 = startY + (c * fontHeight);
        if (horizontalTextAlignment != 0) {
          if (horizontalTextAlignment == 1) {
            startX = (offlineImageWidth - totalLengthWidth) / 2;
          } else {
            startX = (offlineImageWidth - totalLengthWidth);
          }
        }
        g2.drawString(tmpString, startX, startY1);
      }
      offlineHighlightImage = makeColorTransparent(offlineHighlightImage, Color.white);
    } catch (Exception e) {
      System.out.println("Highlight:setOfflineHighlightImage() error = " + e.toString());
      e.printStackTrace(System.out);
      // When rendering fails, the note dialog is opened so the settings can be changed.
      showHighlightNoteDialog();
    }
  }

  /**
   * Renders the text into an image at 100% zoom for saving.
   */
  public Image getOfflineHighlightImage100() {
    Image offlineHighlightImage100 = null;
    try {
      Log.logComment(debug, "Highlight:getOfflineHighlightImage100()");
      //compensate for zoom level
      int zoom = page.getZoom();
      // Example: bounds 300 x 150 at zoom 150 give a 200 x 100 image.
      int h = (int)((bounds.height * 100.0) / zoom);
      int w = (int)((bounds.width * 100.0) / zoom);
      offlineHighlightImage100 = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g2 = offlineHighlightImage100.getGraphics();

      if (debug) {
        System.out.println("Highlight:setOfflineHighlightImage100() zoom = " + zoom + ", w = " + w + ", h = " + h);
      }
      g2.setPaintMode();
      g2.setColor(Color.white);
      g2.fillRect(0, 0, w, h);
      if (debug) {
        System.out.println("Highlight:setOfflineHighlightImage100() font name = " + fontName + ", size = " + fontSize
            + ", style = " + fontStyle);
      }
      Font newFont = getFontForZoom100(zoom, fontName, fontStyle, fontSize);
      if (debug) {
        System.out.println("Highlight:setOfflineHighlightImage100() corrected font name = " + newFont.getFontName()
            + ", size = " + newFont.getSize() + ", style = " + newFont.getStyle());
      }
      g2.setFont(newFont);
      int startX = 0;
      int totalHeight = 0;
      int startY = 0;
      int totalLengthWidth = 0;
      String tmpString = "";
      FontMetrics fm = g2.getFontMetrics();
      int fontWidth = fm.charWidth('w');
      int fontHeight = fm.getHeight();
      totalHeight = (fontHeight) * noOfRows;
      startY = fontHeight;
      if (verticalTextAlignment != 0) {
        if (verticalTextAlignment == 1) {
          startY = (h - totalHeight) / 2;
        } else {
          startY = (h - totalHeight);
        }
      }
      g2.setColor(textRGB);
      if (vectorOfTextStrings == null) {
        setOrganisedText();
      }
      for (int c = 0; c < vectorOfTextStrings.size(); c++) {
        tmpString = (String)vectorOfTextStrings.elementAt(c);
        totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
        startX = fontWidth;
        int startY1 = startY + (c * fontHeight);
        if (horizontalTextAlignment != 0) {
          if (horizontalTextAlignment == 1) {
            startX = (w - totalLengthWidth) / 2;
          } else {
            startX = (w - totalLengthWidth);
          }
        }
        g2.drawString(tmpString, startX, startY1);
      }

      offlineHighlightImage100 = makeColorTransparent(offlineHighlightImage100, Color.white);
    } catch (Exception e) {
      System.out.println("Highlight:setOfflineHighlightImage100() error = " + e.toString());
      e.printStackTrace(System.out);
      showHighlightNoteDialog();
    }
    return offlineHighlightImage100;
  }

  public void setOfflineTipImage(Container page2) {
    try {
      getOrganisedText();
      FontMetrics fm = page2.getGraphics().getFontMetrics();

      String author = getAuthor();
      String sDate = getFormattedDate();

      String header = "";
      if (author != null && !author.equals("") && !author.equals(" ")) {
        header = author + " - " + sDate;
      } else {
        header = sDate;
      }
      int headerWidth = fm.stringWidth(header) + (2 * fm.charWidth('w'));
      // The tip is the longest line plus two 'w' widths, widened to the header if that is longer.
      // The height is the rows plus three for the header, divider and spacing, plus two descents.
      int imageWidth = (maxLength + 2) * fm.charWidth('w');

      if (headerWidth > imageWidth) {
        imageWidth = headerWidth;
      }
      //add 3 rows - spacing, date/time-divider and space for text
      int imageHeight = (noOfRows + 3) * fm.getHeight();
      //add room for the descents
      imageHeight = imageHeight + (2 * fm.getMaxDescent());

      offlineTipImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
      Graphics g = offlineTipImage.getGraphics();
      g.setPaintMode();
      g.setColor(tipBackgroundColor);
      g.fillRect(0, 0, imageWidth, imageHeight);
      g.setColor(tipBorderColor);
      g.drawRect(0, 0, imageWidth - 1, imageHeight - 1);

      //now draw date at top
      int startX = fm.charWidth('w');
      int startY = 2 * fm.getHeight();
      g.setColor(dateTimeColor);
      g.drawLine(1, fm.getHeight() + fm.getMaxDescent(), imageWidth - 2, fm.getHeight() + fm.getMaxDescent());
      g.drawString(header, startX, fm.getHeight());
      g.setColor(tipTextColor);
      if (getText() != null) {
        if (!showText) {
          String tmpString = "";
          if (vectorOfTextStrings != null) {
            for (int c = 0; c < vectorOfTextStrings.size(); c++) {
              tmpString = (String)vectorOfTextStrings.elementAt(c);
              g.drawString(tmpString, startX, startY + (c * fm.getHeight()));
            }
          }
        }
      }
    } catch (Exception excp) {
      System.out.println("Highlight:setOfflineTipImage() error ");
      excp.printStackTrace(System.out);
    }
  }

  public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
    // Always reports that more image updates are wanted.
    return true;
  }

  protected Image getCleanOfflineHighlighImage() {
    // Rendering happens only when server image data exists and the zoom has changed. Otherwise the
    // cached image is returned as it is, which may be null.
    if ((imageData != null) && (offlineImageZoom != page.getZoom())) {
      if (rasterImage == null) {
        if (debug) {
          System.out.println("Hightlight:getCleanOfflineHightlightImage() rasterImage = null. Rebuild image.");
        }
        buildImage();
      }
      int height = bounds.height;
      int width = bounds.width;
      offlineImageHeight = bounds.height;
      offlineImageWidth = bounds.width;
      offlineImageZoom = page.getZoom();
      offlineHighlightImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Image tempImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

      try {
        Graphics g1 = tempImage.getGraphics();
        Graphics g2 = offlineHighlightImage.getGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, width, height);
        g1.setColor(Color.white);
        g1.setPaintMode();
        g1.fillRect(0, 0, width, height);
        Rectangle ect = new Rectangle(0, 0, width, height);
        rasterImage.renderImage(g1, ect);
        tempImage = makeColorTransparent(tempImage, Color.white);

        g2.setPaintMode();
        g2.drawImage(tempImage, 0, 0, null);
        offlineHighlightImage = makeColorTransparent(offlineHighlightImage, Color.white);

        //finally destroy rasterImage
        rasterImage.destroy();
        rasterImage = null;
      } catch (Exception e) {
        System.out.println("Hightlight:getCleanOfflineHightlightImage() error = " + e.toString());
        e.printStackTrace(System.out);
      }
    }
    return offlineHighlightImage;
  }

  //Loads the server image data into the raster image when the highlight is not dirty
  //and has both text and image data.
  protected void buildImage() {
    // A new imaging kit replaces the old one on every call, even when no data is loaded into it.
    rasterImage = ImagingKitFactory.newImagingKit();
    try {
      if (!dirty) {
        if (imageData == null || getText() == null || getText().equals("")) {
          if (debug) {
            if (imageData == null)
              System.out.println("Highlight:buildImage() No image data");
            else
              System.out.println("Highlight:buildImage() No text data");
          }
          return;
        }
        if (debug) {
          System.out.println("Highlight:buildImage() Not dirty case: have a text and image data.");
        }
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(imageData));
        rasterImage.setImage(input, 0);
      }
      // The raster is marked valid only when decoding did not throw.
      rasterImageInvalid = false;
    } catch (ImagingKitDecodingException ikde) {
      System.out.println("Highlight:buildImage() Error in decompressing image data.");
    }
  }

  /**
   * used to rotate the highlights so that the string rotated accordingly as well.
   * offlineHighlightImage is rotated and applied to the new annotation when rotate is pressed.
   */
  public void setRotation(int ang) {
    super.setRotation(ang);
    // The angle is in hundredths of a degree and is inverted for the image transform. Example:
    // 9000 gives 360 - 90 = 270 degrees in radians. Integer division drops fractions of a degree.
    double angle = ((360 - (ang / 100))) * Math.PI / 180.0; //converted as needed to be passed to imagetransform
    if (showText) {
      if (getDirty()) {
        rotatedImage = rotateImage(page, getOfflineHighlightImage(), angle);
      } else {
        rotatedImage = rotateImage(page, getOfflineHighlightImage(), angle);
      }
    }
  }

  //another method to prepare rotated image if and when rotation is called
  //angle is assumed to be recently updated
  public Image prepareRotatedImage(int angle, boolean showText) {
    Image tempImage = null;
    double angleD = ((360 - (angle / 100))) * Math.PI / 180.0; //converted as needed to be passed to imagetransform
    if (showText) {
      // Rotates the cached image as it is; it is not rebuilt when missing.
      tempImage = rotateImage(page, offlineHighlightImage, angleD);
    }
    return tempImage;
  }

  //intentionally does nothing: the dirty flag is not recomputed for highlights
  public void checkAndSetDirtyFlag() {
  }

  public Font getZoomedFont(int zoom, String name, int style) {
    //need to set default font name
    if ((name == null) || (name.equals(""))) {
      name = "Monospace";
    }

    // Picks a fixed point size from the zoom band: 25 -> 3, 50 -> 6, 100 -> 12, 200 -> 25, 500 and
    // above -> 64.
    int tmp = 0; //select defaults according to zoom level
    if (zoom < 49) {
      tmp = 25;
    }
    if ((zoom >= 50) && (zoom < 99)) {
      tmp = 50;
    }
    if ((zoom >= 100) && (zoom < 199)) {
      tmp = 100;
    }
    if ((zoom >= 200) && (zoom < 499)) {
      tmp = 200;
    }
    if (zoom >= 500) {
      tmp = 500;
    }

    Font font = null;
    switch (tmp) {
      case 25:
        font = new Font(name, style, 3);
        break;
      case 50:
        font = new Font(name, style, 6);
        break;
      case 100:
        font = new Font(name, style, 12);
        break;
      case 200:
        font = new Font(name, style, 25);
        break;
      case 500:
        font = new Font(name, style, 64);
        break;
    }
    return font;
  }

  public Font getFontForZoom100(int zoom, String fontName, int fontStyle, int fontSize) {
    // Sizes above 72 are taken to be server values rather than points, so a fixed 12 pt is used
    // instead of scaling them.
    if (fontSize > 72) {
      return new Font(fontName, fontStyle, 12);
    }
    //scale the font size back to 100% zoom
    int newFontSize = (int)((fontSize * 100.0) / zoom);
    //clamp to 8..72
    if (newFontSize < 8) {
      newFontSize = 8;
    }
    if (newFontSize > 72) {
      newFontSize = 72;
    }
    if (debug) {
      System.out.println("Highlight:getFontForZoom100() new scaled fontSize = " + newFontSize);
    }
    Font font = new Font(fontName, fontStyle, newFontSize);
    return font;
  }

  //convert docview fontsize value to the corresponding font size
  //annotationHeight is the height of the annotation rectangle in pixels
  //docViewServerFontSize is the docview value of font
  // fontSizeInPt is font size in points
  public int getFontSizeFromServerValue(int annotationHeight, int docViewServerFontSize) {
    int fontSizeInPt = 12;
    //1 point = 1/72 inch. annotation height is in pixels
    //therefore 1 point = resolution/72 pixels
    //so number of points = annotationHeight*72/resolution
    int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
    if (resolution >= 72) {
      // Inverse of the value written in save(). Example: server value 1600, box height 100 px at
      // 96 dpi gives 1600 * 72 * 100 / (96 * 10000) = 12 pt. Screens reporting under 72 dpi are
      // treated as 72 dpi, both here and in save(), so the two stay consistent.
      fontSizeInPt = (int)(((docViewServerFontSize * 72.0 * annotationHeight) / (resolution * 10000.0)));
    } else {
      fontSizeInPt = (int)(((docViewServerFontSize * 72.0 * annotationHeight) / 720000.0));
    }
    int correctedFontSize = fontSizeInPt;
    //if newFontSize < 8 set to 8, if newFontSize is >72 set to 72
    if (fontSizeInPt < 8) {
      correctedFontSize = 8;
    }
    if (fontSizeInPt > 72) {
      correctedFontSize = 72;
    }
    if (debug) {
      System.out.println("Highlight:getFontSizeFromServerValue()  annotationHeight = " + annotationHeight
          + ", docViewServerFontSize = " + docViewServerFontSize + ", newFontSize = " + fontSizeInPt
          + ", correctedFontSize = " + correctedFontSize + ", screen resolution = " + resolution);
    }
    return correctedFontSize;
  }

  /**
   * Releases references when the highlight is finalized. The colours are reset to their defaults.
   */
  protected void finalize() {
    if (debug) {
      System.out.println("Highlight:finalize()");
    }
    page = null;
    text = null;
    backgroundRGB = Color.yellow;
    textRGB = Color.black;
    vectorOfTextStrings = null;
    offlineHighlightImage = null;
    offlineTipImage = null;
    rotatedImage = null;
    fontName = null;
    rasterImage = null;
    imageData = null;
    fo = null;
    bmpCompression = null;
  }
}
