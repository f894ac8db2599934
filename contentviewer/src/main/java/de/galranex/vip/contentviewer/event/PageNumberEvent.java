package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * event based on the current page number of an object
 */

 
 public class PageNumberEvent extends CVEventImpl implements Serializable {

	/**
	 * Each constructor sets its own id: Integer gives 107, int with label 915, int alone or with
	 * highlight 907, with a page range 808.
	 */
	private static final String currentPageM = "CurrentPage";
	private static final String startPageM = "StartPage";
	private static final String endPageM = "EndPage";
    private static final String HIGHLIGHTINDEX = "HighLightIndex";
	

    /**
     * event based on the current page number
     */
	public PageNumberEvent(Object source, Integer currentPage) {
		super(source, 107);
		Hashtable h = new Hashtable();
		h.put(currentPageM, currentPage);
		setArguments(h);
	}

    /**
     * event based on the current page number
     */
    	public PageNumberEvent(Object source, int currentPage, String label) {
		    super(source, 915);
		    Hashtable h = new Hashtable();
		    h.put(currentPageM, new Integer(currentPage) );
		    setArguments(h);
	    }
    
    /**
     * event based on the current page number
     */
	public PageNumberEvent(Object source, int currentPage) {
		super(source, 907);
		Hashtable h = new Hashtable();
		h.put(currentPageM, new Integer(currentPage) );
		setArguments(h);
	}	
	
    /**
     * event based on the current page number
     */
	public PageNumberEvent(Object source, int currentPage, int highlightIndex) {
		super(source, 907);
		Hashtable h = new Hashtable();
		h.put(currentPageM, new Integer(currentPage) );
        h.put(HIGHLIGHTINDEX, new Integer(highlightIndex));
		setArguments(h);
	}	

    /**
     * event based on the current page number
     */
	public PageNumberEvent(Object source, int currentPage, int startPage, int endPage) {
		super(source, 808);
		Hashtable h = new Hashtable();
		h.put(currentPageM, new Integer(currentPage));
		h.put(startPageM, new Integer(startPage));
		h.put(endPageM, new Integer(endPage));
		setArguments(h);
	}

    /**
     * returns the current page number 
     */
	public String getCurrentPageNumber() {
		String sReturn = "";
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			Integer iTemp = (Integer) hTemp.get(currentPageM);
			sReturn = iTemp.toString();
				
		}
		return sReturn;
	}
	
    /**
     * returns the start page number
     */
	public String getStartPageNumber() {
		String sReturn = "";
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			Integer iTemp = (Integer) hTemp.get(startPageM);
			sReturn = iTemp.toString();
				
		}
		return sReturn;
	}	
	
    /**
     * returns the end page number
     */
	public String getEndPageNumber() {
		String sReturn = "";
		Hashtable hTemp = getArguments();
		if (hTemp != null) {
			Integer iTemp = (Integer) hTemp.get(endPageM);
			sReturn = iTemp.toString();
				
		}
		return sReturn;
	}

    /**
     * returns the highlight index 
     */
    public int getHighlightIndex() {
        int sReturn = -1;
        Hashtable hTemp = getArguments();
        if (hTemp != null) {
            try {
                Integer iTemp = (Integer) hTemp.get(HIGHLIGHTINDEX);
                sReturn = iTemp.intValue();
            } catch(Exception e) {
                                // no highlight index given, keep -1
            }
        }
        return sReturn;
    }

    /**
     * returns a output formated as string;<br>
     */
    public String toString() {
        return getClass().getName() + "; ID = " + getID() + 
                                      "; Source = " + super.toString();
	}	
	

}
