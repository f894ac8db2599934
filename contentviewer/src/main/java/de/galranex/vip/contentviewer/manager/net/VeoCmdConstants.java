/*
 * String constants for the viewer's network code. CONTENT_TYPE is the MIME type both request
 * threads put in their Content-Type header. The rest are named key texts, grouped by page layout,
 * annotations, attachments, overlays, streams, margins, text styling, templates, lock and revision
 * settings, editability and bookmarks. Because the class extends VeoJNICommandConstants, users of
 * this class also see that class's constants.
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.veo.server.services.jni.VeoJNICommandConstants;

/**
 * Simple class holding a list of all java commands.
 */
public class VeoCmdConstants extends VeoJNICommandConstants {

    // constant declaration
    // common
    public static final String CONTENT_TYPE = "application/x-java-serialized-object";
    /**
     * Page layout keys in camel case; the key text can differ from the constant name, as
     * MAX_CHARS_PER_LINE's "columnsPerLine" shows.
     */
    public static final String MAX_CHARS_PER_LINE = "columnsPerLine";
    public static final String MAX_LINES_PER_PAGE = "linesPerPage";
    public static final String CHARS_PER_INCH = "charactersPerInch";
    public static final String LINES_PER_INCH = "linesPerInch";

    // annotations
    public static final String ID = "ID";
    /**
     * Annotation keys continue here; the ID key above has the same text "ID" as BOOKMARK_ID, so a
     * lookup with either name reaches the same entry.
     */
    public static final String CONTENT_OBJECT_ID = "CObjId";
    public static final String ANNOTATION_ID = "annotId";
    public static final String REVISION_ID = "revision";
    public static final String PAGE_NUM = "pageNum";
    public static final String OWNER = "owner";
    public static final String LAST_MOD = "lastMod";
    public static final String ACCESS = "access";
    public static final String SCOPE = "scope";
    public static final String ANNOTATION_TYPE = "annotationType";
    /**
     * Coordinate keys for two points, "xOne"/"yOne" and "xTwo"/"yTwo"; the bookmark coordinate
     * keys reuse these exact texts.
     */
    public static final String X_1 = "xOne";
    public static final String Y_1 = "yOne";
    public static final String X_2 = "xTwo";
    public static final String Y_2 = "yTwo";
    public static final String DISP_STATE = "dispState";
    public static final String DATA_LENGTH = "dataLength";
    public static final String SUBJECT = "subject";
    /**
     * Foreground and background colours each use three separate keys, one for each red, green and
     * blue component, rather than one combined value.
     */
    public static final String RED_FG = "redFg";
    public static final String GREEN_FG = "greenFg";
    public static final String BLUE_FG = "blueFg";
    public static final String RED_BG = "redBg";
    public static final String GREEN_BG = "greenBg";
    public static final String BLUE_BG = "blueBg";
    public static final String OPACITY = "opacity";
    public static final String ROTATION = "rotation";
    public static final String PEN_WIDTH = "penWidth";

    /**
     * Attachment keys; ATTACHMENT_STREAM_ID is "streamID", a different text from STREAM_ID's
     * "stream" below.
     */
    public static final String FILE_TYPE = "fileType";
    public static final String FILE_NAME = "fileName";
    public static final String ATTACHMENT_STREAM_ID = "streamID";

    public static final String OVERLAY_ID = "overlayId";
    public static final String CONTENT_CLASS_NAME = "CCName";

    // streams
    public static final String STREAM_ID = "stream";

    // markers
    public static final String TOP_MARGIN = "top";
    /**
     * Margin keys are the plain side names; LINE_NUMBER with START_COLUMN and END_COLUMN name a
     * line and a column span on it.
     */
    public static final String RIGHT_MARGIN = "right";
    public static final String BOTTOM_MARGIN = "bottom";
    public static final String LEFT_MARGIN = "left";
    public static final String LINE_NUMBER = "lineNumber";
    public static final String START_COLUMN = "startColumn";
    public static final String END_COLUMN = "endColumn";
    
    // text content
    public static final String TEXT_RED_COMPONENT = "fgTextRed";
    /**
     * Text foreground colour keys carry the "fgText" prefix, so they never equal the annotation
     * colour keys such as "redFg".
     */
    public static final String TEXT_GREEN_COMPONENT = "fgTextGreen";
    public static final String TEXT_BLUE_COMPONENT = "fgTextBlue";
    public static final String TEXT_DISPLAY = "displayText";
    public static final String TEXT_STRETCH = "textStretch";
    public static final String TEXT_VERTICAL_ALIGNMENT = "vAlignment";
    public static final String TEXT_HORIZONTAL_ALIGNMENT = "hAlignment";
    public static final String TEXT_FONT_NAME = "textFontName";
    /**
     * The font size is stored under the text "textHeight".
     */
    public static final String TEXT_FONT_SIZE = "textHeight";
    public static final String TEXT_IS_BOLD = "isBold";
    public static final String TEXT_IS_ITALIC = "isItalic";
    /**
     * "text" is also BOOKMARK_TEXT's key, so both names address one entry.
     */
    public static final String TEXT = "text";
    public static final String TEXT_BACKGROUND_MODE = "txtBgMode";

    // template
    public static final String TEMPLATEID = "templateID";

    // lockstatus
    public static final String LOCK_STATUS = "lockStatus";
    /**
     * Lock states are numeric strings, so they match only by String.equals on the exact text:
     * "205" equals LOCK_STATUS_EXCLUSIVE, while "0205" does not.
     */
    public static final String LOCK_STATUS_READONLY = "204";
    public static final String LOCK_STATUS_EXCLUSIVE = "205";
    public static final String LOCK_STATUS_PERMANENT = "206";
    /**
     * A key name, not a lock state value, although it sits in this group.
     */
    public static final String SAVE_ANNOTATIONS_AS_REVISION = "newRevOnAnno";

    // lock, availabla versions
    public static final String REV_SUPPORT_NOTALLOWED = "101";
    /**
     * Revision support values run from "101" to "105" and share no text with the lock states "204"
     * to "206", so a value from one set never equals one from the other.
     */
    public static final String REV_SUPPORT_USEEXCLUSIVE = "102";
    public static final String REV_SUPPORT_USEREADONLY = "103";
    public static final String REV_SUPPORT_ASKLOCKSTATE = "104";
    public static final String REV_SUPPORT_PREVALLOWED = "105";

    // editable
    public static final String IS_EDITABLE = "isEditable";
    /**
     * Both editability keys are distinct texts, so document and revision flags are stored
     * separately.
     */
    public static final String IS_REVISION_EDITABLE = "revisionIsEditable";

    // bookmarks
    public static final String BOOKMARK_ID = "ID";
    /**
     * Bookmark keys reuse the annotation texts for ID, type, page number, owner, coordinates and
     * background colours, plus TEXT's "text"; only "date" and "bookmark" are their own.
     */
    public static final String BOOKMARK_TYPE = "annotationType";
    public static final String BOOKMARK_PAGE_NUM = "pageNum";
    public static final String BOOKMARK_TEXT = "text";
    public static final String BOOKMARK_OWNER = "owner";
    public static final String BOOKMARK_DATE = "date";
    public static final String BOOKMARK_X1 = "xOne";
    public static final String BOOKMARK_Y1 = "yOne";
    public static final String BOOKMARK_X2 = "xTwo";
    public static final String BOOKMARK_Y2 = "yTwo";
    public static final String BOOKMARK_BG_RED = "redBg";
    public static final String BOOKMARK_BG_GREEN = "greenBg";
    public static final String BOOKMARK_BG_BLUE = "blueBg";
    public static final String BOOKMARK = "bookmark";
}
