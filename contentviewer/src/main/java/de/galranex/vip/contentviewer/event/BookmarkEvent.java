/*
 * Event with the fixed id SET_BOOKMARKS that carries a Vector of bookmarks under the key
 * bookmarkVector; getArgument returns that Vector, or null when no argument table is set.
 */
package de.galranex.vip.contentviewer.event;

import java.util.Hashtable;
import java.util.Vector;

public class BookmarkEvent extends CVEventImpl implements java.io.Serializable
{
    private static final String vectorName = "bookmarkVector";


    public BookmarkEvent(Object source, Vector bookMarkVector  )
    {
	super(source, CVEvent.SET_BOOKMARKS );
	Hashtable h = new Hashtable();
	// The Vector is stored by reference, so later changes made by the sender are visible to
	// listeners; a null Vector throws NullPointerException.
	h.put(vectorName, bookMarkVector);
	this.setArguments(h);
    }

    public Vector getArgument()
    {
	Vector cvpReturn = null;
	Hashtable hTemp = this.getArguments();
	if(hTemp != null)
	    {
		cvpReturn = (Vector )hTemp.get(vectorName);
	    }
	return cvpReturn;
    }

 /**
 * The toString-method
 *
 * @return String the text-string which represent this BookmarkEvent.
 */
public String  toString()
   {
      return (new StringBuffer()).append(this.getClass().getName()).append("; ID = ").append(this.getID()).append(
                                 "; Source = ").append(super.toString()).toString();
   }

//end BookmarkEvetn
}
