// Stand-in for the browser core's HTML pilot (ice.pilots.html4): parses a loaded text/html page with NekoHTML into a Xerces HTML DOM and hands it out as a DDocument, and loads its applets; no layout, no scripts.
package ice.pilots.html4;

import ice.storm.ContentLoader;
import ice.storm.Pilot;

import java.io.IOException;

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLDocument;
import org.xml.sax.InputSource;

public class ThePilot extends Pilot {

    private DDocument document;
    private String charset;
    /** Listeners for every document of the pilot: {type, listener, capture}. */
    private java.util.Vector persistentListeners = new java.util.Vector();
    /** The painters of the page's embedded objects; they live as long as the page, as the pool disposes of them when it goes. */
    private ObjectPool pool;

    public ThePilot() {
    }

    public void parse(ContentLoader loader) throws IOException {
        String type = loader.getContentType();
        int i = (type == null) ? -1 : type.toLowerCase().indexOf("charset=");
        if (i != -1)
            charset = type.substring(i + 8).replace("\"", "").trim();
        DOMParser parser = new DOMParser();
        try {
            parser.setProperty("http://cyberneko.org/html/properties/names/attrs", "lower");
            InputSource in = new InputSource(loader.getInputStream());
            in.setSystemId(loader.getLocation());
            if (charset != null)
                in.setEncoding(charset);
            parser.parse(in);
        } catch (org.xml.sax.SAXException e) {
            throw new IOException(e.toString());
        }
        Document parsed = parser.getDocument();
        String cs = (charset != null) ? charset : parsed.getInputEncoding();
        document = new DDocument((HTMLDocument) parsed, loader.getURL(), (cs != null) ? cs : "ISO-8859-1", context);
        for (int n = 0; n < persistentListeners.size(); n++) {
            Object[] l = (Object[]) persistentListeners.elementAt(n);
            document.addEventListener((String) l[0], (org.w3c.dom.events.EventListener) l[1], ((Boolean) l[2]).booleanValue());
        }
    }

    public java.net.URL getBaseLocation() {
        return (document == null) ? null : document.baseURL;
    }

    public Document getDocument() {
        return document;
    }

    /** Adds the listener to this document and to each one the pilot parses later. */
    public void addPersistentDOMEventListener(String type, org.w3c.dom.events.EventListener l, boolean capture) {
        persistentListeners.addElement(new Object[] {type, l, Boolean.valueOf(capture)});
        if (document != null)
            document.addEventListener(type, l, capture);
    }

    /** The text the user selected; there is no layout to select in, so none. */
    public String getSelectedText() {
        return null;
    }

    public String getEncoding() {
        return document.getDefaultCharset();
    }

    /**
     * The layout's part that loads embedded objects, run by the core once the page has loaded:
     * each applet gets its painter from the object pool, an embedded viewport that its loader
     * renders into.
     */
    public void layoutEmbeddedObjects() {
        pool = new ObjectPool(document, new ComponentFactory() {
            public ObjectPainter createFormControl(DElement elem) {
                return null;
            }

            public ObjectPainter createEmbeddedObject(DElement elem, ThePilot pilot, String viewportName) {
                ice.storm.Viewport view = new ice.storm.Viewport(viewportName);
                context.addViewportChild(view);
                return view;
            }
        }, this);
        pool.beginCreating();
        org.w3c.dom.NodeList applets = document.getElementsByTagName("applet");
        for (int i = 0; i < applets.getLength(); i++)
            pool.createEmbeddedObjectPainter((DElement) applets.item(i));
        pool.endCreating();
    }
}
