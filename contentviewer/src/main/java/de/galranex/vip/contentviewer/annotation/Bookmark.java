package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PositionToEvent;

import java.awt.Color;
import java.awt.Point;

/**
 * A bookmark on a page; when selected it asks the viewer, through an event, to scroll to its start
 * point.
 */
public class Bookmark extends AbstractVeoAnnotation implements CVEventListener
{
  /**
   * the page to which the annotation is related
   */
  private AbstractPage page = null;

  protected String text;

  /**
   * start position in x dimension of annotation
   */
  protected int xStart = 0;

  /**
   * start position in y dimension of annotation
   */
  protected int yStart = 0;

  /**
   * end position in x dimension of annotation
   */
  protected int xEnd = 0;

  /**
   * end position in y dimension of annotation
   */
  protected int yEnd = 0;

  protected int bookmarkType = 1;

  protected boolean bookmarkSelected = false;

  /**
   * the page number on which the annotation is located
   */
  public int pageNumber = 0;

  /**
   * the background color of the annotation
   */
  public Color bgColor = Color.yellow;

  /**
   * the maximum value of coordinates in the .veo format
   */
  public static final int MAX_COORDINATE = 1000000000;


  /**
   * Creates a Bookmark which button displays the bounds of the annotation. The given parameters
   * are saved into class variables.
   *
   *
   * @param page owner of the annotation
   * @param pageNumber position on which the annotation is located
   * @param bookmarkType type of the bookmark
   * @param veoID unique id of the annotation
   * @param xStart position of the Bookmark in x dimension at start of selection
   * @param yStart position of the Bookmark in y dimension at start of selection
   * @param xEnd position of the Bookmark in x dimension at end of selection
   * @param yEnd position of the Bookmark in y dimension at end of selection
   * @param bgColor background color of the annotation
   * @param text description of the Bookmark
   * @param author author of the Bookmark
   * @param lastModified date of the last modification
   * @param appletKey id for addressing an applet instance of ImageViewer
   */
  public Bookmark(AbstractPage page, int pageNumber, int bookmarkType, String veoID,
      int xStart, int yStart, int xEnd, int yEnd, Color bgColor, String text, String author,
      String lastModified, int appletKey)
  {
    super(appletKey);

    this.page = page;
    this.xStart = xStart;
    this.yStart = yStart;
    this.xEnd = xEnd;
    this.yEnd = yEnd;

    setText(text);
    setVeoID(veoID);
    setPageNumber( pageNumber );
    setAuthor( author );
    setLastModified( lastModified );

    setBgColor( bgColor);

    // Listens for event id 918 from this applet; deregisterCVEvents must be called, or the
    // dispatcher keeps this bookmark.
    registerCVEvents();
    setBookmarkType( bookmarkType );
    bookmarkSelected = false;
  }

  public int getBookmarkType()
  {
    return bookmarkType;
  }

  public String getText()
  {
    return text;
  }

  public int getXEnd()
  {
    return xEnd;
  }

  public int getXStart()
  {
    return xStart;
  }

  public int getYEnd()
  {
    return yEnd;
  }

  public int getYStart()
  {
    return yStart;
  }

  public void setBookmarkType( int bookmarkType )
  {
    this.bookmarkType = bookmarkType;
  }

  public void setText( String text )
  {
    this.text = text;
  }

  public void setXEnd( int xEnd )
  {
    this.xEnd = xEnd;
  }

  public void setXStart( int xStart )
  {
    this.xStart = xStart;
  }

  public void setYEnd( int yEnd )
  {
    this.yEnd = yEnd;
  }

  public void setYStart( int yStart )
  {
    this.yStart = yStart;
  }

  /**
   * Returns the number on which the bookmark is located in the whole document.
   * @return the number on which the bookmark is located in the whole document
   */
  public int getPageNumber()
  {
    return pageNumber;
  }

  /**
   * Sets the number on which the bookmark is located in the whole document.
   */
  public void setPageNumber( int pageNumber )
  {
    this.pageNumber = pageNumber;
  }

  /**
   * Returns the background color of the bookmark.
   * @return the background color of the bookmark
   */
  public Color getBgColor()
  {
    return bgColor;
  }

  /**
   * Sets the background color of the Bookmark.
   * @param bgColor
   */
  public void setBgColor(Color bgColor)
  {
    this.bgColor = bgColor;
  }

  public void processCVEvent( CVEvent e )
  {
    if( debugH )
      System.out.println( "BookMark::processCVEvent =[" + e + "]");

    // Positions only if the bookmark was selected first, so other bookmarks ignore the same event.
    if( e.getID() == 918 && isBookmarkSelected() )
    {
      positionCorrectly();
    }
  }

  public void registerCVEvents()
  {
    CVEventDispatcher.getInstance().addListener( getAppletKey(), 918, this );
  }

  public void deregisterCVEvents()
  {
    if( debugH )
      System.out.println( "Bookmark:: deregisterCVEvents() " );
    CVEventDispatcher.getInstance().removeListener( getAppletKey(), 918, this );
  }

  /**
   * The listener is removed here too, but this only runs if the dispatcher no longer holds the
   * bookmark.
   */
  public void finalize()
  {
    page = null;
    deregisterCVEvents();
  }

  /**
   * Debug switch for console output in this class.
   */
  public boolean debugH = false;

  /**
   * Returns true if the Bookmark is selected, so its position will be changed.
   */
  public boolean isBookmarkSelected()
  {
    return bookmarkSelected;
  }

  public void setBookmarkSelected( boolean selected )
  {
    this.bookmarkSelected = selected;
  }

  /**
   * Sends an event to position at the bookmark.
   */
  public void positionCorrectly()
  {
    if( debugH )
      System.out.println("Bookmark :: positionCorrectly() ");
    // The point is in base coordinates, not display pixels.
    Point pt = new Point( getXStart(), getYStart() );
    CVEventDispatcher.getInstance().generateAction( getAppletKey(), new PositionToEvent( this, pt ) );
    // Selection is cleared right after positioning, so one selection moves the view only once.
    setBookmarkSelected( false );
  }


}
