/*
 * Hands out HTTPS connections and records each one in a class-wide list, so closeAll can
 * disconnect them all. The list is static and therefore shared by every handler instance and
 * subclass; remove drops a single entry.
 */
package ice.net;

import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class HttpsURLStreamHandler extends java.net.URLStreamHandler implements IceHandler {

   protected static Vector theConnections = new Vector();

   public URLConnection openConnection(URL u) {
      HttpURLConnection c = new HttpsURLConnection(u);
      c.init(this);
      theConnections.addElement(c);
      return c;
   }

   public void closeAll() {
      for (int i = 0; i < theConnections.size(); i++) {
         HttpURLConnection c = (HttpURLConnection) theConnections.elementAt(i);
         c.disconnect();
      }
      // The list is emptied only after every recorded connection has been disconnected.
      theConnections.removeAllElements();
   }

   public void remove(Object c) {
      theConnections.removeElement(c);
   }

}
