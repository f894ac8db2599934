/*
 * Asks a server which proxy a client should use. connect opens a socket and starts a reader thread
 * on run, sendRequest writes the client address and subnet, and run parses the reply into
 * proxyHost and proxyPort. Callers read the result through the synchronized getters, which share
 * those fields with the reader thread. The host stays null and the port stays 0 until a reply with
 * response 0 arrives.
 */
package de.galranex.vip.contentviewer.proxy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/*
 * Class ProxyIP handles Proxy Server requests from the CV client
 * @see Runnable.
 */


public class ProxyIp implements Runnable {
  private int port = 3001;                      // default port
  private String host = "";                     // host for proxy-server

  private String proxyHost = null;
  private int proxyPort = 0;

  private Socket socket;
  private DataInputStream dis;
  private DataOutputStream dos;
  private boolean connected;                    // connection flag
  private Thread thread;                        // reading thread
  private boolean debug = true;

  public ProxyIp() {

  }  // end ProxyIP()


  public ProxyIp(String host, int port) {
    this.host = host;
    this.port = port;
  }  // end ProxyIP()


  // close connection
  public void stop() {
    // Needs a prior successful connect, because the streams and socket exist only after it;
    // closing the socket makes a reader blocked in readInt fail with an IOException, which ends
    // run.
    try {
      dis.close();
      dos.close();
      socket.close();
    }
    catch (IOException e) {
      System.out.println("ProxyIp: Error shutting down connection" + e);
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
    int version = 512;
    int versionFromServer;
    int response = -1;
    try {
      while (true) {
        try {
          Thread.sleep(1000);
        }
        catch (InterruptedException e) {}

        versionFromServer = dis.readInt();
        if (debug) System.out.println("ProxyIp: got version from server = " + versionFromServer);

        // Only version 512 exactly is accepted; any other value is ignored, and the loop reads the
        // next int after another one-second wait.
        if (versionFromServer == version) {
          response = dis.readInt();

          // Response 0 carries a 255-byte host field followed by a 2-byte port; -1 and any other
          // code carry nothing more and only end the exchange.
          if (response == 0) {
            if (debug) System.out.println("ProxyIp: response = 0");

            //read proxy host address
            byte[] addressBytes = new byte[255];
            dis.readFully(addressBytes, 0, 255);

            // The bytes are decoded with the platform default charset. trim also drops the zero
            // padding, because it removes every leading and trailing character up to U+0020, so
            // "proxy" followed by 250 zero bytes becomes "proxy".
            String proxyHostAll = new String(addressBytes);
            if (proxyHostAll != null) {
              String strHost = proxyHostAll.trim();
              setProxyHost(strHost);
              if (debug) System.out.println("ProxyIp: proxyHost = " + strHost);
            }

            //read proxy port
            short shortPort = dis.readShort();
            // readShort is signed, so the mask maps the value to 0..65535; for example, bytes 0x9C
            // 0x40 read as -25536 and become 40000.
            int intPort = shortPort & 0xFFFF;
            setProxyPort(intPort);
            if (debug) System.out.println("ProxyIp: proxyPort = " + intPort);
          }
          else if (response == -1) {
            System.out.println("ProxyIp: response = -1");
          }
          else {
            System.out.println("ProxyIp: got non standard response");
          }

          try {
            dis.close();
            dos.close();
            socket.close();
            if (debug) System.out.println("ProxyIp: connection closed.\n\n");
          }
          catch (IOException e) {
            System.out.println("ProxyIp: error in closing connection " + e);
          }
          // Any reply with the accepted version closes the connection and stops the thread,
          // whatever its response code, so each ProxyIp handles one request.
          thread.stop();
          thread = null;
        }
      }
    }
    catch (IOException e) {
      System.out.println("ProxyIp: error communicating with server " + e);
    }
  }  // end run()


  // connect to proxy server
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
      System.out.println("ProxyIp: Connection failed " + e);
    }
    return (con);
  }  // end connect()


  // send IP request to proxy server
  public void sendRequest(String clientIp, String subnet) {
    // The request is 152 bytes in all: version 512 and request code 3 as ints, 16 security bytes,
    // then the client IP and the subnet, each in a fixed 64-byte field.
    int version = 512;
    int request = 3;
    byte[] securityInfo = {
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };  // SecurityInfo -> 128 bits
    byte[] clientAddressBytes;
    int size;
    int nulik = 0;

    try {
      //send version
      dos.writeInt(version);

      //send request: 3 - ip
      dos.writeInt(request);

      //send security info
      for (int i = 0; i < 16; i++) {
        dos.writeByte(securityInfo[i]);
      }

      //send client address
      clientAddressBytes = clientIp.getBytes();
      size = clientAddressBytes.length;

      // Each string is written as its platform-charset bytes, zero-padded up to 64 bytes or cut
      // after 64; the subnet below follows the same rule.
      for (int i = 0; i < 64; i++) {
        if (i < size) {
          dos.writeByte(clientAddressBytes[i]);
        }
        else {
          dos.writeByte(nulik);
        }
      }

      //send subnet
      byte[] subnetBytes = subnet.getBytes();
      size = subnetBytes.length;

      for (int i = 0; i < 64; i++) {
        if (i < size) {
          dos.writeByte(subnetBytes[i]);
        }
        else {
          dos.writeByte(nulik);
        }
      }

      if (debug) System.out.println("ProxyIp: sent header, client IP and subnet");

      dos.flush();
    }  // end try
    catch (IOException e) {
      System.out.println("ProxyIp: Error in sending data " + e);
    }
  }  // end sendRequest()


  /**
   * Synchronized so that values written by the reader thread are visible to callers that poll
   * getProxyHost and getProxyPort.
   */
  public synchronized void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }  // end setProxyHost()


  public synchronized void setProxyPort(int proxyPort) {
    this.proxyPort = proxyPort;
  }  // end setProxyPort()


  public synchronized String getProxyHost() {
    return proxyHost;
  }  // end getProxyHost()


  public synchronized int getProxyPort() {
    return proxyPort;
  }  // end getProxyPort()

}  // end class ProxyIp
