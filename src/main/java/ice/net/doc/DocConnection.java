/*
 * Maps a URL to a GIF bundled in an images folder beside this class, using only the last path
 * segment of the URL's file part.
 */
package ice.net.doc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DocConnection extends URLConnection {
    protected DocConnection(URL url) {
        super(url);
        this.url = url;
    }

    public void connect() throws IOException {}

    public String getContentType() {
        return "image/gif";
    }

    public synchronized InputStream getInputStream() throws IOException {
        String path = url.getFile();
        path = path.replace('\\', '/');
        int index = path.lastIndexOf("/");
        if (index < 0) {
            path = "/" + path;
            index = 0;
        }
        // Backslashes became slashes above, so file \docs\x.gif gives images/x.gif, resolved
        // relative to this class's package.
        path = "images" + path.substring(index);
        return getClass().getResourceAsStream(path);
    }
}
