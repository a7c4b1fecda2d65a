/*
 * Hosts one applet in a pilot's panel and acts as its stub, context and audio clip. loadApplet
 * works out the document and code bases, builds or borrows a class loader, instantiates the applet
 * and starts a handler thread. After that, every lifecycle step (init, start, stop, destroy,
 * dispose) and every showDocument request travels as an event through a locked linked queue to
 * that single thread. The thread checks the status flags before calling into the applet. Sibling
 * viewports under the same parent are scanned to find other applets and to share class loaders.
 */
package ice.pilots.applet;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.PilotContext;
import ice.storm.Viewport;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class AppletViewer implements AppletStub, AppletContext, AudioClip {
    private Thread handlerThread;
    private final Object eventQueueLock = new Object();
    /**
     * Head and tail of a singly linked FIFO of pending events; both change only while holding
     * eventQueueLock, and the tail is null exactly when the queue is empty.
     */
    private AppletEvent eventQueueFirst;
    private AppletEvent eventQueueLast;
    /**
     * Lifecycle flags checked by each handler case, so a step out of order only reports a status
     * message instead of calling into the applet.
     */
    private boolean status_loaded;
    private boolean status_inited;
    private boolean status_running;
    private boolean status_destroyed;
    private boolean status_disposed;
    private Hashtable paramList = new Hashtable();
    ThePilot pilot;
    private Container appletPanel;
    private Applet applet;
    private String apname;
    /**
     * Frame used by the one-argument showDocument until setTargetFrame changes it.
     */
    private String baseTargetFrame = "_self";
    private ClassLoader loader = null;
    /**
     * Code URLs the loader was built for; sibling viewers compare against this array to decide
     * whether they can reuse loader.
     */
    private URL[] loader_urls;
    /**
     * Static, so creating or sharing a class loader is serialized across all viewers, not just
     * within one.
     */
    private static final Object loaderAccessLock = new Object();
    private URL docBase;
    private URL appletCodeBase;
    private static final int APPLET_DISPOSE = 0;
    private static final int APPLET_LOAD = 1;
    private static final int APPLET_INIT = 2;
    private static final int APPLET_START = 3;
    private static final int APPLET_STOP = 4;
    private static final int APPLET_DESTROY = 5;
    private static final int APPLET_QUIT = 6;
    private static final int APPLET_ERROR = 7;
    private static final int APPLET_RESIZE = 8;
    private static final int APPLET_LOADING_COMPLETED = 9;
    private static final int APPLET_SHOW_DOCUMENT = 10;
    private boolean need_validate = true;
    private boolean in_resize = false;

    public AppletViewer(ThePilot pilot, Container c) {
        this.pilot = pilot;
        appletPanel = c;
    }

    /**
     * Ignored once the applet is initialized; keys are trimmed and lowercased to match the
     * lowercased lookup in getParameter.
     */
    void addParam(String key, String value) {
        if (status_inited) {
            return;
        }
        paramList.put(key.trim().toLowerCase(), value);
    }

    public void appletResize(int width, int height) {
        if (in_resize) {
            return;
        }
    }

    private void doResize() {}

    /**
     * Queues only init; the handler's init case falls through to start, so one event both
     * initializes and starts the applet.
     */
    void doStart() {
        queueEvent(APPLET_INIT);
    }

    /**
     * Queues stop, destroy and dispose in that order, matching the APPLET_STOP, APPLET_DESTROY and
     * APPLET_DISPOSE ids; the handler runs them in sequence, and a dispose after a successful
     * destroy ends the handler thread.
     */
    void doStop() {
        queueEvent(APPLET_STOP);
        queueEvent(APPLET_DESTROY);
        queueEvent(APPLET_DISPOSE);
    }

    /**
     * A null name returns this viewer's own applet; otherwise the match is on the name viewport
     * property of sibling applet pilots, and the matched applet may itself still be null.
     */
    public Applet getApplet(String name) {
        if (name == null) {
            return getAppletComponent();
        }
        // Siblings are the children of this applet's parent viewport, and they include this
        // viewport itself.
        Viewport vport = pilot.getPilotContext()
                .findViewportByName(pilot.getViewportId());
        for (Enumeration e = vport.getParent().getChildren();
            e.hasMoreElements();) {
            Viewport other = (Viewport) e.nextElement();
            Pilot p = other.getPilot();
            if (p != null && p instanceof ThePilot) {
                ThePilot tmp = (ThePilot) p;
                String vportName
                        = (String) tmp.getPilotContext().getViewportProperty(
                        "name");
                if (vportName != null && vportName.equals(name)) {
                    return tmp.getApplet();
                }
            }
        }
        return null;
    }

    Applet getAppletComponent() {
        return applet;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * Collects every loaded applet among the sibling viewports, this one included, skipping pilots
     * whose applet is still null.
     */
    public Enumeration getApplets() {
        Vector v = new Vector();
        Viewport vport = pilot.getPilotContext()
                .findViewportByName(pilot.getViewportId());
        for (Enumeration e = vport.getParent().getChildren();
            e.hasMoreElements(); ) {
            Viewport other = (Viewport) e.nextElement();
            Pilot p = other.getPilot();
            if (p != null && p instanceof ThePilot) {
                Applet app = ((ThePilot) p).getApplet();
                if (app != null) {
                    v.addElement(app);
                }
            }
        }
        return v.elements();
    }

    public AudioClip getAudioClip(URL url) {
        return this;
    }

    public URL getCodeBase() {
        return appletCodeBase;
    }

    public URL getDocumentBase() {
        return docBase;
    }

    /**
     * Returns null until a class loader exists; after that it returns the default Toolkit image,
     * which loads lazily.
     */
    public Image getImage(URL url) {
        Image im = null;
        if (loader != null) {
            im = Toolkit.getDefaultToolkit().getImage(url);
        }
        return im;
    }

    /**
     * Waits in 100 ms slices until an event is queued or the viewer is disposed, so
     * status_disposed is rechecked even without a notify. Once disposed it returns null and leaves
     * any queued events unread, and the handler treats that as the signal to exit.
     */
    private AppletEvent getNextEvent() throws InterruptedException {
        synchronized (eventQueueLock) {
            while (eventQueueLast == null && !status_disposed) {
                eventQueueLock.wait(100L);
            }
            if (!status_disposed) {
                AppletEvent e = eventQueueFirst;
                eventQueueFirst = e.next;
                if (eventQueueFirst == null) {
                    eventQueueLast = null;
                }
                return e;
            }
            return null;
        }
    }

    /**
     * The key is lowercased, so entries stored by addParam are found in any case; values that are
     * not Strings read as null.
     */
    public String getParameter(String key) {
        Object value = paramList.get(key.toLowerCase());
        return value instanceof String ? (String) value : null;
    }

    private void initAppletClassLoader(URL docbase, String archive)
            throws IOException {
        synchronized (loaderAccessLock) {
            URL[] codeURLs;
            // Commas and whitespace both separate archive entries, so "a.jar,b.jar" and "a.jar
            // b.jar" tokenize the same.
            if (archive != null) {
                StringTokenizer st
                        = new StringTokenizer(archive.replace(',', ' '));
                int n = st.countTokens();
                codeURLs = new URL[n + 1];
                codeURLs[0] = docbase;
                if (n > 0) {
                    int i = n;
                    while (st.hasMoreTokens() && i > 0) {
                        String token = st.nextToken();
                        try {
                            // With n tokens, codeURLs.length - i runs 1, 2, ... n as i counts
                            // down, which keeps archive order; a token that fails to resolve is
                            // skipped.
                            URL tokenURL = new URL(docbase, token);
                            codeURLs[codeURLs.length - i--] = tokenURL;
                        } catch (Exception ex) {
                            /* ignore errors */
                        }
                    }
                    if (i > 0) {
                        URL[] resolved = new URL[codeURLs.length - i];
                        System.arraycopy(codeURLs, 0, resolved, 0, resolved.length);
                        codeURLs = resolved;
                    }
                }
            } else {
                codeURLs = new URL[1];
                codeURLs[0] = docbase;
            }
            PilotContext pilotcontext = pilot.getPilotContext();
            Viewport self = (pilotcontext
                    .findViewportByName(pilot.getViewportId()));
            // Reuse the class loader of a sibling applet with the same code URLs
            for (Enumeration e
                    = self.getParent().getChildren();
                 e.hasMoreElements(); ) {
                Viewport other = (Viewport) e.nextElement();
                if (other != self) {

                    Pilot p = other.getPilot();
                    if (p instanceof ThePilot) {
                        AppletViewer av = ((ThePilot) p).viewer;
                        if (av != null) {
                            URL[] a_urls = av.loader_urls;
                            // Only lists of the same length are compared, and they must match
                            // element by element in the same order.
                            if (a_urls != null
                                    && a_urls.length == codeURLs.length) {
                                int i = a_urls.length;
                                // Walks down from the last index; if every pair matches, i ends at
                                // -1, while a mismatch breaks with i >= 0 and the sibling is
                                // skipped.
                                while (i-- != 0) {
                                    if (!codeURLs[i].equals(a_urls[i])) {
                                        break;
                                    }
                                }
                                if (i >= 0) {
                                    continue;
                                }
                                // The first matching sibling's loader and URL array are shared, so
                                // both applets load classes through one loader.
                                loader = av.loader;
                                loader_urls = a_urls;
                                break;
                            }
                        }
                    }
                }
            }
            // No sibling matched, so a fresh loader is created for exactly these URLs and recorded
            // for later siblings to reuse.
            if (loader == null) {
                loader = pilotcontext.createURLClassLoader(codeURLs);
                loader_urls = codeURLs;
            }
        }
    }

    /**
     * Starts the single thread that drains the event queue, named after the applet, e.g.
     * Foo-handler; skipped once the applet is initialized.
     */
    private void initHandler() {
        if (status_inited) {
            return;
        }
        handlerThread = new Thread(new Runnable() {
            public void run() {
                AppletViewer.this.run_handler();
            }
        }, apname + "-handler");
        handlerThread.start();
    }

    public boolean isActive() {
        return status_running;
    }

    void loadApplet(ContentLoader cp) {
        Hashtable params = cp.getParams();
        paramList = params;
        apname = cp.getLocation();
        int nn = apname.lastIndexOf('/');
        if (nn > 0) {
            apname = apname.substring(nn + 1);
        }
        if (params != null) {
            // An explicit docbase parameter wins; if it is missing or malformed, the content
            // loader's URL is used.
            String docbasestr = (String) params.get("docbase");
            if (docbasestr != null) {
                try {
                    docBase = new URL(docbasestr);
                } catch (Exception e) {
                }
            }
        }
        if (docBase == null) {
            docBase = cp.getURL();
        }
        if (apname.endsWith(".class") || apname.endsWith(".CLASS")) {
            apname = apname.substring(0, apname.lastIndexOf('.'));
        }
        if (params != null) {
            String codebasestr = (String) params.get("codebase");
            if (codebasestr != null) {
                if (!codebasestr.endsWith("/")) {
                    codebasestr = codebasestr + '/';
                }
                try {
                    appletCodeBase = new URL(docBase, codebasestr);
                } catch (MalformedURLException e) {
                    appletCodeBase = null;
                }
            }
        }
        if (appletCodeBase == null) {
            appletCodeBase = docBase;
            String path = appletCodeBase.getFile();
            if (!path.endsWith("/")) {
                int last = path.lastIndexOf('/');
                if (last >= 0) {
                    path = path.substring(0, last + 1);
                    try {
                        appletCodeBase = new URL(appletCodeBase, path);
                    } catch (MalformedURLException ex) {
                    }
                }
            }
        }
        // Loading runs before the handler starts; events queued meanwhile simply wait in the
        // queue.
        runLoader();
        initHandler();
    }

    public void loop() {}

    /**
     * Turns applet frame names into viewport ids. The applet sits in its own viewport, so _self
     * means its parent (the document) and _parent means the grandparent, or the parent when there
     * is none. A null name counts as _self. Other names, and every name when the viewport or its
     * parent is missing, pass through unchanged.
     */
    private final String mapViewportName(String name) {
        if (name == null) {
            name = "_self";
        }
        Viewport self
                = (pilot.getPilotContext().findViewportByName(
                pilot.getViewportId()));
        if (self == null) {
            return name;
        }
        Viewport parent = self.getParent();
        if (parent == null) {
            return name;
        }
        if (name.equals("_self")) {
            return parent.getId();
        }
        if (name.equals("_parent")) {
            if (parent.getParent() != null) {
                parent = parent.getParent();
            }
            return parent.getId();
        }
        return name;
    }

    public void play() {}

    private void queueEvent(int event_id) {
        queueEvent(new AppletEvent(event_id));
    }

    /**
     * Appends at the tail and notifies the lock, which wakes a handler blocked in getNextEvent
     * before its 100 ms timeout.
     */
    private void queueEvent(AppletEvent e) {
        synchronized (eventQueueLock) {
            if (eventQueueLast == null) {
                eventQueueFirst = e;
            } else {
                eventQueueLast.next = e;
            }
            eventQueueLast = e;
            eventQueueLock.notify();
        }
    }

    /**
     * Runs on the caller's thread, not the handler thread, and does nothing while status_loaded is
     * true. Every failure sets status_disposed and returns before setStub, leaving status_loaded
     * false.
     */
    private void runLoader() {
        if (status_loaded) {
            return;
        }
        status_disposed = false;
        status_destroyed = false;
        try {
            String archive = null;
            if (paramList != null) {
                archive = (String) paramList.get("archive");
            }
            // The loader root is the code base, not the document base, so archive names resolve
            // against the code base.
            initAppletClassLoader(getCodeBase(), archive);
        } catch (IOException ioe) {
            status_disposed = true;
            showStatus(
                    "Error: IO Error creating ClassLoader");
            queueEvent(APPLET_LOADING_COMPLETED);
            return;
        }
        // Strips a .class or .java suffix and turns slashes into dots, so Bar.java gives Bar.
        if (apname == null) {
            status_disposed = true;
        } else if (apname.endsWith(".class")) {
            apname = apname.substring(0, apname.length() - 6).replace('/', '.');
        } else if (apname.endsWith(".java")) {
            apname = apname.substring(0, apname.length() - 5).replace('/', '.');
        } else {
            apname = apname.substring(0, apname.length()).replace('/', '.');
        }
        try {
            applet
                    = (Applet)
                    (loader.loadClass(apname).newInstance());
            // Thread.interrupted also clears the flag; an interrupt during loading discards the
            // new instance.
            if (Thread.interrupted()) {
                status_disposed = true;
                applet = null;
                showStatus("killed");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status_disposed = true;
            showStatus("load: error loading "
                    + apname);
            return;
        } catch (ThreadDeath td) {
            status_disposed = true;
            showStatus("load: killed");
            return;
        } catch (Error e) {
            status_disposed = true;
            e.printStackTrace();
            showStatus("load: error: "
                    + e.getMessage());
            return;
        } finally {
            // Runs on every path, including the early returns above, so a loading-completed event
            // is queued whether or not the class loaded.
            queueEvent(APPLET_LOADING_COMPLETED);
        }
        // The stub is attached only after a successful load, so the applet's context and parameter
        // calls reach this viewer; status_loaded then lets the init event proceed.
        applet.setStub(this);
        status_loaded = true;
    }

    /**
     * Event loop of the handler thread. It exits on a null event, on status_disposed, on quit id
     * 6, after a successful dispose, or on ThreadDeath; any other exception or error from the
     * applet is printed and the loop goes on.
     */
    private void run_handler() {
        for (; ; ) {
            AppletEvent e;
            try {
                e = getNextEvent();
            } catch (InterruptedException ie) {
                return;
            }
            if (e == null
                    || status_disposed) {
                return;
            }
            try {
                switch (e.id) {
                    // Init hides the panel while the applet is added at BorderLayout center and
                    // validated, so the applet has a parent and layout before init runs; a failing
                    // init leaves status_inited false, and the fall-through then reports not
                    // initialized.
                    case APPLET_INIT:
                        if (status_inited) {
                            break;
                        }
                        if (!status_loaded) {
                            showStatus(
                                    "init: applet not loaded.");
                            break;
                        }
                        appletPanel.setVisible(false);
                        appletPanel.add(applet, "Center");
                        appletPanel.validate();
                        try {
                            applet.init();
                            status_inited = true;
                        } catch (Exception ie) {
                            status_inited = false;
                        }
                        // fall through: start the applet once it is initialized
                    case APPLET_START:
                        // Start runs only after a successful init, and never twice; the panel is
                        // made visible again only here, so after a failed init it stays hidden.
                        if (status_inited) {
                            if (status_running) {
                                break;
                            }
                            applet.start();
                            appletPanel.validate();
                            appletPanel.setVisible(true);
                            status_running = true;
                            showStatus("Applet <"
                                    + apname
                                    + "> started.");
                            break;
                        }
                        showStatus("Start: applet <"
                                + apname
                                + "> not initialized.");
                        break;
                    case APPLET_STOP:
                        stopApplet();
                        break;
                    case APPLET_DESTROY:
                        // Destroy needs only a successful init. It also clears status_running, so
                        // it works whether or not stop ran first, and it sets status_destroyed for
                        // the dispose step.
                        if (status_inited) {
                            applet.setVisible(false);
                            applet.destroy();
                            status_running = false;
                            status_destroyed = true;
                            showStatus("Applet destroyed.");
                            break;
                        }
                        showStatus("Destroy: applet not stopped.");
                        break;
                    case APPLET_QUIT:
                        return;
                    case APPLET_LOADING_COMPLETED:
                        showStatus("Applet Loading Completed");
                        break;
                    case APPLET_DISPOSE:
                        // Dispose clears the load flag and ends the thread, but only after a
                        // destroy or when the applet was never initialized; otherwise the thread
                        // keeps running.
                        if (status_destroyed || !status_inited) {
                            status_loaded = false;
                            status_running = false;
                            status_disposed = true;
                            showStatus("Applet disposed.");
                            return;
                        }
                        showStatus("Dispose: applet not destroyed.");
                        break;
                    // Navigation requests run here on the handler thread; the frame name is mapped
                    // to a viewport id before the pilot context renders the URL.
                    case APPLET_SHOW_DOCUMENT:
                        String targetFrame = mapViewportName(e.targetFrame);
                        pilot.getPilotContext().renderContent(e.url.toString(),
                                null,
                                targetFrame);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (ThreadDeath td) {
                td.printStackTrace();
                return;
            } catch (Error ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Sets the default frame for later one-argument showDocument calls.
     */
    void setTargetFrame(String name) {
        baseTargetFrame = name;
    }

    public void showDocument(URL u) {
        showDocument(u, baseTargetFrame);
    }

    /**
     * Only queues the request, so showDocument returns at once, and navigation waits behind any
     * lifecycle events already queued.
     */
    public void showDocument(URL u, String frameName) {
        queueEvent(new AppletEvent(APPLET_SHOW_DOCUMENT, u, frameName));
    }

    /**
     * Status text goes out as a statusLine property change on the pilot, with a null old value.
     */
    public void showStatus(String msg) {
        pilot.firePropertyChange("statusLine", null, msg);
    }

    public void stop() {}

    // AppletContext streams (Java 1.4), kept per viewer
    private Hashtable streams = new Hashtable();

    public void setStream(String key, java.io.InputStream stream) {
        if (stream == null) streams.remove(key); else streams.put(key, stream);
    }

    public java.io.InputStream getStream(String key) {
        return (java.io.InputStream) streams.get(key);
    }

    public java.util.Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }

    /**
     * Gives only a message unless the applet is running; otherwise it hides the applet before
     * calling stop.
     */
    private void stopApplet() {
        if (!status_running) {
            showStatus("Stop: applet not running.");
            return;
        }
        applet.setVisible(false);
        applet.stop();
        status_running = false;
        showStatus("Applet stopped.");
    }

    private synchronized void stopLoading() {
        showStatus("Interrupting applet loader thread");
    }
}
