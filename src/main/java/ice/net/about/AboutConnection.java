/*
 * Serves a fixed in-memory HTML page with no network access, so connect does nothing and the
 * content type is always text/html.
 */
package ice.net.about;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class AboutConnection extends URLConnection {
    private static boolean debug;

    protected AboutConnection(URL url) {
        super(url);
        this.url = url;
    }

    public void connect() throws IOException {}

    public String getContentType() {
        return "text/html";
    }

    public synchronized InputStream getInputStream() throws IOException {
        String s = "";
        // Only a file part of exactly blank, in any letter case, gives the empty page; every other
        // URL gets the banner heading.
        if ("blank".equalsIgnoreCase(url.getFile())) {
            s = "<html></html>";
        } else {
            s = "<h2>ICE Browser 5.04 (31st August 2000)<br>(c) Example Software</h2>";
        }
        return new ByteArrayInputStream(s.getBytes());
    }
}
