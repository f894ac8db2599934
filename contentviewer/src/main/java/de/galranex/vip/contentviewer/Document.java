/*
 * Keeps per-document viewer state: an ordered list of hit page numbers with a cursor into it, plus
 * domain names, header and footer bytes, external URL bytes and content bytes. The cursor starts
 * at -1. getFirstPage sets it to 0, and the next and previous methods move it one step, each
 * returning -1 when the move cannot be made. A -1 in the last slot of the hit list is treated as
 * an end marker: hasNextHitPage stops before it and shouldAskForMoreHitsFromServer stays false,
 * while any other last value lets more hits be requested. setPageNumberVector replaces the list
 * from strings without moving the cursor.
 */
package de.galranex.vip.contentviewer;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class Document
{
	/**
	 * Holds Integer page numbers parsed by setPageNumberVector; a final -1 is read as the end
	 * marker by hasPages, hasNextHitPage and shouldAskForMoreHitsFromServer.
	 */
	Vector hitPageVector = new Vector();
	/**
	 * Index into hitPageVector, with -1 meaning no page selected; next and previous refuse to move
	 * while it is -1, so navigation starts with getFirstPage.
	 */
	int currentPosition = -1;
	
	//   Holds the domain names taken from the query keys
	String[] domainNameList = new String[0];
	
	//   Indicate whether the domain name List is populated by a query to the Server
	boolean populatedFromServer = false;
	
	//   By default, assume it is supported
	boolean HIPPAALoggingSupported = true;
	
	/**
	 * When true, hasNextHitPage, shouldAskForMoreHitsFromServer and setPageNumberVector trace
	 * their calls to standard output.
	 */
	public boolean debugH = false;

	public byte[] externalUrlBytes = null;
	
	private byte[] contentBytes = null;
	

	/**
	 * Returns the page at the cursor without moving it, or -1 when no page is selected or the list
	 * is empty.
	 */
	public int getCurrentPage()
	{
		// always initialize as -1
		int temp = -1;
		int hitPageListLength = hitPageVector.size();
		if ((currentPosition != -1) && (hitPageListLength != 0) && (currentPosition <= hitPageListLength))
		{
			Integer tempI = (Integer) hitPageVector.elementAt(currentPosition);
			temp = tempI.intValue();
			
		} //if ((currentPosition!=-1) && (hitPageListLength!=0) && (currentPosition<=hitPageListLength))
		
		return temp;
		
	} //public int getCurrentPage()
	
	public int getNextHitPage()
	{
		
		// always initialize as -1
		int temp = -1;
		int hitPageListLength = hitPageVector.size();
		
		// Advances whenever another element exists in the list, including the marker: with
		// [4,9,-1] and cursor 1 it moves to 2 and returns -1, the same state in which
		// hasNextHitPage returns false.
		if ((currentPosition != -1) && (hitPageListLength != 0) && (currentPosition + 1 < hitPageListLength))
		{
			currentPosition++;
			
			Integer tempI = (Integer) hitPageVector.elementAt(currentPosition);
			temp = tempI.intValue();
			
		} //if ((currentPosition!=-1) && (hitPageListLength!=0) && (currentPosition+1 < hitPageListLength))
		
		return temp;
		
	} //public int getNextHitPage()
	
	public int getPreviousHitPage()
	{
		
		// always initialize as -1
		int temp = -1;
		int hitPageListLength = hitPageVector.size();
		
		// Steps back only while the cursor is above 0; at the first element it leaves the cursor
		// alone and returns -1.
		if ((currentPosition != -1) && (hitPageListLength != 0) && (currentPosition - 1 >= 0))
		{
			currentPosition--;
			
			Integer tempI = (Integer) hitPageVector.elementAt(currentPosition);
			temp = tempI.intValue();
		} //if ((currentPosition!=-1) && (hitPageListLength!=0) && (currentPosition-1 >= 0 ))
		
		return temp;
		
	} //public int getPreviousHitPage()
	
	public int getFirstPage()
	{
		
		// always initialize as -1
		int temp = -1;
		int hitPageListLength = hitPageVector.size();
		
		// Works from any cursor, including -1; on an empty list it returns -1 and leaves the
		// cursor unchanged.
		if (hitPageListLength != 0)
		{
			currentPosition = 0;
			
			Integer tempI = (Integer) hitPageVector.elementAt(currentPosition);
			temp = tempI.intValue();
		} //if ( (hitPageListLength!=0))
		
		return temp;
		
	} //public int getFirstPage()
	
	public int getCurrentIndex()
	{
		return currentPosition;
	}
	
	// reset position
	public void resetPosition()
	{
		// After this, next and previous return -1 until getFirstPage runs again.
		currentPosition = -1;
	}
	
	/**
	 * False for an empty list or one holding only the -1 marker; e.g. [-1] gives false, while [5]
	 * and [5,-1] give true.
	 */
	public boolean hasPages()
	{
		
		// always initialize as -1
		int temp = -1;
		boolean result = true;
		
		int hitPageListLength = hitPageVector.size();
		if (hitPageListLength > 0)
		{
			if (hitPageListLength == 1)
			{
				Integer tempI = (Integer) hitPageVector.elementAt(hitPageListLength - 1);
				int tempi = tempI.intValue();
				if (tempi == -1)
				{
					result = false;
				} //if (tempi==-1)
			} //if (hitPageListLength==1 )
		} //if (hitPageListLength>0)
		else
		{
			result = false;
		} //else
		return result;
		
	} //public boolean hasPages()
	
	public boolean hasNextHitPage()
	{
		if (debugH)
			System.out.println("Document::hasNextHitPage() ");
		
		boolean temp = false;
		
		int hitPageListLength = hitPageVector.size();
		
		if ((currentPosition != -1) && (hitPageListLength != 0))
		{
			// Near the end, on the last real entry or the last slot, the answer rests on the last
			// element: [4,9,-1] at cursor 1 gives false, while [4,9,12] at cursor 2 gives true
			// even though no element follows, the state in which shouldAskForMoreHitsFromServer
			// also returns true.
			if (currentPosition >= hitPageListLength - 2)
			{
				Integer tempI = (Integer) hitPageVector.elementAt(hitPageListLength - 1);
				int tempi = tempI.intValue();
				
				if (tempi != -1)
				{
					temp = true;
				} //if (tempi != -1)
			} //if (currentPosition>=(hitPageListLength-2))
			else
			{
				temp = true;
			} //else
			
		} //if ((currentPosition!=-1) && (hitPageListLength!=0))
		
		return temp;
	} //public boolean hasNextHitPage()
	
	public boolean shouldAskForMoreHitsFromServer()
	{
		if (debugH)
			System.out.println("Document::shouldAskForMoreHitsFromServer() ");
		
		boolean temp = false;
		
		int hitPageListLength = hitPageVector.size();
		
		if ((currentPosition != -1) && (hitPageListLength != 0))
		{
			// True only when the cursor sits on the last element and it is a real page, e.g.
			// [4,9,12] at cursor 2; a trailing -1 keeps it false.
			if (currentPosition == (hitPageListLength - 1))
			{
				Integer tempI = (Integer) hitPageVector.elementAt(hitPageListLength - 1);
				int tempi = tempI.intValue();
				
				if (tempi != -1)
				{
					temp = true;
				} //if (tempi != -1)
			} //if (currentPosition==(hitPageListLength-1))
			
		} //if ((currentPosition!=-1) && (hitPageListLength!=0))
		
		return temp;
		
	} //public boolean shouldAskForMoreHitsFromServer()
	
	public boolean hasPreviousHitPage()
	{
		
		boolean temp = false;
		
		int hitPageListLength = hitPageVector.size();
		
		// Same test as the guard in getPreviousHitPage, so true exactly when that call would move
		// the cursor.
		if ((currentPosition != -1) && (hitPageListLength != 0) && (currentPosition - 1 >= 0))
		{
			temp = true;
		} //if ((currentPosition!=-1) && (hitPageListLength!=0) && ( (currentPosition-1) >= 0 ))
		
		return temp;
	} //public boolean hasPreviousHitPage()
	
	//Test code for Vector.
	public static void main(String args[])
	{
		
		// A new Document has cursor -1, so both checks return false and nothing is printed.
		Document doc = new Document();
		
		int[] docs =
		{ 1, 2, 3, 4, 5, 6 };
		
		if (doc.hasNextHitPage())
			System.out.println(doc.getNextHitPage());
		if (doc.hasPreviousHitPage())
			System.out.println(doc.getPreviousHitPage());
	}
	
	public String[] getDomainNameList()
	{
		return domainNameList;
	}
	
	public boolean isPopulatedFromServer()
	{
		return populatedFromServer;
	}
	
	public void setPopulatedFromServer(boolean populatedFromServer)
	{
		this.populatedFromServer = populatedFromServer;
	}
	
	//for setPageVector
	public void setPageNumberVector(Vector temp)
	{
		if (debugH)
			System.out.println("Document::setPageNumberVector(Vector temp) " + temp);
		
		// A null argument keeps the existing list; otherwise the list is rebuilt while the cursor
		// keeps its value.
		if (temp != null)
		{
			int size = temp.size();
			
			hitPageVector = new Vector();
			
			String number = "0";
			int i = 0;
			for (i = 0; i < size; i++)
			{
				
				// Each element must be a String holding a decimal integer; otherwise the cast or
				// Integer.parseInt throws and the new list stays partly filled.
				number = (String) temp.elementAt(i);
				// Inserting at index i into a list of size i appends, so source order is kept.
				hitPageVector.insertElementAt(new Integer(Integer.parseInt(number)), i);
			} //for()
		} //if (temp != null)
	} //public void setPageNumberVector(Vector temp)
	
	/**
	 * Copies the property keys, in the order Properties enumerates them, into domainNameList and
	 * ignores the values; populatedFromServer becomes true even for null, which leaves the old
	 * list in place.
	 */
	public void setQueries(Properties ptemp)
	{
		
		if (ptemp != null)
		{
			
			// The size is read before iterating so the array has one slot per key.
			int size = ptemp.size();
			domainNameList = new String[size];
			int i = 0;
			for (Enumeration enu = ptemp.keys(); enu.hasMoreElements(); i++)
			{
				String key = (String) enu.nextElement();
				domainNameList[i] = key;
				
			} //for(Enume
		} //if (ptemp != null)
		
		setPopulatedFromServer(true);
	} //public void setQueries(Properties ptemp)
	
	public byte[] getFooter()
	{
		return footer;
	}
	
	public boolean isHasHeaderAndFooter()
	{
		return hasHeaderAndFooter;
	}
	
	public byte[] getHeader()
	{
		return header;
	}
	
	public void setFooter(byte[] bs)
	{
		footer = bs;
	}
	
	public void setHasHeaderAndFooter(boolean b)
	{
		hasHeaderAndFooter = b;
	}
	
	public void setHeader(byte[] bs)
	{
		header = bs;
	}
	
	public byte[] header = null;
	public byte[] footer = null;
	public boolean hasHeaderAndFooter = false;
	
	public boolean isHIPPAALoggingSupported()
	{
		return HIPPAALoggingSupported;
	}
	
	public void setHIPPAALoggingSupported(boolean b)
	{
		HIPPAALoggingSupported = b;
	}
	
	public byte[] getExternalUrlBytes() {
		return externalUrlBytes;
	}
	public void setExternalUrlBytes(byte[] externalUrlBytes) {
		this.externalUrlBytes = externalUrlBytes;
	}

	public byte[] getContentBytes() {
		return contentBytes;
	}
	public void setContentBytes(byte[] contentBytes) {
		this.contentBytes = contentBytes;
	}	

}
