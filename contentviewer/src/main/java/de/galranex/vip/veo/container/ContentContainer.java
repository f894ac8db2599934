package de.galranex.vip.veo.container;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * Container, der zwischen Client und Server ausgetauscht wird.
 *
 * Direktion: Client => Server contentProp enthält kommandobezogene Parameter.
 */

public class ContentContainer implements Serializable {

	/**
	 * Changing this value makes streams written by the other side fail to deserialize, so client
	 * and server must be rebuilt together.
	 */
	private static final long serialVersionUID = 2148205343106362298L;

	/**
	 * Everything reachable from this object, including elements added to the Vectors and
	 * Properties, must be Serializable. Otherwise writing the container fails.
	 */
	private byte[] content = null; // pdf - Stream
	private java.util.Properties contentProp = new java.util.Properties(); // Attribute
																			// fuer
																			// Server-Faelle
	private java.util.Properties aclProp = new java.util.Properties();
	/**
	 * This is Java's historical name for the ISO-8859-1 charset. It is only stored here and passed
	 * along as a string.
	 */
	private String encoding = "ISO8859_1";

	/**
	 * Each element list and its byte[] companion list are filled by separate setters. Nothing here
	 * keeps them the same length or aligned, so callers must add entries to both in the same
	 * order.
	 */
	private Vector stickyNoteList = new Vector();
	private Vector stickyNoteDataList = new Vector(); // byte[] Data for Sticky Notes
	private Vector journalNoteList = new Vector();
	private Vector journalNoteDataList = new Vector(); // byte[] data from Journal Notes
	private Vector attachmentList = new Vector();
	private Vector attachmentDataList = new Vector(); // byte[] data for attachments 
	private Vector markList = new Vector();
	private Vector markDataList = new Vector(); // byte[] data for Marks
	/**
	 * The default is null, not an empty Vector, so getBookmarkList returns null until it is set.
	 */
	private Vector bookmarkList = null; // Bookmark data 
	/**
	 * The default is null until setReportIndexPQueryList is called.
	 */
	private java.util.Properties reportIndexPQueryList = null; // holds PQueryList for ReportIndex Content
	private String reportIndexName = null;
	private String reportIndexValue = null; // for a single ReportIndex-Value
	// and its PageEntries for
	// further Processing
	private Vector reportIndexPageNumberList = null;

	private Vector rubberStampPropList = new Vector(); // Attributes for rubbers Stamp
	private Vector rubberStampImageDataList = new Vector(); // byte[] Data for rubber Stamp
	private Vector rubberStampImagePropList = new Vector(); // Properties / Attributes for rubber Stamp Image 
	private Vector rubberStampTextDibDataList = new Vector(); // byte Data (DIB Data) für RubberStamp Text 

	private Vector vectorOfVectorOfSavedRSTextProperties = new Vector(); // contains rubberStamp Text Properties   

	private Vector rsTemplatePropList = new Vector();
	private String rsTemplateID = null;
	private java.util.Properties rsTemplateProp = null;
	private byte[] rsTemplateImageData = null;
	private java.util.Properties rsTemplateImageProp = null;
	private Vector rsTemplateTextPropList = new Vector(); // Properties 

	private Vector overlayList = new Vector();
	private Vector overlayDataList = new Vector(); // byte[] overlay.
	private Vector hitHighlightList = new Vector();
	private Vector docResourceList = new Vector(); // KeyNames
	private Vector docResourceDataList = new Vector(); // byte[] Data for doc Resource
	private Vector pageResourceList = new Vector(); // KeyNames
	private Vector pageResourceDataList = new Vector(); // byte[] Data for page Resource
	
	private int command;
	private String contentID = null;

	private int currentPage = 1;
	private int startPage = 1;
	private int endPage = 1;
	private String userName = "";

	private String contentType = "0";
	private int contentSource = 0;

	private boolean hasAnnotationSupport = true;

	private boolean isHeaderFooterRequested = true;

	private boolean isHitHighlightListRequested = false; 
	private boolean isNextBufferReportIndexHitsRequested = false; 
	/**
	 * Stays -1 until setHighlightHitForIndex is called.
	 */
	private int highlightHitForIndex = -1; // number of indexed hit to be highlighted 

	private String subVeoObjectId = null;

	// ContentContainer allows the setting of parameters for viewing objects
	private String veoObjectClassName = null;
	private String veoObjectID = null;
	private java.util.Properties veoObjectProp = null;

	private String pageRange = "";
	/**
	 * Both bounds stay -1 and pageRange stays empty until their setters are called.
	 */
	private int pageRangeStart = -1;
	private int pageRangeEnd = -1;

	/**
	 * The default is null, unlike contentProp, so callers must check before reading from it.
	 */
	private java.util.Properties commandProp = null;

	// contentProperty Strings
	//
	public static final transient String PROP_ID = "ID";
	public static final transient String PROP_LOCK_TYPE = "lockType";

	public static final transient String PROP_COMMENT = "comment";

	public static final transient String PROP_IS_EDITABLE = "isEditable";
	public static final transient String PROP_IS_REVISION_EDITABLE = "revisionIsEditable";

	// Commands of client to the server.
	public static final transient int KCMD_CONTENT_READ = 100;

	public static final transient int KCMD_ANNOT_CREATE = 200;
	public static final transient int KCMD_ANNOT_UPDATE = 201;
	public static final transient int KCMD_ANNOT_DELETE = 202;

	public static final transient int KCMD_SYNC_DEFAULTS = 203;
	public static final transient int KCMD_GET_RS_TEMPLATE_LIST = 204;
	public static final transient int KCMD_GET_RS_TEMPLATE = 206;

	public static final transient int KCMD_CHECKOUT_ON_ANNO = 400;
	public static final transient int KCMD_CANCEL_CHECKOUT_ON_ANNO = 401;
	public static final transient int KCMD_CHECKIN_ON_ANNO = 402;

	public static final transient int KCMD_AUDITENTRY_PRINT = 500; // Kategorie
																	// Print
	public static final transient int KCMD_AUDITENTRY__EMAIL = 501; // Kategorie
																	// E-Mail
	public static final transient int KCMD_AUDITENTRY_VIEW_OBJECT = 502;

	public static final transient int KCMD_GET_VEO_OBJECT_PROP_BY_ID = 1000;

	public static final transient int KCMD_GET_REPORT_INDEX_PQUERY_LIST = 1100;
	public static final transient int KCMD_GET_REPORT_INDEX_PAGE_LIST = 1101;
	
	public static final transient int KCMD_GET_RESOURCE_DATA = 1200;
	
	public static final transient int KCMD_CLOSE_DOCUMENT = 9000;

	/**
	 * The filter values are single bits and combine with bitwise OR. For example, suppressing the
	 * content and rubber stamp streams gives 1 | 4 = 5. Test a flag with (getRequestFilter() &
	 * flag) != 0.
	 */
	public static final transient int FILTER_SUPRESS_CONTENT_STREAM = 1;
	public static final transient int FILTER_SUPRESS_OVERLAY_STREAM = 2;
	public static final transient int FILTER_SUPRESS_RUBBER_STAMP_STREAM = 4;
	public static final transient int FILTER_SUPRESS_JOURNAL_NOTE_STREAM = 8;
	public static final transient int FILTER_SUPRESS_CONTENT_EXPENSIVE_ATTRS = 16;
	public static final transient int FILTER_SUPRESS_NEW_RUBBER_STAMP_DATA_FORMAT = 32; 

	/**
	 * Defaults to 32, which is FILTER_SUPRESS_NEW_RUBBER_STAMP_DATA_FORMAT, so that bit is set
	 * unless a caller overwrites the whole filter.
	 */
	private int requestFilter = 32;
	
	private boolean HIPPAALoggingSupported = true;

	/****************************************************************
	 * Gibt die Anzahl der Bytes welche im content enthalten sind zurück. @return Anzahl der Bytes.
	 ****************************************************************/

	public int contentSize() {
		if (content != null) {
			return content.length;
		} else {
			return 0;
		}
	}

	/****************************************************************
	 * Gibt die Daten der Attachments zurück. @return Vector
	 ****************************************************************/

	public Vector getAttachmentDataList() {
		return attachmentDataList;
	}

	/****************************************************************
	 * Liste der Attachments. @return Vector
	 ****************************************************************/

	public Vector getAttachmentList() {
		return attachmentList;
	}

	/****************************************************************
	 * Gibt das letzt gegebene Commando zurück.
	 * @return Kommando.
	 ****************************************************************/

	public int getCommand() {
		return command;
	}

	/****************************************************************
	 * Gibt den übertragenen Content an Daten zurück. @return byte[]-Array
	 ****************************************************************/

	public byte[] getContent() {
		return content;
	}

	/****************************************************************
	 Gets Current Page
	 @return currentPage
	 ****************************************************************/

	public int getCurrentPage() {
		return currentPage;
	}

	/****************************************************************
	 Gets Encoding
	 @return encoding
	 ****************************************************************/

	public String getEncoding() {
		return encoding;
	}

	/**
	 * will return contentID if set
	 * @return String contentID
	 */
	public String getContentID() {
		return contentID;
	}

	/****************************************************************
	 * Gibt die letzte zu ladende Seite des Content zurück.
	 * @return Seiten Zahl
	 ****************************************************************/

	public int getEndPage() {
		return endPage;
	}

	/****************************************************************
	 * Liefert die Hit-Highlight-Liste
	 ****************************************************************/
	public Vector getHitHighlightList() {
		return hitHighlightList;
	}

	/****************************************************************
	 * Gibt die übergebenen Notiz Daten zurück.
	 * @return Notiz Daten.
	 ****************************************************************/

	public Vector getJournalNoteDataList() {
		return journalNoteDataList;
	}

	/****************************************************************
	 * Notizliste.
	 * @return Notiz Liste.
	 ****************************************************************/

	public Vector getJournalNoteList() {
		return journalNoteList;
	}

	public Vector getMarkDataList() {
		return markDataList;
	}

	public Vector getMarkList() {
		return markList;
	}

	/****************************************************************
	 * Gibt die OverlayDatenliste zurück.
	 * @return Vector
	 ****************************************************************/

	public Vector getOverlayDataList() {
		return overlayDataList;
	}

	/****************************************************************
	 * Gibt die Liste der Overlay objekt zurück.
	 * @return Vector
	 ****************************************************************/

	public Vector getOverlayList() {
		return overlayList;
	}

	/****************************************************************
	 * Liefert den Filter für den auszuschließenden Datensatzteil zurück.
	 * @return Filter
	 ****************************************************************/

	public int getRequestFilter() {
		return requestFilter;
	}

	/****************************************************************
	 * Gibt die erste zu ladende Seite des Contents zurück. @return Seiten Zahl
	 ****************************************************************/

	public int getStartPage() {
		return startPage;
	}

	/****************************************************************
	 * Daten der Notizen. @return Vector
	 ****************************************************************/

	public Vector getStickyNoteDataList() {
		return stickyNoteDataList;
	}

	/****************************************************************
	 * Liste der Notizen. @return Vector
	 ****************************************************************/

	public Vector getStickyNoteList() {
		return stickyNoteList;
	}

	/****************************************************************
	 * Gibt die SubVeoObjectId des zu ladenen content zurück.
	 * @return String
	 ****************************************************************/

	public java.lang.String getSubVeoObjectId() {
		return subVeoObjectId;
	}

	/****************************************************************
	 * Gibt die Properties aus der ACL zurück.
	 * @return Properties aus der ACL.
	 ****************************************************************/

	public java.util.Properties getAclProperties() {
		return aclProp;
	}

	/****************************************************************
	 * Gibt die Attribute zurück.
	 * @return Attribute und deren Werte.
	 ****************************************************************/

	public java.util.Properties getContentProp() {
		return contentProp;
	}

	/****************************************************************
	 * Gibt die ContentSource zurück.
	 * @return ContentSource
	 ****************************************************************/

	public int getContentSource() {
		return contentSource;
	}

	/****************************************************************
	 * Gibt den Content Type zurück.
	 * @return Content Type
	 ****************************************************************/

	public String getContentType() {
		return contentType;
	}

	/****************************************************************
	 * Löscht den Content und leert die Listen des Objektes.
	 ****************************************************************/

	public void reset() {
		content = null;
		overlayList = new Vector();
		overlayDataList = new Vector();
		rubberStampPropList = new Vector();
		rubberStampImageDataList = new Vector();
		rubberStampImagePropList = new Vector();
		rubberStampTextDibDataList = new Vector();
		vectorOfVectorOfSavedRSTextProperties = new Vector();
		stickyNoteList = new Vector();
		stickyNoteDataList = new Vector();
		journalNoteList = new Vector();
		journalNoteDataList = new Vector();
		attachmentList = new Vector();
		attachmentDataList = new Vector();
		markList = new Vector();
		markDataList = new Vector();
		hitHighlightList = new Vector();
		// After a reset this list is empty rather than null, unlike its initial value, so callers
		// that test for null see a difference.
		reportIndexPageNumberList = new Vector();
		docResourceList = new Vector();
		docResourceDataList = new Vector();
		pageResourceList = new Vector();
		pageResourceDataList = new Vector();
	}

	/****************************************************************
	 * Fügt der Liste der Attachments hinzu. @param attachment
	 ****************************************************************/

	public void setAttachment(Object attachment) {
		attachmentList.addElement(attachment);
	}

	/****************************************************************
	 * Fügt die zum Attachment gehörigen byte[] Daten hinzu. @param data
	 ****************************************************************/

	public void setAttachmentData(byte[] data) {
		attachmentDataList.addElement(data);
	}

	/****************************************************************
	 * Setzt das Kommando welches gesendet werden soll.
	 * @param command, Kommado.
	 ****************************************************************/

	public void setCommand(int command) {
		this.command = command;
	}

	/****************************************************************
	 * Setzt das Kommando KCMD_GET_VEO_OBJECT_PROP_BY_ID incl. Klasse und Id des veoObjects
	 * @param objectClass Klassenname des veoObjects
	 * @param objectId Id des veoObjects
	 ****************************************************************/

	public void setCommand(String objectClass, String objectId) {
		this.command = KCMD_GET_VEO_OBJECT_PROP_BY_ID;
		this.veoObjectClassName = objectClass;
		this.veoObjectID = objectId;
	}

	public String getVeoObjectClassName() {
		return veoObjectClassName;
	}

	// ----------------------------------------------
	// VeoObjectProperties support
	public String getVeoObjectID() {
		return veoObjectID;
	}

	// ----------------------------------------------
	// VeoObjectProperties support
	public java.util.Properties getVeoObjectProperties() {
		return veoObjectProp;
	}

	public void setVeoObjectProperties(java.util.Properties props) {
		this.veoObjectProp = props;
	}

	/****************************************************************
	 * Setzt den Content des Objektes.
	 * @param data Nutzdaten.
	 ****************************************************************/

	public void setContent(byte[] data) {
		content = data;
	}

	/****************************************************************
	 * Setzt die ContentID des Objektes.
	 * @param id ContentID.
	 ****************************************************************/

	public void setContentID(String id) {
		contentID = id;
	}

	/****************************************************************
	 * Setzt die Attribute des Objektes.
	 * @param properties , Attribute und deren Werte.
	 ****************************************************************/

	public void setContentProp(java.util.Properties properties) {
		contentProp = properties;
	}

	/****************************************************************
	 * Setzt die Content Source für die Übertragung.
	 * @param source ContentSource
	 ****************************************************************/

	public void setContentSource(int source) {
		contentSource = source;
	}

	/****************************************************************
	 * Setzt den content Type für den Transport.
	 * @param type Content Type
	 ****************************************************************/

	public void setContentType(String type) {
		contentType = type;
	}

	/****************************************************************
	 * Setzt die aktuelle Seitennummer. @param page
	 ****************************************************************/

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	/****************************************************************
	 * Setzt den Encoding-Type 
	 * @param encoding
	 ****************************************************************/

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/****************************************************************
	 * Setzt die letzte zu ladende Seite des Contents. @param page
	 ****************************************************************/

	public void setEndPage(int page) {
		endPage = page;
	}

	/****************************************************************
	 * Fügt der Hit-Highlight-Liste einen Eintrag hinzu.
	 * 
	 * @param highlight
	 ****************************************************************/
	public void setHitHighlight(Object highlight) {
		hitHighlightList.addElement(highlight);
	}

	/****************************************************************
	 * Fügt der Notiz Liste eine Notiz hinzu. @param note
	 ****************************************************************/

	public void setJournalNote(Object note) {
		journalNoteList.addElement(note);
	}

	/****************************************************************
	 * Fügt Notiz Daten hinzu. @param data Daten.
	 ****************************************************************/

	public void setJournalNoteData(byte[] data) {
		journalNoteDataList.addElement(data);
	}

	/****************************************************************
	 * Fügt eine Mark hinzu. @param mark mark
	 ****************************************************************/

	public void setMark(Object mark) {
		markList.addElement(mark);
	}

	/****************************************************************
	 * @param markData
	 ****************************************************************/
	public void setMarkData(byte[] markData) {
		markDataList.addElement(markData);
	}

	/****************************************************************
	 * Fügt ein Overlay zur Overlaydatenliste hinzu.
	 * @param overlay Byte[] Array.
	 ****************************************************************/

	public void setOverlay(byte[] overlay) {
		overlayDataList.addElement(overlay);
	}

	/****************************************************************
	 * Fügt ein Overlay zur Overlay Liste hinzu. @param overlay
	 ****************************************************************/

	public void setOverlay(Object overlay) {
		overlayList.addElement(overlay);
	}

	/****************************************************************
	 * Fügt ein Overlay zur Overlaydatenliste hinzu.
	 * @param overlay Byte[] Array.
	 ****************************************************************/

	public void setOverlayData(byte[] overlay) {
		overlayDataList.addElement(overlay);
	}

	/****************************************************************
	 * Setzt die Overlaydatenliste neu.
	 * @param overlayDataList , die neue Liste von byte[] Arrays.
	 ****************************************************************/

	public void setOverlayDataList(Vector overlayDataList) {
		this.overlayDataList = overlayDataList;
	}

	/****************************************************************
	 * Setzt die Overlayliste neu.
	 * @param overlayList , die neue Liste von Objekten.
	 ****************************************************************/

	public void setOverlayList(Vector overlayList) {
		this.overlayList = overlayList;
	}

	/****************************************************************
	 * Setzt den Filter für den auszuschliesenden Datensatzteil.
	 * @param filter
	 ****************************************************************/

	public void setRequestFilter(int filter) {
		requestFilter = filter;
	}

	/****************************************************************
	 * Setzt die erste zu ladende Seite des Contents. @param page
	 ****************************************************************/

	public void setStartPage(int page) {
		startPage = page;
	}

	/****************************************************************
	 * Fügt der Notizen Liste eine Notiz hinzu. @param note
	 ****************************************************************/

	public void setStickyNote(Object note) {
		stickyNoteList.addElement(note);
	}

	/****************************************************************
	 * Fügt Notiz Daten hinzu. @param data Daten.
	 ****************************************************************/

	public void setStickyNoteData(byte[] data) {
		stickyNoteDataList.addElement(data);
	}

	/****************************************************************
	 * Setzt die SubVeoObjectId des zu ladenen content.
	 * @param str, die SubVeoObjectId
	 ****************************************************************/

	public void setSubVeoObjectId(java.lang.String str) {
		subVeoObjectId = str;
	}

	/**
	 * Sets flag which specifies if the server has the annotation feature.
	 * @param has the answers.
	 */

	public void setHasAnnotationSupport(boolean has) {
		hasAnnotationSupport = has;
	}

	/**
	 * Returns annotation feature support.
	 * @return true = yes, annotation feature is supported.
	 */

	public boolean hasAnnotationSupport() {
		return hasAnnotationSupport;
	}

	/****************************************************************
	 * @return hit highlight list request flag
	 ****************************************************************/
	public boolean isHitHighlightListRequested() {
		return this.isHitHighlightListRequested;
	}
	
	/****************************************************************
	 * Sets the isHitHighlightListRequested flag.
	 * 
	 * @param value
	 ****************************************************************/
	public void setHitHighlightListRequested(boolean value) {
		this.isHitHighlightListRequested = value;
	}

	
	/****************************************************************
	 * Sets the isNextBufferReportIndexHitsRequested flag.
	 * 
	 * @param request
	 ****************************************************************/
	public void setNextBufferReportIndexHitsRequested(boolean request) {
		this.isNextBufferReportIndexHitsRequested = request;
	}

	/****************************************************************
	 * @return next buffer report index hits request flag
	 ****************************************************************/
	public boolean isNextBufferReportIndexHitsRequested() {
		return this.isNextBufferReportIndexHitsRequested;
	}

	/****************************************************************
	 * @return number of indexed hit to be highlighted
	 ****************************************************************/
	public int getHighlightHitForIndex() {
		return this.highlightHitForIndex;
	}

	/****************************************************************
	 * Sets the number of the indexed hit to be highlighted.
	 * 
	 * @param hitNumber
	 ****************************************************************/
	public void setHighlightHitForIndex(int hitNumber) {
		this.highlightHitForIndex = hitNumber;
	}

	/****************************************************************
	 * Sets the ReportIndexPQueryList.
	 * 
	 * @param retrievedPQueryList
	 ****************************************************************/
	public void setReportIndexPQueryList(java.util.Properties retrievedPQueryList) {
		this.reportIndexPQueryList = retrievedPQueryList;
	}

	/****************************************************************
	 * @return the ReportIndexPQueryList
	 ****************************************************************/
	public java.util.Properties getReportIndexPQueryList() {
		return this.reportIndexPQueryList;
	}

	/****************************************************************
	 * Sets the ReportIndexName
	 * 
	 * @param indexDefinitionName
	 ****************************************************************/
	public void setReportIndexName(String indexDefinitionName) {
		this.reportIndexName = indexDefinitionName;
	}

	/****************************************************************
	 * Returns the requested Indexname
	 * 
	 * @return String
	 ****************************************************************/
	public String getReportIndexName() {
		return this.reportIndexName;
	}

	/****************************************************************
	 * @return the ReportIndexCriteriaValue String
	 ****************************************************************/
	public String getReportIndexValue() {
		return this.reportIndexValue;
	}

	/****************************************************************
	 * Sets the ReportIndexValue (String)
	 * 
	 * @param indexValue
	 ****************************************************************/
	public void setReportIndexCriteriaValue(String indexValue) {
		this.reportIndexValue = indexValue;
	}

	/****************************************************************
	 * @return the list of ReportIndex page numbers
	 ****************************************************************/
	public Vector getReportIndexPageNumberList() {
		return this.reportIndexPageNumberList;
	}

	/****************************************************************
	 * Sets the list of ReportIndex page numbers.
	 * 
	 * @param vectorOfReportIndexEntryPages
	 ****************************************************************/
	public void setReportIndexPageNumberList(Vector vectorOfReportIndexEntryPages) {
		this.reportIndexPageNumberList = vectorOfReportIndexEntryPages;
	}

	public void setAclProperties(java.util.Properties aclProperties) {
		this.aclProp = aclProperties;
	}

	public Vector getRubberStampPropList() {
		return rubberStampPropList;
	}

	public Vector getRubberStampImageDataList() {
		return rubberStampImageDataList;
	}

	public Vector getRubberStampImagePropList() {
		return rubberStampImagePropList;
	}

	public Vector getRubberStampTextDibDataList() {
		return rubberStampTextDibDataList;
	}

	public void setRubberStampProp(Object prop) {
		rubberStampPropList.addElement(prop);
	}

	public void setRubberStampImageData(byte[] data) {
		rubberStampImageDataList.addElement(data);
	}

	public void setRubberStampImageProp(Object prop) {
		rubberStampImagePropList.addElement(prop);
	}

	public void setRubberStampTextDibData(byte[] dibData) {
		rubberStampTextDibDataList.addElement(dibData);
	}

	/**
	 * Method addVectorOfRSTextProperties.
	 * 
	 * @param textProperties2
	 */
	public void addVectorOfRSTextProperties(Vector textProperties2) {
		vectorOfVectorOfSavedRSTextProperties.addElement(textProperties2);

	}

	/**
	 * Method getVectorOfVectorOfSavedRSTextProperties.
	 * 
	 * @return Vector
	 */
	public Vector getVectorOfVectorOfSavedRSTextProperties() {

		return vectorOfVectorOfSavedRSTextProperties;
	}

	/**
	 * Method getRSTemplateID.
	 * 
	 * @return String
	 */
	public String getRSTemplateID() {

		return rsTemplateID;
	}

	/**
	 * Method setRSTemplateID.
	 * 
	 * @param string
	 */
	public void setRSTemplateID(String string) {

		rsTemplateID = string;
	}

	public Vector getRsTemplatePropList() {
		return rsTemplatePropList;
	}

	public Properties getRsTemplateProp() {
		return rsTemplateProp;
	}

	public byte[] getRsTemplateImageData() {
		return rsTemplateImageData;
	}

	public Properties getRsTemplateImageProp() {
		return rsTemplateImageProp;
	}

	public Vector getRsTemplateTextPropList() {
		return rsTemplateTextPropList;
	}

	public void setRsTemplatePropList(Vector vector) {
		rsTemplatePropList = vector;
	}

	public void setRsTemplateProp(Properties properties) {
		rsTemplateProp = properties;
	}

	public void setRsTemplateImageProp(Properties properties) {
		rsTemplateImageProp = properties;
	}

	public void setRsTemplateImageData(byte[] bs) {
		rsTemplateImageData = bs;
	}

	public void setRsTemplateTextPropList(Vector vector) {
		rsTemplateTextPropList = vector;
	}

	/**
	 * Sets vector with bookmark data.
	 * 
	 * @param bookmarkList
	 *            vector.
	 */

	public void setBookmarkList(Vector bookmarkList) {
		this.bookmarkList = bookmarkList;
	}

	/**
	 * Gets vector with bookmark data. @return Vector with bookmark data.
	 */
	public Vector getBookmarkList() {
		return bookmarkList;
	}

	/**
	 * Sets the keys of available doc resources 
	 * @param docResourceList
	 */
	public void setDocResourceList(Vector docResourceList) {
		this.docResourceList = docResourceList;
	}

	/**
	 * @return the docResourceList
	 */
	public Vector getDocResourceList() {
		return docResourceList;
	}
	
	/**
	 * Sets doc resource data for transport 
	 * @param docResourceDataList
	 */
	public void setDocResourceDataList(Vector docResourceDataList) {
		this.docResourceDataList = docResourceDataList;
	}

	/**
	 * @return the docResourceDataList
	 */
	public Vector getDocResourceDataList() {
		return docResourceDataList;
	}

	/**
	 * Sets the keys of available page resources
	 * @param pageResourceList
	 */
	public void setPageResourceList(Vector pageResourceList) {
		this.pageResourceList = pageResourceList;
	}

	/**
	 * @return the pageResourceList
	 */
	public Vector getPageResourceList() {
		return pageResourceList;
	}

	/**
	 * Sets page resource data for transport 
	 * @param pageResourceDataList
	 */
	public void setPageResourceDataList(Vector pageResourceDataList) {
		this.pageResourceDataList = pageResourceDataList;
	}

	/**
	 * @return the pageResourceDataList
	 */
	public Vector getPageResourceDataList() {
		return pageResourceDataList;
	}

	/**
	 * @return header/footer request flag
	 */
	public boolean isHeaderFooterRequested() {
		return this.isHeaderFooterRequested;
	}

	/**
	 * @param b header/footer request flag
	 */
	public void setHeaderFooterRequested(boolean b) {
		this.isHeaderFooterRequested = b;
	}

	/****************************************************************
	 * Gets the command properties
	 ****************************************************************/

	public java.util.Properties getCommandProp() {
		return this.commandProp;
	}

	/****************************************************************
	 * Sets the command properties
	 ****************************************************************/

	public void setCommandProp(Properties contentProperties) {
		this.commandProp = contentProperties;
	}

	// ----------------------------------------------

	
	protected void finalize() {

		content = null;
		contentProp = null;
		aclProp = null;

		stickyNoteList = null;
		stickyNoteDataList = null;
		journalNoteList = null;
		journalNoteDataList = null;
		attachmentList = null;
		attachmentDataList = null;

		markList = null;
		markDataList = null;

		rubberStampPropList = null;
		rubberStampImageDataList = null;
		rubberStampImagePropList = null;
		rubberStampTextDibDataList = null;

		rsTemplatePropList = null;
		rsTemplateID = null;
		rsTemplateProp = null;
		rsTemplateImageData = null;
		rsTemplateImageProp = null;
		rsTemplateTextPropList = null; // Properties

		overlayList = null;
		overlayDataList = null;
		hitHighlightList = null;
		
		reportIndexPageNumberList = null;
		reportIndexPQueryList = null;		
	}

	/**
	 * Gets the pageRange.
	 * @return Returns a String
	 */
	public String getPageRange() {
		return pageRange;
	}
	
	/**
	 * Returns the pageRangeEnd
	 * @return Returns a int
	 */
	public int getPageRangeEnd() {
		return pageRangeEnd;
	}
	
	/**
	 * Returns the pageRangeStart
	 * @return Returns a int
	 */
	public int getPageRangeStart() {
		return pageRangeStart;
	}


	/**
	 * Sets the pageRange.
	 * @param pageRange The pageRange to set
	 */
	public void setPageRange(String pageRange) {
		this.pageRange = pageRange;
	}
	
	/**
	 * Sets the pageRangeEnd.
	 * @param pageRangeEnd The pageRangeEnd to set
	 */
	public void setPageRangeEnd(int pageRangeEnd) {
		this.pageRangeEnd = pageRangeEnd;
	}

	/**
	 * Sets the pageRangeStart.
	 * @param pageRangeStart The pageRangeStart to set
	 */
	public void setPageRangeStart(int pageRangeStart) {
		this.pageRangeStart = pageRangeStart;
	}
	
	
	/**
	 * Returns the userName
	 * @return Returns a String
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the userName.
	 * @param userName The userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return Returns the hIPPAALoggingSupported.
	 */
	public boolean isHIPPAALoggingSupported() {
		return HIPPAALoggingSupported;
	}

	/**
	 * @param supported The hIPPAALoggingSupported to set.
	 */
	public void setHIPPAALoggingSupported(boolean supported) {
		HIPPAALoggingSupported = supported;
	}
}
