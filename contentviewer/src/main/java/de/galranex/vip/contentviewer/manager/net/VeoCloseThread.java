/*
 * Sends one serialized request to a server on a background thread and records when the reply has
 * been handled. run() wraps the given ContentContainer in a Request and serializes it into a
 * memory buffer, so its length is known before sending. It posts the buffer over a URLConnection,
 * reads a Request back and branches on its status code. The isEnded flag is the state shared with
 * other threads: run sets it after a reply is processed, and callers poll it through isEnded().
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.veo.container.ContentContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VeoCloseThread extends Thread {
    private URL url = null;
    private ContentContainer ccRequest = null;
    /**
     * Set only when the reply status is 0; it stays null on error, timeout, an unmatched status or
     * an exception.
     */
    private ContentContainer ccResponse = null;

    private ByteArrayOutputStream baos = null;
    private ObjectOutputStream oos = null;
    private ObjectInputStream ois = null;

    /**
     * Becomes true only after a reply was read and handled; any exception leaves it false, so
     * after a failure isEnded() keeps returning false.
     */
    private Boolean isEnded = new Boolean(false);

    public VeoCloseThread(URL givenUrl, ContentContainer givenCC) {
        url = givenUrl;
        ccRequest = givenCC;
    }

    public void run() {
        URLConnection connection = null;

        try {
            connection = url.openConnection();
            connection.setUseCaches(false);
            // Output must be enabled before getOutputStream is called, or that call throws; with
            // caching off, each request reaches the server.
            connection.setDoOutput(true);

            baos = new ByteArrayOutputStream(512);
            oos = new ObjectOutputStream(baos);
            Request request = new Request();
            request.setData(ccRequest);
            oos.writeObject(request);
            // Flushing pushes the stream's buffered bytes into baos, so baos.size() below counts
            // the whole request; a 300-byte serialization gives Content-Length "300".
            oos.flush();

            // Specify what kind of data is being sent.
            String sSize = String.valueOf(baos.size());
            // Headers are set before getOutputStream, because that call connects and setting a
            // property after connecting throws IllegalStateException.
            connection.setRequestProperty("Content-Length", sSize);
            connection.setRequestProperty("Content-Type", VeoCmdConstants.CONTENT_TYPE);

            // Write the serialized object to an HTTP stream.
            baos.writeTo(connection.getOutputStream());
            System.out.println("VeoCloseThread::run() data sent");

            // The ObjectInputStream constructor reads the stream header, so this blocks until the
            // server starts its reply.
            ois = new ObjectInputStream(connection.getInputStream());

            // process response
            Request req = (Request) ois.readObject();

            // status: 0 = ok, 2 = error, 4 = timeout
            switch (req.getStatus()) {
                case 0:
                    ccResponse = (ContentContainer) req.getData();
                    break;
                // On error the data is a String array; at most its first two entries are logged,
                // and an empty array logs nothing.
                case 2:
                    String[] errors = (String[]) req.getData();
                    if (errors.length > 0) {
                        System.out.println("VeoCloseThread::run() errors[0] = " + errors[0]);

                        if (errors.length > 1) {
                            System.out.println("VeoCloseThread::run() errors[1] = " + errors[1]);
                        }
                    }
                    break;
                case 4:
                    System.out.println("VeoCloseThread::run() TIMEOUT error");
                    break;
            }

            // Printed for every status, including one that no case matches.
            System.out.println("VeoCloseThread::run() got response");

            synchronized (isEnded) {
                isEnded = new Boolean(true);
            }

        } catch (MalformedURLException mue) {
            // The IOException subclasses must be caught before IOException itself; a
            // ClassNotFoundException from readObject falls through to the generic Exception
            // branch.
            System.err.println("CloseThread::run() MalformedURLException");
            mue.printStackTrace();
        } catch (StreamCorruptedException sce) {
            System.err.println("CloseThread::run() StreamCorruptedException");
            sce.printStackTrace();
        } catch (OptionalDataException ode) {
            System.err.println("CloseThread::run() OptionalDataException");
            ode.printStackTrace();
        } catch (IOException ioe) {
            System.err.println("CloseThread::run() IOException");
            ioe.printStackTrace();
        } catch (Exception eee) {
            System.err.println("CloseThread::run() Exception");
            eee.printStackTrace();
        } finally {
            try {
                if (ois != null) ois.close();
                if (baos != null) baos.close();
                if (oos != null) oos.close();
            } catch (IOException ioe) {
                System.err.println("CloseThread::run() IOException in finally");
            }
        }
    }


    public boolean isEnded() {
        boolean b = false; //thread-save boolean access
        synchronized(isEnded) {
            b = isEnded.booleanValue();
        }
        return b;
    }

    /**
     * Closes the streams again and drops the container references when the object is collected.
     */
    protected void finalize() {
        try {
            if (ois != null) ois.close();
            if (baos != null) baos.close();
            if (oos != null) oos.close();
        } catch (IOException ioe) {
            System.err.println("ReaderdThread::run() IOException");
        }

        ccRequest = null;
        ccResponse = null;
    }
}
