/*
 * Opens the mail client's compose window with one file attached, calling Windows Simple MAPI
 * through JNA. doEmail picks the entry point from the os.version property: the byte-string
 * MAPISendMail when the value is exactly "6.1", otherwise the wide-character MAPISendMailW,
 * falling back to the byte-string path if that symbol cannot be linked. Each path loads the
 * library, fills a file descriptor and a message structure whose lpFiles points at it, and calls
 * the function with the dialog flag. It then logs the returned status code and zeroes both
 * structures. The structures mirror native layouts through getFieldOrder, so their field order and
 * types must stay in step with the C declarations.
 */
package com.weldero.vip.coex;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinDef.LPVOID;
import com.sun.jna.platform.win32.WinDef.PVOID;
import com.sun.jna.platform.win32.WinDef.ULONG;

import java.util.Arrays;
import java.util.List;

public class JnaHelper {
	private boolean debug = true;
	
	/**
	 * Passed as the flags argument of both send calls; in Simple MAPI this bit asks the mail
	 * client to show its compose dialog so the user can edit and send the message.
	 */
	static final WinDef.ULONG  MAPI_DIALOG  = new WinDef.ULONG(0x00000008);

	/**
	 * JNA binds each method of this interface to the exported function of the same name in the
	 * loaded library, so the method names must match the exports exactly.
	 */
	public interface CLibrary extends Library {
	  
		/**
		 * Byte-string counterpart of MapiMessageW, used with MAPISendMail; its text fields are raw
		 * Pointers, so callers must supply zero-terminated byte buffers.
		 */
		class  MapiMessage extends Structure {
	      public static class ByValue extends MapiMessage implements Structure.ByValue {  }
	      public static class ByReference extends MapiMessage  implements Structure.ByReference {  }
	      public ULONG   ulReserved  = new ULONG (0);        /* reserved for future use               */  
	      public Pointer  lpszSubject;       /* message subject       */
	      public Pointer lpszNoteText;      /* message text          */
	      public Pointer  lpszMessageType;   /* message class         */
	      public Pointer  lpszDateReceived; /* in YYYY/MM/DD HH:MM   */
	      public Pointer  lpszConversationID; /* conversation thread   */
		  public ULONG   flFlags  = new ULONG (1);   /* message flags */
		  public Pointer  lpOriginator; /* originator descriptor */
	      public ULONG   nRecipCount  = new ULONG(0);
	      public Pointer  lpRecips;/* recipient descriptors */
          /**
           * Count of descriptors at lpFiles; 1 matches the single descriptor each send method
           * attaches, and a larger count would need that many contiguous descriptors in native
           * memory.
           */
          public ULONG   nFileCount =new  ULONG(1);
          /**
           * Declared ByReference so JNA writes the descriptor to native memory and stores its
           * address in this field when the message is passed.
           */
          public MapiFileDesc.ByReference lpFiles;  /* file attachment descriptors */
          
          public MapiMessage(){
        	  System.out.println("MapiMessage constructor");
          }
          
          /**
           * JNA lays out native memory in exactly this order, which must follow the C member order
           * rather than the Java declaration order.
           */
          protected List<String> getFieldOrder(){
				return Arrays.asList(new String[]{"ulReserved", "lpszSubject", "lpszNoteText", "lpszMessageType", "lpszDateReceived", "lpszConversationID", "flFlags", "lpOriginator", "nRecipCount", "lpRecips", "nFileCount", "lpFiles"});
		    }
        		      
		}
		
		class MapiFileDesc extends Structure {
			  public static class ByValue extends MapiFileDesc implements Structure.ByValue {  }
		      public static class ByReference extends MapiFileDesc  implements Structure.ByReference { }
		  
		   public ULONG ulReserved  = new ULONG(0);      /* Reserved for future use (Must be 0)   */
		   public ULONG flFlags;           /* Flags (unused)                        */
		   /**
		    * ULONG(-1) stores all 32 bits set in this unsigned field.
		    */
		   public ULONG  nPosition   =new ULONG(-1);         /* character in text to be replaced by attachment */   
	       public Pointer   lpszPathName; /* Full path name of attachment file     */

		   public Pointer  lpszFileName = Pointer.NULL;      /* Original file name (optional) */
		   public LPVOID lpFileType;       /* Attachment file type (can be lpMapiFileTagExt)*/  
		   
		   
		   public MapiFileDesc() {
			   System.out.println("MapiFileDesc constructor");
		  }
		  
		  protected List<String> getFieldOrder(){
			  return Arrays.asList(new String[]{"ulReserved", "flFlags", "nPosition", "lpszPathName", "lpszFileName", "lpFileType"});
		  }
		}
		
		public static class  MapiMessageW extends Structure {
		      public static class ByValue extends MapiMessageW implements Structure.ByValue {  }
		      public static class ByReference extends MapiMessageW  implements Structure.ByReference { }
		      public ULONG   ulReserved  = new ULONG (0);        /* reserved for future use               */  
		      public WTypes.LPWSTR  lpszSubject;       /* message subject       */
		      public WTypes.LPWSTR lpszNoteText;      /* message text          */
		      public WTypes.LPWSTR  lpszMessageType;   /* message class         */
		      public WTypes.LPWSTR  lpszDateReceived; /* in YYYY/MM/DD HH:MM   */
		      public WTypes.LPWSTR  lpszConversationID; /* conversation thread   */
			  public ULONG   flFlags  = new ULONG (1);   /* message flags */
		      public Pointer  lpOriginator; /* originator descriptor */
		      public ULONG   nRecipCount  = new ULONG(0);
		      public Pointer  lpRecips;/* recipient descriptors */
	          public ULONG   nFileCount =new  ULONG(1);
	          /**
	           * Same by-reference rule as the byte-string message, but the wide-character path
	           * links a MapiFileDescW here.
	           */
	          public MapiFileDescW.ByReference lpFiles;  /* file attachment descriptors */
	          
	          public MapiMessageW(){
	        	  System.out.println("MapiMessageW constructor");
	          }
	          
	          protected List<String> getFieldOrder(){
					return Arrays.asList(new String[]{"ulReserved", "lpszSubject", "lpszNoteText", "lpszMessageType", "lpszDateReceived", "lpszConversationID", "flFlags", "lpOriginator", "nRecipCount", "lpRecips", "nFileCount", "lpFiles"});
			    }
	        		      
			}
		
		
		
		public static class MapiFileDescW extends Structure {
			  public static class ByValue extends MapiFileDescW implements Structure.ByValue {  }
		      public static class ByReference extends MapiFileDescW  implements Structure.ByReference { }
		  	  
			  public ULONG ulReserved  = new ULONG(0);      /* Reserved for future use (Must be 0)   */
			   public ULONG flFlags;           /* Flags (unused)                        */
			   public ULONG  nPosition   =new ULONG(-1);         /* character in text to be replaced by attachment */   
			   public WTypes.LPWSTR    lpszPathName; /* Full path name of attachment file     */

			   public WTypes.LPWSTR  lpszFileName;      /* Original file name (optional) */
			   public PVOID lpFileType;       /* Attachment file type (can be lpMapiFileTagExt)*/  
			   
			   
			   public MapiFileDescW() {
				   System.out.println("MapiFileDescW constructor");
			  }
			  
			  protected List<String> getFieldOrder(){
				  return Arrays.asList(new String[]{"ulReserved", "flFlags", "nPosition", "lpszPathName", "lpszFileName", "lpFileType"});
			  }
			}
		
		
		/**
		 * The returned ULONG is the MAPI status code; callers only print it, and it never changes
		 * their boolean result.
		 */
		public WinDef.ULONG MAPISendMailW(     //UNICODE MAPI function
				Pointer     lhSession,
				Pointer   ulUIParam,
				MapiMessageW.ByReference  lpMessage,
				WinDef.ULONG       flFlags,
				WinDef.ULONG       ulReserved
		);
		
		public WinDef.ULONG MAPISendMail (     //ANSI MAPI function
				Pointer     lhSession,
				Pointer   ulUIParam,
				MapiMessage.ByReference  lpMessage,
				WinDef.ULONG       flFlags,
				WinDef.ULONG       ulReserved
		);
	}
	
        
	public JnaHelper() {
		System.out.println("JnaHelper:constructor()...");
	}
	
	/**
	 * The result comes from whichever helper ran; a MAPI status code never changes it, only an
	 * Exception inside a helper or a failed link on both entry points makes it false.
	 */
	public boolean doEmail(String filePath)  {
		boolean bResult = true;
		
		System.out.println("JnaHelper:doEmail() ...");
		
		String osVersion = System.getProperty("os.version");
		System.out.println("osVersion = " + osVersion);
		
		
		// Exact string match: a missing property or a value such as 10.0 takes the wide-character
		// branch.
		if (osVersion != null && osVersion.equals("6.1")) {
			//we are on windows 7 / 2008 R2, use the ANSI function MAPISendMail(), which has different structures from MAPISendMailW()
			System.out.println("We are on win7 or win2008R2. Use ANSI MAPI email function.");
			try {
			   bResult = doEmailWin7(filePath);
			}catch (Exception ee) {
				System.out.println("Got error for function MAPISendMailHelper() err = " + ee.getMessage());
			}
		}
		else {
			//we are on windows 8 or later, use the UNICODE function MAPISendMailW().
			System.out.println("We are on win8 or later. Use UNICODE MAPI email function.");
			try {
				bResult = doEmailUnicode(filePath);
			}
			catch (Exception ee) {
				System.out.println("Got error for function MAPISendMailW() err = "+ee.getMessage());
			}
			catch (UnsatisfiedLinkError ee) {
				// JNA resolves a function when it is first called, so a library without
				// MAPISendMailW surfaces here as UnsatisfiedLinkError, an Error that
				// doEmailUnicode's Exception handlers do not catch; this branch retries through
				// the byte-string function.
				System.out.println("MAPISendMailW() not available, use ANSI MAPI email function. err = " + ee.getMessage());
				try {
					bResult = doEmailWin7(filePath);
				}
				catch (UnsatisfiedLinkError le) {
					// Reached when neither export can be bound, for example on a non-Windows host,
					// where the C library is loaded instead of mapi32.
					System.out.println("Got error for function MAPISendMail() err = " + le.getMessage());
					bResult = false;
				}
			}
		}
		
		return bResult;
	}
	
	
   /**
    * Returns false only if an Exception escapes setup or cleanup; an Exception from the send call
    * itself is logged and leaves the result true, and an UnsatisfiedLinkError passes up to
    * doEmail.
    */
   public boolean doEmailUnicode(String filePath)  {
	    boolean bResult = true;
		System.out.println("JNA starts ...");
		
		try {
			
			// The library is loaded on each call; on non-Windows hosts the C library has no MAPI
			// exports, so the send call below fails to link.
			CLibrary INSTANCE = (CLibrary) Native.loadLibrary((Platform.isWindows() ? "mapi32" : "c"), CLibrary.class);
			
		    CLibrary.MapiFileDescW.ByReference lpFiles = new CLibrary.MapiFileDescW.ByReference();
		    
			// LPWSTR builds a zero-terminated wide-character native copy of the path for the
			// descriptor.
			lpFiles.lpszPathName = new WTypes.LPWSTR(filePath);
			System.out.println("JnaHelper:doEmailMapi() got lpFiles structure size = "+lpFiles.size());
			
			CLibrary.MapiMessageW.ByReference message = new CLibrary.MapiMessageW.ByReference();
			
			
			WTypes. LPWSTR subject = new WTypes.LPWSTR("A document from VIP Content Explorer");
			message.lpszSubject = subject;
			
			WTypes. LPWSTR note = new WTypes.LPWSTR("Please see attached document from Open Text VIP Content Explorer");
			message.lpszNoteText = note;
			
			
			// Linking the descriptor leaves nFileCount at its default of 1, matching this one
			// attachment.
			message.lpFiles = lpFiles;
			
			   WinDef.ULONG ulong = null;
			   
			   System.out.println("Try using function MAPISendMailW()");
			   
			   try
			   {
			 	   // With a null session MAPI logs on with a temporary session, and a null UI
			 	   // parameter gives the dialog no parent window; JNA writes the message and its
			 	   // linked descriptor to native memory before the call.
			 	   ulong = INSTANCE.MAPISendMailW(null, null, message, MAPI_DIALOG, new WinDef.ULONG(0));
			   }
			   catch (Exception ee)
			   {
			      System.out.println("Got error for function MAPISendMailW() err = " + ee.getMessage());
			   }
			   
			   //clear the field of structure variable
			   lpFiles.clear();
			   // Zeroing comes after the call so the native function saw the filled structures.
			   message.clear();
			   
			   
			   // ulong stays null when the call threw an Exception; otherwise it holds the MAPI
			   // status, which is only printed.
			   if (ulong != null) {
				   System.out.println("result ulong = "+ulong.longValue());
			   }
			   else 
				   System.out.println("result ulong = null");

		} catch (Exception e) {
			System.out.println("JnaHelper:doEmailMapi() err = " + e.getMessage());
            bResult = false;   		
		}
		
		return bResult;
	}
	
	
	
	/**
	 * Same result rules as doEmailUnicode, but the strings are passed as byte buffers encoded with
	 * the platform default charset.
	 */
	public boolean doEmailWin7(String filePath)  {
	   boolean bResult = true;
		
		System.out.println("JNA starts ...");
		
		try {
			
			CLibrary INSTANCE = (CLibrary) Native.loadLibrary((Platform.isWindows() ? "mapi32" : "c"), CLibrary.class);
			
		    CLibrary.MapiFileDesc.ByReference lpFiles = new CLibrary.MapiFileDesc.ByReference();
		    
		    
		    // ANSI strings are passed as zero-terminated byte buffers
		    byte[] filePathBytes = filePath.getBytes();
			// One extra byte holds the terminator: a 12-byte path gets a 13-byte block.
			Pointer filePathPointer = new Memory(filePathBytes.length+1); 
		       
			// Zeroing the whole block first is what leaves the last byte zero, because the write
			// below copies only the path bytes.
			filePathPointer.clear(filePathBytes.length+1); 
			filePathPointer.write(0, filePathBytes, 0, filePathBytes.length);
			lpFiles.lpszPathName = filePathPointer;
		    
			System.out.println("got lpFiles structure size = "+lpFiles.size());
			
			CLibrary.MapiMessage.ByReference message = new CLibrary.MapiMessage.ByReference();
			
			String subject = "A document from Open Text VIP Content Explorer";
			byte[] subjectBytes = subject.getBytes();
			// Sized from the String's character count plus one for the terminator, then zeroed so
			// the byte after the copied text reads as the end of the string.
			Pointer subjectPointer = new Memory(subject.length()+1); 
		       
			subjectPointer.clear(subject.length()+1); 
			subjectPointer.write(0, subjectBytes, 0, subjectBytes.length);
			message.lpszSubject = subjectPointer;
			
			System.out.println("note.length() = "+subject.length() + ", subjectBytes.length = "+subjectBytes.length);
			
			String note="Please see attached document from Open Text VIP Content Explorer";
			byte[] noteBytes = note.getBytes();
			// Same zeroed-buffer scheme as the subject, sized from the note's character count plus
			// one.
			Pointer notePointer = new Memory(note.length()+1); 
	       
			notePointer.clear(note.length()+1); 
			notePointer.write(0, noteBytes, 0, noteBytes.length);
			message.lpszNoteText = notePointer;
			
			System.out.println("note.length() = "+note.length() + ", noteBytes.length = "+noteBytes.length);
			
			
			// The descriptor built above, holding the byte-string path, becomes the single
			// attachment.
			message.lpFiles = lpFiles;
			
			   WinDef.ULONG ulong = null;
			   System.out.println("Try using old ANSI MAPI function MAPISendMail(), because there is no function MAPISendEmailHelper()");
			   
			   try
			   {
			 	   // Same null session and window arguments as the wide-character call; an
			 	   // UnsatisfiedLinkError here is not caught in this method and reaches doEmail.
			 	   ulong = INSTANCE.MAPISendMail(null, null, message, MAPI_DIALOG, new WinDef.ULONG(0));
			   }
			   catch (Exception ee)
			   {
			      System.out.println("Got error for function MAPISendMailW() err = " + ee.getMessage());
			   }
				
			   // Both structures are zeroed only after the send returns or its Exception has been
			   // logged.
			   lpFiles.clear();
			   message.clear();
			   if (ulong != null) {
				   System.out.println("result ulong = "+ulong.longValue());
			   }
			   else 
				   System.out.println("result ulong = null");

		} catch (Exception e) {
			System.out.println("JnaHelper:doEmailWin7() err = " + e.getMessage());
            bResult = false;   		
		}
		
		return bResult;
	}
	
	/**
	 * Only prints a start line; no mail is sent from here.
	 */
	public static void main (String [] args) {
		System.out.println("main starts");
	}
}
