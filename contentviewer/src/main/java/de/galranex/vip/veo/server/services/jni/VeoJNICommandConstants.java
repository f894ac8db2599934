/*
 * Defines integer command codes that name operations on kinds of objects, such as sessions,
 * factories, repositories, iterators, queries, hits, revisions, annotations, streams and
 * configuration entries. Codes are grouped by object kind, and each kind owns its own block of
 * hundreds or thousands, so the block a code falls in shows which kind it applies to. Every field
 * is a public static final int set from a literal, which makes it a compile-time constant that
 * javac copies into each class that reads it. A changed value therefore reaches already-compiled
 * callers only after they are rebuilt too. No two fields share a value, so each code maps back to
 * exactly one name.
 */
package de.galranex.vip.veo.server.services.jni;

/**
 * Command constants for the VEO/JNI interface.
 */
public class VeoJNICommandConstants {
	
	/**
	 * Block 100 holds codes for any object: reading and writing attributes, a type test and a
	 * string form.
	 */
	public final static int KCMD_OBJCT_GET_ATTRS = 100;
	public final static int KCMD_OBJCT_SET_ATTRS = 101;
	public final static int KCMD_OBJCT_ISTYPEOF = 102;
	public final static int KCMD_OBJCT_TOSTRING = 103;
	
	/**
	 * 150 stands alone in the 150s, halfway between the generic object block and the enterprise
	 * block at 200.
	 */
	public final static int KCMD_LST_POSITION_TO = 150;
	
	/**
	 * Enterprise codes run from 200 to 206 without gaps, so a new one placed at 207 keeps the
	 * block contiguous.
	 */
	public final static int KCMD_ENTPR_GET_INSTANCE = 200;
	public final static int KCMD_ENTPR_CREATE_SESSION = 201;
	public final static int KCMD_ENTPR_DESTROY_SESSION = 202;
	public final static int KCMD_ENTPR_GET_SERVERNAMELIST = 203;
	public final static int KCMD_ENTPR_GET_INSTALBASE = 204;
	public final static int KCMD_ENTPR_GET_LOGPROXY = 205;
	public final static int KCMD_ENTPR_GET_MSGPROXY = 206;
	
	/** Factorys and Repositorys */	
	public final static int KCMD_SESSN_CREATE_REPOSITORY = 300;
	public final static int KCMD_SESSN_GET_REPOSITORY = 301;
	public final static int KCMD_SESSN_GET_LOGINCRITERIA = 302;
	public final static int KCMD_SESSN_LOGIN = 303;
	public final static int KCMD_SESSN_SET_SERVERNAME = 304;
	public final static int KCMD_SESSN_GET_LOCALE = 305;
	public final static int KCMD_SESSN_SET_LOCALE = 306;
	public final static int KCMD_SESSN_CHANGE_PASSWORD = 307;

	/**
	 * Factory codes begin with 400 for attaching a session, and creation codes follow from 401
	 * upward.
	 */
	public final static int KCMD_FCTRY_SET_SESSION = 400;
	public final static int KCMD_FCTRY_CREATE_FDLST = 401;
	public final static int KCMD_FCTRY_CREATE_CCLST = 402;
	public final static int KCMD_FCTRY_CREATE_COLST = 403;
	public final static int KCMD_FCTRY_CREATE_RELST = 404;
	public final static int KCMD_FCTRY_CREATE_PQLST = 405;
	/**
	 * No field here uses 406, so the creation codes step from 405 straight to 407.
	 */
	public final static int KCMD_FCTRY_CREATE_ADVQUERY = 407;
	public final static int KCMD_FCTRY_CREATE_RDLST = 408;
	public final static int KCMD_FCTRY_CREATE_ANLST = 409;
	public final static int KCMD_FCTRY_CREATE_ANNOT = 410;
	public final static int KCMD_FCTRY_CREATE_CPTROBJ = 411;
	public final static int KCMD_FCTRY_CREATE_USERLOCKLIST = 412;
	public final static int KCMD_FCTRY_CREATE_REVHISTLIST = 413;
	public final static int KCMD_FCTRY_CREATE_HITLIST = 414;
	public final static int KCMD_FCTRY_CREATE_REVIS = 415;
	public final static int KCMD_FCTRY_CREATE_IMGBATCHLST = 416;
	public final static int KCMD_FCTRY_CREATE_RSTEMPLATELST = 417;
	public final static int KCMD_FCTRY_CREATE_RSTEMPLATE = 418;
	public final static int KCMD_FCTRY_CREATE_USRDTA = 419;
	public final static int KCMD_FCTRY_CREATE_AUDITENTRY = 420;	
	public final static int KCMD_FCTRY_CREATE_AUDITENTRYLIST = 421;	

	public final static int KCMD_LOGPX_SET_LOGMESSAGE = 500;
	public final static int KCMD_LOGPX_SET_MSGMASK = 501;
	public final static int KCMD_LOGPX_GET_MSGMASK = 502;
	
	public final static int KCMD_MGRPX_CLEAR_INSMSGS = 600;
	public final static int KCMD_MGRPX_GET_INSMSGMAP = 601;
	public final static int KCMD_MGRPX_GET_INSMSGS = 602;
	/**
	 * Declared ahead of GET_MSG, yet its value 604 is one above GET_MSG's 603, so declaration
	 * order here does not follow value order.
	 */
	public final static int KCMD_MGRPX_GET_LOCALE = 604;
	public final static int KCMD_MGRPX_GET_MSG = 603;
	
	public final static int KCMD_REPOS_GET_FACTORY = 700;
	public final static int KCMD_REPOS_DESTROY_OBJLIST = 701;
	public final static int KCMD_REPOS_DESTROYALL = 702;

	/**
	 * 800 is the only code in its block.
	 */
	public final static int KCMD_RPOBJ_INIT = 800;
	
	/** Methods of VeoCollection and VeoIterator */
	public final static int KCMD_CLCTN_GET_ITERATOR = 900;
	/**
	 * Iterator codes use block 1000, the block after the collection code 900 that returns an
	 * iterator.
	 */
	public final static int KCMD_ITRTR_HAS_NEXT = 1000;
	public final static int KCMD_ITRTR_GET_NEXT = 1001;
	public final static int KCMD_ITRTR_GET_PREV = 1002;
	public final static int KCMD_ITRTR_GET_FRST = 1003;
	public final static int KCMD_ITRTR_GET_LAST = 1004;
	public final static int KCMD_ITRTR_GET_PSTN = 1005;
	public final static int KCMD_ITRTR_SET_PSTN = 1006;
	public final static int KCMD_ITRTR_GET_OBJCOUNT = 1007;

	public final static int KCMD_OVRLST_FIND_OVERLAY_FOR_PAGE = 1900;
	
	/** Methods of VeoAdvancedQuery */
	public final static int KCMD_ADVQR_EXECUTE = 2000;
	public final static int KCMD_ADVQR_GET_STATEMENT = 2001;
	public final static int KCMD_ADVQR_SET_STATEMENT = 2002;
	public final static int KCMD_ADVQR_RESET = 2003;
	
	/** Methods of VeoHitList */
	public final static int KCMD_HITLIST_GET_INDEX_DESCR_LIST = 2400;
	/** Methods of VeoParametricQuery */
	public final static int KCMD_PARQR_GET_INDEXLIST = 3000;
	/**
	 * The parametric query block at 3000 is declared between the hit list code 2400 and the hit
	 * codes at 2500, so blocks are not listed in numeric order either.
	 */
	public final static int KCMD_PARQR_GET_DOMAINLIST = 3001;
	public final static int KCMD_PARQR_GET_DATETIMELIST = 3002;
	public final static int KCMD_PARQR_EXECUTE = 3003;
	public final static int KCMD_PARQR_DESTROY = 3004;
	/** Methods of VeoHit */
	public final static int KCMD_HIT_GET_STREAM = 2500;
	/**
	 * Hit codes are split into sub-bands: stream access at 2500 and 2501, highlights at 2511, and
	 * changes to the hit from 2551 to 2554.
	 */
	public final static int KCMD_HIT_SET_STREAM = 2501;
	public final static int KCMD_HIT_GET_HIGHLIGHTS = 2511;
	public final static int KCMD_HIT_UPDATE_VALUES = 2551;
	public final static int KCMD_HIT_DELETE = 2552;
	public final static int KCMD_HIT_ADD = 2553;
	public final static int KCMD_HIT_REFRESH = 2554;
	
	/** Methods of VeoRevision */
	public final static int KCMD_REVIS_GET_STREAM = 4000;
	public final static int KCMD_REVIS_GET_OUTSTREAM = 4001;
	public final static int KCMD_REVIS_CHECK_OUT = 4002;
	public final static int KCMD_REVIS_CHECK_IN = 4003;
	public final static int KCMD_REVIS_CANCEL_CHECK_OUT = 4004;
	/**
	 * No revision code uses 4005 or 4007, so the block has gaps around REVERT and PROTECT.
	 */
	public final static int KCMD_REVIS_REVERT = 4006;
	public final static int KCMD_REVIS_PROTECT = 4008;
	public final static int KCMD_REVIS_UNPROTECT = 4009;
	/** Methods of VeoAnnotation */
	public final static int KCMD_ANN_GET_INPUTSTREAM = 4200;
	public final static int KCMD_ANN_GET_OUTPUTSTREAM = 4201;
	public final static int KCMD_ANN_WRITE_ATTRS = 4202;
	public final static int KCMD_ANN_DELETE = 4203;
	public final static int KCMD_ANN_CREATE_TEXTDIB = 4204;
	/**
	 * Annotation codes use three sub-bands: 4200 to 4204 for streams, attributes, deletion and
	 * text creation, 4211 to 4214 for the CREATE_RS and ADD_RS codes, and 4220 for commit.
	 */
	public final static int KCMD_ANN_CREATE_RS_TEXT = 4211;
	public final static int KCMD_ANN_CREATE_RS_SIGNATURE = 4212;
	public final static int KCMD_ANN_CREATE_RS_IMAGE = 4213;
	public final static int KCMD_ANN_ADD_RS_STROKE = 4214;
	public final static int KCMD_ANN_COMMIT = 4220;
	/** Methods of VeoRenderSegment */
	public final static int KCMD_RDSEG_GET_STREAM = 4100;
	/** Methods of VeoOverlay */
	public final static int KCMD_OVERLAY_GET_STREAM = 4300;
	/** Methods of VeoCaptureObject */
	public final static int KCMD_CPTROBJ_GET_INDEX_DEF = 4400;
	public final static int KCMD_CPTROBJ_SET_INDEX_VAL = 4401;
	/**
	 * Closing a capture object uses 4410, apart from the get and set codes at 4400 and 4401 but
	 * still inside block 4400.
	 */
	public final static int KCMD_CLOSE_CPTROBJ = 4410;
	/** Methods of VeoAuditEntry */
	public final static int KCMD_AUDITENTRY_ADD_DETAIL = 4500;
	public final static int KCMD_AUDITENTRY_CLEAR_DETAIL = 4501;
	public final static int KCMD_AUDITENTRY_WRITE_ENTRY = 4502;
	public final static int KCMD_AUDITENTRY_GET_DETAIL = 4503;
	
	/** Methods of VeoBinaryInputStream */
	public final static int KCMD_BINIS_READ = 5000;
	/**
	 * Each stream kind takes its own band of ten and puts close last: binary input 5000 to 5001,
	 * binary output 5010 to 5011.
	 */
	public final static int KCMD_BINIS_CLOSE = 5001;
	/** Methods of VeoBinaryOutputStream */
	public final static int KCMD_BINOS_WRITE = 5010;
	public final static int KCMD_BINOS_CLOSE = 5011;
	/** Methods of VeoCharacterInputStream */	
	public final static int KCMD_CHRIS_READ = 5100;
	/**
	 * Character input reuses that layout at 5100 to 5103, and character output at 5110 to 5113
	 * mirrors it with write operations.
	 */
	public final static int KCMD_CHRIS_READLINE = 5101;
	public final static int KCMD_CHRIS_READPAGE = 5102;
	public final static int KCMD_CHRIS_CLOSE = 5103;
	/** Methods of VeoCharacterOutputStream */	
	public final static int KCMD_CHROS_WRITE = 5110;
	public final static int KCMD_CHROS_WRITELINE = 5111;
	public final static int KCMD_CHROS_WRITEPAGE = 5112;
	public final static int KCMD_CHROS_CLOSE = 5113;
	/** Methods of VeoStream */
	public final static int KCMD_STREAM_RESET = 5200;
	
	/** Email Service */
	public final static int KCMD_HOSTEMAIL = 5301;

	// CONFIG table commands
	// CRUD
	public final static int KCMD_CONFIG_CREATE = 9000;
	/**
	 * Plain configuration codes follow create, read, update, delete order as 9000 to 9003.
	 */
	public final static int KCMD_CONFIG_READ = 9001;
	public final static int KCMD_CONFIG_UPDATE = 9002;
	public final static int KCMD_CONFIG_DELETE = 9003;
	// Preference CRUD
	public final static int KCMD_CONFIG_CREATE_PREF = 9010;
	/**
	 * Preference codes give each operation its own tens band: create 9010, read 9020 with group
	 * read 9021, update 9030, delete 9040 and group delete 9050.
	 */
	public final static int KCMD_CONFIG_READ_PREF = 9020;
	public final static int KCMD_CONFIG_READ_PREF_GROUP = 9021;
	public final static int KCMD_CONFIG_UPDATE_PREF = 9030;
	public final static int KCMD_CONFIG_DELETE_PREF = 9040;
	public final static int KCMD_CONFIG_DELETE_PREF_GROUP = 9050;
	// delete user identification
	public final static int KCMD_CONFIG_DELETE_USER_ID = 9100;
}
