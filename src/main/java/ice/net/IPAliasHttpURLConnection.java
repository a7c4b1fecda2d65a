/*
 * Plain HTTP connection that binds each outgoing socket to a local alias address when aliases are
 * wanted and the AddressManager has them enabled. It installs an IPAliasConnectionManager, so
 * sockets are built through this createSocket.
 */
package ice.net;

import com.bravoria.blackwidow.server.AddressManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

public class IPAliasHttpURLConnection extends HttpURLConnection{
	private boolean useAliases = true;
    public IPAliasHttpURLConnection(URL u, boolean useAliases) {
       super(u);
	   this.useAliases = useAliases;
	   connectionMgr = new IPAliasConnectionManager(true);
    }
    
	public Socket createSocket(InetAddress address, int port) throws IOException {
   		Socket s = null;
		AddressManager amgr = AddressManager.getInstance();
		if( useAliases && amgr.aliasEnabled()){
			// Local port 0 lets the system pick any free port; the alias supplies only the local
			// address.
			s = new Socket(address, port, amgr.getNextAlias(), 0 );
		}
		else{
			s = new Socket(address, port);
		}
		return s;
   }
}
