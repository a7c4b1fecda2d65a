/*
 * Creates ice.net HttpURLConnection objects and records each one, so closeAll() can disconnect
 * every open connection together; a connection leaves the record through its own remove() call.
 */
package ice.net;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Vector;

public class HttpURLStreamHandler extends URLStreamHandler implements IceHandler {
    /**
     * Static, so one list spans all handler instances.
     */
    private static Vector theConnections = new Vector();

    public void closeAll() {
        for (int i = 0; i < theConnections.size(); i++) {
            ((HttpURLConnection) theConnections.elementAt(i)).disconnect();
        }
        theConnections.removeAllElements();
    }

    public void remove(Object conn) {
        theConnections.removeElement(conn);
    }

    /**
     * open a connection to the given URL.
     */
    public URLConnection openConnection(URL u) {
        HttpURLConnection aConn = new HttpURLConnection(u);

        aConn.init(this);
        theConnections.addElement(aConn);

        return aConn;
    }
}
