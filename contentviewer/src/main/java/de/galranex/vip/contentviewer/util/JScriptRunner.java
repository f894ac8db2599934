package de.galranex.vip.contentviewer.util;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**
 * JScriptRunner - this class will encapsulate the call to the Javascript runtime environment<br>
 * if the Contentviewer is run in an applet
 */
public class JScriptRunner implements Runnable {

	public static final int DO_GENERIC_JS_CALL=10;

	public static final int DO_TEST = 0;

	public static final int DO_PRINT = 1;

	public static final int DO_EMAIL = 2;

	public static final int DO_PAGE_PRINT = 3;


	private String[] args  = null;
	private Object[] objArgs = null;
	private Object objResult = null;
	private boolean doPrint = false;
	private boolean doPagePrint = false;
	private boolean doEmail = false;
	private boolean doTest = false;
	private boolean doGenericJSCall = false;
	/**
	 * Name of the JavaScript function called by doGenericJSCall.
	 */
	private String JSFunction = null;

	private Applet applet;

	/**
	 * Window object kept from startProcess so that the page print and end calls talk to the same
	 * window; it is looked up anew when it is null.
	 */
	private JSObject jsPrintObject = null;

	/** Make a generic JS call */
	public JScriptRunner(Applet applet,String function,String[] args){
		this.doGenericJSCall=true;
		this.applet=applet;
		this.JSFunction=function;
		this.args=args;
	}
	/** Make a generic JS call */
	public JScriptRunner(Applet applet,String function,Object[] objArgs,Object objResult){
		this.doGenericJSCall=true;
		this.applet=applet;
		this.JSFunction=function;
		this.objArgs=objArgs;
		this.objResult=objResult;
	}
	/** Constructor for doPrint and doEmail() */
	public JScriptRunner(Applet applet, int whichCall, String[] args) {
		if (whichCall == DO_PRINT) {
			this.doPrint = true;
		}
		else if (whichCall == DO_EMAIL) {
			this.doEmail = true;
		}
		else if (whichCall == DO_TEST) {
			this.doTest = true;
		}
		else if (whichCall == DO_GENERIC_JS_CALL) {
			// This path leaves JSFunction null, so the later generic call has no function name.
			this.doGenericJSCall = true;
		}
		this.applet = applet;
		this.args = args;
	}

	/** Constructor for doPagePrint() */
	public JScriptRunner(Applet applet, int whichCall) {
		if (whichCall == DO_PAGE_PRINT) {
			this.doPagePrint = true;
		}
		this.applet = applet;
		// Calls StartPrint straight away during construction, before any setArgs call, so
		// StartPrint always gets an empty argument list here.
		startProcess();
	}

	public void run() {
		if (doTest) {
			doTest();
		}
		else if (doPrint) {
			doPrint();
		}
		else if (doEmail) {
			doEmail();
		}
		else if (doPagePrint) {
			doPagePrint();
		}
		else if (doGenericJSCall) {
			doGenericJSCall();
		}
	}

	/** doPrint - this function make the JS runtime print the contents in the Browser window */
	public boolean doPrint() {
		boolean bReturn = true;
		int argLen = 0;
		Object[] methodArgs = null;
		if (args != null) {
			argLen = args.length;

		}
		// The String arguments are copied into an Object array, the form JSObject.call expects; a
		// null args gives an empty call.
		methodArgs = new Object[argLen];
		if (argLen>0) {
			System.arraycopy(args,0,methodArgs,0,argLen);
		}

		try {
			JSObject win = JSObject.getWindow(applet);
			win.call("DoPrint", methodArgs);
		}
		catch(Exception e) {
			System.out.println(e);
			bReturn = false;
		}
		return bReturn;
	}

	/** startProcess - this function sets the Viewer to print the stuff in the CV */
	public boolean startProcess() {
		System.out.println("\t\tStartProcess ");
		boolean bReturn = true;
		int argLen = 0;
		Object[] methodArgs = null;
		if (args != null) {
			argLen = args.length;
		}
		methodArgs = new Object[argLen];
		if (argLen>0) {
			System.arraycopy(args,0,methodArgs,0,argLen);
		}
		try {
			jsPrintObject = JSObject.getWindow(applet);
			jsPrintObject.call("StartPrint", methodArgs);
		}
		catch(Exception e) {
			System.out.println(e);
			bReturn = false;
		}
		return bReturn;
	}

	/** setArgs - this function sets the needed argument to be passed to the javascript
	 * @param args an array of java.lang.String objects
	 */
	public void setArgs(String[] args) {
		this.args = args;
	}

	/** doPagePrint - this will print (or do whatever it wants to do) on a page base<br>
	 *				  offset and length being controlled by the Javascript environment
	 */
	public boolean doPagePrint() {
		System.out.println("\t\tPagePrint");
		boolean bReturn = true;
		int argLen = 0;
		Object[] methodArgs = null;
		if (args != null) {
			argLen = args.length;

		}
		methodArgs = new Object[argLen];
		if (argLen>0) {
			System.arraycopy(args,0,methodArgs,0,argLen);
		}
		try {
			if (jsPrintObject == null) {
				System.out.println("\t\t\tJSPRINTOBJECT == NULL ");
				jsPrintObject = JSObject.getWindow(applet);
			}
			jsPrintObject.call("DoPagePrint", methodArgs);
		}
		catch(Exception e) {
			System.out.println(e);
			bReturn = false;
		}
		return bReturn;
	}

	/** endProcess - this method tells the Javascript environment that all work is done
	 * 				 it is up to JS to decide what to do with it
	 */
	public boolean endProcess() {
		System.out.println("\t\tEndPrint");
		boolean bReturn = true;
		int argLen = 0;
		Object[] methodArgs = null;
		if (args != null) {
			argLen = args.length;
		}
		methodArgs = new Object[argLen];
		if (argLen>0) {
			System.arraycopy(args,0,methodArgs,0,argLen);
		}
		try {
			if (jsPrintObject == null) {
				System.out.println("\t\t\tJSPRINTOBJECT == NULL ");
				jsPrintObject = JSObject.getWindow(applet);
			}
			jsPrintObject.call("EndPrint", methodArgs);
		}
		catch(Exception e) {
			System.out.println(e);
			bReturn = false;
		}
		return bReturn;
	}

	/** doEmail - this function make the JS runtime send an email with the contents of
	 * the Content-Viewer as contents
	 */
	public boolean doEmail() {
		boolean bReturn = true;
		int argLen = 0;
		Object[] methodArgs = null;
		if (args != null) {
			argLen = args.length;
		}
		methodArgs = new Object[argLen];
		if (argLen>0) {
			System.arraycopy(args,0,methodArgs,0,argLen);
		}
		try {
			JSObject win = JSObject.getWindow(applet);
			win.call("DoEmail", methodArgs);
		}
		catch(Exception e) {
			System.out.println(e);
			bReturn = false;
		}
		return bReturn;
	}

	public boolean doTest () {
		boolean bReturn = true;
		int argLen = 0;
		Object[] methodArgs = null;
		if (args != null) {
			argLen = args.length;
		}
		methodArgs = new Object[argLen];
		if (argLen>0) {
			System.arraycopy(args,0,methodArgs,0,argLen);
		}
		System.out.println("JScriptRunner copy args is OK");
		try {
			JSObject win = JSObject.getWindow(applet);
			win.call("test", methodArgs);
		}
		catch(Exception e) {
			System.out.println(e);
			bReturn = false;
		}
		return bReturn;
	}

    /**
     * doGenericJSCall - this function make a generic JS runtime call  using the args provided in the contentviewer arguments
     */
    public boolean doGenericJSCall() {
        boolean bReturn = true;
        int argLen = 0;
        Object[] methodArgs = null;

        if(objArgs==null){
        	if (args != null) {
        	    argLen = args.length;
        	}
        	methodArgs = new Object[argLen];
        	if (argLen>0) {
        		System.arraycopy(args,0,methodArgs,0,argLen);
        	}
        	System.out.println("JScriptRunner:doGenericJSCall() copy args is OK");
        }else{
        	// Object arguments take precedence over String arguments and are passed on without
        	// copying.
        	methodArgs=objArgs;
        }

        System.out.println("JScriptRunner:doGenericJSCall() call function "+this.JSFunction);
        try {
            JSObject win = JSObject.getWindow(applet);
            // The result overwrites whatever was given to the constructor; read it through
            // getObjectResult after the call.
            this.objResult=win.call(this.JSFunction, methodArgs);
            if(this.objResult!=null){
                System.out.println("JScriptRunner:doGenericJSCall() objResult is not null");
            }else{
                System.out.println("JScriptRunner:doGenericJSCall() objResult is null");
            }

        }
        catch(Exception e) {
            System.out.println("JScriptRunner:doGenericJSCall() "+e);
            bReturn = false;
        }
        return bReturn;
    }

    public Object getObjectResult(){
    	return this.objResult;
    }
}
