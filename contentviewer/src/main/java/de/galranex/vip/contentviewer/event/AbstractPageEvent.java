package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.AbstractPage;

import java.util.Hashtable;
import java.util.Vector;

/**
* This class specifies an event which has a <code>AbstractPage</code> as
* it's parameter.
*/
public class AbstractPageEvent  extends CVEventImpl implements java.io.Serializable
{
	private static final String abstractPageParameter = "AbstractPageParam";
	private static final String createdPagesParameter = "CreatedPagesParams";

	public AbstractPageEvent(Object source, AbstractPage ap, int id)
	{
		super(source, id);
		// Each constructor stores exactly one key, so getArgument returns null for an event built
		// from a Vector, and getAbstractPages returns null for an event built from a page.
		Hashtable h = new Hashtable();
		h.put(abstractPageParameter, ap);
		this.setArguments(h);
	}

	public AbstractPageEvent(Object source, AbstractPage ap)
	{
		// Without an explicit id, the event defaults to SHOW_ABSTRACT_PAGE.
		super(source, CVEvent.SHOW_ABSTRACT_PAGE);
		Hashtable h = new Hashtable();
		h.put(abstractPageParameter, ap);
		this.setArguments(h);
	}

	/**
	 * Constructor used to inform listeners about the creation of
	 * AbstractPages.
	 *
	 * @param source this Object, which fires this CVEvent
	 * @param vec a Vector, which provides the AbstractPages
	 * 		  which have been created
	 *
	 */
	public AbstractPageEvent(Object source, Vector vec)
	{
		// Listeners recognise the page-creation signal by the ABSTRACT_PAGES_CREATED id, and its
		// payload is read back with getAbstractPages.
		super(source, CVEvent.ABSTRACT_PAGES_CREATED);
		Hashtable h = new Hashtable();
		h.put(createdPagesParameter,vec);
		this.setArguments(h);
	}

	public AbstractPage getArgument()
	{
		AbstractPage apReturn = null;
		Hashtable hTemp = this.getArguments();
		// The arguments table can be replaced through setArguments, so null is checked here
		// instead of being assumed away.
		if(hTemp != null)
		{
			apReturn = (AbstractPage)hTemp.get(abstractPageParameter);
		}
		return apReturn;
	}

	/**
	 * Return all vector-objects in this AbstractPageEvent.
	 *
	 * @return Vector all created AbstractPages in this Vector.
	 */
	public Vector getAbstractPages()
	{
		Vector vecReturn = null;
		Hashtable hTemp = this.getArguments();
		if(hTemp != null)
		{
			vecReturn = (Vector)hTemp.get(createdPagesParameter);
		}
		return vecReturn;
	}


	/**
	 * The toString-method
	 *
	 * @return String the text-string which represent this AbstractPageEvent.
	 */
	public String  toString()
	{
	      return (new StringBuffer()).append(this.getClass().getName()).append("; ID = ").append(this.getID()).append(
	                                 "; Source = ").append(super.toString()).toString();
	   }
//end class AbstractPageEvent
}
