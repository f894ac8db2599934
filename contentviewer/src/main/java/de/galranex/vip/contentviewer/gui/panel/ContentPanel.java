/*
 * Shows a page object supplied through dispatcher events and reports status back through the same
 * dispatcher. The constructor registers for two event IDs under the panel's applet key, and
 * processCVEvent routes each event to one of two display methods. On the first display, while the
 * panel is still empty, the page's initial zoom value picks a fit mode or a fixed percentage. If
 * the panel has no size yet, it falls back to a 200x200 fit. Later displays replace the shown page
 * and keep that page's current zoom, except that the URL path refits any zoom above 500.
 */
package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

/**
 * This panel is where the abstract page is presented to the user.
 */

public class ContentPanel extends CVPanel implements CVEventListener {
	private static final long serialVersionUID = -4357904424940064488L;
	
	/**
	 * Gates most of the trace output. Some prints in processCVEvent and showUrlAbstractPage run
	 * whether or not this is set.
	 */
	private boolean debug = true;	
	
	public ContentPanel(int appletKey) {
		super(appletKey);

		setLayout(new BorderLayout());
		setBackground(new Color(221, 221, 221));

		// Registering here means events arrive from the moment the panel is built, under the key
		// passed to super.
		registerCVEvents();
	}

	/**
	 * This is the callback method from the CVEventDispatcher.
	 * 
	 * @param cvE The current CVEvent.
	 */
	public void processCVEvent(CVEvent cvE) {
		// Dispatch is by numeric ID. The instanceof guards mean an event with a matching ID but a
		// different class is ignored without any message beyond the trace print.
		System.out.println("ContentPanel::processCVEvent =[" + cvE + "]");
		// 807: show abstract page
		if (cvE.getID() == 807) {
			System.out.println("ContentPanel::processCVEvent SHOW_ABSTRACT_PAGE.");
			if (cvE instanceof AbstractPageEvent) {
				showAbstractPage(((AbstractPageEvent) cvE).getArgument());
			}

		// 820: show url
		}else if(cvE.getID()==820){
			System.out.println("ContentPanel::processCVEvent SHOW_URL.");
			if(cvE instanceof UrlEvent){
				showUrlAbstractPage(((UrlEvent)cvE).getAbstractPage());
			}
		}
	}

	/**
	 * Register the necessary events for this object.
	 */
	public void registerCVEvents() {

		// Listeners are keyed by applet key, so panels created with different keys do not receive
		// each other's events.
		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				807, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(),
				820, this);
	}

	/**
	 * Deregister the events for this object.
	 */
	public void deregisterCVEvents() {
		// Must remove the same key and ID pairs that registerCVEvents added.
		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				807, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(),
				820, this);
	}

	/**
	 * This runs only if the garbage collector finalizes the panel. Code that needs the listeners
	 * gone at a known time must call deregisterCVEvents itself.
	 */
	protected void finalize() {
		deregisterCVEvents();
	}
	
	/**
	 * Show an abstract page.
	 * Remove any components in this panel and add the ap.
	 * The first time here, apply the page's initial zoom.
	 * 
	 * @param ap the abstract page
	 */
	private void showAbstractPage(AbstractPage ap) {
		if (debug)
			System.out.println("ContentPanel::showAbstractPage");
		try {
			// An empty panel marks the first display. Every display ends by adding the page, so
			// the count stays at least 1 afterwards and the initial zoom is applied only once per
			// panel.
			if (this.getComponentCount() == 0) {
				removeAll();
				add(ap, BorderLayout.CENTER);
				// Meaning of the value: -3 fits the page, -2 fits the height, -1 fits the width,
				// and 25, 50, 100, 200 or 500 set that percentage.
				int t = ap.getInitialZoom();
				if (debug)
					System.out.println("ContentPanel::showAbstractPage initialZoom = " + t);
				// -3: fit to page, -2: fit to height, -1: fit to width, others: zoom percent
				switch (t) {
				case -2:
					// A panel that has not been laid out yet reports a height of 0. For example, a
					// page shown before the first layout gets a 200x200 fit instead of
					// fitToHeight.
					if (this.getSize().height <= 0) {
						ap.fitToDimension(new Dimension(200, 200));
						if (debug)
							System.out.println("ContentPanel::showAbstractPage no height, fitToDimension 200x200");
					} else {
						if (debug)
							System.out.println("ContentPanel::showAbstractPage got size, do fitToHeight");
						ap.fitToHeight();
					}
					break;
				case -1:
					if (this.getSize().width <= 0) {
						if (debug)
							System.out.println("ContentPanel::showAbstractPage() no width, fitToDimension 200x200");
						ap.fitToDimension(new Dimension(200, 200));
					} else {
						if (debug)
							System.out.println("ContentPanel::showAbstractPage() got size, do fitToWidth");

						ap.fitToWidth(this.getSize());
					}
					break;
				// The fixed percentages do not depend on the panel's size, so these cases work
				// even before layout.
				case 25:
					ap.setZoomLevel(25, false);
					break;
				case 50:
					ap.setZoomLevel(50, false);
					break;
				case 100:
					ap.setZoomLevel(100, false);
					break;
				case 200:
					ap.setZoomLevel(200, false);
					break;
				case 500:
					ap.setZoomLevel(500, false);
					break;
				case -3:
					// Fit to page needs both dimensions. A panel 800 wide but 0 high still falls
					// back to 200x200.
					if (this.getSize().width > 0 && this.getSize().height > 0) {
						if (debug)
							System.out.println("ContentPanel::showAbstractPage got size, do fitToPage");
						ap.fitToPage();
					} else {
						if (debug)
							System.out.println("ContentPanel::showAbstractPage no height or width, fitToDimension 200x200");
						ap.fitToDimension(new Dimension(200, 200));
					}
					break;
				// Any other value, such as 75 or 0, is treated as fit to width, or as a 200x200
				// fit when the width is not known yet.
				default:
					if (this.getSize().width <= 0) {
						if (debug)
							System.out.println("ContentPanel::showAbstractPage incorrect applet zoom, no width, do fitToDimension 200x200");
						ap.fitToDimension(new Dimension(200, 200));
					} else {
						if (debug)
							System.out.println("ContentPanel::showAbstractPage incorrect applet zoom, got size, do fitToWidth");
						ap.fitToWidth(this.getSize());
					}
					break;
				}
			} else {
				// Later pages keep whatever zoom the page object already carries, because no zoom
				// is applied on this branch.
				if (debug)
					System.out.println("ContentPanel::showAbstractPage not the first time here");
				removeAll();
				add(ap, BorderLayout.CENTER);
				if (debug)
					System.out.println("ContentPanel::showAbstractPage ap added");

			}
			// The status text is built from a message key plus the page number, then posted under
			// this panel's applet key.
			UserMessageEvent ume = new UserMessageEvent(this,
					new CoViMessage("&M#DISPLAY_STATUS", new Integer(ap.getPage())).getMessage());
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
			// Revalidating after add makes AWT lay out the newly added page.
			validate();
		} catch (RuntimeException e) {
			System.out.println("ContentPanel::showAbstractPage cannot show a page because of error");
		}
	}

	/**
	 * Shares the first-display logic of showAbstractPage, with three differences. Fit to width
	 * falls back to the grandparent's size, later displays refit zooms above 500, and the status
	 * events depend on whether the page's content is complete.
	 */
	private void showUrlAbstractPage(AbstractPage ap) {
		System.out.println("ContentPanel::showUrlAbstractPage");
		System.out.println("ContentPanel::showUrlAbstractPage getComponentCount() = "+getComponentCount());
		try {
			if (this.getComponentCount() == 0) {
				removeAll();
				add(ap, BorderLayout.CENTER);
				int t = ap.getInitialZoom();
				System.out.println("ContentPanel::showUrlAbstractPage initialZoom = " + t);
				// -3: fit to page, -2: fit to height, -1: fit to width, others: zoom percent
				switch (t) {
				case -2:
					if (this.getSize().height <= 0) {
						ap.fitToDimension(new Dimension(200, 200));
						if (debug)
							System.out.println("ContentPanel::showUrlAbstractPage no height, fitToDimension 200x200");
					} else {
						if (debug)
							System.out.println("ContentPanel::showUrlAbstractPage got size, do fitToHeight");
						ap.fitToHeight();
					}
					break;
				case -1:
					System.out.println("ContentPanel::showUrlAbstractPage Call fitToWidth");
					System.out.println("ContentPanel::showUrlAbstractPage getSize() = "+this.getSize().width+","+this.getSize().height);
					
					System.out.println("ContentPanel::showUrlAbstractPage succeed call getSize()");
					
					// This needs two levels of parent. Otherwise the call throws, and the catch at
					// the end abandons the display. It runs before the width check, so the
					// requirement holds even when this panel already has a width.
					Dimension d = this.getParent().getParent().getSize();
					System.out.println("ContentPanel::showUrlAbstractPage CVUserInterfaceSize = "+this.getParent().getSize());
					System.out.println("ContentPanel::showUrlAbstractPage appletSize = "+this.getParent().getParent().getSize());
					
				
					
					if (this.getSize().width == 0) {
						
						// Example: with a grandparent of 800x600 and a zero-width panel, the page
						// is fitted to 800x540.
						ap.fitToWidth(new Dimension(d.width,d.height-60));
					} else {
						ap.fitToWidth(this.getSize());
					}
					break;
				case 25:
					ap.setZoomLevel(25, false);
					break;
				case 50:
					ap.setZoomLevel(50, false);
					break;
				case 100:
					ap.setZoomLevel(100, false);
					break;
				case 200:
					ap.setZoomLevel(200, false);
					break;
				case 500:
					ap.setZoomLevel(500, false);
					break;
				case -3:
					if (this.getSize().width > 0 && this.getSize().height > 0) {
						if (debug)
							System.out.println("ContentPanel::showUrlAbstractPage got size, do fitToPage");
						ap.fitToPage();
					} else {
						if (debug)
							System.out.println("ContentPanel::showUrlAbstractPage no height or width, fitToDimension 200x200");
						ap.fitToDimension(new Dimension(200, 200));
					}
					break;
				default:
					if (this.getSize().width <= 0) {
						if (debug)
							System.out.println("ContentPanel::showUrlAbstractPage incorrect applet zoom, no width, do fitToDimension 200x200");
						ap.fitToDimension(new Dimension(200, 200));
					} else {
						if (debug)
							System.out.println("ContentPanel::showUrlAbstractPage incorrect applet zoom, got size, do fitToWidth");
						ap.fitToWidth(this.getSize());
					}
					break;
				}
			} else {
				if (debug) {
					System.out.println("ContentPanel::showUrlAbstractPage not the first time here");
					System.out.println("ContentPanel::showUrlAbstractPage ap zoom = "+ap.getZoom());
				}
				
				// A zoom of 600 is refitted to this panel's current size before the page is
				// re-added. A zoom of exactly 500 is kept.
				if(ap.getZoom() > 500){
					ap.fitToWidth(this.getSize());
				}
				removeAll();
				add(ap, BorderLayout.CENTER);
				if (debug)
					System.out.println("ContentPanel::showUrlAbstractPage ap added");

			}			
			//Update Status BAR
			System.out.println("ContentPanel::showUrlAbstractPage update STATUS BAR");
			UserMessageEvent ume=null;
			ZoomMessageEvent zme=null;
			PageNumberEvent pne=null;
			// Incomplete content clears the message and zoom text and sends a zero page number
			// event, so the status bar shows nothing stale. The complete-content branch sends no
			// page number event.
			if(ap.hasIncompletedContent()){
				// Prepare Status bar to accept new content.
				ume = new UserMessageEvent(this,"");
				zme= new ZoomMessageEvent(this,"");
				pne = new PageNumberEvent(this,0,0,0);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), zme);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), pne);

				
			}else{
				ume = new UserMessageEvent(this, new CoViMessage("&M#DISPLAY_STATUS", new Integer(ap.getPage())).getMessage());
				// The zoom is sent as plain decimal text. For example, 150 becomes "150".
				zme= new ZoomMessageEvent(this,Integer.toString(ap.getZoom()));
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), zme);
			}
			
			validate();
		} catch (RuntimeException e) {
			System.out.println("ContentPanel::showUrlAbstractPage cannot show a page because of error");
		}
		
		
	}
	
	
}
