package com.bravoria.blackwidow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The console as web.xml joins it, in Jetty on a free loopback port, with Startup's
 * serverRoot pointed at a copy of the shipped home folder.
 */
public class ConsoleServer {
    public final File home;
    public final String base;
    private final Server server;
    private String cookie;

    public ConsoleServer() throws Exception {
        home = TestHome.make();
        File override = new File(home, "override-web.xml");
        try (FileWriter w = new FileWriter(override)) {
            w.write("<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\"><servlet>"
                + "<servlet-name>Startup</servlet-name><init-param><param-name>serverRoot</param-name>"
                + "<param-value>" + home.getPath() + "</param-value></init-param></servlet></web-app>");
        }
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext app = new WebAppContext();
        app.setContextPath("/");
        app.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", home.getPath()}));
        app.setDescriptor("src/main/webapp/WEB-INF/web.xml");
        app.setOverrideDescriptor(override.getPath());
        app.setParentLoaderPriority(true);
        app.setThrowUnavailableOnStartupException(true);
        server.setHandler(app);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    /** GETs a path (with the session of the earlier requests) and returns the page. */
    public String get(String path) throws IOException {
        return request(path, null);
    }

    /** POSTs a form body (name=value&...) to a path, as sent from the page at path from, and returns the page. */
    public String post(String path, String form, String from) throws IOException {
        return request(path, form, from);
    }

    /** POSTs a multipart form (name, value pairs, then one file) to a path, as sent from the page at path from. */
    public String postMultipart(String path, String[] fields, String fileField, String fileName, String content, String from) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            b.append("--BWPART\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        b.append("--BWPART\r\nContent-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"").append(fileName)
            .append("\"\r\nContent-Type: text/plain\r\n\r\n").append(content).append("\r\n--BWPART--\r\n");
        return request(path, b.toString(), from, "multipart/form-data; boundary=BWPART");
    }

    private String request(String path, String form) throws IOException {
        return request(path, form, path.replaceAll("\\?.*", ""));
    }

    private String request(String path, String form, String from) throws IOException {
        return request(path, form, from, "application/x-www-form-urlencoded");
    }

    private String request(String path, String form, String from, String type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Referer", base + from);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes("UTF-8")); } // as a browser sends a form of a UTF-8 page
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        if (c.getResponseCode() != 200) throw new IOException(path + ": HTTP " + c.getResponseCode());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) { in.transferTo(b); }
        String served = String.valueOf(c.getContentType());
        return b.toString(served.contains("charset=") ? served.replaceAll(".*charset=", "") : "ISO-8859-1");
    }

    public void stop() throws Exception {
        server.stop();
    }
}
