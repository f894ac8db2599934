/*
 * Builds ContentContainer objects from files fetched over HTTP from a local server, prints a
 * container's content and annotations to standard output, keeps containers in a static table keyed
 * by an Integer code, and merges annotation changes from one container into another. Fixture
 * methods get their bytes through getUrlBytes and add annotation Properties to a new container;
 * several call a smaller fixture and add one more annotation. Printing wraps the container in a
 * ContentWrapper and hands each annotation list, with a type label, to a printer for that kind.
 * The three merge methods each walk five paired annotation and data vectors (attachments, journal
 * notes, marks, rubber stamps, sticky notes) and add, remove or overwrite entries of the original,
 * matching entries by their "ID" property.
 */
package de.galranex.vip.contentviewer.tst;

import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.OverlayWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.Stream;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class creates specific ContentContainer instances used for testing.
 */
public class TestContentContainer {
	

    /**
     * Fetches the named file from the local server's covi path and returns all its bytes, or null
     * on any failure. Every fixture below gets its content, overlay and stamp image bytes this
     * way, so each fixture call makes a fresh request and a failed request leaves a null byte
     * array in the container instead of stopping the fixture.
     */
    public static byte[] getUrlBytes( String fileName) {
		try {
            
            String cvtString = "http://localhost/covi/" + fileName;
            URL url = new URL(cvtString);
            
            if(url == null) {
                return null;
            }

            URLConnection urlConnection = url.openConnection();

            // this Stream is a utility class that reads in the bytes of
            // an InputStream without having to know in advance how many
            // bytes are available to get read
            Stream stream = new Stream(urlConnection.getInputStream());
            stream.start();

            byte[] message = stream.toByteArray( true);
            return (message);
        } catch (Exception e) {
            System.out.println("error retrieving file");
			System.out.println( e);
            return null;
        }
    }


    /**
     * Single-page image fixture: content from invoices.tif with start, end and current page all
     * set to 1 and no annotations.
     */
    public static ContentContainer testOnePageImage() {
		ContentContainer container = new ContentContainer();
		container.setContent( getUrlBytes("invoices.tif"));
        container.setStartPage(1);
        container.setEndPage(1);
        container.setCurrentPage(1);
        
        return container;
    }
    
    
    /**
     * Three-page image fixture from pages.tif, opened on page 1. The page range is set here and
     * not read from the image, so it only matches if the file really has three pages.
     */
    public static ContentContainer testThreePageImage() {
        ContentContainer container = new ContentContainer();        
		container.setContent( getUrlBytes("pages.tif"));
        container.setStartPage(1);
        container.setEndPage(3);
        container.setCurrentPage(1);
        
        return container;
    }
    
    
    /**
     * Same as testThreePageImage but with the current page moved to the last page; it reuses that
     * fixture, so it makes the same HTTP request.
     */
    public static ContentContainer testThreePageImageCurrentThree() {
        ContentContainer container = testThreePageImage();
        container.setCurrentPage(3);
        
        return container;
    }
    
    
    /**
     * Single-page text fixture from guitar.txt with no annotations.
     */
    public static ContentContainer testOnePageTextReport() {
        ContentContainer container = new ContentContainer();
		container.setContent( getUrlBytes("guitar.txt"));
        container.setStartPage(1);
        container.setEndPage(1);
        container.setCurrentPage(1);
        
        return container;
    }
    
    /**
     * Three-page text fixture from guitar.txt carrying four annotations spread over the pages: two
     * marks on page 1 (IDs 30 and 31), an attachment on page 2 (ID 32) and a sticky note on page 3
     * (ID 33). The IDs are distinct, which the merge methods below rely on when matching by "ID".
     */
    public static ContentContainer testThreePageTextReport() {
        ContentContainer container = new ContentContainer();
		container.setContent( getUrlBytes("guitar.txt"));
        container.setStartPage(1);
        container.setEndPage(3);
        container.setCurrentPage(1);
        
        //Mark stuff
        Properties markProperties;
        markProperties = new Properties();
        // Every value is stored as a String, as the merge code later converts "ID" back through
        // Convert.toIntegerObject and writes whole Properties objects through Properties.save and
        // load.
        markProperties.put("xOne", "354170000");
        markProperties.put("yOne", "223220000");
        markProperties.put("xTwo", "861120000");
        markProperties.put("yTwo", "467860000");
        markProperties.put("redBg", "0");
        markProperties.put("greenBg", "0");
        markProperties.put("blueBg", "0");
        markProperties.put("opacity", "100");
        markProperties.put("pageNum", "1");
        markProperties.put("ID", "30");

        container.setMark( markProperties);

        // A new Properties object is made for the second mark instead of clearing the first, so
        // the first mark's values stay as they were whatever setMark does with the reference it
        // was given.
        markProperties = new Properties();
        markProperties.put("xOne", "48620000");
        markProperties.put("yOne", "400010000");
        markProperties.put("xTwo", "340280000");
        markProperties.put("yTwo", "553580000");
        markProperties.put("redBg", "255");
        markProperties.put("greenBg", "255");
        markProperties.put("blueBg", "0");
        markProperties.put("opacity", "0");
        markProperties.put("pageNum", "1");
        markProperties.put("ID", "31");

        container.setMark( markProperties);

        // Attachment
        Properties attachProperties = new Properties();
        // The attachment only carries a full URL into the vipcovi path as its fileName; nothing is
        // fetched for it here, and no attachment data bytes are set.
        attachProperties.put("xOne", "74080000");
        attachProperties.put("yOne", "601790000");
        attachProperties.put("fileName", "http://localhost/vipcovi/dogs.avi");
        attachProperties.put("pageNum", "2");
        attachProperties.put("ID", "32");
        container.setAttachment( attachProperties);

        // StickyNote Stuff
        Properties stickyProperties = new Properties();
        // This sticky note has no redBg, greenBg or blueBg keys, unlike the notes built in
        // testOnePageImageFourAnnotation and testThreePageImageThreeAnnotation.
        stickyProperties.put("subject", "A Sticky Note");
        stickyProperties.put("xOne", "101860000");
        stickyProperties.put("yOne", "69650000");
        stickyProperties.put("xTwo", "254630000");
        stickyProperties.put("yTwo", "389290000");
        stickyProperties.put("pageNum", "3");
        stickyProperties.put("ID", "33");
        container.setStickyNote( stickyProperties);
        // The note text is passed as bytes in the platform default charset, right after the note's
        // properties.
        container.setStickyNoteData( ( new String( "This is a StickyNote")).getBytes());
        
        return container;
    }

    /**
     * Text fixture from invoices.txt over pages 1 to 3 with one overlay whose data is the
     * invoices.tif image, so one call makes two HTTP requests.
     */
    public static ContentContainer testPageTextReportWithOverlay() {
        ContentContainer container = new ContentContainer();
		container.setContent( getUrlBytes("invoices.txt"));
        container.setStartPage(1);
        container.setEndPage(3);
        container.setCurrentPage(1);
        
        //Overlay
        Properties overlayProperties;
        overlayProperties = new Properties();
        // Overlay keys differ from the annotation keys: besides "ID" it has stream, overlayId,
        // CCName and four edge values, given as strings that include a negative ("-1") and a
        // decimal ("1.3"); how they are parsed is left to ContentContainer.
        overlayProperties.put("ID", "1");
        overlayProperties.put("stream", "11");
        overlayProperties.put("overlayId", "111");
        overlayProperties.put("CCName", "OverlayClassName");
        overlayProperties.put("top","0");
        overlayProperties.put("right","-1");
        overlayProperties.put("bottom","1.3");
        overlayProperties.put("left","2");

        container.setOverlay( overlayProperties);
        // The overlay data is set after its properties; if the fetch fails, null is passed here.
        container.setOverlayData( getUrlBytes("invoices.tif"));

        return container;
    }

    /**
     * Three-page text fixture with its four annotations, opened on page 3, where its sticky note
     * lies.
     */
    public static ContentContainer testThreePageTextReportCurrentThree() {
        ContentContainer container = testThreePageTextReport();
        container.setCurrentPage(3);
        
        return container;
    }
    
    /**
     * Starts a chain: each of the OneAnnotation to FiveAnnotation fixtures calls the previous one
     * and adds a single annotation, so FiveAnnotation holds marks 30 and 31, attachment 32, sticky
     * note 33 and rubber stamp 34, all on page 1.
     */
    public static ContentContainer testOnePageImageOneAnnotation() {
        ContentContainer container = testOnePageImage();
        
        Properties markProperties = new Properties();
        markProperties.put("xOne", "354170000");
        markProperties.put("yOne", "223220000");
        markProperties.put("xTwo", "861120000");
        markProperties.put("yTwo", "467860000");
        markProperties.put("redBg", "0");
        markProperties.put("greenBg", "0");
        markProperties.put("blueBg", "0");
        markProperties.put("opacity", "100");
        markProperties.put("pageNum", "1");
        markProperties.put("ID", "30");
        container.setMark( markProperties);
        
        return container;
    }
    
    /**
     * Adds the second mark (ID 31) to the one-annotation fixture; its values match the second mark
     * of testThreePageTextReport.
     */
    public static ContentContainer testOnePageImageTwoAnnotation() {
        ContentContainer container = testOnePageImageOneAnnotation();
        
        Properties markProperties = new Properties();
        markProperties.put("xOne", "48620000");
        markProperties.put("yOne", "400010000");
        markProperties.put("xTwo", "340280000");
        markProperties.put("yTwo", "553580000");
        markProperties.put("redBg", "255");
        markProperties.put("greenBg", "255");
        markProperties.put("blueBg", "0");
        markProperties.put("opacity", "0");
        markProperties.put("pageNum", "1");
        markProperties.put("ID", "31");
        container.setMark( markProperties);
        
        return container;
    }
    
    /**
     * Adds an attachment (ID 32) on page 1 pointing at guitar.txt in the vipcovi path; no
     * attachment bytes are set.
     */
    public static ContentContainer testOnePageImageThreeAnnotation() {
        ContentContainer container = testOnePageImageTwoAnnotation();
        
        Properties attachProperties = new Properties();
        attachProperties.put("xOne", "74080000");
        attachProperties.put("yOne", "601790000");
        attachProperties.put("fileName", "http://localhost/vipcovi/guitar.txt");
        attachProperties.put("pageNum", "1");
        attachProperties.put("ID", "32");
        container.setAttachment( attachProperties);
        
        return container;
    }
    
    /**
     * Adds a sticky note (ID 33) with a background colour and its text bytes to the
     * three-annotation fixture.
     */
    public static ContentContainer testOnePageImageFourAnnotation() {
        ContentContainer container = testOnePageImageThreeAnnotation();
        
        Properties stickyProperties = new Properties();
        stickyProperties.put("subject", "A Sticky Note");
        stickyProperties.put("xOne", "101860000");
        stickyProperties.put("yOne", "69650000");
        stickyProperties.put("xTwo", "254630000");
        stickyProperties.put("yTwo", "389290000");
        stickyProperties.put("redBg", "255");
        stickyProperties.put("greenBg", "255");
        stickyProperties.put("blueBg", "0");
        stickyProperties.put("pageNum", "1");
        stickyProperties.put("ID", "33");
        container.setStickyNote( stickyProperties);
        container.setStickyNoteData( ( new String( "This is a StickyNote")).getBytes());
        
        return container;
    } 
    
    /**
     * Adds a rubber stamp (ID 34) whose image is fetched from Gauss-small.jpg, so this fixture
     * makes two HTTP requests in all: the base image and the stamp image.
     */
    public static ContentContainer testOnePageImageFiveAnnotation() {
        ContentContainer container = testOnePageImageFourAnnotation();
        
        Properties stampProperties = new Properties();
        stampProperties.put("xOne", "474540000");
        stampProperties.put("yOne", "583930000");
        stampProperties.put("xTwo", "623243956");
        stampProperties.put("yTwo", "615769622");
        stampProperties.put("pageNum", "1");
        stampProperties.put("ID", "34");
        container.setRubberStampProp( stampProperties);
		// The stamp uses setRubberStampProp and setRubberStampImageData, the same pair of lists
		// that the merge methods reach through getRubberStampPropList and
		// getRubberStampImageDataList.
		container.setRubberStampImageData( getUrlBytes("Gauss-small.jpg"));
        
        return container;
    }    
    
    /**
     * Three-page image fixture built from scratch rather than from testThreePageImage, with one
     * annotation per page: a mark on page 1 (ID 30), an attachment on page 2 (ID 31) and a sticky
     * note on page 3 (ID 32). The IDs here start at 30 again, so they overlap those of other
     * fixtures with a different kind behind each number.
     */
    public static ContentContainer testThreePageImageThreeAnnotation() {
        ContentContainer container = new ContentContainer();
		container.setContent( getUrlBytes("pages.tif"));
        container.setStartPage(1);
        container.setEndPage(3);
        container.setCurrentPage(1);
        
        //Mark stuff
        Properties markProperties = new Properties();
        markProperties.put("xOne", "48620000");
        markProperties.put("yOne", "400010000");
        markProperties.put("xTwo", "340280000");
        markProperties.put("yTwo", "553580000");
        markProperties.put("redBg", "255");
        markProperties.put("greenBg", "255");
        markProperties.put("blueBg", "0");
        markProperties.put("opacity", "0");
        markProperties.put("pageNum", "1");
        markProperties.put("ID", "30");
        container.setMark( markProperties);
        
        //Attachement Stuff
        Properties attachProperties = new Properties();
        attachProperties.put("xOne", "74080000");
        attachProperties.put("yOne", "601790000");
        attachProperties.put("fileName", "http://localhost/vipcovi/guitar.txt");
        attachProperties.put("pageNum", "2");
        attachProperties.put("ID", "31");
        container.setAttachment( attachProperties);
        
        //StickyNote Stuff
        Properties stickyProperties = new Properties();
        stickyProperties.put("subject", "A Sticky Note");
        stickyProperties.put("xOne", "101860000");
        stickyProperties.put("yOne", "69650000");
        stickyProperties.put("xTwo", "254630000");
        stickyProperties.put("yTwo", "389290000");
        stickyProperties.put("redBg", "255");
        stickyProperties.put("greenBg", "255");
        stickyProperties.put("blueBg", "0");
        stickyProperties.put("pageNum", "3");
        stickyProperties.put("ID", "32");
        container.setStickyNote( stickyProperties);
        container.setStickyNoteData( ( new String( "This is a StickyNote")).getBytes());
        
        return container;
    }
    
    
    
    /**
     * Prints a readable dump of a container through a ContentWrapper: content ID, whether content
     * bytes exist, the page range, then each annotation list. Only null or non-null is printed for
     * byte arrays, never their contents.
     */
    public static void printContentContainer(ContentContainer cc) {
        byte[] byteArray = null;
        String s = null;
        Integer i = null;
        
        System.out.println("This is the print of the ContentContainer:");
        
        //ContentWrapper
        ContentWrapper cw = new ContentWrapper(cc);
        
        //ContentID
        s = cw.getContentID();
        if (s == null) {
            System.out.println("\t The Content ID is [null].");
        } else {
            System.out.println("\t The Content is = [" + s + "]");
        }
        
        //Content
        byteArray = cw.getContent();
        if (byteArray == null) {
            System.out.println("\t The Content is [null].");
        } else {
            System.out.println("\t The Content is not null.");
        }
        
       //StartPage
       i = new Integer(cw.getStartPage());
       System.out.println("\t The Start Page is = [" + i.intValue() + "]");

       //EndPage
       i = new Integer(cw.getEndPage());
        System.out.println("\t The End Page is = [" + i.intValue() +"]");
        
        // The lists are printed in this fixed order, and each label must match one of the strings
        // tested in printVectors exactly; any other label prints nothing for the elements of a
        // non-empty list.
        printVectors(cw.getStickyNoteList(), "StickyNote");
        printVectors(cw.getRubberStampList(), "RubberStamp");
        printVectors(cw.getJournalNoteList(), "Journal");
        printVectors(cw.getAttachmentList(), "Attachment");
        printVectors(cw.getMarkList(), "Mark");
        printVectors(cw.getOverlayList(), "Overlay");
    } 
    
    /**
     * Prints each element of one annotation list by casting it to the wrapper class picked by the
     * type label, so the list's elements must be of that wrapper class or the cast throws
     * ClassCastException. The label is compared anew for every element, and a null or empty list
     * gives the same single line.
     */
    private static void printVectors(Vector vec, String type) {
        if (vec != null) {
            // Null and empty lists are handled in separate branches but print the same message, so
            // the output does not show which case occurred.
            if (vec.size() > 0) {  //There are vectors available
                for (int i = 0; i < vec.size(); i ++) {
                    AbstractAnnotationWrapper wrapperTemp = null;
                    if (type.equals("StickyNote")) {
                        wrapperTemp = (AbstractAnnotationWrapper) vec.elementAt(i);
                        printStickyNote((StickyNoteWrapper) wrapperTemp);
                    } else if (type.equals("RubberStamp")) {
                        wrapperTemp = (AbstractAnnotationWrapper) vec.elementAt(i);
                        printRubberStamp((RubberStampWrapper) wrapperTemp);
                    } else if (type.equals("Journal")) {
                        wrapperTemp = (AbstractAnnotationWrapper) vec.elementAt(i);
                        printJournal((JournalNoteWrapper) wrapperTemp);
                    } else if (type.equals("Attachment")) {
                        wrapperTemp = (AbstractAnnotationWrapper) vec.elementAt(i);
                        printAttachment((AttachmentWrapper) wrapperTemp);
                    } else  if (type.equals("Mark")) {
                        wrapperTemp = (AbstractAnnotationWrapper) vec.elementAt(i);
                        printMark((MarkWrapper) wrapperTemp);
                    } else  if (type.equals("Overlay")) {
                        // Overlays are cast straight to OverlayWrapper, without going through
                        // AbstractAnnotationWrapper as the other kinds do.
                        printOverlay( (OverlayWrapper) vec.elementAt( i));
                    }
                }
            } else {
                System.out.println("Their are no " + type + " available.");
            }
        } else {
            System.out.println("Their are no " + type + " available.");
        }
    }
    
    /**
     * Prints every shared annotation field of a sticky note, then whether its data exists, then
     * the fields specific to sticky notes: subject, display state, location and both anchors.
     */
    private static void printStickyNote(StickyNoteWrapper snw) {
        byte[] byteArray;
        
            System.out.println("\t A StickyNote:");
            System.out.println("\t \t The VeoID = [" + snw.getVeoID() + "]");
            System.out.println("\t \t The CObjId = [" + snw.getCObjId() + "]");
            System.out.println("\t \t The AnnotId = [" + snw.getAnnotId() + "]");
            System.out.println("\t \t The RevId = [" + snw.getRevId() + "]");
            System.out.println("\t \t The PageNumber = [" + snw.getPageNumber() + "]");
            System.out.println("\t \t The Owner = [" + snw.getOwner() + "]");
            System.out.println("\t \t The LastMod = [" + snw.getLastMod() + "]");
            System.out.println("\t \t The Access = [" + snw.getAccess() + "]");
            System.out.println("\t \t The Scope = [" + snw.getScope() + "]");
            System.out.println("\t \t The RedFg = [" + snw.getRedFg() + "]");
            System.out.println("\t \t The GreenFg = [" + snw.getGreenFg() + "]");
            System.out.println("\t \t The BlueFg = [" + snw.getBlueFg() + "]");
            System.out.println("\t \t The RedBg = [" + snw.getRedBg() + "]");
            System.out.println("\t \t The GreenBg = [" + snw.getGreenBg() + "]");
            System.out.println("\t \t The BlueBg = [" + snw.getBlueBg() + "]");
            System.out.println("\t \t The DataLength = [" + snw.getDataLength() + "]");
            //byte[]
            byteArray = snw.getData();
            if (byteArray == null) {
                System.out.println("\t \t The data are [null].");
            } else {
                System.out.println("\t \t The The data are not null.");
            }
            System.out.println("\t \t The Subject = [" + snw.getSubject() + "]");
            System.out.println("\t \t The display State = [" + snw.getDisplayState() + "]");
            System.out.println("\t \t The location = [" + snw.getLocation() + "]");
            System.out.println("\t \t The TopLeftAnchor = [" + snw.getTopLeftAnchor() + "]");
            System.out.println("\t \t The BottomRightAnchor = [" + snw.getBottomRightAnchor() + "]");
    }
    
    /**
     * Prints a rubber stamp the same way as a sticky note, without subject and display state,
     * ending with location and both anchors.
     */
    private static void printRubberStamp(RubberStampWrapper rsw) {
        byte[] byteArray;
        
            System.out.println("\t A Rubber Stamp:");
            System.out.println("\t \t The VeoID = [" + rsw.getVeoID() + "]");
            System.out.println("\t \t The CObjId = [" + rsw.getCObjId() + "]");
            System.out.println("\t \t The AnnotId = [" + rsw.getAnnotId() + "]");
            System.out.println("\t \t The RevId = [" + rsw.getRevId() + "]");
            System.out.println("\t \t The PageNumber = [" + rsw.getPageNumber() + "]");
            System.out.println("\t \t The Owner = [" + rsw.getOwner() + "]");
            System.out.println("\t \t The LastMod = [" + rsw.getLastMod() + "]");
            System.out.println("\t \t The Access = [" + rsw.getAccess() + "]");
            System.out.println("\t \t The Scope = [" + rsw.getScope() + "]");
            System.out.println("\t \t The RedFg = [" + rsw.getRedFg() + "]");
            System.out.println("\t \t The GreenFg = [" + rsw.getGreenFg() + "]");
            System.out.println("\t \t The BlueFg = [" + rsw.getBlueFg() + "]");
            System.out.println("\t \t The RedBg = [" + rsw.getRedBg() + "]");
            System.out.println("\t \t The GreenBg = [" + rsw.getGreenBg() + "]");
            System.out.println("\t \t The BlueBg = [" + rsw.getBlueBg() + "]");
            System.out.println("\t \t The DataLength = [" + rsw.getDataLength() + "]");
            //byte[]
            byteArray = rsw.getData();
            if (byteArray == null) {
                System.out.println("\t \t The data are [null].");
            } else {
                System.out.println("\t \t The The data are not null.");
            }
            System.out.println("\t \t The location = [" + rsw.getLocation() + "]");
            System.out.println("\t \t The TopLeftAnchor = [" + rsw.getTopLeftAnchor() + "]");
            System.out.println("\t \t The BottomRightAnchor = [" + rsw.getBottomRightAnchor() + "]");
    }
    
    /**
     * Prints only the fields shared by all annotation kinds and whether data exists; no location
     * or anchors are printed for journal notes.
     */
    private static void printJournal(JournalNoteWrapper jnw) {
        byte[] byteArray;
        
            System.out.println("\t A Journal Note:");
            System.out.println("\t \t The VeoID = [" + jnw.getVeoID() + "]");
            System.out.println("\t \t The CObjId = [" + jnw.getCObjId() + "]");
            System.out.println("\t \t The AnnotId = [" + jnw.getAnnotId() + "]");
            System.out.println("\t \t The RevId = [" + jnw.getRevId() + "]");
            System.out.println("\t \t The PageNumber = [" + jnw.getPageNumber() + "]");
            System.out.println("\t \t The Owner = [" + jnw.getOwner() + "]");
            System.out.println("\t \t The LastMod = [" + jnw.getLastMod() + "]");
            System.out.println("\t \t The Access = [" + jnw.getAccess() + "]");
            System.out.println("\t \t The Scope = [" + jnw.getScope() + "]");
            System.out.println("\t \t The RedFg = [" + jnw.getRedFg() + "]");
            System.out.println("\t \t The GreenFg = [" + jnw.getGreenFg() + "]");
            System.out.println("\t \t The BlueFg = [" + jnw.getBlueFg() + "]");
            System.out.println("\t \t The RedBg = [" + jnw.getRedBg() + "]");
            System.out.println("\t \t The GreenBg = [" + jnw.getGreenBg() + "]");
            System.out.println("\t \t The BlueBg = [" + jnw.getBlueBg() + "]");
            System.out.println("\t \t The DataLength = [" + jnw.getDataLength() + "]");
            //byte[]
            byteArray = jnw.getData();
            if (byteArray == null) {
                System.out.println("\t \t The data are [null].");
            } else {
                System.out.println("\t \t The The data are not null.");
            }
    }
    
    /**
     * Prints an attachment's shared fields, then its location, single top-left anchor, file type
     * and file name; no bottom-right anchor is printed.
     */
    private static void printAttachment(AttachmentWrapper aw) {
        byte[] byteArray;
        
            System.out.println("\t A File attachment:");
            System.out.println("\t \t The VeoID = [" + aw.getVeoID() + "]");
            System.out.println("\t \t The CObjId = [" + aw.getCObjId() + "]");
            System.out.println("\t \t The AnnotId = [" + aw.getAnnotId() + "]");
            System.out.println("\t \t The RevId = [" + aw.getRevId() + "]");
            System.out.println("\t \t The PageNumber = [" + aw.getPageNumber() + "]");
            System.out.println("\t \t The Owner = [" + aw.getOwner() + "]");
            System.out.println("\t \t The LastMod = [" + aw.getLastMod() + "]");
            System.out.println("\t \t The Access = [" + aw.getAccess() + "]");
            System.out.println("\t \t The Scope = [" + aw.getScope() + "]");
            System.out.println("\t \t The RedFg = [" + aw.getRedFg() + "]");
            System.out.println("\t \t The GreenFg = [" + aw.getGreenFg() + "]");
            System.out.println("\t \t The BlueFg = [" + aw.getBlueFg() + "]");
            System.out.println("\t \t The RedBg = [" + aw.getRedBg() + "]");
            System.out.println("\t \t The GreenBg = [" + aw.getGreenBg() + "]");
            System.out.println("\t \t The BlueBg = [" + aw.getBlueBg() + "]");
            System.out.println("\t \t The DataLength = [" + aw.getDataLength() + "]");
            //byte[]
            byteArray = aw.getData();
            if (byteArray == null) {
                System.out.println("\t \t The data are [null].");
            } else {
                System.out.println("\t \t The The data are not null.");
            }
            System.out.println("\t \t The location = [" + aw.getLocation() + "]");
            System.out.println("\t \t The TopLeftAnchor = [" + aw.getTopLeftAnchor() + "]");
            System.out.println("\t \t The FileType = [" + aw.getFileType() + "]");
            System.out.println("\t \t The FileName = [" + aw.getFileName() + "]");
    }    
    
    /**
     * Prints a mark's shared fields, location and both anchors, then the mark-only values opacity,
     * rotation and pen width.
     */
    private static void printMark(MarkWrapper mw) {
        byte[] byteArray;
        
            System.out.println("\t A Mark:");
            System.out.println("\t \t The VeoID = [" + mw.getVeoID() + "]");
            System.out.println("\t \t The CObjId = [" + mw.getCObjId() + "]");
            System.out.println("\t \t The AnnotId = [" + mw.getAnnotId() + "]");
            System.out.println("\t \t The RevId = [" + mw.getRevId() + "]");
            System.out.println("\t \t The PageNumber = [" + mw.getPageNumber() + "]");
            System.out.println("\t \t The Owner = [" + mw.getOwner() + "]");
            System.out.println("\t \t The LastMod = [" + mw.getLastMod() + "]");
            System.out.println("\t \t The Access = [" + mw.getAccess() + "]");
            System.out.println("\t \t The Scope = [" + mw.getScope() + "]");
            System.out.println("\t \t The RedFg = [" + mw.getRedFg() + "]");
            System.out.println("\t \t The GreenFg = [" + mw.getGreenFg() + "]");
            System.out.println("\t \t The BlueFg = [" + mw.getBlueFg() + "]");
            System.out.println("\t \t The RedBg = [" + mw.getRedBg() + "]");
            System.out.println("\t \t The GreenBg = [" + mw.getGreenBg() + "]");
            System.out.println("\t \t The BlueBg = [" + mw.getBlueBg() + "]");
            System.out.println("\t \t The DataLength = [" + mw.getDataLength() + "]");
            //byte[]
            byteArray = mw.getData();
            if (byteArray == null) {
                System.out.println("\t \t The data are [null].");
            } else {
                System.out.println("\t \t The The data are not null.");
            }
            System.out.println("\t \t The location = [" + mw.getLocation() + "]");
            System.out.println("\t \t The TopLeftAnchor = [" + mw.getTopLeftAnchor() + "]");
            System.out.println("\t \t The BottomRightAnchor = [" + mw.getBottomRightAnchor() + "]");
            System.out.println("\t \t The Opacity = [" + mw.getOpacity() + "]");
            System.out.println("\t \t The Rotation = [" + mw.getRotation() + "]");
            System.out.println("\t \t The PenWidth = [" + mw.getPenWidth() + "]");
    }
    
    /**
     * Prints an overlay's ID, overlay ID, content class name, stream ID and four edges, then
     * whether it holds data; overlays do not share the annotation fields printed for the other
     * kinds.
     */
    private static void printOverlay(OverlayWrapper ow) {
            System.out.println("\t A Overlay:");
            System.out.println("\t \t The ID = [" + ow.getID() + "]");
            System.out.println("\t \t The OverlayId = [" + ow.getOverlayId() + "]");
            System.out.println("\t \t The ContentClassName = [" + ow.getContentClassName() + "]");
            System.out.println("\t \t The StreamID = [" + ow.getStreamID() + "]");
            System.out.println("\t \t The Top = [" + ow.getTop() + "]");
            System.out.println("\t \t The Right = [" + ow.getRight() + "]");
            System.out.println("\t \t The Bottom = [" + ow.getBottom() + "]");
            System.out.println("\t \t The Left = [" + ow.getLeft() + "]");
            //byte[]
            byte[] byteArray = ow.getData();
            if (byteArray == null) {
                System.out.println("\t \t The data are [null].");
            } else {
                System.out.println("\t \t The The data are not null.");
            }
    }
    
	/**
	 * Static registry of containers keyed by Integer content code, shared by every caller in the
	 * JVM; Hashtable synchronises each single put, get and remove, and it rejects null keys and
	 * values.
	 */
	static Hashtable hash = new Hashtable();

	/**
	 * Stores a container under a code, replacing any earlier one; passing a null container removes
	 * the entry instead. Both null checks keep null away from Hashtable, which would throw
	 * NullPointerException for a null key or value; a null code is silently ignored.
	 */
	public static void addContentCode( Integer contentCode, ContentContainer cc) {

        if( contentCode == null)
            return;

		if( cc == null) {
			hash.remove( contentCode);
        } else {
			hash.put( contentCode, cc);
        }
    }

	/**
	 * Looks up the container stored under a code, giving null both for a null code and for a code
	 * with no entry, so callers cannot tell the two apart.
	 */
	public static ContentContainer getContentCode( Integer contentCode) {

        if( contentCode == null)
            return null;

		Object obj = hash.get( contentCode);

		if( obj != null) {
			return( ContentContainer) obj;
        }

		return null;
    }
    
    /**
     * Appends every annotation of the merge container to the original, one kind at a time, each
     * with a new ID, pairing the properties list and the data list of that kind. Overlays are not
     * merged. The merge container's Properties objects are changed as well, since the same objects
     * are added to the original.
     */
    public static void mergeCreateContainer( ContentContainer original, ContentContainer merge) {
        Vector vector;
        Vector data;
        
        //Attachments
        vector = merge.getAttachmentList();
        data = merge.getAttachmentDataList();
        Vector origVector = original.getAttachmentList();
        Vector origData = original.getAttachmentDataList();
        createNew( vector, data, origVector, origData);
        
        //Journals
        vector = merge.getJournalNoteList();
        data = merge.getJournalNoteDataList();
        origVector = original.getJournalNoteList();
        origData = original.getJournalNoteDataList();
        createNew( vector, data, origVector, origData);
        
        //Marks
        vector = merge.getMarkList();
        data = merge.getMarkDataList();
        origVector = original.getMarkList();
        origData = original.getMarkDataList();
        createNew( vector, data, origVector, origData);
        
        //RubberStamps
        vector = merge.getRubberStampPropList();
        data = merge.getRubberStampImageDataList();
        origVector = original.getRubberStampPropList();
        origData = original.getRubberStampImageDataList();
        createNew( vector, data, origVector, origData);
        
        //StickyNotes
        vector = merge.getStickyNoteList();
        data = merge.getStickyNoteDataList();
        origVector = original.getStickyNoteList();
        origData = original.getStickyNoteDataList();
        createNew( vector, data, origVector, origData);
    }
    
    /**
     * Walks the merge list and appends each element, with a new ID, to the original list, and its
     * data entry at the same index to the original data list. A null merge list adds nothing,
     * while the three other vectors are used without a null check.
     */
    private static void createNew( Vector vector, Vector data, 
                                    Vector origVector, Vector origData) {
        if( vector != null) {
            Object obj, objData;
            //Iterate through the merge and add each of these to the original
            for(int x = 0; x < vector.size(); x++ ) {
                obj = vector.elementAt( x);
                //Replace the ID with a random number
                ((Properties)obj).put("ID", 
                    String.valueOf( (int)( Math.random() * 2147483647)));
                // The same Properties object, its "ID" already replaced, goes into the original;
                // no copy is made, so both containers now share it and a later change through
                // either shows in both. Example: if Math.random() returns 0.5, (int)(0.5 *
                // 2147483647) truncates 1073741823.5 to 1073741823 and the ID becomes
                // "1073741823".
                origVector.addElement( obj);
                //This just assumes that the two vectors are in the same order
                if( data.size() > x) {
                    // Data is paired by index only; when the merge data vector is shorter than the
                    // merge list, the annotation is appended with no data entry, and later appends
                    // go to the next free index of the original data list rather than to index x.
                    objData = data.elementAt( x);
                    origData.addElement( objData);
                }
            }
        }
    }
    
    /**
     * Removes from the original every annotation of the five kinds whose ID equals the ID of any
     * Properties in the merge container's mark list, so the merge marks act as a list of IDs to
     * delete and an ID can remove entries of several kinds at once. Overlays are not touched.
     */
    public static void mergeDeleteContainer( ContentContainer original, ContentContainer merge) {
        //The annotations to delete are passed as the marks of the merge container
        Vector deleteVector = merge.getMarkList();
        Vector vector;
        Vector data;
        
        //Attachments
        vector = original.getAttachmentList();
        data = original.getAttachmentDataList();
        removeDeleted( vector, data, deleteVector);
        
        //JournalNotes
        vector = original.getJournalNoteList();
        data = original.getJournalNoteDataList();
        removeDeleted( vector, data, deleteVector);
        
        //Marks
        vector = original.getMarkList();
        data = original.getMarkDataList();
        removeDeleted( vector, data, deleteVector);
        
        //RubberStamps
        vector = original.getRubberStampPropList();
        data = original.getRubberStampImageDataList();
        removeDeleted( vector, data, deleteVector);
        
        //StickyNotes
        vector = original.getStickyNoteList();
        data = original.getStickyNoteDataList();
        removeDeleted( vector, data, deleteVector);
    }    
    
    /**
     * For each entry of the original list, scans the delete list for the same integer ID and, on
     * the first hit, removes the entry and its data at the same index. Example: IDs [5, 7, 9] and
     * deletions [7]: at x = 1 the 7 is removed, the list becomes [5, 9], x drops back to 0, the
     * loop raises it to 1 and so the 9 is still checked.
     */
    private static void removeDeleted( Vector vector, Vector data, 
    Vector deleteVector) {
        if( vector != null) {
            Object obj, obj2;
            Properties prop;
            Integer Id, deleteId;
            //Iterate through the original and remove each one listed as deleted
            for(int x = 0; x < vector.size(); x++ ) {
                //Grab the id of the current object
                obj = vector.elementAt( x);
                prop = (Properties)obj;
                // IDs are compared as integers after Convert.toIntegerObject, so they are matched
                // by numeric value rather than by exact string.
                Id = Convert.toIntegerObject( prop.get("ID"));
                //Now find a delete that matchs
                for(int y = 0; y < deleteVector.size(); y++ ) {
                    obj2 = deleteVector.elementAt( y);
                    prop = (Properties)obj2;
                    deleteId = Convert.toIntegerObject( prop.get("ID"));
                    if( Id.intValue() == deleteId.intValue()) {
                        //These two match so do the delete
                        vector.removeElementAt( x);
                        
                        // The data entry is removed only if the data list reaches index x, which
                        // keeps the two lists aligned when each annotation has data, and avoids an
                        // index error when the data list is shorter.
                        if( data.size() > x) {
                            data.removeElementAt( x);
                        }
                        //Step back so the element moved into position x is checked too
                        x--;
                        // Once an entry is removed, no more delete IDs are checked for it; the
                        // outer loop then rechecks index x, which now holds the next entry.
                        break;
                    }
                }
                
            }
        }
    }
    
    /**
     * Overwrites, kind by kind, each annotation of the original that has the same ID as one in the
     * merge container, and replaces its data at the same index. Merge entries with no matching ID
     * are ignored, not added, and overlays are not updated.
     */
    public static void mergeUpdateContainer( ContentContainer original, ContentContainer merge) {
        //Copy each annotation of the merge container over the matching one of the original.
        
        Vector vector;
        Vector data;
        
        //Attachments
        vector = merge.getAttachmentList();
        data = merge.getAttachmentDataList();
        Vector origVector = original.getAttachmentList();
        Vector origData = original.getAttachmentDataList();
        updateAnnotations( vector, data, origVector, origData);
        
        //Journals
        vector = merge.getJournalNoteList();
        data = merge.getJournalNoteDataList();
        origVector = original.getJournalNoteList();
        origData = original.getJournalNoteDataList();
        updateAnnotations( vector, data, origVector, origData);
        
        //Marks
        vector = merge.getMarkList();
        data = merge.getMarkDataList();
        origVector = original.getMarkList();
        origData = original.getMarkDataList();
        updateAnnotations( vector, data, origVector, origData);
        
        //RubberStamps
        vector = merge.getRubberStampPropList();
        data = merge.getRubberStampImageDataList();
        origVector = original.getRubberStampPropList();
        origData = original.getRubberStampImageDataList();
        updateAnnotations( vector, data, origVector, origData);
        
        //StickyNotes
        vector = merge.getStickyNoteList();
        data = merge.getStickyNoteDataList();
        origVector = original.getStickyNoteList();
        origData = original.getStickyNoteDataList();
        updateAnnotations( vector, data, origVector, origData);
    }
    
    /**
     * For each merge entry, finds the first original entry whose integer ID is equal and copies
     * the merge Properties into it in place, so the original keeps its own Properties object and
     * its position in the list.
     */
    private static void updateAnnotations( Vector vector, Vector data, 
                                    Vector origVector, Vector origData) {
        if( vector != null) {
            Object obj, origObj;
            Properties prop;
            Integer Id, origId;
            //Iterate through the merge and update the matching entries of the original
            for(int x = 0; x < vector.size(); x++ ) {
                //Grab the id of the current object
                obj = vector.elementAt( x);
                prop = (Properties)obj;
                Id = Convert.toIntegerObject( prop.get("ID"));
                //Now find the original that matches
                for(int y = 0; y < origVector.size(); y++ ) {
                    origObj = origVector.elementAt( y);
                    prop = (Properties)origObj;
                    origId = Convert.toIntegerObject( prop.get("ID"));
                    // A match is decided on the numeric ID alone; only the first original entry
                    // with that ID is updated, because of the break below.
                    if( Id.intValue() == origId.intValue()) {
                        //These two match so copy the properties over.
                        //The merged properties are written to a stream which is
                        //then loaded into the original Properties object.
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        ((Properties)obj).save( output, "");
                        // Loading the saved text puts each merged key into the original
                        // Properties, overwriting keys that are present in both; keys found only
                        // in the original stay, so a key cannot be deleted through this update.
                        ByteArrayInputStream input = new ByteArrayInputStream( 
                                                        output.toByteArray());
                        try {
                            ( (Properties) origObj).load(input);
                            // Data is replaced only when the original data list reaches index y
                            // and the merge data list reaches index x, so a missing data entry on
                            // either side leaves the original data as it was while its properties
                            // are still updated.
                            if( origData.size() > y && data.size() > x) {
                                origData.setElementAt( data.elementAt( x), y);
                            }
                        }catch(IOException e) {
                            // A failure while loading is printed and the loop goes on; the
                            // original entry may then have taken none or only part of the merged
                            // keys.
                            e.printStackTrace();
                        }
                        // The search for this merge entry stops after the first match, so further
                        // original entries with the same ID keep their old values.
                        break;
                    }
                }
                
            }
        }
    }
    
}
