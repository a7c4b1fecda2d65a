// Stand-in for the browser core (ice.storm): one request of a viewport, fetched through java.net.URL and read whole.
package ice.storm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class ContentLoader {

    private URL url;
    private String contentType;
    private String postType;
    private byte[] postData;
    private String referer;
    private byte[] content;
    /** The parameters of an embedded object (applet), for its pilot. */
    private Hashtable params;
    Throwable exception;

    public ContentLoader(URL url, String mimeType) {
        this.url = url;
        this.contentType = mimeType;
    }

    /** A fresh request for the same URL, data and referer, as history replays it. */
    ContentLoader copy() {
        ContentLoader c = new ContentLoader(url, null);
        c.postType = postType;
        c.postData = postData;
        c.referer = referer;
        c.exception = (url == null) ? exception : null;
        return c;
    }

    public URL getURL() {
        return url;
    }

    public String getLocation() {
        return (url == null) ? null : url.toExternalForm();
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(content == null ? new byte[0] : content);
    }

    public Throwable getException() {
        return exception;
    }

    public void setPostData(String contentType, byte[] data) {
        postType = contentType;
        postData = data;
    }

    public void setParams(Hashtable params) {
        this.params = params;
    }

    public Hashtable getParams() {
        return params;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Sends the request and reads the whole response. The URL becomes the one the response came
     * from, after redirects.
     */
    void load() throws IOException {
        if (url == null)
            throw new IOException("No URL: " + exception);
        if ("application/java".equals(contentType))
            return; // an applet: its pilot loads the classes from the code base itself
        URLConnection c = url.openConnection();
        if (referer != null)
            c.setRequestProperty("Referer", referer);
        if (postData != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", postType);
            c.setRequestProperty("Content-Length", String.valueOf(postData.length));
            OutputStream out = c.getOutputStream();
            out.write(postData);
            out.flush();
        }
        InputStream in = c.getInputStream();
        if (in == null)
            throw new IOException("No response from " + url);
        if (c instanceof java.net.HttpURLConnection) {
            int code = ((java.net.HttpURLConnection) c).getResponseCode();
            if (code >= 400)
                throw new IOException("HTTP " + code + " from " + url);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; )
            buf.write(b, 0, n);
        in.close();
        content = buf.toByteArray();
        url = c.getURL();
        String type = c.getContentType();
        if (type != null)
            contentType = type;
    }
}
