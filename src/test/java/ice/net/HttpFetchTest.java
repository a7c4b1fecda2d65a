package ice.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Fetches through the playback handler (ice.net's IP-alias http handler) from a web server on loopback. */
public class HttpFetchTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        HttpURLConnection.setCookieManager(new CookieManager());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=A1; Path=/; HttpOnly");
            ex.getResponseHeaders().add("Set-Cookie", "TOKEN=T1; Path=/; Secure");
            ex.getResponseHeaders().add("Location", "/home");
            reply(ex, 302, "");
        });
        server.createContext("/logout", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=gone; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            reply(ex, 200, "bye");
        });
        HttpHandler echoCookie = ex -> reply(ex, 200, "cookie=" + ex.getRequestHeaders().getFirst("Cookie"));
        server.createContext("/home", echoCookie);
        server.createContext("/form", ex -> reply(ex, 200, "host=" + ex.getRequestHeaders().getFirst("Host")
                + " body=" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
        server.createContext("/bad", ex -> reply(ex, 400, "bad request page"));
        server.createContext("/app/login", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "S=1");
            ex.getResponseHeaders().add("Set-Cookie", "T=1; Path=/");
            reply(ex, 200, "ok");
        });
        server.createContext("/app/again", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "T=2; Path=/");
            reply(ex, 200, "ok");
        });
        server.createContext("/app/home", echoCookie);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static URLConnection open(String url) throws IOException {
        return new URL(null, url, new IPAliasURLStreamHandlerFactory().createURLStreamHandler("http")).openConnection();
    }

    private static String read(URLConnection c) throws IOException {
        InputStream in = c.getInputStream();
        return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** Reads a request up to the blank line that ends its head. */
    private static void readRequestHead(InputStream in) throws IOException {
        int last = 0;
        int b;
        while ((b = in.read()) != -1 && !(b == '\n' && last == '\n')) {
            if (b != '\r') {
                last = b;
            }
        }
    }

    /** Answers one request, on a port of its own, with the given raw response; returns the URL to fetch. */
    private static String serveOnce(String response) throws IOException {
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ss.setSoTimeout(5000);
        new Thread(() -> {
            try (ServerSocket listening = ss; Socket s = ss.accept()) {
                readRequestHead(s.getInputStream());
                s.getOutputStream().write(response.getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
            }
        }).start();
        return "http://127.0.0.1:" + ss.getLocalPort() + "/raw";
    }

    @Test
    public void redirectCarriesSessionCookieSetWithAttributes() throws IOException {
        URLConnection c = open(base + "/login");
        // the secure cookie stays off the plain http request
        assertEquals("cookie=JSESSIONID=A1", read(c));
        assertEquals(200, ((java.net.HttpURLConnection) c).getResponseCode());
        assertEquals(base + "/home", c.getURL().toString());
    }

    @Test
    public void expiredSetCookieRemovesTheCookie() throws IOException {
        read(open(base + "/login"));
        read(open(base + "/logout"));
        assertEquals("cookie=null", read(open(base + "/home")));
    }

    @Test
    public void cookiesKeptAtTheLimitGoBackToTheirDirectory() throws IOException {
        HttpURLConnection.getCookieManager().setMaxNumberOfCookies(2);
        // S has no Path: its default is /app/, whatever the query holds
        read(open(base + "/app/login?next=/x/y"));
        // setting T again replaces it and leaves S, though the store is full
        read(open(base + "/app/again"));
        assertEquals("cookie=S=1; T=2", read(open(base + "/app/home")));
    }

    @Test
    public void postSendsBodyAsWrittenAndHostWithPort() throws IOException {
        URLConnection c = open(base + "/form");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write("a=1&b=x".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("host=127.0.0.1:" + server.getAddress().getPort() + " body=a=1&b=x", read(c));
    }

    @Test
    public void errorResponseKeepsItsBody() throws IOException {
        URLConnection c = open(base + "/bad");
        assertEquals("bad request page", read(c));
        assertEquals(400, ((java.net.HttpURLConnection) c).getResponseCode());
    }

    @Test
    public void repeatedContentTypeReplacesOnlyItsOwnValue() throws IOException {
        URLConnection c = open(serveOnce("HTTP/1.0 200 OK\r\nX-A: text/html\r\nContent-Type: text/html\r\n"
                + "Content-Type: text/plain\r\nContent-Length: 2\r\n\r\nhi"));
        assertEquals("hi", read(c));
        assertEquals("text/plain", c.getContentType());
        assertEquals("text/html", c.getHeaderField("x-a"));
    }

    @Test
    public void corruptChunkSizeFailsTheReadInsteadOfEndingTheBody() throws IOException {
        URLConnection c = open(serveOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "5\r\nhello\r\nzz\r\nmore\r\n0\r\n\r\n"));
        try {
            fail("read \"" + read(c) + "\"");
        } catch (IOException expected) {
        }
    }

    @Test
    public void chunkedBodyArrivingInPiecesIsReadWhole() throws Exception {
        StringBuilder big = new StringBuilder();
        while (big.length() < 20000) {
            big.append("0123456789abcdef");
        }
        // pieces end before a header line's rest, between a chunk's data and its CR LF, between
        // the CR and the LF, and in a chunk-size line after its extension starts
        String[] pieces = {
            "HTTP/1.1 200 OK\r\n",
            "T",
            "ransfer-Encoding: chunked\r\nContent-Type: text/plain\r\n\r\n6;name=value\r\nhello ",
            "\r",
            "\n" + Integer.toHexString(big.length()) + ";name=",
            "value\r\n" + big + "\r\n6\r\n world\r\n0\r\n\r\n"};
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                try (Socket s = ss.accept()) {
                    s.setTcpNoDelay(true);
                    readRequestHead(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    for (String piece : pieces) {
                        out.write(piece.getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                        Thread.sleep(50);
                    }
                } catch (IOException | InterruptedException e) {
                }
            });
            t.start();
            String body = read(open("http://127.0.0.1:" + ss.getLocalPort() + "/chunked"));
            t.join(5000);
            assertTrue("read " + body.length() + " bytes", body.equals("hello " + big + " world"));
        }
    }
}
