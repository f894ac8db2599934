/*
 * Fetches content from a server on a background thread and hands it to waiting callers. run()
 * serializes a Request built by getRequest() around the given ContentContainer, posts it over a
 * URLConnection and reads a Request back. It branches on the reply's status: a container is kept,
 * errors open a centred TraceDialog, and a timeout sets a flag. It then marks the load finished
 * and passes the result to the optional VeoReader callback. Other threads read the outcome through
 * getContentContainer(), which polls contentLoaded and error, and through hasError() and
 * isTimedOut().
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.veo.container.ContentContainer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * VeoReaderThread reads java.io.Serializable content from the VEO server.
 */
public class VeoReaderThread extends Thread {
    private URL url = null;
    private ContentContainer ccRequest = null;
    /**
     * May be null, as with the two-argument constructor; run then skips the callback.
     */
    private VeoReader callbackObject = null;

    /**
     * Non-null only for status 0, so getContentContainer and the callback get null after an error,
     * a timeout or an unmatched status.
     */
    private ContentContainer ccResponse = null;

    private ObjectInputStream ois = null;
    private ByteArrayOutputStream baos = null;
    private ObjectOutputStream oos = null;

    /**
     * These two flags are the exit conditions of getContentContainer's wait loop; run sets
     * contentLoaded after any parsed reply and error on any caught exception, and both end up true
     * if the callback throws.
     */
    private boolean contentLoaded = false;
    private boolean error = false;
    private boolean timeout = false;


    public VeoReaderThread(URL givenUrl, ContentContainer givenCC) {
        this(givenUrl, givenCC, null);
    }

    public VeoReaderThread(URL givenUrl, ContentContainer givenCC, VeoReader givenReader) {
        url = givenUrl;
        ccRequest = givenCC;
        callbackObject = givenReader;
    }

    public void run() {
        // HTTP comunnication
        URLConnection connection = null;

        try {
            connection = url.openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            baos = new ByteArrayOutputStream(512);
            oos = new ObjectOutputStream(baos);
            oos.writeObject(this.getRequest());
            oos.flush();

            // Specify what kind of data is being sent.
            String sSize = String.valueOf(baos.size());
            // The header is built from the flushed buffer size, so it matches the body written
            // below.
            connection.setRequestProperty("Content-Length", sSize);
            connection.setRequestProperty("Content-Type", VeoCmdConstants.CONTENT_TYPE);

            // Write the serialized object to an HTTP stream.
            baos.writeTo(connection.getOutputStream());

            // Read the response.
            ois = new ObjectInputStream(connection.getInputStream());

            // process response
            Request req = (Request) ois.readObject();

            // status: 0 = ok, 2 = error, 4 = timeout
            switch (req.getStatus()) {
                case 0:
                    ccResponse = (ContentContainer) req.getData();
                    break;
                case 2:
                    String[] errors = (String[]) req.getData();
                    triggerTraceDialog(errors);
                    break;
                // The cast throws ClassCastException if the data is not a String array, and the
                // generic catch below turns that into error; setTimedOut only records the flag.
                case 4:
                    String[] timeoutT = (String[]) req.getData();
                    setTimedOut(timeoutT);
                    break;
            }


            // Set for every status that reaches here, so a waiting getContentContainer returns
            // even when ccResponse is still null.
            contentLoaded = true;

            if (callbackObject != null) {
                // The callback runs on this reader thread, before the finally block closes the
                // streams.
                callbackObject.processVeoData(ccResponse);
            }

        } catch (MalformedURLException mue) {
            System.err.println("ReaderdThread::run() MalformedURLException");
            mue.printStackTrace();
            error = true;
        } catch (StreamCorruptedException sce) {
            System.err.println("ReaderdThread::run() StreamCorruptedException");
            sce.printStackTrace();
            error = true;
        } catch (OptionalDataException ode) {
            System.err.println("ReaderdThread::run() OptionalDataException");
            ode.printStackTrace();
            error = true;
        } catch (ClassNotFoundException cnfe) {
            System.err.println("ReaderdThread::run() ClassNotFoundException");
            cnfe.printStackTrace();
            error = true;
        } catch (IOException ioe) {
            System.err.println("ReaderdThread::run() IOException");
            ioe.printStackTrace();
            error = true;
        } catch (Exception eee) {
            System.err.println("ReaderdThread::run() Exception");
            eee.printStackTrace();
            error = true;
        } finally {
            try {
                if (ois != null) ois.close();
                if (baos != null) baos.close();
                if (oos != null) oos.close();
            } catch (IOException ioe) {
                System.err.println("ReaderdThread::run() IOException in finally");
            }
        }
    }

    public ContentContainer getContentContainer() {
        // Polls every 300 ms until run sets contentLoaded or error, so the thread must have been
        // started; an interrupt is only logged and the wait goes on.
        while (!this.contentLoaded && !error) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        return ccResponse;
    }

    public boolean hasError() {
        return this.error;
    }

    protected void finalize() {
        try {
            if (ois != null) ois.close();
            if (baos != null) baos.close();
            if (oos != null) oos.close();
        } catch (IOException ioe) {
            System.err.println("ReaderdThread::run() IOException");
        }

        ccRequest = null;
        callbackObject = null;
        ccResponse = null;
    }

    /**
     * Wraps ccRequest as it is in a new Request on every call.
     */
    private Request getRequest() {
        Request reqReturn = new Request();

        reqReturn.setData(this.ccRequest);

        return reqReturn;
    }

    private void triggerTraceDialog(String[] errors) {
        // A null or empty array shows no dialog; errors[0] becomes the message and errors[1], if
        // present, the trace.
        if (errors != null && errors.length != 0) {
            TraceDialog traceDialog = new TraceDialog(errors[0]);
            traceDialog.pack();

            if (errors.length > 1) {
                traceDialog.setTrace(errors[1]);
            }

            Dimension centerSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size = traceDialog.getSize();

            // Centres the packed dialog on screen: a 400x300 dialog on a 1280x1024 screen lands at
            // (440, 362).
            int x = (centerSize.width - size.width) / 2;
            int y = (centerSize.height - size.height) / 2;
            traceDialog.setLocation(x, y);

            traceDialog.setVisible(true);
        }
    }

    /**
     * Only records the flag; the passed strings are not read.
     */
    public void setTimedOut(String[] timeoutT) {
        this.timeout = true;
    }

    public boolean isTimedOut() {
        return this.timeout;
    }
}
