/*
 * Decides at construction where an HTTPS connection will dial, and builds an SSL socket when
 * asked. The constructor asks the shared proxy manager for an "https" proxy. If one applies, host
 * and port name that proxy; otherwise they are the URL's host and its port, or 443. createSocket
 * either opens a plain socket to the proxy, sends a CONNECT for the real host and port, skips the
 * proxy's reply headers and layers SSL on top, or opens an SSL socket directly.
 */
package ice.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

public class HttpsURLConnection extends HttpURLConnection {

   public HttpsURLConnection(URL u) {
      super(u);

      ProxyManager proxyManager = HttpURLConnection.getProxyManager();
      if (proxyManager != null) {
         // whatProxy returns null when proxies are off or the host is on the no-proxy list, so the
         // direct branch below is taken in those cases.
         currentProxy = proxyManager.whatProxy(url.getHost(), "https");
      }

      if (currentProxy == null) {
         host = url.getHost();
         port = (url.getPort() < 0 ? getDefaultPort() : url.getPort());
      } else {
         host = currentProxy.getHost();
         port = currentProxy.getPort();
      }

   }

   protected int getDefaultPort() {
      return 443;
   }

   Socket createSocket(InetAddress address, int port) throws IOException {
      ice.ssl.SSLSocket s = null;

      if (getProxy() != null && getProxy().isTunneling()) {

         Socket ss = new Socket(address, port);
         try {
         OutputStream out = ss.getOutputStream();
         InputStream in = ss.getInputStream();
         // The CONNECT target is the origin server's port, not the proxy port passed in, and -1
         // falls back to 443.
         int tunnelport = url.getPort();
         if (tunnelport == -1) {
            tunnelport = getDefaultPort();
         }

         out.write(
            (new String("CONNECT " + url.getHost() + ":" + tunnelport + " HTTP/1.0\r\n\r\n")).getBytes());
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
            // The last four characters read are kept, and the loop ends once they are CR LF CR LF,
            // the blank line after the reply headers.
            if (lc == '\r' && nc == '\n' && lllc == '\r' && llc == '\n') {
               foundEOL = true;
            }
         }

         // SSL runs over the already tunnelled socket and is given the URL's host name.
         s = new ice.ssl.SSLSocket(ss, getURL().getHost());
         } catch (IOException e) {
            ss.close();
            throw e;
         }

      } else {

         s = new ice.ssl.SSLSocket(address, port);

      }

      return s;
   }

}
