package ice.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class HttpURLConnection extends java.net.HttpURLConnection implements CacheCallback, IceConnection {
    /**
     * Sent as the user-agent value whenever the http.agent system property is unset.
     */
    public static final String PRODUCT_NAME = "ICEsoft-net/1.0a";

    /**
     * Protocol version written into every request line; the static block limits it to "1.0" or
     * "1.1".
     */
    private static String HTTPVersion = null;

    /**
     * Set by getOutputStream() once a body buffer exists, and cleared when a 302 or 303 redirect
     * turns the request into a GET.
     */
    protected boolean wasPosted = false;
    /**
     * Holds the whole request body in memory; writeHTTPRequest() sends it after the headers, so
     * nothing written here leaves before the request is written.
     */
    private ByteArrayOutputStream cachedOutput;

    /**
     * headerValues and headerKeys are parallel, so the key at position n names the value at n.
     * Keys are lowercased, and entry 0 is the pseudo-key "statusline" when parseStatusLine() ran
     * first. The request loop clears both before each new attempt.
     */
    private Vector headerValues = new Vector();
    private Vector headerKeys = new Vector();
    /**
     * Per-connection request headers, keyed in lowercase by the setters; the constructor replaces
     * this initial table with a copy of the defaults.
     */
    private Hashtable requestProperties = new Hashtable();
    /**
     * Shared by all connections and copied into each new one, so later changes reach only
     * connections created afterward.
     */
    private static Hashtable defaultRequestProperties = new Hashtable();
    private boolean duh = false;
    /**
     * Formats Date headers in RFC 1123 style; it is configured once in the static block.
     */
    private static DateFormat RFC1123Date;

    /**
     * Proxy used for this connection, or null to connect straight to the URL's host.
     */
    protected Proxy currentProxy;

    /**
     * Process-wide managers shared by every connection, except cookies: setCookieManager() also
     * keeps its manager for the calling thread and the threads it starts (each virtual user's
     * playback thread and its page loads), and other threads use the last one set. A null manager
     * makes the request loop skip its step, while connectionMgr starts with a default instance
     * because connect() always uses it.
     */
    protected static ProxyManager proxyMgr = null;
    protected static CookieManager cookieMgr = null;
    private static final InheritableThreadLocal threadCookieMgr = new InheritableThreadLocal();
    protected static AuthenticationManager authManager = null;
    protected static CacheManager cacheMgr = null;
    protected static ConnectionManager connectionMgr = new ConnectionManager();

    /**
     * Both must be true, and the connection open, before getErrorStream() hands out the stream;
     * parseStatusLine() sets returnedError for 4xx and 5xx codes.
     */
    private boolean endHeaders;
    private boolean returnedError;

    /**
     * Version numbers parsed from the response status line, for example 1 and 1 from "HTTP/1.1".
     */
    private int responseMajorHttpVersion;
    private int responseMinorHttpVersion;

    /**
     * Obtained from connectionMgr in connect(); it supplies the response stream and is released by
     * disconnect().
     */
    private BasicConnection conn;

    /**
     * Cached response stream; once non-null, getInputStream() returns it again without a new
     * request, and getOutputStream() refuses to run.
     */
    private InputStream inputStream;
    private boolean done = false;
    private boolean badreq = false;


    /**
     * Earlier addresses from a combined URL, tried in their original order when the current host
     * cannot be resolved or answers with an error; see fixAddress().
     */
    private Vector fallbackURLs;
    private boolean multipleURLS = false;

    /**
     * True while a proxy credential has been sent but not yet confirmed by a 200 response.
     */
    private boolean pendingProxyAuth = false;

    /**
     * Handler that registered this connection through init(); remove() unregisters it once.
     */
    private IceHandler theHandler;

    /**
     * Shared by all connections; when false, 3xx responses end the request loop instead of being
     * followed.
     */
    protected static boolean followRedirects = true;

    /**
     * Host and port the socket actually targets: the proxy's when a proxy is in use, otherwise the
     * URL's, with the scheme default when the URL has no port.
     */
    protected String host;
    protected int port;


    static {
        // A fixed English locale keeps day and month names valid for HTTP whatever the platform
        // default is, and GMT is the zone HTTP dates use.
        RFC1123Date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new Locale("en", "US"));
        RFC1123Date.setTimeZone(TimeZone.getTimeZone("GMT"));

        // get the HTTPVersion to use.  Automatically checks for system prop as well.
        HTTPVersion = System.getProperty("ice.net.httpVersion", "1.0");

        // woops!  HTTP version is invalid, assume 1.0 as default
        if (!HTTPVersion.equalsIgnoreCase("1.0") && !HTTPVersion.equalsIgnoreCase("1.1")) {
            // Any other value, such as "2", falls back to 1.0.
            HTTPVersion = "1.0"; // assume http version 1.0
        }
    }

    public static void setCacheManager(CacheManager cacheMgr) {
        HttpURLConnection.cacheMgr = cacheMgr;
    }

    public static void setConnectionManager(ConnectionManager connectionMgr) {
        HttpURLConnection.connectionMgr = connectionMgr;
    }

    public static ConnectionManager getConnectionManager() {
        return connectionMgr;
    }

    public static CacheManager getCacheManager() {
        return cacheMgr;
    }

    public static void setAuthenticationManager(AuthenticationManager authManager) {
        HttpURLConnection.authManager = authManager;
    }

    public static AuthenticationManager getAuthenticationManager() {
        return authManager;
    }

    public static void setCookieManager(CookieManager cookieMgr) {
        HttpURLConnection.cookieMgr = cookieMgr;
        threadCookieMgr.set(cookieMgr);
    }

    public static CookieManager getCookieManager() {
        CookieManager mgr = (CookieManager) threadCookieMgr.get();
        return mgr != null ? mgr : cookieMgr;
    }

    /**
     * Turns off cookie handling for this thread and for threads that have no manager of their own.
     */
    public static void removeCookieManager() {
        cookieMgr = null;
        threadCookieMgr.set(null);
    }

    /**
     * Reports true for any configured proxy, including one used as a tunnel.
     */
    public boolean usingProxy() {
        if (currentProxy == null) {
            return false;
        }
        return true;
    }

    /**
     * Must be called before connect(); it recomputes the socket host and port, and uses the URL's
     * own address when p is null.
     */
    public void setProxy(Proxy p) {
        if (connected) {
            throw new IllegalAccessError("Already connected");
        }
        currentProxy = p;
        if (currentProxy == null) {
            host = url.getHost();
            port = url.getPort() < 0 ? getDefaultPort() : url.getPort();
        } else {
            host = currentProxy.getHost();
            port = currentProxy.getPort();
        }
    }

    public Proxy getProxy() {
        return currentProxy;
    }

    public static ProxyManager getProxyManager() {
        return proxyMgr;
    }

    public static void setProxyManager(ProxyManager proxyMgr) {
        HttpURLConnection.proxyMgr = proxyMgr;
    }

    public boolean isConnected() {
        return connected;
    }


    /**
     * The http.agent property is read on every construction and stored in the shared defaults, so
     * it applies to this connection and all later ones. fixAddress() runs before the defaults are
     * copied and before the proxy lookup, because it may replace url with one of several embedded
     * addresses, and the proxy must be chosen for that final host.
     */
    public HttpURLConnection(URL _url) {
        super(_url);
        String agent = System.getProperty("http.agent", PRODUCT_NAME);
        defaultRequestProperties.put("user-agent", agent);
        fixAddress(url);
        // copy the defaults
        requestProperties = (Hashtable) defaultRequestProperties.clone();

        // With no proxy manager, or when it returns null for the host, the connection goes direct.
        if (proxyMgr != null) {
            currentProxy = proxyMgr.whatProxy(url.getHost());
        }

        if (currentProxy == null) {
            host = url.getHost();
            port = url.getPort() < 0 ? getDefaultPort() : url.getPort();
        } else {
            host = currentProxy.getHost();
            port = currentProxy.getPort();
        }
    }

    private void fixAddress(URL _url) {
        URL urlToUse = null;

        // convert url to String.
        String lurl = _url.toString();
        // check if there is a http in the url String
        int webinurl = lurl.lastIndexOf("http://");
        // check if there is a ?
        int indexquest = lurl.indexOf("?");

        // several URLs in one if http:// appears again after the start and there is no ?
        if (webinurl > 0 && indexquest == -1) {
            multipleURLS = true;
            if (fallbackURLs == null) {
                fallbackURLs = new Vector();
            }
            fallbackURLs.removeAllElements();

            int index = 0;
            int oldindex = 0;
            String tmpURL = null;
            int nbfallback = 0;
            // index starts at 0, so the first search begins at position 1, and each later match
            // ends the previous piece.
            while (index != -1) {
                oldindex = index;
                index = lurl.indexOf("http://", oldindex + 1);

                if (index != -1) {
                    try {
                        urlToUse = null;
                        if (oldindex != index) {
                            tmpURL = lurl.substring(oldindex, index);
                            urlToUse = removeAnchor(new URL(tmpURL));
                            fallbackURLs.addElement(urlToUse);
                        }
                    } catch (Exception e) {
                    }

                    nbfallback++;
                }

            }
            try {
                urlToUse = null;
                tmpURL = lurl.substring(oldindex, lurl.length());
                urlToUse = new URL(tmpURL);
                fallbackURLs.addElement(urlToUse);
            } catch (Exception e) {
            }

            // The last address becomes the primary target; the earlier ones stay as fallbacks in
            // their original order.
            url = (URL) fallbackURLs.elementAt(fallbackURLs.size() - 1);
            fallbackURLs.removeElementAt(fallbackURLs.size() - 1);

        } else {
            // A single address only loses its fragment.
            url = removeAnchor(url);
        }
    }

    private URL removeAnchor(URL _url) {
        if (_url.getRef() != null) {   // Eliminates the anchor (everything after '#')
            int anchorLocation_ = _url.toString().indexOf("#");
            String lurl = _url.toString().substring(0, anchorLocation_);
            try {
                _url = new URL(lurl);
            } catch (MalformedURLException me) {
            }
        }
        return _url;
    }

    /**
     * Runs the full request loop, including redirects and authentication, so the type returned is
     * the final response's; any IOException yields null, as does a response without the header.
     */
    public String getContentType() {
        try {
            // we need to connect to the site in order to get the
            // content type
            if (inputStream == null) {
                getInputStream();
            }
        } catch (IOException e) {
            return null;
        }

        int index = headerKeys.indexOf("content-type");

        if (index == -1) {
            return null;
        } else {
            return (String) headerValues.elementAt(index);
        }
    }

    /**
     * Resolves the target and obtains conn from connectionMgr for this connection, url, address
     * and port. connected is set before the lookup, so even a failed lookup leaves the connection
     * marked connected and its request properties locked.
     */
    public void connect() throws IOException {
        if (connected) {
            return;
        }
        // Make sure we're allowed to connect
        SecurityManager s = System.getSecurityManager();
        // Checks the socket target, which is the proxy when one is set.
        if (s != null) {
            s.checkConnect(host, port);
        }

        connected = true;
        InetAddress addr = null;
        boolean done = false;

        if (multipleURLS) {
            // For a combined URL, each unresolvable host is replaced by the next fallback in order
            // until one resolves; the first failure with no fallbacks left is rethrown. Only the
            // host is taken from the fallback, and port keeps its earlier value.
            while (!done) {
                try {
                    addr = InetAddress.getByName(host);
                    done = true;
                } catch (UnknownHostException e) {
                    // if there is more then one url to test, try the first one
                    if (fallbackURLs != null && fallbackURLs.size() > 0) {
                        url = (URL) fallbackURLs.elementAt(0);
                        host = url.getHost();
                        fallbackURLs.removeElementAt(0);
                    } else {
                        throw e;
                    }
                }
            }
            conn = (BasicConnection) connectionMgr.getConnection(this, url, addr, port);
        } else {
            addr = InetAddress.getByName(host);
            conn = (BasicConnection) connectionMgr.getConnection(this, url, addr, port);
        }
    }

    /**
     * Used from subclasses to create new type of socket. This method provides
     * default implementation which creates the standard Socket.
     *
     * @param addr The InetAddress (remote) to connect to
     * @param p    The port to connect to
     */
    Socket createSocket(InetAddress addr, int p) throws IOException {
        return new Socket(addr, p);
    }

    /**
     * Used when the URL carries no port: 443 for https and 80 for anything else.
     */
    protected int getDefaultPort() {
        if (url.getProtocol().equals("https")) {
            return 443;
        } else {
            return 80;
        }
    }

    /**
     * Hands the connection back through conn and closes the cached stream, so a later
     * getInputStream() issues a new request; an IOException skips the remaining steps and is
     * ignored.
     */
    public void disconnect() {
        try {
            if (conn != null) conn.disconnect(this);
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            connected = false;
        } catch (IOException e) {
        }
    }

    /**
     * Opens a communications link to the resource reference by this URLConnection.
     * The headers are always processed because it is too hard to get the data without them.
     * If doInput is true, then a input stream accessing the resource is returned.
     * Note that only those methods not requiring a connection have been made available
     * until next connection.
     */
    public InputStream getInputStream() throws IOException {
        Authentication auth = null;
        // Each pass of the loop below is one request. done stays false only when a redirect is
        // followed or new credentials are to be tried; redirects caps followed Location headers at
        // 10, and badRequests caps counted 400 responses at 5.
        int redirects = 0;
        int badRequests = 0;
        boolean done = false;

        // A second call returns the same stream without a new request.
        if (inputStream != null) {
            return inputStream;
        }
        if (!doInput) {
            throw new ProtocolException("Cannot read from URLConnection" +
                    " if doInput=false (call setDoInput(true))");
        }


        do {
            // Cookie failures are ignored, so they never block the request.
            CookieManager cookies = getCookieManager();
            if (cookies != null) try {
                cookies.applyAllCookies(url, this);
            } catch (Throwable t) {
            } ;

            Authentication proxyAuthentication = null;
            boolean originChanged = false;
            // Credentials are looked up only on the first pass or after being reset; the
            // connection is dropped first because setRequestProperty() refuses changes while
            // connected.
            if (authManager != null) {
                if (auth == null) {
                    auth = authManager.applyAuthentication(url, this);
                    if (auth != null && auth.giveUp() == true) {
                    }
                    // a proxy credential goes only in Proxy-Authorization
                    if (auth != null && auth.isProxyAuth()) {
                        auth = null;
                    }
                }
                if (auth != null) {
                    if (connected) disconnect();
                    setRequestProperty("Authorization", auth.getAuthString());
                }
            }
            // The proxy's stored credential is sent on every pass and stays pending until a 200
            // confirms it.
            if (currentProxy != null) {
                proxyAuthentication = currentProxy.getProxyAuthentication();
                if (proxyAuthentication != null) {
                    setRequestProperty("Proxy-Authorization", proxyAuthentication.getAuthString());
                    pendingProxyAuth = true;
                }
            } else {
                requestProperties.remove("proxy-authorization");
            }

            // A cache hit returns at once with a synthesized 200 OK, without connecting and
            // without any of the response handling below.
            if (cacheMgr != null) {
                inputStream = cacheMgr.getCachedContent(url, this);
                if (inputStream != null) {
                    responseCode = 200;
                    responseMessage = "OK";
                    return inputStream;
                }
            }
            connect();
            inputStream = conn.getInputStream(this);
            endHeaders = true;

            // prefix is the hundreds digit, so 302 gives 3, and any 3xx is left to the redirect
            // handling below.
            int prefix = responseCode / 100;
            // On a combined URL, a failed answer other than 200, 3xx or 400 switches to the next
            // fallback address and recomputes the proxy and socket target the same way the
            // constructor does.
            if (multipleURLS && responseCode != 200 && prefix != 3 && responseCode != 400 && fallbackURLs.size() > 0) {
                url = (URL) fallbackURLs.elementAt(0);
                fallbackURLs.removeElementAt(0);

                // !!!!!!!!!! IMPORTANT add to restart from beginning
                headerKeys.removeAllElements();
                headerValues.removeAllElements();

                if (proxyMgr != null) {
                    currentProxy = proxyMgr.whatProxy(url.getHost());
                }

                // recreate host and port from the new URL
                if (currentProxy == null) {
                    host = url.getHost();
                    port = url.getPort() < 0 ? getDefaultPort() : url.getPort();
                } else {
                    host = currentProxy.getHost();
                    port = currentProxy.getPort();
                }
                // Any port still -1 at this point becomes 80.
                if (port == -1) port = 80;

                disconnect();
                continue;
            }

            // Only a plain 200 confirms the pending proxy credential.
            if (responseCode == 200 && pendingProxyAuth) {
                pendingProxyAuth = false;
                if (proxyAuthentication != null) {
                    proxyAuthentication.setConfirmed(true);
                }
            }

            // Cookies from every response, redirects included, are stored.
            if (cookies != null) cookies.extractAllCookies(url, this);

            // A 400 is counted, and the headers and connection are dropped and the request sent
            // again, at most five times; the sixth 400 is the result.
            if (responseCode == 400 && badRequests < 5) {
                badreq = true;
                badRequests++;

                // !!!!!!!!!! IMPORTANT add to restart from beginning
                headerKeys.removeAllElements();
                headerValues.removeAllElements();

                disconnect();
                continue;
            }

            // Look for redirection with
            // 300 Multiple choices
            // 301 Moved permanently
            // 302 Temporary redirect
            // 303 See Other
            // 305 Use proxy
            if (responseCode >= 300 && responseCode <= 305 &&
                    responseCode != 304 && followRedirects) { // 304 is not a real redirect
                // Location is resolved against the current URL, so a relative target such as "/b"
                // works; a missing header or an eleventh redirect ends the loop with the 3xx
                // response as the result.
                String location = getHeaderField("Location");
                if (location != null && redirects < 10) {
                    try {
                        URL previousURL = url;
                        url = new URL(getURL(), location);
                        // Recorded here and acted on at the end of the pass, after the
                        // authentication handling.
                        originChanged = !sameOrigin(previousURL, url);
                        if (proxyMgr != null) {
                            currentProxy = proxyMgr.whatProxy(url.getHost());
                        }
                        // recreate host and port from the new URL
                        if (currentProxy == null) {
                            host = url.getHost();
                            port = url.getPort() < 0 ? getDefaultPort() : url.getPort();
                        } else {
                            host = currentProxy.getHost();
                            port = currentProxy.getPort();
                        }
                        if (port == -1) port = 80;

                        // !!!!!!!!!! IMPORTANT add to restart from beginning
                        headerKeys.removeAllElements();
                        headerValues.removeAllElements();

                        disconnect();

                        // a 302 or 303 redirect is followed with a GET of the new address, even after a POST
                        if (responseCode == 302 || responseCode == 303) {
                            // Dropping the buffer also stops writeHTTPRequest() from sending a
                            // body, and with the two headers removed, no stale body metadata is
                            // sent either.
                            cachedOutput = null;
                            wasPosted = false;
                            method = "GET";
                            requestProperties.remove("content-length");
                            requestProperties.remove("content-type");
                        }
                        redirects++;
                    } catch (MalformedURLException e) {
                        done = true;
                    }
                } else {
                    done = true;
                }
            } else {
                done = true;
            }

            // Any response other than 401 or 407 counts as success for the credential that was
            // sent.
            if (responseCode != 401 && responseCode != 407) {
                if (auth != null) {
                    authManager.acknowledgeAuthentication(auth);
                }
            } else if (authManager != null) {
                authManager.removeBadAuthentication(auth);
                auth = authManager.extractAuthentication(url, this);
                if (responseCode == 407) {
                    if (currentProxy != null && auth != null) {
                        currentProxy.setProxyAuthentication(auth);
                        auth.setConfirmed(false);
                    }
                }

                // retry with the new authentication unless it gives up
                if (auth == null) {
                    done = true;
                } else if (!auth.giveUp()) {
                    // a proxy credential is sent only through the proxy, never as Authorization
                    if (responseCode == 407) {
                        auth = null;
                    }
                    // !!!!!!!!!! IMPORTANT add to restart from beginning
                    headerKeys.removeAllElements();
                    headerValues.removeAllElements();
                    disconnect();
                    done = false;
                } else {
                    // When the manager gives up, the loop ends with the 401 or 407 response as the
                    // result.
                    done = true;
                    authManager.removeAuthentication(auth);
                }
            }

            // credentials of the previous server are not sent to a different one
            if (originChanged) {
                // Both the credential and its header are cleared, under the lowercase key
                // setRequestProperty() stores, so the next pass looks credentials up afresh for
                // the new origin.
                auth = null;
                requestProperties.remove("authorization");
            }
        } while (!done);


        return inputStream;
    }

    private static boolean sameOrigin(URL a, URL b) {
        int portA = a.getPort() < 0 ? a.getDefaultPort() : a.getPort();
        int portB = b.getPort() < 0 ? b.getDefaultPort() : b.getPort();
        return a.getProtocol().equalsIgnoreCase(b.getProtocol())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && portA == portB;
    }

    /**
     * Called by the handler that created this connection so that remove() can unregister it.
     */
    void init(IceHandler ar) {
        theHandler = ar;
    }

    /**
     * Clearing theHandler makes later calls do nothing.
     */
    public void remove() {
        if (theHandler != null) {
            theHandler.remove(this);
            theHandler = null;
        }
    }

    /**
     * Opens an output stream to the resource. This has an implied method of POST.
     */
    public OutputStream getOutputStream() throws IOException {
        if (!doOutput)
            throw new ProtocolException("cannot write to a URLConnection" +
                    " if doOutput=false - call setDoOutput(true)");

        // The method becomes POST even if the check that follows throws.
        method = "POST";

        if (inputStream != null)
            throw new ProtocolException("Cannot write output after reading input.");

        // Connecting here locks request properties, so they must be set before the first call.
        connect();

        // Repeated calls return the same buffer, so writes accumulate into one body.
        if (cachedOutput == null) {
            cachedOutput = new ByteArrayOutputStream();
        }

        wasPosted = true;
        return cachedOutput;
    }

    /**
     * returns the InputStream of the error of there is one.  Such as
     * when a 400 re gets returned
     */
    public InputStream getErrorStream() {
        // Hands out the response stream only for an error response, 4xx or 5xx as flagged by
        // parseStatusLine(), and otherwise returns null.
        if (!endHeaders || !connected || returnedError == false) {
            return null;
        }
        return inputStream;
    }

    /**
     * Adds a general request property specified by the key string. Note
     * that only one key can be specific.  Any Repeat will over write
     * the preciding.
     * The key values are made lower case
     */
    public void setRequestProperty(String key, String value) {
        // Fails with IllegalAccessError once connect() has run; the key is lowercased, so "Accept"
        // and "accept" overwrite each other.
        if (connected) {
            throw new IllegalAccessError("Already connected");
        }
        requestProperties.put(key.toLowerCase(), value);
    }


    /**
     * Used only for date-based HTTP Headers
     */
    public void setRequestProperty(String key, Date value) {
        if (connected) {
            throw new IllegalAccessError("Already connected");
        }
        // The date is sent in the shared RFC 1123 format in GMT.
        requestProperties.put(key.toLowerCase(), RFC1123Date.format(value));
    }

    /**
     * Returns the value of the request property specified by key string only.
     */
    public String getRequestProperty(String key) {
        // The key is lowercased, so the lookup ignores case.
        return (String) requestProperties.get(key.toLowerCase());
    }

    /**
     * sets the global HTTP request properties
     */
    public static void setDefaultRequestProperty(String key, String value) {
        // Affects only connections constructed afterward, since each one copies the defaults when
        // it is built.
        defaultRequestProperties.put(key.toLowerCase(), value);
    }

    /**
     * gets the global  HTTP request property
     */
    public static String getDefaultRequestProperty(String key) {
        return (String) defaultRequestProperties.get(key.toLowerCase());
    }

    /**
     * sets the ifModifiedSince information for this URL.
     */
    public void setIfModifiedSince(long ifModifiedSince) {
        if (connected) {
            throw new IllegalAccessError("Already connected");
        }
        this.ifModifiedSince = ifModifiedSince;
        // Both the inherited field and the header are set; the header is what writeHTTPRequest()
        // sends.
        setRequestProperty("if-modified-since", RFC1123Date.format(new Date(this.ifModifiedSince)));
    }

    /**
     * Returns the value of the named header field
     * Header fields are case insensitive as per rfc 2616
     */
    public String getHeaderField(String key) {

        // Only connect() is called here, not getInputStream(), so the vectors hold values only
        // once the status and header lines have been parsed; a connect failure is ignored and
        // yields null.
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
            }
        }

        // Keys were stored lowercased, so the lookup ignores case; with repeated headers, the
        // first match wins.
        int index = headerKeys.indexOf(key.toLowerCase());

        String value = null;
        if (index > -1) {
            value = (String) headerValues.elementAt(index);
        }
        return value;
    }

    /**
     * Returns the number of header fields.
     */
    public int getHeaderCount() {
        return headerKeys.size();
    }

    /**
     * Returns the value of the nth header field
     */
    public String getHeaderField(int n) {
        // Position 0 is the status line when parseStatusLine() ran; a negative n is not checked
        // and makes Vector throw.
        if (n >= headerValues.size()) {
            return null;
        }
        return (String) headerValues.elementAt(n);
    }

    public String getHeaderFieldKey(int n) {
        if (n >= headerKeys.size()) {
            return null;
        }
        return (String) headerKeys.elementAt(n);
    }

    public static void setFollowRedirects(boolean set) {
        // This static setting affects every connection, so changing it is guarded like a factory
        // change.
        SecurityManager s = System.getSecurityManager();
        if (s != null) {
            s.checkSetFactory();
        }
        followRedirects = set;
    }

    public static boolean getFollowRedirects() {
        return followRedirects;
    }

    void writeHTTPRequest(OutputStream os) throws IOException {
        StringBuffer reqBuffer = new StringBuffer();

        // get fixed header values out
        if (currentProxy == null || currentProxy.isTunneling()) {
            String f = url.getFile();
            // according to the spec an empty file should be resolved as '/'
            if ("".equalsIgnoreCase(f)) {
                f = "/";
            }

            if ("1.0".equalsIgnoreCase(HTTPVersion)) {
                reqBuffer.append(method + " " + f + " " + "HTTP/1.0\r\n");
            } else {
                if ("".equalsIgnoreCase(url.getFile()))
                {
                    String fileToGet = "/";
                }
                reqBuffer.append(method + " " + f
                        + " " + "HTTP/1.1\r\n");
            }
        } else {  // if need to write a proxy request
            if ("1.0".equalsIgnoreCase(HTTPVersion)) {
                reqBuffer.append((method + " " + url.toString() + " " + "HTTP/1.0\r\n"));
            } else {
                reqBuffer.append((method + " " + url.toString() + " " + "HTTP/1.1\r\n"));
            }
        }

        // The host header carries the port when the URL names one.
        reqBuffer.append("host: " + url.getHost() + (url.getPort() < 0 ? "" : ":" + url.getPort()) + "\r\n");

        byte[] temp = null;
        // if there is a ByteArrayOutputStream, prepare the message body
        if (cachedOutput != null) {
            temp = cachedOutput.toByteArray();

            // set the content-length header value
            requestProperties.put("content-length", String.valueOf(temp.length));

            // see if there is a content-type header set (not requiered)
            if (requestProperties.get("content-type") == null) {
                // Guessed only when the caller set no content-type; a body the guess cannot
                // classify is sent without one.
                String whatImType = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(temp));

                // if it doesn't know what it is don't send the content type
                if (whatImType != null) {
                    // this sets the posted content type
                    requestProperties.put("content-type", whatImType);
                }
            }
        }

        // turn off keepalive
        requestProperties.put("Connection", "close");

        // get all remaining header fields values
        Enumeration e = requestProperties.keys();
        String key;
        // Hashtable order is unspecified, so header order varies; "Connection" keeps its capital
        // letter, unlike the lowercased keys from the setters.
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            reqBuffer.append(key + ": " + requestProperties.get(key) + "\r\n");
        }

        reqBuffer.append("\r\n");  // send the separator in case of a POST or GET

        os.write(reqBuffer.toString().getBytes());
        /// if there is a ByteArrayOutputStream, send the message body
        if (cachedOutput != null) {
            os.write(temp, 0, temp.length);
        }
    }

    public boolean wasPosted() {
        return wasPosted;
    }

    /**
     * Parses a line such as "HTTP/1.1 404 Not Found". The digits from index 5 give major 1, then
     * the dot, minor 1 and a space; the next three single digits 4, 0 and 4 build 404, followed by
     * the space and the trimmed reason "Not Found". The whole line is stored as header 0 under
     * "statusline". A line that ends right after the code, such as "HTTP/1.0 200", leaves an empty
     * message.
     */
    void parseStatusLine(String statusLine) throws ProtocolException {
        int i = 5;
        int major = 0;
        int minor = 0;
        if (!statusLine.startsWith("HTTP/")) {
            throw new ProtocolException("Wrong status line: http version missing");
        }
        while (Character.isDigit(statusLine.charAt(i))) {
            major = major * 10 +
                    Integer.parseInt((new Character(statusLine.charAt(i++))).toString());
        }
        responseMajorHttpVersion = major;
        if (statusLine.charAt(i++) != '.') {
            throw new ProtocolException("Wrong status line: wrong http version");
        }
        while (Character.isDigit(statusLine.charAt(i))) {
            minor = minor * 10 +
                    Integer.parseInt((new Character(statusLine.charAt(i++))).toString());
        }
        responseMinorHttpVersion = minor;
        if (statusLine.charAt(i++) != ' ') {
            throw new ProtocolException("Wrong status line: wrong http version");
        }

        responseCode = 0;
        try {
            responseCode =
                    Integer.parseInt((new Character(statusLine.charAt(i++)))
                            .toString()) * 100;
            // Only the hundreds digit is in responseCode here, so 400 and 500 match every 4xx and
            // 5xx code.
            if (responseCode == 400 || responseCode == 500) {
                returnedError = true;
            }
            responseCode +=
                    Integer.parseInt((new Character(statusLine.charAt(i++)))
                            .toString()) * 10;
            responseCode +=
                    Integer.parseInt((new Character(statusLine.charAt(i++)))
                            .toString());
        } catch (NumberFormatException e) {
            throw new ProtocolException("Wrong status line: wrong satus code");
        }

        // The separating space is required only when something follows the code.
        if (statusLine.length() > i + 1) {
            if (statusLine.charAt(i++) != ' ') {
                throw new ProtocolException("Wrong status line: wrong status code");
            }
        }

        responseMessage = statusLine.substring(i, statusLine.length()).trim();
        headerKeys.addElement("statusline");
        headerValues.addElement(statusLine);
    }

    /**
     * Splits at the first colon, then lowercases and trims the name and trims the value. A line
     * with no colon, or one that starts with a colon, is reported on stderr and returns false;
     * accepted lines return true even when a repeated content-type was merged instead of appended.
     */
    public boolean parseHeaderLine(String headerString) {
        // set the separator
        int index = headerString.indexOf(":");
        if (index > 0) {

            // a repeated content-type replaces the earlier value instead of being added
            if (checkHeaderValidity(headerString.substring(0, index).trim().toLowerCase(), headerString.substring(index + 1).trim())) {
                // populate the header fields table
                headerKeys.addElement(headerString.substring(0, index).trim().toLowerCase());
                headerValues.addElement(headerString.substring(index + 1).trim());
            }
            return true;
        }
        System.err.println(getClass().getName() + " Warning: Wrong header: " + headerString);
        return false;
    }


    /**
     * checks what the header is for
     */
    private boolean checkHeaderValidity(String headerType, String headerValue) {
        // For a repeated content-type, replaces the stored entry in place and returns false, so
        // the vectors keep a single content-type holding the latest value; every other header
        // returns true and is appended, duplicates included.
        if (getHeaderField("content-type") != null && "content-type".equalsIgnoreCase(headerType)) {
            int indOfContentType = headerKeys.indexOf("content-type");

            headerKeys.setElementAt(headerType, indOfContentType);
            headerValues.setElementAt(headerValue, indOfContentType);

            return false;
        }

        return true;
    }

    /**
     * Passes u and domain to Cookie.parseFromString and stores the resulting cookie; nothing
     * happens without a cookie manager or when parsing yields null.
     */
    public static void hidden_addCookie(URL u, String domain) {
        CookieManager cookies = getCookieManager();
        if (cookies != null) {
            Cookie c = Cookie.parseFromString(u, domain);
            if (c != null) {
                cookies.addCookie(c);
            }
        }
    }
}
