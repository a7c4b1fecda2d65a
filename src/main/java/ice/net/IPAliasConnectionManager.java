/*
 * Supplies non-persistent connections whose sockets come from the requesting connection object, so
 * that object's alias-aware createSocket picks the local address. When the manager is persistent,
 * no connection is built and null is returned.
 */
package ice.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

public class IPAliasConnectionManager extends ConnectionManager {
	private boolean useAliases = true;
	
	public IPAliasConnectionManager(boolean usealiases){
		useAliases = usealiases;
	}
	public synchronized Connection getConnection(URLConnection c, URL u, InetAddress hostAddress, int port) throws IOException {
		BasicConnection aConnection = null;
		if (getPersistent()) {
			// persistent connections are not handled here
		} else {
      // An https URL whose port arrives as 80 through a connection that is not an
      // HttpsURLConnection is moved to 443.
      if (u.getProtocol().equals("https") &&
          !(c instanceof HttpsURLConnection) && 
          port == 80) {
          port = 443;
      }
      
			Socket s = null;
			if (c instanceof IPAliasHttpURLConnection) {
				s = ((IPAliasHttpURLConnection)c).createSocket(hostAddress, port);
				// The socket is wrapped together with the shared cache manager, so responses over
				// it can go through the cache.
				aConnection = new BasicConnection(HttpURLConnection.getCacheManager(), s);	
			}
			else if (c instanceof IPAliasHttpsURLConnection){
				s = ((IPAliasHttpsURLConnection)c).createSocket(hostAddress, port);
				aConnection = new ice.net.BasicConnection(HttpURLConnection.getCacheManager(), s);
			}
			else{
				s = new Socket(hostAddress, port);
				
			}
		}
		return aConnection;
   }
}
