/*
 * Opens sockets for URL connections and wraps them in BasicConnection objects tied to the shared
 * HttpURLConnection cache manager. A process-wide counter can cap how many instances run at once:
 * allocateInstance blocks while the cap is exceeded and freeInstance releases a slot, both doing
 * nothing unless limits are on.
 */
package ice.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

/**
 * Connection Manager class.
 *
 */
public class ConnectionManager {


    /**
     * Is pipelining enabled
     */
  private boolean isPersistent;


  //limits stuff
    private static int instancesInUse;
    private static int maxInstances = 4;
    private static boolean useLimits = false;

    /**
     * used to block opens on limits
     */
    static synchronized void allocateInstance() {

      if (useLimits == false) { return; }

      // The caller is counted before waiting, then polls once a second until freeInstance calls
      // bring the count to maxInstances or below.
      instancesInUse++;

      while(instancesInUse > maxInstances) {

        Thread current = Thread.currentThread();

        try {
          ConnectionManager.class.wait(1000);
        } catch (InterruptedException I) {
          current.interrupt();
          return;
        }

      }

    }

    /**
     * free up a used instance
     */
    static synchronized void freeInstance() {

      // Calls must pair with allocateInstance; toggling limits between the two leaves the count
      // off by one.
      if (useLimits == false) { return; }

      instancesInUse--;

    }


    /**
     * set if limits for instances should be used at all
     */
    public static void setLimits(boolean state) {
      useLimits = state;
    }


    /**
     * Set limit of connectionInstances allowed at one time
     */
    public static void setConnectionLimit(int newLimit) {
      maxInstances = newLimit;
    }


    /**
     * constructor
     */
  public ConnectionManager() {
    setPersistent(false);
  }


    public void setPersistent(boolean persist) {
        isPersistent = persist;
    }


    /**
     * is pipelining enabled
     */
    public boolean getPersistent() {
      return isPersistent;
    }


 /**
 * establish connection to the server.  Returns null for persistent connections.
 */
  public synchronized Connection getConnection( URLConnection urlConnection, URL url,
                  InetAddress address, int port) throws IOException {

    Socket s;


    if (isPersistent == false) {

      if (urlConnection instanceof HttpURLConnection) {
        String protocol = url.getProtocol();
        String classname = urlConnection.getClass().getName();

        // When protocol and connection class disagree, a fresh connection is opened from the URL
        // and the default port swaps, 80 to 443 for https and 443 to 80 for http; other ports are
        // kept.
        if (protocol.equals("https") && !classname.equals("ice.net.HttpsURLConnection")) {
          urlConnection = url.openConnection();

            //if the default port is used, it will be 80, but https needs 443
          if (port == 80) {
            port = 443;
          }


        } else if (protocol.equals("http") && !classname.equals("ice.net.HttpURLConnection")) {
            urlConnection = url.openConnection();
            if (port == 443) {
              port = 80;
            }
        }

        s=((HttpURLConnection)urlConnection).createSocket(address, port);

      } else {
        // Non-HTTP connections get a plain socket.
        s = new Socket(address, port);
      }

      return new BasicConnection(HttpURLConnection.cacheMgr,s);
   }
   // With persistence on, nothing is opened and null is returned.
   return null;
  }


}
