/*
 * Opens alias-aware HTTPS connections and, like its parent, initialises each one and records it in
 * the shared list that closeAll disconnects.
 */
package ice.net;

import java.net.URL;
import java.net.URLConnection;

public class IPAliasHttpsURLStreamHandler extends HttpsURLStreamHandler {

   public URLConnection openConnection(URL u) {
   	    HttpURLConnection c = new IPAliasHttpsURLConnection(u, true);
      	c.init(this);
      	theConnections.addElement(c);
		return c;
	}

}
