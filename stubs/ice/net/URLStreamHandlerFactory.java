// Stand-in for the ice.net URLStreamHandlerFactory of the browser core: maps protocols to handler class names and instantiates the registered class.
package ice.net;

import java.net.URLStreamHandler;
import java.util.Hashtable;

public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory {
    private static Hashtable handlers = new Hashtable();

    static {
        addStreamHandler("http", "ice.net.HttpURLStreamHandler");
        addStreamHandler("https", "ice.net.HttpsURLStreamHandler");
    }

    public static void addStreamHandler(String protocol, String className) {
        handlers.put(protocol.toLowerCase(), className);
    }

    /**
     * Returns null for a protocol with no registered class, or one whose class isn't there, so the
     * JDK's own handler serves it.
     */
    public URLStreamHandler createURLStreamHandler(String protocol) {
        String className = (String) handlers.get(protocol.toLowerCase());
        if (className == null) {
            return null;
        }
        try {
            return (URLStreamHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
