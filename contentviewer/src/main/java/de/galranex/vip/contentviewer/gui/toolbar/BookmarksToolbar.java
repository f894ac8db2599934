package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.awt.ImageButton;
import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.event.BookmarkEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.gui.CoviComboBox;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
 * Defines the functionality of the Bookmarks toolbar. It creates
 * a bookmark image button together with the combo box listing the bookmarks 
 * and registers itself at the event dispatcher.
 *   
 */
public class BookmarksToolbar extends Toolbar {

	CoviComboBox combo;
	
	Button bookmarksButton;  // button to load the comboBox
	Vector bookmarkVector = null;
	Image bookmarkImage=null;
	ImageButton bookmarkImageButton=null;
	
	/**
	 * Constructor with application specific applet key.
	 * @param orientation, orientation of this toolbar
	 * @param appletKey, application specific key for this toolbar
	 */
	public BookmarksToolbar(int orientation,int appletKey) {
		
		super(appletKey);
		setOrientation(orientation);
		// The combo box is added inside getShowAnnotationsButton before the button is returned, so
		// the combo appears before the button in the toolbar.
		add(getShowAnnotationsButton());
		
		registerCVEvents();
	}
	/******************************************************************************************/
	/**
	 * Creates the bookmark combo box, adds it to this toolbar
	 * and registers it as listener of the bookmark button.
	 * @return the bookmark button.
	 */
	private ImageButton getShowAnnotationsButton() {	
		// Guarded on the button so the combo is added and wired as listener only once, before the
		// button is first created.
		if (bookmarkImageButton  == null) {
			if (combo == null) {
				combo = new CoviComboBox(getAppletKey());
			}
			// The combo listens to the button, so button events reach it directly rather than
			// through the dispatcher.
			getBookmarkImageButton().addImageButtonEventListener(combo);
			add(combo);
		}
		
		return getBookmarkImageButton();
	}
	/******************************************************************************************/
	/**
	 * Defines the button in the default bookmarks toolbar 
	 * 
	 * @return the bookmark button.
	 */
	public ImageButton getBookmarkImageButton() {		
		// Lazily created once; later calls return the same button with its images and listeners.
		if (bookmarkImageButton  == null) {
			bookmarkImageButton  = new ImageButton();
				
			bookmarkImageButton.setTooltip(CoViMessage.getString("&L#BOOKMARKS"));
			bookmarkImageButton.setActiveImage(getBookmarkImage());
			//add the bookmark image
			bookmarkImageButton.setInactiveImage(getBookmarkImage());
			//add the disabled version of the img
			bookmarkImageButton.setDisabledImage(GraphicToolkit.decodeImage("R0lGODlhFAAUAOZcALe3t+rq6o2NjZOTk4yMjNvb2/7+/svLy97e3ufn59DQ0Pj4+NPT0+jo6Pf399/f39XV1e7u7tjY2JKSks3Nzc7Oztzc3PLy8tbW1uDg4L6+vsTExLm5udfX17u7u7y8vN3d3cDAwPHx8ebm5vb29sfHx+Li4srKyq2trZSUlOPj44uLi+zs7I+Pj/Pz87KysqKiosLCwuvr69LS0r+/v5CQkLOzs8nJyfX19ZycnMPDw6Ojo8XFxbW1tampqdTU1Li4uO/v78bGxunp6Z+fn5mZma+vr+3t7YqKiqurq7q6uuXl5eHh4YiIiI6OjoeHh7S0tNHR0cHBwfn5+dra2vv7+/39/fz8/Pr6+tnZ2czMzP///////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAFwALAAAAAAUABQAAAf/gFxcEB9SMVKIiVI2NA5bgpAVQVuUlZUFIR8kj5AKAVsGBlajVlcGVA0aJVecXJ5bpFejpjwHFDAxVp2fs1e+VVZSE0UDTQ27Br5XVb9YV1hTFwJZkAxHyVXZWNpY3S7TXDImHiUSItpV3VPrUyJO1EoQEAo6Id3q0OsLIuAh6VgLjJxgQHBGBxcLEkYQQIWLhgssIkRAUGKDRSFJPEiQQSIAAWofEjzIkOFBBwsgQCCIAgAGBhwNPnLhUADCDwYYAkxxwBPLjBQWLiyRCQVDgwYJhgRIwHREhB5EErBgAu5FhwxZqBSgkpUKFQs5UIwYgYAhlxcFKmihoGXt2go3TwTQUKGiAIGGHhQA2LsXyF4OKFZUeIBAwl2HGE4c0HJgcWMtO3wgMGGiwBNqHFJMGMCZ8+YJSAjUaNFiRY0HXEiAyMK6dWsLVCS0RnCBSyAAOw=="));
			// 20 by 20 matches the 20-pixel square button images.
			bookmarkImageButton.setSize(20,20);
			bookmarkImageButton.setNormal(true);
			//initially set the button to be enabled
			bookmarkImageButton.setEnabled(true);
				
		}
		return bookmarkImageButton;
	}
	protected Image getBookmarkImage() {
		// The decoded image is cached so both active and inactive states share one instance.
		if (bookmarkImage==null) {
			bookmarkImage=GraphicToolkit.decodeImage("R0lGODlhFAAUAOZ/APnGAKOHVuzWaMXD69r1/7rj///ya9v8/+bq//n///Ly8uX//8Xc/f/ta9a8bv7//926Q+Tz/6zG9erVW9ra2efKW9T8///oVv7YJsjy///ZVOD//9nWqv/nU+j/////m//WHtza2durFP/8kfT////RM+avAKuQW//OKev//8Xv/93e4v/eO//+lf/eNff//9ra3fH//+7//+z///D//+vDNuu/Lf/rWv39+tHm/bfo/+Dg3dLx/+39/6avy8KVGa3U///nQeLBR7enlunPXsnc6M+rRfb3+cfr//fBAN+7N8Lh/v/ZG87g/q2IOby47/Dfuur15//RC7rB677N8PbMFseeLdLMqdLIsM24nvPgVv/xWOu/MM3v/+ixAOK1FKOfquH3/6aSda/h/92jAPbNROnp5vXqzf7SF//YE7/r/66+/8TO8bW//ejLYMLo/8GeUMDs////ptfbuPrIA9vc3b+9tqCIYduyJP/QHuXYstekG+C2KpKR/1tbyGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH+Cg4SFfw+FfYqLjH0FbU9HiIN9CA8JmAkvLyQJBSprAziTf5WXmySpMS8SVGx9opSWqSQxtjIkU367fmayCbUxNDLEMzE9PRF+FJQRCTHEMjMpKR7WHmHLf2dQWVh6UTLU1wvlC9nMEAITREIO49blGwsbBNoQch8fI0ZXHP8c5hzYQNAeMyUGGhgwoKWGDRtcauyxU4THAR7a+ARxwaJjCQ0gNZThA4eBhS5+Qvz5kiYPChQlGrQYQbPFBDFLLCBJ+UeElAtAb9y40KHoFjxgVGR4w1MEGhcgokqNyuSHDxUqCjTFQAeA168A6CRxIkGNGq0qv1QxwbYtWy9kM+4A0aFjDE8+Airo3avXjZUhTXLkYKDNwYnDiBMH4MVrx58jK2BInjx5RR0KmCnsUPAnEAA7");
		}
		return bookmarkImage;
	}
/**
 * Set the bookmarks to the comboBox.
 * @param bookmarks the Vector containing the bookmarks
 */	
	private void setBookmarks(java.util.Vector bookmarks) 
	{
		int size=bookmarks.size();
		int i =0;
		Bookmark mark = null;
		Color tmpColor = null;
		int page = -1;
		int type = -1; // defaultType
		String text = "";

		// The item count is set from the vector size before adding, one item per bookmark.
		combo.setItemCount(size);
		for (i=0;i<size;i++) {         // iterate over the Vector
			// Every element must be a Bookmark, or the cast throws ClassCastException; a null
			// vector fails on size().
			mark = (Bookmark)bookmarks.elementAt(i);
			tmpColor = mark.getBgColor();
			page = mark.getPageNumber();
			text = mark.getText();
      		// Each item carries the bookmark with its background color, page, text and type.
      		combo.addItem(mark, mark.getBgColor(), page, text, mark.getBookmarkType());
		}
	}
/******************************************************************************************/
	/** Methods to handle all incoming events on the Bookmarks toolbar.
	*  @param event, the incoming event.
	*/
	public void processCVEvent(CVEvent event) {
		if (debugM)
			System.out.println("Toolbar::processCVEvent =[" + event
					+ "]");

		int eventID = event.getID();

		switch (eventID) {
		case 914: // show bookmarks
			if (event instanceof BookmarkEvent) {
			// The received vector is kept in bookmarkVector and then pushed to the combo.
			bookmarkVector = ((BookmarkEvent)event).getArgument();
			setBookmarks(bookmarkVector);
			}	
			break;
		default:
			break;
		}
	}
/******************************************************************************************/
	/**
	 * Register at the CVEventDispatcher to get all the CVEvents which we are
	 * listening to. At the moment this is only the show bookmarks event.
	 */
	public void registerCVEvents() {

		// Only event 914 is registered, matching the single case handled in processCVEvent.
		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				914, this);	
	}

	/******************************************************************************************/
	/**
	 * Deregister from CVEventDispatcher the show bookmarks event.
	 */
	public void deregisterCVEvents() {
		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				914, this);	}

}
