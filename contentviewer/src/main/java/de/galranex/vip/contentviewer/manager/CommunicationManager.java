/*
 * Turns viewer events into page loads: processCVEvent sends each registered event id to a handler
 * that either starts a reading action on a new thread or answers from a page cache keyed by the
 * page number as a decimal string. The mode string appletContent selects between reading the
 * document container ("comVeo", the default) and fetching URL content ("comUrl", set by loadURL).
 * showAbstractPage records the page the viewer waits for; cacheAbstractPages stores arriving pages
 * and fires a ready event only for the page that matches it, then resets it to 0. The page-ready
 * flag, with setPageReady and waitReadyFlag, lets getPageAt block until a reading thread reports
 * completion.
 */
package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.action.UrlContentActions;
import de.galranex.vip.contentviewer.manager.action.UrlResourceActions;
import de.galranex.vip.contentviewer.manager.action.VeoCloseActions;
import de.galranex.vip.contentviewer.manager.action.VeoReadingActions;
import de.galranex.vip.contentviewer.manager.action.VeoReloadActions;
import de.galranex.vip.contentviewer.manager.action.VeoSyncDefaultsActions;
import de.galranex.vip.contentviewer.manager.cache.Cache;
import de.galranex.vip.contentviewer.manager.cache.CacheContainer;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.resource.ResourceBind;
import de.galranex.vip.contentviewer.resource.ResourceList;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.veo.container.ContentContainer;

import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

/**
 * This class is responsible for communication issues.
 * It will process actions and generate events to fit them.
 *
 */
public class CommunicationManager extends Manager
								  implements CVEventListener {

	/**
	 * Holds CacheContainers keyed by page number string; built in init with the size from the
	 * parameters, emptied on event 928 and dropped to null in finalize.
	 */
	private Cache cache = null;
	
	/**
	 * Every loader compares this with equals to choose its branch; loadURL switches it to "comUrl"
	 * and nothing in this class sets it back.
	 */
	private String appletContent = "comVeo";	
	// this variable shows for which AbstractPage application waits
	private int showAbstractPage = 0;
	
	/**
	 * Set only through event 813 via setApplet; getApplet requests it with event 814 while it is
	 * null.
	 */
	private Applet applet = null;
	
	/**
	 * Set by getPageAndPosition so that fireReadyToShowVeo sends an extra 916 event for the
	 * awaited page; cleared once that event is sent.
	 */
	private boolean positionTo = false;

	/**
	 * Guarded by this object's monitor: setPageNotReady clears it before a read thread starts, and
	 * setPageReady sets it and wakes a thread blocked in waitReadyFlag.
	 */
	private boolean isPageReady  = false;
	
	// inludes all ressources of current veo
	private ResourceList resourceList = null;
	// includes all bindings between ressources
	private ResourceBind resourceBind = null;
	
	/**
	 * Starts true, so the debug prints of this class are on; setTrace changes only the inherited
	 * debugM, not this flag.
	 */
	private boolean debug = true;
    
	/**
	 * Creates the manager for the given applet key
	 * 
	 * @param appletKey
	 */
	public CommunicationManager(int appletKey) {
	    super(appletKey);
		// Listeners are registered before init because init asks for the parameters, and the reply
		// (event 806, registered by the superclass) must be able to reach this object.
		registerCVEvents();
		init();
	}
	
	/**
	 * The synchronization covers only reading the reference; calls made on the returned cache are
	 * not guarded by this monitor.
	 */
	public synchronized Cache getCache(){
		return cache;
	}

	/**
	 * Throws if the cache has already been set to null by finalize or destroy.
	 */
	public void emptyCache(){
		cache.empty();
	}
	
	/**
	 * Processes events with the given id that are registered to this object.
	 * 
	 * @param event the given event to process
	 */
	public void processCVEvent(CVEvent event) {
		// Each branch matches the id and then the runtime type; an event with a matching id but
		// another type is dropped without reaching the superclass. Id 112 is handled without a
		// type check, and ids not listed here go to Manager, which handles 806 and 911.
		if (debug)System.out.println("CommunicationManager::processCVEvent =["+event+"]");
		if (event.getID() == 902){
			if (event instanceof CVEventImpl){
				// The awaited page is set before the read starts, so that cacheAbstractPages fires
				// the ready event when the initial page arrives.
				showAbstractPage = getContentViewerParameters().getInitialPage();
				initialRead();				
			}
		} else if (event.getID() == 900){
			if (event instanceof UrlEvent){
				showAbstractPage = getContentViewerParameters().getInitialPage();
				// Switches this manager into URL mode; later page requests go down the "comUrl"
				// branches.
				loadURL(((UrlEvent)event).getUrl());
			}
        } else if (event.getID() == 904){
        	if (event instanceof AbstractPageEvent){
        		cacheAbstractPages(((AbstractPageEvent)event).getAbstractPages());
			}
        } else if (event.getID() == 907){
			if (event instanceof PageNumberEvent){
				PageNumberEvent pEvent =  (PageNumberEvent)event;
				// The awaited page is stored as an int for the equality test in the fire methods,
				// while the string form is kept for the cache key and the read.
				Integer currentPage = Convert.toIntegerObject(((PageNumberEvent)event).getCurrentPageNumber());
				showAbstractPage = currentPage.intValue();
				loadPageAt( pEvent.getCurrentPageNumber(), pEvent.getHighlightIndex());
			}
        } else if (event.getID() == 908){
			if (event instanceof VeoReloadEvent){				
				showAbstractPage = ((VeoReloadEvent)event).getAbstractPage().getPage();
				boolean save = false;
				Boolean saveObject = ((VeoReloadEvent)event).getSaveAbstractPage();
				// A missing save flag counts as false.
				if(saveObject != null) save = saveObject.booleanValue();
				// Runs the reload on the dispatching thread, unlike page reads, which get their
				// own thread.
				reloadPage(((VeoReloadEvent)event).getAbstractPage(), save);
			}
		} else if (event.getID() == 107){
				if (event instanceof PageNumberEvent){
					// May block the dispatching thread in waitReadyFlag until the page has been
					// read.
					getPageAt((((PageNumberEvent)event).getCurrentPageNumber()));
				}
        } else if (event.getID() == 915){
				if (event instanceof PageNumberEvent){
					PageNumberEvent pEvent =  (PageNumberEvent)event;
					Integer currentPage = Convert.toIntegerObject(((PageNumberEvent)event).getCurrentPageNumber());
					showAbstractPage = currentPage.intValue();
				    // The awaited page is set before reading so that the positioning event is sent
				    // for that page.
				    getPageAndPosition(((PageNumberEvent)event).getCurrentPageNumber());
				}
		} else if (event.getID() == 912){
			if (event instanceof CVEventImpl){				
				syncDefaults();
			}
		} else if (event.getID() == 813){
			if (event instanceof AppletEvent){
				setApplet(((AppletEvent)event).getArgument());
			}
		} else if (event.getID() == 928){
			if (event instanceof CVEventImpl){
				System.out.println("CommunicationManager:processCVEvents() do empty cache");
				emptyCache();
			}
		} else if (event.getID() == 112){
            // Like id 902, except that the content comes from the content URL instead of the
            // container.
            showAbstractPage = getContentViewerParameters().getInitialPage();
            initialExternalRead();
		} else {
		    // Passes unmatched ids on so that parameter updates and trace settings still reach
		    // Manager.
		    super.processCVEvent(event);
		}
	}

	
	/**
	 * Register to all CoViEvents that can occur in the EventDispatcher
	 */
	public void registerCVEvents() {
	    // we have to register to all events we need to process in the processCVEvent methode
	    super.registerCVEvents();
		
	    // register to Application events
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 902, this);
	    // The ids here must match the branches of processCVEvent and the list in
	    // deregisterCVEvents; a branch whose id is not registered is never called by the
	    // dispatcher.
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 900, this);
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 904, this);
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 907, this);
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 908, this);
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 107, this);
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 915, this);		
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 912, this);		
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 813, this);		
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 928, this);		
	    CVEventDispatcher.getInstance().addListener(getAppletKey(), 112, this);
	}
	
	/**
	 * Deregister to all CoViEvents that can occur in the EventDispatcher
	 */
	public void deregisterCVEvents() {
	    // Drops the superclass ids first, then this class's ids, mirroring registerCVEvents.
	    super.deregisterCVEvents();
	    // deregister from Application events
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 902, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 900, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 904, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 907, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 908, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 107, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 915, this);
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 912, this);		
	    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 813, this);		
	    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 928, this);		
	    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 112, this);
	    
	}
	
	/**
	 * this methode is called when object is destroyed
	 */
	protected void finalize() {
		// Also called directly by destroy; afterwards cache is null, so getCache returns null and
		// emptyCache throws.
		deregisterCVEvents();
		cache.empty();
		cache = null;
		applet = null;
	}

	/**
	 * Initialise manager
	 */
	private void init() {
		// read cache paremeter from client (see cached pages)
		int cacheSize = getContentViewerParameters().getCacheSize();
		// Needs the parameters to be present; getContentViewerParameters returns null if the reply
		// to its request has not arrived.
		cache = new Cache(cacheSize);
	}
    
	/**
	 * read an url without page number
	 */
	private void loadURL(URL givenUrl) {
	    // The mode changes even for a null URL, in which case no thread is started.
	    if (debug)System.out.println("CommunicationManager::loadURL");
		appletContent = "comUrl";
		if (givenUrl != null){
			// The read runs on its own thread and delivers its results back through events, which
			// end in cacheAbstractPages.
			Thread t = new Thread(new UrlContentActions(this, givenUrl));
			t.start();
		}
	}
	
	/**
	 * read the url with the given page number
	 * 
	 * @param givenUrl given url
	 * @param pageNumber given page number
	 */
	private void loadURL(URL givenUrl, String pageNumber) {
	    // Resources are loaded first, and only when the format type equals "1" and the file type
	    // is afp in any letter case.
	    if (debug)System.out.println("CommunicationManager::loadURL");
	    // Load resources for URL
	    String format = getContentViewerParameters().getFormatType();
		String fileType = getContentViewerParameters().getFileType();
		if (format.equals("1") && fileType != null && fileType.equalsIgnoreCase("afp")){
			loadResourcesForUrl(pageNumber);
		}
		
		appletContent = "comUrl";
		// A page number that is not numeric throws NumberFormatException to the caller; for
		// example "12" gives page 12.
		int page = Integer.parseInt(pageNumber);
		
		if (givenUrl != null){
			Thread t = new Thread(new UrlContentActions(this, givenUrl, page));
			t.start();
		}
	}
	
	/**
	 * initial read from veo loads the ap and the first page
	 * this function is called by initialisation
	 */
	private void initialRead(){
	    // The loading message is sent before the background read starts, so the viewer can show it
	    // while the read runs.
	    if (debug)System.out.println("CommunicationManager::initialRead");
	    UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#LOAD_DATA"));
	    CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
		Thread t = new Thread(new VeoReadingActions("initialRead", this));
		t.start();
	}
	
	/**
	 * load all ressources needed for url (only used for afp)
	 * @return always 1
	 */
	private int loadResourcesForUrl(String pageNumber){
		// Without a resource URL no resources are loaded.
		String resourceUrl = getContentViewerParameters().getResourceURL();
		
		if (resourceUrl != null){
			// The list is read lazily once; if reading fails, resourceBind stays null, so the next
			// call tries again and meanwhile no page names a resource.
			if (resourceBind == null) loadResourceList();
			String[] resources = resourceBind != null ? resourceBind.getResourceNames(pageNumber) : null;
			UrlResourceActions urlResAction = null;
			if (resources != null && resources.length > 0){
				
				urlResAction = new UrlResourceActions(this, resourceUrl, resources);
				Thread t = new Thread(urlResAction);
				t.start();
				if (urlResAction.hasCompleted()){
					return 1;
				} 
			}            
		}
		return 1;
	}
	
	/**
	 * reads the resource list of the document (RESOURCE_LIST_URL): the names of the resources of
	 * each page; without a list no page names a resource
	 */
	private void loadResourceList() {
		// Without a list URL an empty "resources" element is bound, so resourceBind becomes
		// non-null and the list is not requested again; any exception is printed and leaves
		// resourceBind unchanged.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Makes the parser reject documents that carry a DOCTYPE declaration; a parser that
			// does not know the feature throws here, which ends in the catch block.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Element root = builder.newDocument().createElement("resources");
			URL listUrl = getContentViewerParameters().getResourceListURL();
			if (listUrl != null) {
				InputStream in = listUrl.openStream();
				root = builder.parse(in).getDocumentElement();
				// The stream is closed only after a successful parse.
				in.close();
			}
			resourceBind = new ResourceBind(root);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * initial read from url loads the url content
	 * this function is called by initialisation
	 */
	private void initialExternalRead(){
	    if (debug)System.out.println("CommunicationManager::initialExternalRead");
		getContentViewerParameters().getFormatType();
		getContentViewerParameters().getFileType();
		
		// The content URL is loaded without a page number, through the one-argument loadURL.
		URL contentUrl = getContentViewerParameters().getContentURL();
		loadURL(contentUrl);
		
	}
    
	/**
	 * load the page at the given number
	 * @param pageNumber
	 */
	private void loadPageAt(String pageNumber, int highlightIndex){
	    // Starts a reading thread in container mode, or a URL load for the page in URL mode.
	    if (debug)System.out.println("CommunicationManager::loadPageAt() starting, appletContent = "+ appletContent);
		CacheContainer cc = null;
		boolean reload = true;
		
		if (cc == null){
		    
			if (debug) System.out.println("CommunicationManager::loadPageAt() Cache container is empty");
			
			if (appletContent.equals("comVeo")){					
				Thread t = new Thread(new VeoReadingActions("readVeo", pageNumber, this, highlightIndex));
				t.start();
			}else if (appletContent.equals("comUrl")){
			    if (debug) System.out.println("CommunicationManager::loadPageAt() LoadURL for page = "+ pageNumber);
				// The content URL is preferred; the general URL parameter is used only when no
				// content URL is set.
				URL contentUrl = getContentViewerParameters().getContentURL() != null ? getContentViewerParameters().getContentURL() : getContentViewerParameters().getURL();
				loadURL(contentUrl,pageNumber);
			}
		} else {
			if (debug) System.out.println("CommunicationManager::loadPageAt() Cache container exists");
			
			AbstractPage apTemp = cc.getAbstractPage();
			ContentContainer ccTemp = cc.getContentContainer();
			
			// there is no cached AP
			if (apTemp == null){
			    if (debug) System.out.println("CommunicationManager::loadPageAt() No cached AP");
			    // the page content is reloaded unless it is cached for the requested highlight
			    if (appletContent.equals("comVeo")){
			    	
			    	if (ccTemp != null 
			    	        && ccTemp.getHighlightHitForIndex() == highlightIndex){
			    		
				    	ContentWrapper cw = new ContentWrapper(ccTemp);
			        	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cw));
			    	} else {
			    		Thread t = new Thread(new VeoReadingActions("readVeo", pageNumber, this, highlightIndex));
						t.start();				    		
			    	}
				}else if (appletContent.equals("comUrl")){
					URL contentUrl = getContentViewerParameters().getContentURL();
					loadURL(contentUrl,pageNumber);
				}
			} else if (ccTemp != null 
			        && ccTemp.getHighlightHitForIndex() != highlightIndex){
			    // the page has to be reloaded for the highlight
			    if (debug) System.out.println("CommunicationManager::loadPageAt() There is ContentContainer in Cache. COM_READ_VEO");
			    Thread t = new Thread(new VeoReadingActions("readVeo", pageNumber, this, highlightIndex));
				t.start();    
			} else {					
				if (debug)System.out.println("CommunicationManager::loadPageAt() There is cached AP");
				
				if (appletContent.equals("comVeo")){
					if (debug)System.out.println("CommunicationManager::loadPageAt() fireReadyToShowVeo. COM_VEO");
					fireReadyToShowVeo(apTemp);
				}else if (appletContent.equals("comUrl")){
				    if (debug)System.out.println("CommunicationManager::loadPageAt() fireReadyToShowUrl. COM_URL");					    
					fireReadyToShowUrl(apTemp);
				}
			}				
		}
	}
	
	/**
	 * start a read page loop
	 * @param pageNumber
	 */
	private void getPageAt(String pageNumber){
	    if (debug)System.out.println("CommunicationManager::getPageAt(" + pageNumber + ")");
		// Looks up the page under the same decimal-string key that cacheAbstractPages writes.
		CacheContainer cc = getCache().get(pageNumber);
		if (cc == null){
			if (debug)System.out.println("CommunicationManager::getPageAt() page is not in cache. Load it.");
			if (appletContent.equals("comVeo")){
				// The flag is cleared before the thread starts, so a setPageReady from the reader
				// cannot be lost; waitReadyFlag then blocks this thread until it is called.
				setPageNotReady();
				Thread t = new Thread(new VeoReadingActions("readVeoPage", pageNumber, this));
				t.start();
				waitReadyFlag();
			}else if (appletContent.equals("comUrl")){
				if (debug)System.out.println("CommunicationManager::getPageAt() COM_URL. Page is not in cache. Load it.");
				ContentContainer ccc;
				try{
					// URL mode builds a placeholder without content, whose current, start and end
					// page are all the requested page, and carries the line and character limits
					// as the MCPL and MLPP properties.
					ccc = new ContentContainer();
					ccc.setContent(null);
					int iStartPage = Integer.parseInt(pageNumber);
					ccc.setCurrentPage(iStartPage);
					ccc.setStartPage(iStartPage);
					ccc.setEndPage(iStartPage);
					Properties props = new Properties();
					props.put("MCPL",String.valueOf(getContentViewerParameters().getMaxCharsPerLine()));
					props.put("MLPP",String.valueOf(getContentViewerParameters().getMaxLinesPerPage()));
					ccc.setContentProp(props);
					ContentWrapper cw = new ContentWrapper(ccc);
					cw.setCanCriticallyAnnotate("1");
					// Marked ready before the 910 event is sent, so that a thread waiting on the
					// flag is released.
					setPageReady();
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cw, 910));
				}catch(Exception e){
					System.out.println("CommunicationManager::getPageAt() err "+e.getMessage());
				}
			}
		} else {
			AbstractPage apTemp = cc.getAbstractPage();
			// there is no cached AP
			if (apTemp == null){
				if (appletContent.equals("comVeo")){
					ContentContainer ccTemp = cc.getContentContainer();
					if (ccTemp != null){
						ContentWrapper cw = new ContentWrapper(ccTemp);
						// Only the page content is cached, so it is wrapped and sent directly with
						// event 910.
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cw, 910));
					} else{
						setPageNotReady();
						Thread t = new Thread(new VeoReadingActions("readVeoPage", pageNumber, this));
						t.start();
						System.out.println("\nCommunicationManager:getPageAt() before wait\n");
						System.out.println("\nCommunicationManager:getPageAt() after wait\n");
					}
				}else if (appletContent.equals("comUrl")){
					if (debug)System.out.println("CommunicationManager::getPageAt() COM_URL when cache exists");
				}
			} else {
				// A cached AbstractPage is answered at once with event 909 and no read.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, apTemp, 909));
			}
		}	
	}
	
	/**
	 * Read page and fire the position event
	 * 
	 * @param pageNumber
	 */
	private void getPageAndPosition(String pageNumber){
	    if (debug)System.out.println("CommunicationManager::getPageAndPosition(" + pageNumber + ")");
		// Set before any lookup, so a page that arrives later through cacheAbstractPages also
		// triggers the positioning event.
		positionTo = true;
		CacheContainer cc = getCache().get(pageNumber);
		if (cc == null){
			if (appletContent.equals("comVeo")){
				Thread t = new Thread(new VeoReadingActions("readVeo", pageNumber, this));
				t.start();
			}else if (appletContent.equals("comUrl")){
				// Not implemented yet
			}
		} else {
			AbstractPage apTemp = cc.getAbstractPage();
			// there is no cached AP
			if (apTemp == null){
				if (appletContent.equals("comVeo")){
					ContentContainer ccTemp = cc.getContentContainer();
					if (ccTemp != null){
						ContentWrapper cw = new ContentWrapper(ccTemp);
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, cw, 910));
					} else{
						Thread t = new Thread(new VeoReadingActions("readVeoPage", pageNumber, this));
						t.start();
					}
				}else if (appletContent.equals("comUrl")){
					// Not implemented yet
				}
			} else {
				// With the page already cached, the positioning event 916 is sent at once instead
				// of through fireReadyToShowVeo.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, apTemp, 916));
			}
		}	
	}
	
	/**
	 * This methode puts a list of AbstractPages to cache.
	 * This is used for the initial read and the 
	 * background caching.
	 * 
	 * @param givenVec list with abstract pages
	 */
    private void cacheAbstractPages(Vector givenVec){
    	// Each page is keyed by its number in decimal, e.g. page 7 becomes "7", the format that
    	// getPageAt and getPageAndPosition look up.
    	if (givenVec != null){
    		 if (debug)System.out.println("CommunicationManager:cacheAbstractPages vector size = "+givenVec.size());
        	for (int i=0;i<givenVec.size();i++){
			    AbstractPage apTemp = (AbstractPage)givenVec.elementAt(i);
			    if (apTemp != null){
			    	Integer iTemp = new Integer(apTemp.getPage());
				    String key = iTemp.toString();
				    // Test if the key already exists
				    CacheContainer cc = getCache().get(key);
				    if (cc == null){
				    	cc = new CacheContainer(iTemp.intValue(),apTemp);
				    	putToCache(key,cc);
				    } else {
				    	// When an entry existed without an AbstractPage, it gains the page and the
				    	// content of its ContentContainer is cleared.
				    	if (cc.getAbstractPage() == null){
				    		cc.setAbstractPage(apTemp);
				    		ContentContainer ccTemp = cc.getContentContainer();
				    		if (ccTemp!=null){
				    			ccTemp.setContent(null);
				    		}
				    		putToCache(key,cc);
				    	} else {
				    		cc.setAbstractPage(apTemp);
				    		putToCache(key,cc);
				    	}
				    }
				    
				    // Called for every page in the vector, but the fire methods act only on the
				    // awaited page.
				    if (appletContent.equals("comVeo")){
						fireReadyToShowVeo(apTemp);
					}else if (appletContent.equals("comUrl")){
						if (debug){
							System.out.println("CommunicationManager:cacheAbstractPages fireReadytoShowUrl");
							if (apTemp==null){System.out.println("CommunicationManager:cacheAbstractPages apTemp = null");}
						}
						fireReadyToShowUrl(apTemp);
						if (debug)System.out.println("CommunicationManager:cacheAbstractPages ReadytoShowUrl fired");
					}
			    } else {
			    	System.err.println("CommunicationManager::cacheAbstractPages: AbstractPage null !");
			    }
			}
		} else {
			System.err.println("CommunicationManager::cacheAbstractPages: Vector null !");
		}
    }
	
	/**
	 * Fire action ready to show veo
	 */
	private void fireReadyToShowVeo(AbstractPage ap){
		// For example, with page 3 awaited and pages 1 to 5 arriving, only page 3 sends 906; the
		// reset to 0 keeps pages 4 and 5 from firing.
		if (showAbstractPage == ap.getPage()){
			showAbstractPage = 0;
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, ap, 906));
			if (positionTo){
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, ap, 916));
				positionTo = false;
			}
		}
	}
	
	/**
	 * Fire action ready to show url
	 */
	private void fireReadyToShowUrl(AbstractPage ap){
	    // Sends event 905 under the same rule as fireReadyToShowVeo, but with no positioning step.
	    System.out.println("CommunicationManager:fireReadyToShowUrl(ap) showAbstractPage = "+showAbstractPage+", ap.getPage() = "+ap.getPage());
		if (showAbstractPage == ap.getPage()){
			showAbstractPage = 0;
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UrlEvent(this, ap, 905));
		}
	}
	
	/**
	 * put to cache if it is not full;
	 * if the cache is full put only while a page is awaited
	 *
	 * @param key
	 * @param cc
	 */
	private void putToCache(String key, CacheContainer cc){
		// When the cache is full, pages are stored only while a page is awaited; since
		// cacheAbstractPages stores each page before firing, the awaited page is still stored
		// before showAbstractPage is reset.
		if (getCache().isFull()){
			if (showAbstractPage != 0){
				getCache().put(key,cc);
			} else {
				if (debug)System.out.println("CommunicationManager::putToCache The key = ["+ key +"] was loaded ahead -- no space for caching");
			}
		} else {
			getCache().put(key,cc);
		}
	}
	
	/**
	 * start a reload loop
	 * 
	 * @param abstractPage
	 * @param save
	 */
	private void reloadPage(AbstractPage abstractPage, boolean save){
	    if (debug)System.out.println("CommunicationManager::reloadPage");
	    // Calls run directly, so the reload blocks the caller instead of using a new thread.
	    VeoReloadActions action = new VeoReloadActions(this, abstractPage, save);
	    action.run();
	}
	
	/**
	 * start a sync defaults loop
	 */
	private void syncDefaults(){
	    if (debug)System.out.println("CommunicationManager::syncDefaults");
	    VeoSyncDefaultsActions action = new VeoSyncDefaultsActions(this);
	    // Runs synchronously on the caller's thread, like reloadPage.
	    action.run();
	}
	
	/**
	 * set the applet where the applet context shoul be exported
	 * @param a
	 */
	private void setApplet(Applet a){
		applet = a;
	}
	
	/**
	 * get the applet (if available)
	 * @return
	 */
	public Applet getApplet(){
		// Returns the applet only if a handler has answered event 814 with event 813 before this
		// line; otherwise it returns null.
		if (applet == null){
		    CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 814));
		}
		return applet;
	}

	/**
	 * This methode is called when document is closed.
     * This means no further read will be allowed
	 */
    public void closeDocument(){
    	System.out.println("CommunicationManager::closeDocument");
        VeoCloseActions action = new VeoCloseActions(this);
        // Runs the close action on the caller's thread.
        action.run();
    }
	
	public void destroy(){
	    // Runs the same teardown as finalize: listeners removed, cache emptied and nulled, applet
	    // dropped.
	    finalize();
	}
	
	public synchronized void setPageReady(){
		isPageReady=true;
		// notify wakes only one thread waiting on this object.
		notify();
	}
	
	public synchronized void setPageNotReady(){
		isPageReady=false;		
	}
	
	public synchronized boolean isPageReady(){
		return isPageReady;
	}
	
	public synchronized void waitReadyFlag(){
		System.out.println("CommunicationManager:waitReadyFlag() t1 = " + System.currentTimeMillis());
		// The loop checks the flag again after each wake-up, so the method returns only once
		// setPageReady has run; isPageReady takes the monitor this thread already holds.
		while (!isPageReady()){
			try{
				wait();	    
			}catch(Exception e){}
		}
		System.out.println("CommunicationManager:waitReadyFlag() t2 = " + System.currentTimeMillis());
	}
    
}
