package ice.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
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
            ex.getResponseHeaders().add("Location", "/home");
            reply(ex, 302, "");
        });
        server.createContext("/logout", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=gone; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            reply(ex, 200, "bye");
        });
        server.createContext("/home", ex -> reply(ex, 200, "cookie=" + ex.getRequestHeaders().getFirst("Cookie")));
        server.createContext("/form", ex -> reply(ex, 200, "host=" + ex.getRequestHeaders().getFirst("Host")
                + " body=" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
        server.createContext("/bad", ex -> reply(ex, 400, "bad request page"));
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

    @Test
    public void redirectCarriesSessionCookieSetWithAttributes() throws IOException {
        URLConnection c = open(base + "/login");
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
                    InputStream in = s.getInputStream();
                    int last = 0;
                    int b;
                    // read the request up to the blank line
                    while ((b = in.read()) != -1 && !(b == '\n' && last == '\n')) {
                        if (b != '\r') {
                            last = b;
                        }
                    }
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
