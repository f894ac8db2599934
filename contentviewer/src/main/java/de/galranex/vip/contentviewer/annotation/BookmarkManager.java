package de.galranex.vip.contentviewer.annotation;

import java.awt.Color;
import java.awt.Container;
import java.util.Vector;

/**
 * Keeps the bookmarks of the current document in the order they were added.
 */
public class BookmarkManager
{
    protected Transform transform = null;

    /**
     * Palette of colors supported by bookmarks
     */
    protected Color[] colorPalette =
    {
        Color.black,
        Color.yellow,
        Color.yellow,
        Color.blue,
        Color.orange,
        Color.black
    };

    /**
     * List of bookmarks of the current document
     */
    protected Vector bookmarkList = new Vector();

    /**
     * container whose bookmark manager is
     */
    protected Container container;

    protected Bookmark selected;

    /**
     * id for addressing an applet instance of annotation package
     */
    private int appletKey = 0;

    private final boolean debugM = false;

    /**
     * Creates an instance of the BookmarkManager having no
     * bookmarks.
     */
    public BookmarkManager(int appletKey)
    {
      this.appletKey = appletKey;
    }

    /**
     * Adds a Bookmark to the list of displayed bookmarks.
     * @param bookmark
     */
    public void addBookmark( Bookmark bookmark )
    {
        bookmarkList.addElement( bookmark );
    }

    /**
     * Returns the number of bookmarks displayed.
     * @return the number of bookmarks displayed
     */
    public int getBookmarkCount()
    {
        return bookmarkList.size();
    }

    /**
     * Returns the Bookmark at position i of
     * the bookmark vector. If i is no number
     * of a bookmark then null is returned.
     * @param i
     * @return Bookmark reference, if i dissappears null
     */
    public Bookmark getElementAt( int i )
    {
        // Negative indexes are not caught here and make elementAt throw.
        if( i >= bookmarkList.size() )
           return null;
        return ( Bookmark ) bookmarkList.elementAt( i );
    }

    /**
     * Returns the container to which the bookmark manager belongs.
     * @return the container to which the bookmark manager belongs
     */
    public Container getContainer()
    {
      return container;
    }

    /**
     * Sets the container, whose bookmark manager is.
     * @param container
     */
    public void setContainer( Container container )
    {
      this.container = container;
    }

    /**
     * Returns the list of bookmarks of the current document.
     * @return the list of bookmarks of the current document
     */
    public Vector getBookmarkList()
    {
      // The live Vector is returned, so changes by callers alter this manager's list.
      return bookmarkList;
    }

  }
