/*
 * Filled rectangle annotation drawn on display layer 1 that can carry a note. Double-clicking it
 * opens a lazily created HighlightNoteDialog, whose okay callback copies the text, bookmark flag
 * and colour back and rebuilds the hover tip. mouseEntered records the pointer position and hover
 * state, and paint fills the shape and draws the tip image at that position. toggleTextPane
 * compares hover state with textPaneOpen to decide when a repaint must open or close the tip.
 * setOrganisedText splits the note into lines and renders the tip, and save writes geometry,
 * colour, bookmark and text to a MarkWrapper.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialog;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialogListener;
import de.galranex.vip.contentviewer.gui.HighlightNoteEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Redaction. It is painted on display layer 1.
 */
public class Redaction extends AbstractRectangleAnnotation
{
  /**
   * Annotation type id returned by getId.
   */
  public static final int ID = 0;

  /**
   * Containing page, set only by the page-taking constructor; hover handling, repaint after
   * editing and tip rendering all depend on it.
   */
  private AbstractPage page = null;

  public Redaction(AnnotationManager manager, int appletKey)
  {
  	super(appletKey);
    this.setColor(Color.black);
    manager.initialize(this);
    // Starts as a square two borders wide at the origin, from which the base coordinates are then
    // derived.
    bounds = new Rectangle(0, 0, border * 2, border * 2);
    resizeBaseCoordinatesFromBounds();
    // Fixed access value, matching what getAccess always returns.
    this.access = "0";
    this.setDirty(true);
  }

  public Redaction(int xPosStart, int yPosStart, int xPosEnd, int yPosEnd,
      Dimension imageSize, Color c, String text, Transform polier, int appletKey)
  {
        super(appletKey);
        this.xStart = xPosStart;
        this.yStart = yPosStart;
        this.xEnd = xPosEnd;
        this.yEnd = yPosEnd;
        this.setDimension(imageSize);
        this.setColor(c);
        this.setTransform(polier);
        // Annotations built from stored coordinates are permanent, so getPopupMenu returns null
        // for them, and they start not dirty.
        permanent = true;
        this.setDirty(false);
        // The fill colour also seeds backgroundRGB, which the note dialog is created with.
        backgroundRGB = c;
        // Empty text is not stored, so the field keeps its default.
        if (text != null && ! text.equals(""))
        {
            this.setText(text);
        }
  }

    /**
     * Create a new <code>Redaction</code>.
     *
     * @param page    [in] The containing page
     */
  public Redaction(AbstractPage page, int xPosStart, int yPosStart, int xPosEnd, int yPosEnd,
      Dimension imageSize, Color c, String text, Transform polier, int appletKey)
  {
    this(xPosStart, yPosStart, xPosEnd, yPosEnd, imageSize, c, text, polier, appletKey);
    this.page = page;
  }

  public int getId()
  {
    return (ID);
  }

  public void paint(Graphics g)
  {
    if (this.getVisible())
    {
      g.setPaintMode();
      g.setColor(this.color);
      // A rotated outline, when present, replaces the axis-aligned rectangle.
      if (this.boundsRotated != null)
      {
        g.fillPolygon(this.boundsRotated);
      }
      else
      {
        g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
      }
      // The tip is handled only for unrotated redactions and only when hover and pane state
      // disagree. Drawing it while hovering, or skipping it otherwise, flips textPaneOpen, so the
      // next toggleTextPane call sees the two states agreeing.
      if (toggleTextPane() && this.getRotation() == 0)
      {
        if (isMouseOver)
        {
          g.setPaintMode();
          // mx and my come from mouseEntered; the tip image is built on first use.
          g.drawImage(getOfflineTipImage(), mx, my, null);
          g.setColor(this.color);
          textPaneOpen = !textPaneOpen;
        }
        else
        {
          textPaneOpen = !textPaneOpen;
        }
      }
    }
  }

    public int getDisplayLayer()
    {
        return 1;
    }

  public PopupMenu getPopupMenu(final MenuActionHandler handler)
  {
    if (this.permanent)
    {
      return (null);
    }
    // The menu is built once, with a single delete item, and is registered with the handler only
    // on that first call.
    if (this.popupMenu == null)
    {
      this.popupMenu = new AnnotationPopupMenu(this, handler)
      {
        public void createMenu()
        {
          add(getDeleteItem());
        }
      }; // end new AnnotationPopupMenu(this, handler)
      handler.addPopupMenu(this.popupMenu);
    }
    return (this.popupMenu);
  }

  public void setVisible(boolean visible)
  {
    this.visible = true;
  }

  public AbstractAnnotationWrapper save()
  {
    MarkWrapper wrapper = new MarkWrapper();
    wrapper.setVeoID(this.veoID);
    wrapper.setTopLeftAnchor(xStart, yStart);
    wrapper.setBottomRightAnchor(xEnd, yEnd);
    // Redactions are stored fully opaque, with the fill colour as the background RGB.
    wrapper.setOpacity(100);
    wrapper.setRedBg(this.color.getRed());
    wrapper.setGreenBg(this.color.getGreen());
    wrapper.setBlueBg(this.color.getBlue());
    wrapper.setAccess(this.getAccess());
    if (this.isBookmark())
    {
      wrapper.setBookmark(1);
    }
    else
    {
      wrapper.setBookmark(0);
    }
    // Empty text is left out of the wrapper.
    if (this.text != null && this.text.equals("") == false)
    {
      wrapper.setText(this.text);
    }
    return (wrapper);
  }

  public String getAccess()
  {
    return ("0");
  }

  // -------------------------
  // event handling for Redaction
  // -------------------------
  protected EventHandler eventHandler = new EventHandler();

  /**
   * Local class for receiving events from message box(es).
   */
  private class EventHandler implements HighlightNoteDialogListener
  {
    //implements interface HighlightNoteDialogListener
    public void okay(HighlightNoteEvent event)
    {
      Object source = event.getSource();
      // Only events from this annotation's own dialog are handled; getHighlightNoteDialog creates
      // that dialog if needed.
      if (source == getHighlightNoteDialog())
      {
        // Fires a cursor event with code 0 through the dispatcher for this applet key before the
        // edit is applied.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
        try
        {
          highlightNoteDialog.setVisible(false);
          // Text, bookmark flag and colour are taken from the dialog. The chosen colour becomes
          // both backgroundRGB and the fill colour, then setOrganisedText re-splits the lines and
          // rebuilds the tip image.
          text = highlightNoteDialog.getText();
          setBookmark(highlightNoteDialog.isBookmark());
          backgroundRGB=highlightNoteDialog.getHighlightNoteBackgroundColor();
          color = backgroundRGB;
          setOrganisedText();
        } // end try
        catch (Exception excp)
        {
          // A failure is only printed; the annotation is still marked dirty and the page is still
          // repainted.
          excp.printStackTrace(System.out);
        } // end catch
        setDirty(true);
        if (page != null)
        {
          page.repaint();
        }
     }
    } // end okay

    //implements interface HighlightNoteDialogListener
    public void cancel(HighlightNoteEvent event)
    {
      Object source = event.getSource();
      if (source == getHighlightNoteDialog())
      {
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
        // Cancelling hides the dialog and clears its text but leaves the annotation unchanged;
        // showHighlightNoteDialog refills the text on the next open.
        highlightNoteDialog.setVisible(false);
        highlightNoteDialog.setText("");
      } // end if
    } // end cancel
  } // end local class EventHandler

  /**
   * Retrieve instance of attribute <code>{@link #highlightNoteDialog}</code>.
   *
   * @return      [out] Instance of attribute <code>{@link #highlightNoteDialog}</code>
   */
  private HighlightNoteDialog getHighlightNoteDialog()
  {
    // Created once, with the colour and bookmark flag current at that moment, and wired to
    // eventHandler.
    if (highlightNoteDialog == null)
    {
      highlightNoteDialog = new HighlightNoteDialog(CoViMessage.getString("&L#M_BLACKOUT_NOTE"),
          CoViMessage.getString("&L#M_INSERT_HIGHLIGHT_NOTE_LABEL"), this.getAppletKey(), backgroundRGB, isBookmark());
      highlightNoteDialog.addHighlightNoteDialogListener(eventHandler);
    }
    return (highlightNoteDialog);
  }

  public void mouseClicked(MouseEvent event, Point clipLocation, Container parent)
  {
    Rectangle rectangle = null;
    // Hit testing uses the rotated bounds when a rotated outline exists.
    if (this.boundsRotated != null)
    {
      rectangle = this.getRotatedBounds();
    }
    else {
			rectangle = this.getBounds();
		}
    // Only a double click inside the shape opens the note dialog.
    if (rectangle.contains(clipLocation) && (event.getClickCount() == 2))
    {
      this.showHighlightNoteDialog();
    }
  } // end mouseClicked

  public void mouseEntered(MouseEvent event, Point clipLocation, Container parent)
  {
    // Without a containing page there is nothing to map coordinates against, so hover state is
    // left unchanged.
    if (this.page == null)
    {
      return;
    }
    Rectangle rect = this.page.getUnionClip(this.page.getViewPort());
		Dimension size = this.page.getSize();
		Rectangle unionClip = this.page.getUnionClip(size);
		Rectangle unionDisplay = this.page.getUnionDisplay(unionClip, size);
		// The pointer is shifted from event coordinates by the viewport clip origin minus the
		// display origin to give the tip position. For example, event x 50, clip x 100 and display
		// x 20 give mx 130.
		this.mx = event.getX() + rect.x - unionDisplay.x;
		this.my = event.getY() + rect.y - unionDisplay.y;
		Rectangle boundedRect = new Rectangle();
		// The bounds are shifted the opposite way so they can be compared with the raw event
		// point.
		boundedRect.x = this.bounds.x + unionDisplay.x - rect.x;
		boundedRect.y = this.bounds.y + unionDisplay.y - rect.y;
		boundedRect.width = this.bounds.width;
		boundedRect.height = this.bounds.height;
		if (boundedRect.contains(event.getPoint()))
		{
			isMouseOver = true;
		}
		else {
			isMouseOver = false;
		}
		// Repaints only when hover and pane state disagree; paint then opens or closes the tip.
		if(toggleTextPane())
		{
			this.page.repaint();
		}
  } // end mouseEntered

  public void showHighlightNoteDialog()
  {
    // Preloads the dialog with the current text; when the text is null, the dialog keeps whatever
    // it last held.
    if (this.text != null)
    {
      getHighlightNoteDialog().setText(this.text);
    }
    // Fires a cursor event with code 3 before the dialog frame is shown.
    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 3));
    getHighlightNoteDialog().showFrame();
  }

  protected HighlightNoteDialog highlightNoteDialog;

	/**
	 * @return Returns the highlightNote.
	 */
	public String getText() {
		return (this.text);
	}
	/**
	 * @param highlightNote The highlightNote to set.
	 */
	public void setText(String highlightNote) {
		this.text = highlightNote;
	}
	  
  /**
   * Colour chosen in the note dialog; it is also passed to the dialog when the dialog is created.
   */
  protected Color backgroundRGB = Color.black;
  protected String text = "";
	/**
	 * isMouseOver is set by mouseEntered and textPaneOpen is flipped by paint; toggleTextPane
	 * compares the two.
	 */
	protected boolean isMouseOver = false;
	protected boolean textPaneOpen = false;
	/**
	 * Tip image position computed in mouseEntered.
	 */
	int mx = 0;
	int my = 0;
	/**
	 * When true, toggleTextPane never asks for a toggle and setOrganisedText does not rebuild the
	 * tip image.
	 */
	protected boolean showText = false;
  /**
   * Longest line length and newline count, both filled by setOrganisedText and used to size the
   * tip image.
   */
  private int maxLength = 0;
  private int noOfRows = 0;
	/**
	 * Note text split at newlines, built by setOrganisedText.
	 */
	private Vector vectorOfTextStrings = null;
  /**
   * Rendered hover tip, built lazily by getOfflineTipImage or eagerly by setOrganisedText.
   */
  private Image offlineTipImage = null;
/**
 * This method checks whether the text pane has to be toggled. In this case it returns true. 
 */
  public boolean toggleTextPane()
  {
      // Returns true only when showText is false and hover state differs from pane state: either
      // hovering over a closed pane, or not hovering while the pane is open.
      if (! showText)
      {
          if (isMouseOver && ! textPaneOpen)
          {
              return (true);
          }
          if ((! isMouseOver) && textPaneOpen)
          {
              return (true);
          }
          return (false);
      }
      
      return(false);
  }
  public Image getOfflineTipImage()
  {
    if (offlineTipImage == null)
    {
      // Rendered against the containing page on first request.
      setOfflineTipImage(page);
    }
    return offlineTipImage;
  }

  public void setOfflineTipImage(Container page)
  {
      try
      {
          // Ensures the line vector, maxLength and noOfRows exist before measuring.
          this.getOrganisedText();
          // Needs a page with a graphics context; a null page raises a NullPointerException that
          // is caught and printed below, leaving the image unset.
          FontMetrics fm = page.getGraphics().getFontMetrics();
          String author = this.getAuthor();
          String sDate = this.getFormattedDate();
          String header = "";
          if (author != null && author.equals("") == false && author.equals(" ") == false)
          {
            header = new StringBuffer().append(author).append(" - ").append(sDate).toString();
          }
          else
          {
            header = sDate;
          }
          // Width is the larger of the header plus two 'w' widths of padding and maxLength plus
          // two 'w' widths. For example, maxLength 10 with a 'w' 8 pixels wide gives 96 pixels.
          int headerWidth = fm.stringWidth(header) + 2 * fm.charWidth('w');
          int imageWidth = (maxLength + 2) * fm.charWidth('w');

          if (headerWidth > imageWidth)
          {
            imageWidth = headerWidth;
          }
          
          // noOfRows counts newlines, so the text "ab\ncd" gives 1 and a height of four line
          // heights plus two descents: room for the header row, both text lines and a spare row.
          int imageHeight = (noOfRows + 3) * fm.getHeight() + (2 * fm.getMaxDescent()); //2 empty rows and an upper and lower empty part in pixles

          offlineTipImage = page.createImage(imageWidth, imageHeight);
          Graphics g = offlineTipImage.getGraphics();
          g.setPaintMode();
          g.setColor(this.tipBackgroundColor);
          g.fillRect(0, 0, imageWidth, imageHeight);
          g.setColor(this.tipBorderColor);
          g.drawRect(0, 0, imageWidth - 1, imageHeight - 1);
          int startX = fm.charWidth('w');
          int startY = 2 * fm.getHeight();
          
          g.setColor(this.dateTimeColor);
          // A separator line sits one descent below the header baseline; text baselines start one
          // line height lower, at twice the line height.
          g.drawLine(1, fm.getHeight() + fm.getMaxDescent(), imageWidth - 2, fm.getHeight() + fm.getMaxDescent());
          g.drawString(header, startX, fm.getHeight());
          
          g.setColor(this.tipTextColor);
          if (this.getText() != null)
          {
            String tmpString = "";
            // Draws each stored line one line height below the previous one.
            for (int c = 0; c < this.vectorOfTextStrings.size(); c++)
            {
              tmpString = (String) this.vectorOfTextStrings.elementAt(c);
              g.drawString(tmpString, startX, startY + c * fm.getHeight());
	}
          }
          }
      catch (Exception e)
      {
          e.printStackTrace(System.out);
      }
  }

  public void setOrganisedText()
  {
    if (this.text != null)
    {
      // Rebuilt on every call, splitting the text at each newline.
      this.vectorOfTextStrings = new Vector();
      char[] mychars = this.getText().toCharArray();
      int tempMax = -1;
      String tempString = "";
      this.noOfRows = 0;
      // tempMax counts the characters of the current line and is checked at each newline. For
      // "abc\nde" the newline gives tempMax 3, storing "abc" and raising maxLength to 3; "de" is
      // then stored after the loop.
      for (int ch = 0; ch < mychars.length; ch++)
      {
		tempMax++;
        if (mychars[ch] == '\n')
        {
          // maxLength is never lowered here, so it keeps the largest value seen across calls.
          if (tempMax > this.maxLength)
          {
            this.maxLength = tempMax;
          }
          this.noOfRows++;
          this.vectorOfTextStrings.addElement(tempString);
          tempString = "";
          tempMax = -1;
        }
        else
        {
          tempString = new StringBuffer().append(tempString).append(mychars[ch]).toString();
        }
      } //end for

      if (tempMax > this.maxLength)
      {
        this.maxLength = tempMax;
      }
      // A trailing newline adds no empty final line.
      if (tempString.equals("") == false)
      {
        this.vectorOfTextStrings.addElement(tempString);
      }
     // Re-renders the tip image to match the new lines unless showText is set.
     if (!this.showText)
			{
      this.setOfflineTipImage(this.page);			}
    }
    else
    {
      this.vectorOfTextStrings = new Vector();
    }
  }


	public Vector getOrganisedText() {
		// Splits the text on first use; once built, the vector is reused until setOrganisedText
		// runs again.
		if (this.vectorOfTextStrings == null && this.getText() != null) {
			this.setOrganisedText();
		}
		return (this.vectorOfTextStrings);
	}


} // end class Redaction
