/*
 * Builds the viewer's model of one document from a ContentContainer. The constructor copies the
 * content bytes, ID and page range. It then reads layout, revision, lock and edit settings from
 * the container's content properties, and critical-annotation access from its ACL properties.
 * Last, it turns each annotation property list into typed wrapper objects, paired by index with
 * their byte data. Callers then read or replace every value through the accessors; list getters
 * return the stored Vector itself. If parsing fails after the basic copy, the exception is printed
 * and the remaining fields keep their defaults.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.veo.container.ContentContainer;

import java.util.Properties;
import java.util.Vector;

public class ContentWrapper {

  /**
   * Used when columnsPerLine is absent and whenever setMaxCharsPerLine receives a value of zero or
   * less.
   */
  protected final int DEFAULT_CHARS_PER_LINE = 80;

  protected final int DEFAULT_LINES_PER_PAGE = 60;

  protected String contentCommand = "comVeo";

  /**
   * Returned by getCanCriticallyAnnotate while canCriticallyAnnotate is still null.
   */
  protected final String DEAULT_CRITICAL_ANNOTATION_ACCESS = "0";

  /**
   * Stays null unless the ACL properties carry canCriticalAnnotate or a caller sets it; the getter
   * maps null to "0".
   */
  protected String canCriticallyAnnotate = null;

  /**
   * Gates the extra console output in init and the fill methods; it is an instance field that
   * starts false.
   */
  public boolean debugH = false;

  private byte[] content = null;

  private byte[] header = null;

  private byte[] footer = null;

  /**
   * Each annotation list starts empty and is replaced by its fill method only when the container
   * supplies a non-null list of the matching kind.
   */
  private Vector stickyNoteList = new Vector();

  private Vector rubberStampList = new Vector();

  private Vector journalNoteList = new Vector();

  private Vector attachmentList = new Vector();

  private Vector markList = new Vector();

  private Vector overlayList = new Vector();

  private Vector hitHighlightList = new Vector();

  /**
   * init never fills this list or rubberStampTextList; only their setters change them.
   */
  private Vector rubberStampTemplateList = new Vector();

  private Vector rubberStampTextList = new Vector();

  private Vector bookmarkList = new Vector();

  private String contentID = null;

  private int startPage = 0;

  private int endPage = 0;
  
  /**
   * Starts at the default and, through its setter, always stays positive.
   */
  private int maxCharsPerLine = DEFAULT_CHARS_PER_LINE;

  private int maxLinesPerPage = DEFAULT_LINES_PER_PAGE;

  /**
   * Stays 0 unless charactersPerInch is present; unlike the per-line and per-page limits, its
   * setter accepts zero and negative values.
   */
  private int charsPerInch = 0;

  private int linesPerInch = 0;

  private String cObjId = null;

  private boolean annotationSupport = true;

  private boolean saveAnnotationsAsRevision = false;

  private boolean checkedOut = false;

  /**
   * Stays "0" unless lockStatus is present and newRevOnAnno equals 1.
   */
  private String lockType = "0";

  /**
   * Both this and revisionID keep "101" unless the content properties carry revSupport or revision
   * respectively.
   */
  private String revSupport = "101";

  private String revisionID = "101";

  /**
   * Replaced from revisionIsEditable, or from isEditable when that is missing; otherwise it keeps
   * "0".
   */
  private String isEditable = "0";

  private boolean HIPPAALoggingSupported  = true;

  /**
   * Null when the container is null or when init throws before the ACL step; otherwise it holds
   * the container's ACL properties or an empty Properties.
   */
  public Properties aclProperties = null;

  /**
   * Remains null unless the content properties carry a non-empty fileType.
   */
  private String contentFileType = null;

  /**
   * A null container leaves every field at its declared default.
   */
  public ContentWrapper(ContentContainer cc) {

    init(cc);

  }

  public byte[] getContent() {
    return content;
  }

  public void setContent(byte[] bs) {
    content = bs;
  }

  public Vector getHitHighlightList() {
    return hitHighlightList;
  }

  public Vector getStickyNoteList() {
    return stickyNoteList;
  }

  public void setStickyNoteList(Vector vec) {
    stickyNoteList = vec;
  }

  public Vector getRubberStampList() {
    return rubberStampList;
  }

  public void setRubberStampList(Vector vec) {
    rubberStampList = vec;
  }

  public Vector getJournalNoteList() {
    return journalNoteList;
  }

  public void setHitHighlightList(Vector vec) {
    hitHighlightList = vec;
  }

  public void setJournalNoteList(Vector vec) {
    journalNoteList = vec;
  }

  public Vector getAttachmentList() {
    return attachmentList;
  }

  public void setAttachmentList(Vector vec) {
    attachmentList = vec;
  }

  public Vector getMarkList() {
    return markList;
  }

  public void setMarkList(Vector vec) {
    markList = vec;
  }

  public Vector getOverlayList() {
    return overlayList;
  }

  public void setOverlayList(Vector vec) {
    overlayList = vec;
  }

  public String getContentID() {
    return contentID;
  }

  public void setContentID(String contentID) {
    this.contentID = contentID;
  }

  public int getStartPage() {
    return startPage;
  }

  public void setStartPage(int startPage) {
    this.startPage = startPage;
  }

  public int getEndPage() {
    return endPage;
  }

  public void setEndPage(int endPage) {
    this.endPage = endPage;
  }

  public int getMaxCharsPerLine() {
    return maxCharsPerLine;
  }

  public void setMaxCharsPerLine(int maxCharsPerLine) {
    // Example: 132 is stored as 132, while 0 or -5 falls back to 80.
    if (maxCharsPerLine > 0)
      this.maxCharsPerLine = maxCharsPerLine;
    else
      this.maxCharsPerLine = DEFAULT_CHARS_PER_LINE;
  }

  public int getMaxLinesPerPage() {
    return maxLinesPerPage;
  }

  public void setMaxLinesPerPage(int maxLinesPerPage) {
    // Same rule as for characters: 0 or a negative value falls back to 60.
    if (maxLinesPerPage > 0)
      this.maxLinesPerPage = maxLinesPerPage;
    else
      this.maxLinesPerPage = DEFAULT_LINES_PER_PAGE;
  }

  public String getCObjId() {
    return cObjId;
  }

  public void setCObjId(String cObjId) {
    this.cObjId = cObjId;
  }

  public void setCanCriticallyAnnotate(String annotateValue) {
    canCriticallyAnnotate = annotateValue;
  }

  /**
   * A value set from the ACL properties wins; before that, callers see "0".
   */
  public String getCanCriticallyAnnotate() {

    if (canCriticallyAnnotate != null) {
      return canCriticallyAnnotate;
    } else {
      return DEAULT_CRITICAL_ANNOTATION_ACCESS;
    }
  }

  public void setAnnotationSupport(boolean hasSupport) {
    annotationSupport = hasSupport;
  }

  public boolean hasAnnotationSupport() {
    return annotationSupport;
  }
  
  /**
   * Basic fields are copied first, outside the try, so a failure in those container calls escapes
   * the constructor. The rest of the parsing, and all list filling, sits in one try block; a
   * failure there stops at that point.
   */
  private void init(ContentContainer cc) {

    if (cc != null) {
      setContent(cc.getContent());
      setContentID(cc.getContentID());
      setStartPage(cc.getStartPage());
      setEndPage(cc.getEndPage());
      setAnnotationSupport(cc.hasAnnotationSupport());

      Properties props = cc.getContentProp();
      System.out.println("ContentWrapper:init() Content properties = " + props);
      Properties aclProps = cc.getAclProperties();

      Vector vec = cc.getDocResourceList();

      if (vec != null) {
        for (int i = 0; i < vec.size(); i++) {
          Properties resProps = (Properties) vec.elementAt(i);
          if (debugH) {
            System.out.println("Resource properties = " + resProps);
          }
        }
      }

      try {
        if (props != null) {
          setCObjId(Convert.toString(props.get("CObjId")));

          // A null result leaves the current limit; a value of zero or less is turned back into
          // the default by the setter.
          Integer temp1 = Convert.toIntegerObject(props.get("columnsPerLine"));
          if (temp1 != null) {
            setMaxCharsPerLine(temp1.intValue());
          }

          Integer temp2 = Convert.toIntegerObject(props.get("linesPerPage"));
          if (temp2 != null) {
            setMaxLinesPerPage(temp2.intValue());
          }

          Integer temp3 = Convert
              .toIntegerObject(props.get("charactersPerInch"));
          if (temp3 != null) {
            setCharsPerInch(temp3.intValue());
          }

          Integer temp4 = Convert.toIntegerObject(props.get("linesPerInch"));
          if (temp4 != null) {
            setLinesPerInch(temp4.intValue());
          }

          // A value of 1 means annotations are saved as a new revision
          Integer annRev = Convert.toIntegerObject(props
              .get("newRevOnAnno"));

          if (debugH) {
            System.out.println(" annRev = "
                + annRev);
          }

          // Only the exact value 1 enables revision saving; a missing value, 0 or 2 leave it
          // false, and that in turn controls the lock handling further down.
          if ((annRev != null) && (annRev.intValue() == 1)) {
            this.setSaveAnnotationsAsRevision(true);
          }

          // The default "" means a missing key and an empty value are treated alike: both leave
          // contentFileType null.
          String contentFileType = props.getProperty("fileType", "");
          System.out.println("ContentWrapper:init() contentFileType = "
              + contentFileType);
          if ((contentFileType != null) && !contentFileType.equals("")) {
            setContentFileType(contentFileType);
          }

          // These four are read as raw strings; a missing key gives null, and each field then
          // keeps its default.
          String lockStatus = props.getProperty("lockStatus");
          String revisionId = props.getProperty("revision");
          String editable= props.getProperty("revisionIsEditable");
          String revSupport = props.getProperty("revSupport");

         if (debugH) {
            System.out.println("ContentWrapper:init() is Editable = "
                + editable);
            System.out.println("ContentWrapper:init() lockStatus = "
                + lockStatus);
            System.out.println("ContentWrapper:init() revSupport = "
                + revSupport);
            System.out.println("204 / 205 / 206");

          }
          if (revSupport != null) {
            this.setRevSupport( revSupport );
          }

          if (debugH) {
            System.out.println("ContentWrapper:init() revisionId = "
                + revisionId);
          }

          // This must run after newRevOnAnno is applied. Example: lockStatus "204" with
          // newRevOnAnno 1 sets lockType "204" and checkedOut true. The same status with
          // newRevOnAnno 0 leaves lockType "0" and checkedOut false.
          if ((lockStatus != null) && this.isSaveAnnotationsAsRevision()) {
            this.setLockType(lockStatus);

            if ( lockStatus.equals( "204" ) || lockStatus.equals( "205" ) ) {
              // lock status 204 or 205 marks the content as checked out
              this.setCheckedOut(true);
            }
          }

          if (revisionId != null) 
            this.setRevisionID(revisionId);

          // Copied only when content properties exist; with null props the flag keeps its default
          // of true.
          this.setHIPPAALoggingSupported(cc.isHIPPAALoggingSupported());

          // revisionIsEditable takes precedence. Example: revisionIsEditable "1" and isEditable
          // "0" store "1"; with revisionIsEditable missing, isEditable "0" stores "0".
          if (editable != null) {
            this.setIsEditable(editable);
          }
          else {
            editable = props.getProperty("isEditable");
            if ( debugH )
              System.out.println("is Editable = " + editable);

            if ( editable != null )
              this.setIsEditable(editable);
          }
        }

        if (aclProps != null) {
          // The ACL Properties object is kept by reference, so it is shared with the container,
          // not copied.
          aclProperties = aclProps;
      
          Object obj = aclProps
              .get("canCriticalAnnotate");

          if (obj != null) {
            // toString accepts any stored value type, so a non-String entry still becomes the
            // access level.
            String tempLevel = obj.toString();

            if (debugH) {
              System.out.println("Can critically annotate = "
                  + tempLevel);
            }

            setCanCriticallyAnnotate(tempLevel);
          }

        } else {
          // An empty Properties lets later getAclProperties callers avoid null, once init reaches
          // this point.
          aclProperties = new Properties();
        }

        // Filled after all property parsing, so an exception above leaves every annotation list
        // empty.
        fillStickyNoteList(cc);
        fillRubberStampList(cc);
        fillJournalNoteList(cc);
        fillAttachmentList(cc);
        fillMarkList(cc);
        fillOverlayList(cc);
        fillHitHighlightList(cc);
        fillBookmarkList(cc);

      } catch (Exception e) {
        // The exception is only printed; construction still completes, with partially filled
        // state.
        e.printStackTrace();
      }
    }
  }

  /**
   * Properties and data are paired by index. Example: 3 property sets and 2 data arrays give a
   * third wrapper with no data. The data list must be non-null whenever the property list is, or
   * the exception lands in init's catch.
   */
  private void fillStickyNoteList(ContentContainer cc) {
    Vector vecTemp = cc.getStickyNoteList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        StickyNoteWrapper wrapperTemp = new StickyNoteWrapper();
        wrapperTemp.setProperties(propTemp);
        if (cc.getStickyNoteDataList().size() > i) {
          wrapperTemp.setData(((byte[]) cc.getStickyNoteDataList()
              .elementAt(i)));
        }
        vecStore.addElement(wrapperTemp);
      }
      // The old list is replaced wholesale; its elements are not merged into the new one.
      stickyNoteList = vecStore;
    }
  }

  /**
   * Image properties are read only inside the image-data branch, so they apply at index i only
   * when the image data list also reaches i. The text DIB is checked on its own, and null entries
   * are skipped.
   */
  private void fillRubberStampList(ContentContainer cc) {
    Vector vecTemp = cc.getRubberStampPropList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        RubberStampWrapper wrapperTemp = new RubberStampWrapper();
        wrapperTemp.setProperties(propTemp);
        // check for the image data
        if (cc.getRubberStampImageDataList().size() > i) {
          byte[] imageBytes = (byte[]) cc.getRubberStampImageDataList()
              .elementAt(i);
          if (imageBytes != null) {
            wrapperTemp.setData(imageBytes);
          }
          
          if(cc.getRubberStampImagePropList().size() > i) {
        	Properties tmpImgProps = (Properties)cc.getRubberStampImagePropList().elementAt(i);  
           	if (tmpImgProps!=null) {
        		wrapperTemp.setImageProperties(tmpImgProps);
        	}
          }
        }

        // retrieve the text DIB data
        if (cc.getRubberStampTextDibDataList().size() > i) {
          // Independent of the image branch: a stamp can receive a text DIB without image data,
          // and the reverse.
          byte[] textDIBBytes = (byte[]) cc.getRubberStampTextDibDataList()
              .elementAt(i);
          if (textDIBBytes != null) {
            wrapperTemp.setTextDIB(textDIBBytes);
          }
        }
        vecStore.addElement(wrapperTemp);
      }
      rubberStampList = vecStore;
    }
  }

  /**
   * Same index pairing as sticky notes: a shorter data list leaves the trailing wrappers without
   * data.
   */
  private void fillJournalNoteList(ContentContainer cc) {
    Vector vecTemp = cc.getJournalNoteList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        JournalNoteWrapper wrapperTemp = new JournalNoteWrapper();
        wrapperTemp.setProperties(propTemp);
        if (cc.getJournalNoteDataList().size() > i) {
          wrapperTemp.setData((byte[]) cc.getJournalNoteDataList()
              .elementAt(i));
        }
        vecStore.addElement(wrapperTemp);
      }
      journalNoteList = vecStore;
    }
  }

  /**
   * Index pairing as above; the attachment data list must be non-null whenever the property list
   * is.
   */
  private void fillAttachmentList(ContentContainer cc) {
    Vector vecTemp = cc.getAttachmentList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        AttachmentWrapper wrapperTemp = new AttachmentWrapper();
        wrapperTemp.setProperties(propTemp);
        if (cc.getAttachmentDataList().size() > i) {
          wrapperTemp.setData((byte[]) cc.getAttachmentDataList()
              .elementAt(i));
        }
        vecStore.addElement(wrapperTemp);
      }
      attachmentList = vecStore;
    }
  }

  /**
   * Each mark's bytes come from the same index of the mark data list, when that list reaches it.
   */
  private void fillMarkList(ContentContainer cc) {
    Vector vecTemp = cc.getMarkList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        MarkWrapper wrapperTemp = new MarkWrapper();
        wrapperTemp.setProperties(propTemp);
        if (cc.getMarkDataList().size() > i) {
          if (debugH) {
            System.out.println("setting the mark datalist");
          }
          wrapperTemp.setData((byte[]) cc.getMarkDataList().elementAt(i));
        }
        vecStore.addElement(wrapperTemp);
      }
      markList = vecStore;
    }
  }

  /**
   * Overlay bytes are paired by index, so the property and data lists must be in the same order.
   */
  private void fillOverlayList(ContentContainer cc) {
    Vector vecTemp = cc.getOverlayList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        OverlayWrapper wrapperTemp = new OverlayWrapper();
        wrapperTemp.setProperties(propTemp);
        if (cc.getOverlayDataList().size() > i) {
          wrapperTemp.setData((byte[]) cc.getOverlayDataList()
              .elementAt(i));
        }
        vecStore.addElement(wrapperTemp);
      }
      overlayList = vecStore;
    }
  }

  /**
   * Hit highlights carry only properties; no byte data is attached.
   */
  private void fillHitHighlightList(ContentContainer cc) {
    Vector vecTemp = cc.getHitHighlightList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        HitHighlightWrapper wrapperTemp = new HitHighlightWrapper();
        wrapperTemp.setProperties(propTemp);
        vecStore.addElement(wrapperTemp);
      }
      hitHighlightList = vecStore;
    }
  }

  /**
   * Bookmarks, like hit highlights, are built from properties alone.
   */
  private void fillBookmarkList(ContentContainer cc) {
    Vector vecTemp = cc.getBookmarkList();
    if (vecTemp != null) {
      Vector vecStore = new Vector(vecTemp.size());
      for (int i = 0; i < vecTemp.size(); i++) {
        Properties propTemp = (Properties) vecTemp.elementAt(i);
        BookmarkWrapper wrapperTemp = new BookmarkWrapper();
        wrapperTemp.setProperties(propTemp);
        if (debugH) {
          System.out.println("list of properties =  " + propTemp);
        }
        vecStore.addElement(wrapperTemp);
      }
      bookmarkList = vecStore;
    }
  }

  public Vector getRubberStampTemplateList() {
    return rubberStampTemplateList;
  }

  public Vector getRubberStampTextList() {
    return rubberStampTextList;
  }

  public void setRubberStampTemplateList(Vector rubberStampTemplateList) {
    this.rubberStampTemplateList = rubberStampTemplateList;
  }

  public void setRubberStampTextList(Vector rubberStampTextList) {
    this.rubberStampTextList = rubberStampTextList;
  }

  /**
   * Clears the content and most list references when the object is finalized; after that, the
   * matching getters return null.
   */
  protected void finalize() {
    content = null;
    stickyNoteList = null;
    rubberStampList = null;
    journalNoteList = null;
    attachmentList = null;
    markList = null;
    overlayList = null;
    hitHighlightList = null;
    rubberStampTemplateList = null;
    rubberStampTextList = null;
  }

  public boolean isSaveAnnotationsAsRevision() {
    return saveAnnotationsAsRevision;
  }

  public void setSaveAnnotationsAsRevision(boolean saveAnnotationsAsRevision) {
    this.saveAnnotationsAsRevision = saveAnnotationsAsRevision;
  }

  public boolean isCheckedOut() {
    return checkedOut;
  }

  /**
   * init sets this true only for lock status 204 or 205, and only when annotations are saved as
   * revisions.
   */
  public void setCheckedOut(boolean checkedOut) {
    this.checkedOut = checkedOut;
  }

  public String getLockType() {
    return lockType;
  }

  public void setLockType(String lockType) {
    this.lockType = lockType;
  }

  public String getRevisionID() {
    return revisionID;
  }

  public void setRevisionID(String revisionID) {
    this.revisionID = revisionID;
  }

  public String getIsEditable() {
    return isEditable;
  }

  public void setIsEditable(String isEditable) {
    this.isEditable = isEditable;
  }

  public Vector getBookmarkList() {
    return bookmarkList;
  }

  public void setBookmarkList(Vector bookmarkList) {
    this.bookmarkList = bookmarkList;
  }

  // getters and setters for header and footer;
  public byte[] getHeader() {
    return header;
  }

  public void setHeader(byte[] bs) {
    header = bs;
  }

  public byte[] getFooter() {
    return footer;
  }

  public void setFooter(byte[] bs) {
    footer = bs;
  }

  public boolean isHIPPAALoggingSupported() {
    return HIPPAALoggingSupported;
  }

  public void setHIPPAALoggingSupported(boolean supported) {
    HIPPAALoggingSupported = supported;
  }

  public String getContentCommand() {
    return contentCommand;
  }

  public void setContentCommand(String contentCommand) {
    this.contentCommand = contentCommand;
  }

  public String getRevSupport() {
    return revSupport;
  }

  public void setRevSupport(String revSupport) {
    this.revSupport = revSupport;
  }

  /**
   * Returns the same Properties instance that init stored, so changes made through it are visible
   * to every holder.
   */
  public Properties getAclProperties() {
    return aclProperties;
  }

  public int getCharsPerInch() {
    return charsPerInch;
  }

  public void setCharsPerInch(int charsPerInch) {
    this.charsPerInch = charsPerInch;
  }

  public int getLinesPerInch() {
    return linesPerInch;
  }

  public void setLinesPerInch(int linesPerInch) {
    this.linesPerInch = linesPerInch;
  }

  public String getContentFileType() {
    return contentFileType;
  }

  public void setContentFileType(String contentFileType) {
    this.contentFileType = contentFileType;
  }

}
