package com.bravoria.blackwidow.record;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the part of the Java-enabled web browser for the record page: loads the page with the
 * console's session, runs the applet its APPLET tag names with the tag's parameters in a frame,
 * and sends the page's form to /widow/Sview when Done is pressed.
 * <P>
 * Usage: RecordingHost [from-page] record-page, e.g.
 * http://localhost:8093/widow/Stest "http://localhost:8093/widow/Srecord?cmd=creDefTest"
 */
public class RecordingHost implements AppletStub, AppletContext {
    URL page;
    String cookie;
    final Map<String, String> params = new HashMap<>();
    String scenario;
    Applet applet;
    Frame frame;

    /** GETs the record page, after the page it is linked from (which starts the session). */
    public void load(String from, String recordPage) throws Exception {
        get(new URL(from), null);
        page = new URL(recordPage);
        String html = get(page, from);
        Matcher m = Pattern.compile("<PARAM NAME=\"(.*?)\" VALUE=\"(.*?)\">").matcher(html);
        while (m.find()) params.put(m.group(1), m.group(2));
        m = Pattern.compile("<OPTION[^>]*>([^<\n]*)").matcher(html);
        if (m.find()) scenario = m.group(1).trim();
        m = Pattern.compile("<APPLET [^>]*CODE=\"(.*?)\\.class\"").matcher(html);
        m.find();
        applet = (Applet) Class.forName(m.group(1)).getDeclaredConstructor().newInstance();
    }

    /** Shows the applet in a frame, then init() and start(). */
    public void show(Button done) {
        frame = new Frame("Record Script");
        frame.add(applet, BorderLayout.CENTER);
        if (done != null) frame.add(done, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { leave(); }
        });
        frame.setSize(520, 360);
        applet.setStub(this);
        applet.init();
        frame.setVisible(true);
        applet.start();
    }

    /** Leaves the page: stop(), destroy(), frame closed. */
    public void leave() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    /** Done: the page's form (the scenario to add the script to) is POSTed to /widow/Sview. */
    public String done() throws Exception {
        leave();
        HttpURLConnection c = (HttpURLConnection) new URL(page, "/widow/Sview").openConnection();
        c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Referer", page.toString());
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("scenario_list=" + URLEncoder.encode(scenario, "ISO-8859-1")).getBytes("ISO-8859-1"));
        }
        return read(c);
    }

    private String get(URL url, String referer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (referer != null) c.setRequestProperty("Referer", referer);
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        if (c.getResponseCode() != 200) throw new Exception(c.getURL() + ": HTTP " + c.getResponseCode());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) { in.transferTo(b); }
        return b.toString("ISO-8859-1");
    }

    // AppletStub: the tag's parameters and the console's URL
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() {
        try { return new URL(page, "."); } catch (Exception e) { return page; }
    }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext: the page holds this applet only
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return name.equals("record_applet") ? applet : null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

    public static void main(String[] args) throws Exception {
        final RecordingHost host = new RecordingHost();
        host.load(args.length > 1 ? args[0] : new URL(new URL(args[0]), "/widow/Stest").toString(), args[args.length - 1]);
        Button done = new Button("Done");
        done.addActionListener(e -> {
            try {
                host.done();
                System.out.println("Done: " + host.params.get("filename") + " added to " + host.scenario);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            System.exit(0);
        });
        host.show(done);
        host.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
    }
}
