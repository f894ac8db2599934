/*
 * Fetches document content from a proxy server over one socket. connect opens the socket and
 * starts a reader thread on run, sendContentRequest writes a fixed-layout request and creates the
 * output buffer, and run collects the reply into that buffer. Callers then poll isSuccess,
 * getError and getContent, whose synchronized methods share state with the reader thread. Calls
 * must come in the order connect, then sendContentRequest, then polling, because the buffer that
 * the reader writes into is created only by sendContentRequest.
 */
package de.galranex.vip.contentviewer.proxy;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/*
 * Class ProxyContent handles getting data from the Proxy Server
 * @see Runnable.
 */


public class ProxyContent implements Runnable {
  private int port = 3001;                      // default port
  private String host = "";                     // host for proxy-server
  private Socket socket;
  private DataInputStream dis;
  private DataOutputStream dos;
  private ByteArrayOutputStream baos = null;
  private boolean connected;                      // connection flag
  private Thread thread;                          // reading thread
  private boolean isSuccess = false;            // flag for successfull content retrieval
  private int error = 0;
  /**
   * This response code ends the reply and marks the content complete; any other final code is
   * stored as the error.
   */
  final int DATA_SUCCESS = 16200;               // indicates the Proxy-server completed data transmission successfully
  private boolean debug = true;

  public ProxyContent(String host, int port) {
    this.host = host;
    this.port = port;
  }  // end ProxyContent()


  // close connection
  public void stop() {
    // Needs a prior successful connect, because the streams and socket are assigned only there;
    // closing the socket makes a reader blocked in readInt fail with an IOException, which ends
    // run.
    try {
      dis.close();
      dos.close();
      socket.close();
    }
    catch (IOException e) {
      System.out.println("ProxyContent: Error shutting down connection" + e);
    }

    if (thread != null) {
      if (thread.isAlive()) {
        thread.stop();
        thread = null;
      }
    }
  }  // end stop()


  // constantly reads data coming from proxy server
  public void run() {
    int totalCount = 0;
    int version = 512;
    int versionFromServer,response,currBufferSize;
    response = -1;
    try {
      while (true) {
        try {
          Thread.sleep(1000);
        }
        catch (InterruptedException e) {}

        versionFromServer = dis.readInt();
        if (debug) System.out.println("ProxyContent: Got protocol version = " + versionFromServer);

        // Versions of 512 or higher are accepted; a lower value is ignored, and the loop reads the
        // next int after another one-second wait.
        if (versionFromServer >= version) {
          response = 0;
          totalCount = 0;
          // Response 0 means another buffer follows and any other value ends the loop. A value
          // other than -1, such as 16200, still carries one last size and buffer before the loop
          // exits, while -1 is followed by no size at all.
          while (response == 0) {
            response = dis.readInt();
            if (debug) System.out.println("ProxyContent: response = " + response);
            if (response != -1) {

              //read size of current content buffer
              currBufferSize = dis.readInt();
              if (debug) System.out.println("ProxyContent: currBuffer size = " + currBufferSize);

              //read content buffer
              if (currBufferSize > 0) {
                // The buffer is read in chunks of at most 8192 bytes so that a large size does not
                // allocate one huge array; for example, size 20000 is copied into baos as 8192,
                // 8192 and 3616 bytes.
                byte[] currBuffer = new byte[Math.min(currBufferSize, 8192)];
                int remaining = currBufferSize;
                while (remaining > 0) {
                  int chunk = Math.min(remaining, currBuffer.length);
                  dis.readFully(currBuffer, 0, chunk);
                  baos.write(currBuffer, 0, chunk);
                  remaining -= chunk;
                }
                if (debug) System.out.println("ProxyContent: currBuffer  got = " + currBufferSize);
                currBuffer = null;//for GC
                totalCount = totalCount + currBufferSize;
              }
            }
          }
          if (debug) System.out.println("ProxyContent: Total bytes wrote " + totalCount);

          if (response == DATA_SUCCESS) {
            setIsSuccess(true);
            if (debug) System.out.println("ProxyContent: Got data successfully");
          }
          else {
            setIsSuccess(false);
            setError(response);
            System.out.println("ProxyContent: Error in getting data, response = " + response);
          }

          try {
            dis.close();
            dos.close();
            socket.close();
            if (debug) System.out.println("ProxyContent: Connection closed.\n\n");
          }
          catch (IOException e) {
            System.out.println("ProxyContent: Error closing connection " + e);
          }

          // After any accepted reply the connection is closed and the reader thread stops itself,
          // so one ProxyContent serves a single request.
          thread.stop();
          thread = null;
        }
      }
    }
    catch (IOException e) {
      System.out.println("ProxyContent: Error communicating with server " + e);
    }
  }  // end run()


  // connect to Proxy Server
  public boolean connect() {
    boolean con = true;
    try {
      socket = new Socket(host, port);
      dis = new DataInputStream(socket.getInputStream());
      dos = new DataOutputStream(socket.getOutputStream());

      thread = new Thread(this);
      thread.start();
    }  //end try
    catch (IOException e) {
      con = false;
      System.out.println("ProxyContent: Connection failed " + e);
    }
    return (con);
  }  // end connect()


  // send data request to Proxy Server
  public void sendContentRequest(short contentType, String CObjId, int startPage, int endPage, int bufferSize) {
    // The request is 102 bytes in all: version 512 and request code 4 as ints, 16 security bytes,
    // the content type as a short, the object ID in a 64-byte field, then the start page, end page
    // and buffer size as ints.
    int version = 512;
    int request = 4;
    byte[] securityInfo = {
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };  // SecurityInfo -> 128 bits
    int size;
    byte[] bytesCObjId;
    int nulik = 0;

    try {
      //send version
      dos.writeInt(version);

      //send request: 4 - get content
      dos.writeInt(request);

      //send security info
      for (int i = 0; i < 16; i++) {
        dos.writeByte(securityInfo[i]);
      }
      if (debug) System.out.println("ProxyContent: Sent header");

      //send content type
      dos.writeShort(contentType);

      //send CObjId
      bytesCObjId = CObjId.getBytes();
      // getBytes uses the platform default charset. The ID fills a fixed 64-byte field,
      // zero-padded when shorter ("ABC" gives 3 bytes and 61 zeros) and cut to its first 64 bytes
      // when longer.
      size = bytesCObjId.length;

      for (int i = 0; i < 64; i++) {
        if (i < size) {
          dos.writeByte(bytesCObjId[i]);
        }
        else {
          dos.writeByte(nulik);
        }
      }

      //send startPage and endPage
      dos.writeInt(startPage);
      dos.writeInt(endPage);

      //send bufferSize
      dos.writeInt(bufferSize);

      if (debug) System.out.println("ProxyContent: Sent content type and CObjId, start/end pages, and bufferSize");

      dos.flush();

      // The buffer is created only here, after the request is flushed; bufferSize is just its
      // initial capacity, and the stream grows if the reply is larger.
      baos = new ByteArrayOutputStream(bufferSize);
    }  // end try
    catch (IOException e) {
      System.out.println("ProxyContent: Failed to send data" + e);
    }
  }  // end sendContentRequest()


  public synchronized void setIsSuccess(boolean flag) {
    isSuccess = flag;
  }  // end setIsSuccess()


  public synchronized boolean isSuccess() {
    return isSuccess;
  }  // end isSuccess()


  public synchronized byte[] getContent() {
    // Returns a copy of all bytes read so far; it throws NullPointerException if called before
    // sendContentRequest, because baos is null until then.
    return baos.toByteArray();
  }  // end getContent()


  public synchronized void setError(int error) {
    this.error = error;
  }  // end setError()


  public synchronized int getError() {
    return error;
  }  // end getError()

}  // end class ProxyContent
