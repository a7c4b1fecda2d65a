/*
 * HTTPS connection whose SSL sockets may be bound to a local alias address. Through a tunnelling
 * proxy it acts like its parent: it opens a plain socket to the proxy, sends CONNECT for the
 * origin host and port, skips the reply headers and layers SSL over that socket. Without a
 * tunnelling proxy, it opens an SSL socket directly, bound to an alias from AddressManager when
 * aliases are wanted and enabled.
 */
package ice.net;

import com.bravoria.blackwidow.server.AddressManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

public class IPAliasHttpsURLConnection extends HttpsURLConnection {
	private boolean useAliases = true;

	public IPAliasHttpsURLConnection(URL u, boolean usealiase) {
		super(u);
		useAliases = usealiase;
		// The manager sends socket creation back through this class's createSocket.
		connectionMgr = new IPAliasConnectionManager(true);
	}

	public Socket createSocket(InetAddress address, int port) throws IOException {
		ice.ssl.SSLSocket s = null;

		if (getProxy() != null && getProxy().isTunneling()) {

			Socket ss = new Socket(address, port);
			try {
			OutputStream out = ss.getOutputStream();
			InputStream in = ss.getInputStream();
			int tunnelport = url.getPort();
			if (tunnelport == -1) {
				tunnelport = getDefaultPort();
			}

			out.write(
				(new String(
					"CONNECT " + url.getHost() + ":" + tunnelport + " HTTP/1.0\r\n\r\n"))
					.getBytes());

			char c = ' ';
			boolean foundEOL = false;
			char lc = ' ';
			char llc = ' ';
			char lllc = ' ';

			// skip the proxy's reply up to the blank line ending its headers
			while (!foundEOL) {

				lllc = llc;
				llc = lc;
				lc = c;

				int r = in.read();
				if (r == -1) {
					throw new IOException("Proxy closed the connection before the end of its reply headers");
				}
				char nc = (char) r;
				c = nc;
				// The loop ends once the last four characters read are CR LF CR LF, the blank line
				// that closes the proxy's headers.
				if (lc == '\r' && nc == '\n' && lllc == '\r' && llc == '\n') {
					foundEOL = true;
				}
			}
			s = new ice.ssl.SSLSocket(ss, getURL().getHost());
			} catch (IOException e) {
				ss.close();
				throw e;
			}
		}
		else {
			AddressManager amgr = AddressManager.getInstance();
			if (useAliases && amgr.aliasEnabled()) {
				// Each call asks the manager for an alias, and local port 0 lets the system choose
				// the port.
				s = new ice.ssl.SSLSocket(address, port,
						amgr.getNextAlias(), 0);
			}
			else {
				s = new ice.ssl.SSLSocket(address, port);
			}

		}
		return s;
	}
}
