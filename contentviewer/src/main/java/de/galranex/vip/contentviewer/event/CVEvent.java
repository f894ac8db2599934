/*
 * Defines what every viewer event offers, an integer id, a consumed flag and a Hashtable of named
 * arguments, together with the id constants that name the action an event stands for. Event
 * classes such as AppletEvent and BookmarkEvent hand one of these ids to CVEventImpl and store
 * their payload under a key of their own, which getArgument(String) looks up. Because the
 * interface extends Serializable, every object placed in the argument table must be serializable
 * too for a whole event to serialize.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public interface CVEvent extends Serializable {

   /**
    * Ids are grouped by hundreds; this 1xx block covers export, printing, saving and sending. Each
    * value appears once in the interface, and a new id should stay distinct so it names exactly
    * one action.
    */
   public final static int EXPORT               = 101;
   public final static int SEND                 = 102;
   public final static int PRINT                = 103;
   public final static int SAVE_AS_TEXT         = 104;
   public final static int SAVE_AS_TIFF         = 105;
   public final static int PRINT_PAGES          = 106;
   public final static int GET_PAGE             = 107;
   public final static int EMAIL_PAGES          = 108;
   public final static int SHOW_PAGE_RANGE_CHOOSER  = 109;
   public final static int PRINT_ACTION_CANCELD = 110;
   public final static int SAVE_PAGES           = 111;
   public final static int READ_EXTERNAL_URL = 112;
   
   
   /**
    * 2xx ids move between pages.
    */
   public final static int NEXT_PAGE           = 200;
   public final static int PREVIOUS_PAGE       = 201;
   public final static int GO_TO_TOP           = 202;
   public final static int GO_TO_BOTTOM        = 203;
   public final static int GO_TO_PAGE          = 204;

   /**
    * 3xx ids concern annotations; 301 is not assigned. CHECKOUT_FOR_ANNOTATIONS (317) and
    * CHECKEDOUT_FOR_ANNOTATIONS (319) differ by only two letters in name, so a switch on these
    * must use the right one.
    */
   public final static int VIEW_PAGE_NOTES     = 300;
   public final static int TOGGLE_ANNOTATIONS  = 302;
   public final static int SAVE_ANNOTATIONS    = 303;
   public final static int CREATE_BLACKOUT     = 304;
   public final static int CREATE_HIGHLIGHT    = 305;
   public final static int CREATE_STICKYNOTE   = 306;
   public final static int CREATE_RUBBERSTAMP  = 307;
   public final static int CREATE_ATTACHFILE   = 308;
   /**
    * AnnotationColorEvent accepts any id, so nothing at the type level ties it to these three
    * color ids.
    */
   public final static int SET_BLACKOUT_COLOR  = 309;
   public final static int SET_HIGHLIGHT_COLOR = 310;
   public final static int SET_STICKYNOTE_COLOR = 311;
   public final static int DELETE_ANNOTATION   = 312;
   public final static int READ_RUBBERSTAMP_TEMPLATE = 313;
   public final static int READ_RUBBERSTAMP_TEMPLATE_LIST = 314;
   public final static int SHOW_RUBBERSTAMP_TEMPLATE_LIST = 315;
   public final static int RUBBERSTAMP_TEMPLATE_READY = 316;
   public final static int CHECKOUT_FOR_ANNOTATIONS = 317;
   public final static int CHECKIN_FOR_ANNOTATIONS = 318;
   public final static int CHECKEDOUT_FOR_ANNOTATIONS = 319;
   public final static int CHECKEDIN_FOR_ANNOTATIONS = 320;

   /**
    * 4xx ids handle zoom. ZOOM_25 to ZOOM_500 are ids, not percentages: ZOOM_100 is 404, so
    * building a ZoomTransform needs the percentage 100, not this value.
    */
   public final static int USE_FIXED_ZOOM_LEVEL = 400;
   public final static int SET_ZOOM_LEVEL      = 401;
   public final static int ZOOM_25             = 402;
   public final static int ZOOM_50             = 403;
   public final static int ZOOM_100            = 404;
   public final static int ZOOM_200            = 405;
   public final static int ZOOM_500            = 406;
   public final static int ZOOM_IN             = 407;
   public final static int ZOOM_OUT            = 408;
   public final static int FIT_TO_PAGE         = 409;
   public final static int FIT_TO_WIDTH        = 410;
   public final static int FIT_TO_HEIGHT       = 411;

   /**
    * 5xx ids rotate or flip the page.
    */
   public final static int ROTATE_CLOCKWISE    = 500;
   public final static int ROTATE_COUNTER_CLOCKWISE = 501;
   public final static int FLIP                = 502;
   public final static int ROTATE_ANGLE        = 503;

   /**
    * 6xx ids clean up the image.
    */
   public final static int DESKEW              = 600;
   public final static int DESPECKLE           = 601;

   /**
    * 7xx ids set fonts and display colors.
    */
   public final static int SET_FONT            = 700;
   public final static int SET_TEXT_COLOR      = 701;
   public final static int SET_BACKGROUND_COLOR = 702;
   public final static int SET_INDEX_HIGHLIGHT_COLOR       = 703;
   public final static int SET_INDEXED_SEARCH_HIGHLIGHT_COLOR  = 704;
   public final static int USE_GREENBAR        = 705;
   public final static int USE_BLUEBAR         = 706;
   public final static int USE_SOLID           = 707;
   public final static int SET_HIGHLIGHTNOTE_BACKGROUND_COLOR = 708;
   public final static int SET_HIGHLIGHTNOTE_TEXT_COLOR = 709;

   /**
    * 800 to 804 handle options and help.
    */
   public final static int TOGGLE_AUTO_SAVE_SETTINGS   = 800;
   public final static int TOOLBAR_OPTIONS             = 801;
   public final static int ENVIRONMENT_OPTIONS         = 802;
   public final static int HELP_CONTENTS               = 803;
   public final static int HELP_ABOUT                  = 804;

   /**
    * AppletParameterEvent always uses SET_APPLET_PARAMETER (806) and carries a
    * ContentViewerParameters object.
    */
   public final static int GET_APPLET_PARAMETER        = 805;
   public final static int SET_APPLET_PARAMETER        = 806;

   /**
    * The AbstractPageEvent constructor that takes only a page uses SHOW_ABSTRACT_PAGE; the other
    * page constructor lets the caller choose the id.
    */
   public final static int SHOW_ABSTRACT_PAGE          = 807;
   public final static int SHOW_PAGE_NUMBERING         = 808;
   public final static int GET_BLACKOUT_COLOR_DIALOG   = 809;
   public final static int GET_HIGHLIGHT_COLOR_DIALOG  = 810;
   public final static int GET_STICKYNOTE_COLOR_DIALOG = 811;
   public final static int GET_ATTACHFILE_DIALOG       = 812;


   /**
    * AppletEvent always uses SET_APPLET (813).
    */
   public final static int SET_APPLET               = 813;
   public final static int GET_APPLET               = 814;

   public final static int GET_ZOOM_DIALOG          = 815;
   public final static int GET_ANGLE_DIALOG         = 816;
   public final static int GET_GO_TO_PAGE_DIALOG    = 817;
   public final static int GET_SAVE_AS_TIFF_DIALOG  = 818;

   public final static int SAVE_PAGE_NOTES         = 819;
   public final static int SHOW_URL                = 820;

   //External Communications

   public final static int UI_EVENT               = 821;
   /**
    * USER_MESSAGE and ZOOM_MESSAGE follow UI_EVENT (821) in the block marked for external
    * communication.
    */
   public final static int USER_MESSAGE           = 822;
   public final static int ZOOM_MESSAGE           = 823;

   /**
   * Event to change the progress indicator.
   */
   public final static int SET_PROGRESS           = 824;

   /**
    * These GET ids do not mirror the SET ids of the 7xx block by any fixed offset: SET_TEXT_COLOR
    * is 701 but GET_TEXT_COLOR is 833, and SET_HIGHLIGHTNOTE_TEXT_COLOR is 709 against 837, so no
    * arithmetic converts one to the other.
    */
   public final static int GET_TEXT_COLOR             = 833;
   public final static int GET_BACKGROUND_COLOR       = 834;
   public final static int GET_INDEX_HIGHLIGHT_COLOR  = 835;
   public final static int GET_HIGHLIGHTNOTE_BACKGROUND_COLOR = 836;
   public final static int GET_HIGHLIGHTNOTE_TEXT_COLOR = 837;


   /**
    * Separate ids for 200 and 300 dpi rendering.
    */
   public final static int AFP_DPI_200   = 850;
   public final static int AFP_DPI_300   = 851;

   public final static int ADD_ABSTRACT_PAGE = 860;

   /** Specifies that the ContentViewer should load an url*/
   public final static int LOAD_URL   = 900;
   /**
    * 9xx ids drive loading and positioning; 901 is not assigned.
    */
   public final static int VEO_INITIAL_READING   = 902;
   /**
    * Event-ID for a singal that indicates that the
    * <code>AbstractPage</code>s of a given veo should be
    * created.
    */
   public final static int CREATE_ABSTRACT_PAGES = 903;
   /**
    * Event-ID for a singal that indicates that the
    * all <code>AbstractPage</code>s of a given veo are
    * created and that the annotations could be read.
    * These annotations must be added to the corresponding
    * <code>AbstractPage</code>s.
    */
   public final static int ABSTRACT_PAGES_CREATED = 904;

   /**
    * READY_TO_SHOW_URL and READY_TO_SHOW_ABSTRACT_PAGE are ids distinct from SHOW_URL (820) and
    * SHOW_ABSTRACT_PAGE (807).
    */
   public final static int READY_TO_SHOW_URL = 905;

   public final static int READY_TO_SHOW_ABSTRACT_PAGE = 906;

   public final static int LOAD_PAGE_AT = 907;
   
   public final static int VEO_RELOAD = 908;
   
   public final static int SET_PAGE = 909;
   
   public final static int CREATE_ABSTRACT_PAGE = 910;
   
   public final static int TEMP = 911;
   
   public final static int VEO_SYNC_DEFAULTS = 912;
   
   public final static int SET_CURSOR = 913;
   
   /**
    * BookmarkEvent always uses SET_BOOKMARKS and carries a Vector.
    */
   public final static int SET_BOOKMARKS = 914;

   public final static int LOAD_AND_POSITION_PAGE = 915;

   /**
    * PAGE_LOADED (916) and PAGE_LOADED_AND_WAITING_TO_POSITION (917) are separate ids, alongside
    * LOAD_AND_POSITION_PAGE and POSITION_PAGE.
    */
   public final static int PAGE_LOADED = 916;

   public final static int PAGE_LOADED_AND_WAITING_TO_POSITION = 917;

   public final static int POSITION_PAGE = 918;
   
   public final static int POSITION_TO_POINT = 919;
   /**
    * 920 to 927 cover search criteria and hit navigation; 924 is not assigned.
    */
   public final static int FETCH_CRITERIA = 920;
   public final static int SET_CRITERIA = 921;
   public final static int GOTO_NEXT_HIT = 922;
   public final static int GOTO_PREVIOUS_HIT = 923;
   public final static int SHOW_CRITERIA_DIALOG = 925;
   
   public final static int GET_HIT_LIST = 926;
   public final static int SET_HIT_LIST= 927;
   public final static int SET_CACHE_EMPTY= 928;

   /**
    * 929 is the highest id in use.
    */
   public final static int APPLET_LOAD_NULL_DOC= 929;

   

   /**
   * Gets the ID of the event.
   */
   public int getID();

   /**
   * Returns <code>true</code> if this event was consumed.
   *  <code>false</code> otherwise.
   */
   public boolean isConsumed();

   /** consume event */
   public void consume();

   /**
   * Returns the arguments of this event.
   */
   public Hashtable getArguments();

   /**
   * Returns the argument of this event, which was set for <code>key</code>.
   */
   public Object getArgument(String key);

   /**
   * Sets the aruments for this event. <code>arguments</code> sould be a
   * <code>Hashtable</code> with the keys of <code>String</code>-objects.
   */
   public void setArguments(Hashtable arguments);

   /**
   * Returns a textual representation of this event.
   */
   public String  toString();
}
