/*
 * Opens HTTP connections that can use alias local addresses; unlike the HTTPS handlers, it neither
 * calls init nor records the connection.
 */
package ice.net;

import java.net.URL;
import java.net.URLConnection;

public class IPAliasHttpURLStreamHandler extends HttpURLStreamHandler {

   public URLConnection openConnection(URL u) {
   	    IPAliasHttpURLConnection c = new IPAliasHttpURLConnection(u, true);
		return c;
   }

}
