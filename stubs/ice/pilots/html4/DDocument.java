// Stand-in for the browser core's HTML document (ice.pilots.html4): a view of the Xerces HTML DOM that NekoHTML builds, handing out one view per node, with lower-case tag names and the link and form defaults of a click.
package ice.pilots.html4;

import ice.storm.PilotContext;

import java.net.URL;
import java.util.IdentityHashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

public class DDocument extends DNode implements HTMLDocument, DocumentEvent {

    /** HTML 4 tag names by tag id. */
    private static final String[] TAGS = ("- a abbr acronym address applet area b base basefont bdo big blockquote body"
        + " br button caption center cite code col colgroup dd del dfn dir div dl dt em fieldset font form frame"
        + " frameset h1 h2 h3 h4 h5 h6 head hr html i iframe img input ins isindex kbd label legend li link map menu"
        + " meta noframes noscript object ol optgroup option p param pre q s samp script select small span strike"
        + " strong style sub sup table tbody td textarea tfoot th thead title tr tt u ul var").split(" ");

    /** Bumped on every change to the tree. */
    public int mutation = 1;
    public URL baseURL;
    private String charset;
    private PilotContext context;
    private IdentityHashMap views = new IdentityHashMap();
    /** The Xerces node a view being made stands for. */
    Node adopting;
    /** The submit button pressed for the submission under way. */
    DInputElement submitter;
    private DOMEvent dispatching;

    DDocument(HTMLDocument document, URL url, String charset, PilotContext context) {
        super(null);
        doc = this;
        node = document;
        baseURL = url;
        this.charset = charset;
        this.context = context;
    }

    static int tagId(String name) {
        for (int i = 1; i < TAGS.length; i++)
            if (TAGS[i].equals(name))
                return i;
        return 0;
    }

    static String tagName(int id) {
        return TAGS[id];
    }

    synchronized DNode wrap(Node n) {
        if (n == null)
            return null;
        if (n == node || n == this)
            return this;
        if (n instanceof DNode)
            return (DNode) n;
        DNode view = (DNode) views.get(n);
        if (view == null) {
            adopting = n;
            if (n.getNodeType() == Node.ELEMENT_NODE)
                view = createView(n.getNodeName().toLowerCase());
            else if (n.getNodeType() == Node.TEXT_NODE)
                view = new DText(this);
            else
                view = new DNode(this);
            adopting = null;
            views.put(n, view);
        }
        return view;
    }

    private DElement createView(String tag) {
        int id = tagId(tag);
        if (tag.equals("a"))
            return new DAnchorElement(this, id);
        if (tag.equals("area"))
            return new DAreaElement(this, id);
        if (tag.equals("form"))
            return new DFormElement(this, id, context);
        if (tag.equals("img"))
            return new DImageElement(this, id);
        if (tag.equals("input"))
            return new DInputElement(this, id);
        if (tag.equals("map"))
            return new DMapElement(this, id);
        if (tag.equals("applet"))
            return new DAppletElement(this, id);
        if (tag.equals("iframe"))
            return new DIFrameElement(this, id);
        if (tag.equals("option"))
            return new DOptionElement(this, id);
        if (tag.equals("select"))
            return new DSelectElement(this, id);
        if (tag.equals("textarea"))
            return new DTextAreaElement(this, id);
        return new DElement(this, id);
    }

    DFlatList wrapList(NodeList list) {
        DFlatList views = new DFlatList();
        for (int i = 0; i < list.getLength(); i++)
            views.append(wrap(list.item(i)));
        return views;
    }

    DFlatList wrapList(HTMLCollection list) {
        DFlatList views = new DFlatList();
        for (int i = 0; i < list.getLength(); i++)
            views.append(wrap(list.item(i)));
        return views;
    }

    /** The view of an event from Xerces: the one being dispatched, if it is that one. */
    DOMEvent event(Event e) {
        DOMEvent d = dispatching;
        return (d != null && d.event == e) ? d : new DOMEvent(this, e);
    }

    public DOMEvent createDOMEvent(int type) {
        Event e = ((DocumentEvent) node).createEvent("Events");
        return DOMUIEvent.isUIType(type) ? new DOMUIEvent(this, e, type) : new DOMEvent(this, e);
    }

    /** Runs the listeners for the event at its target; no default action. */
    public void processEvent(DOMEvent e) {
        DOMEvent outer = dispatching;
        dispatching = e;
        try {
            ((EventTarget) e.target().node).dispatchEvent(e.event);
        } finally {
            dispatching = outer;
        }
        e.dispatched();
    }

    /** What the browser does on a click at target: the nearest link, area, button or input decides. */
    void clickDefault(DNode target) {
        for (DNode n = target; n != null && n != this; n = n.getParentNodeImpl()) {
            if (n instanceof DAnchorElement || n instanceof DAreaElement) {
                DElement link = (DElement) n;
                String href = link.getAttribute("href");
                URL url = (href == null) ? null : resolveURL(href);
                if (url == null || url.getProtocol().equals("javascript"))
                    return;
                String linkTarget = link.getAttribute("target");
                context.renderContent(url.toExternalForm(), null, (linkTarget == null) ? getBaseTarget() : linkTarget);
                return;
            }
            if (n instanceof DInputElement) {
                ((DInputElement) n).clickDefault();
                return;
            }
            if (n.getNameId() == 15) {
                String type = ((DElement) n).getAttribute("type");
                if (type == null || type.equalsIgnoreCase("submit")) {
                    for (DNode f = n; f != null; f = f.getParentNodeImpl())
                        if (f instanceof DFormElement) {
                            ((DFormElement) f).submit(true);
                            break;
                        }
                }
                return;
            }
        }
    }

    /** url resolved against the document's base, or null if it can't be. */
    public URL resolveURL(String url) {
        try {
            URL base = baseURL;
            Element b = firstElement("base");
            if (b != null && b.getAttribute("href") != null)
                base = new URL(baseURL, b.getAttribute("href"));
            return new URL(base, url);
        } catch (Exception e) {
            return null;
        }
    }

    public String getBaseTarget() {
        Element b = firstElement("base");
        return (b == null) ? null : b.getAttribute("target");
    }

    public String getDefaultCharset() {
        return charset;
    }

    private Element firstElement(String tag) {
        NodeList list = getElementsByTagName(tag);
        return (list.getLength() == 0) ? null : (Element) list.item(0);
    }

    private Document d() { return (Document) node; }
    private HTMLDocument h() { return (HTMLDocument) node; }

    public String getNodeName() { return "#document"; }
    public DocumentType getDoctype() { return d().getDoctype(); }
    public DOMImplementation getImplementation() { return d().getImplementation(); }
    public Element getDocumentElement() { return (Element) wrap(d().getDocumentElement()); }
    public Element createElement(String tag) { return (Element) wrap(d().createElement(tag)); }
    public DocumentFragment createDocumentFragment() { return d().createDocumentFragment(); }
    public Text createTextNode(String data) { return (Text) wrap(d().createTextNode(data)); }
    public Comment createComment(String data) { return d().createComment(data); }
    public CDATASection createCDATASection(String data) { return d().createCDATASection(data); }
    public ProcessingInstruction createProcessingInstruction(String target, String data) { return d().createProcessingInstruction(target, data); }
    public Attr createAttribute(String name) { return d().createAttribute(name); }
    public EntityReference createEntityReference(String name) { return d().createEntityReference(name); }
    public NodeList getElementsByTagName(String tag) { return wrapList(d().getElementsByTagName(tag)); }
    public Node importNode(Node n, boolean deep) { return wrap(d().importNode(unwrap(n), deep)); }
    public Element createElementNS(String uri, String name) { return (Element) wrap(d().createElementNS(uri, name)); }
    public Attr createAttributeNS(String uri, String name) { return d().createAttributeNS(uri, name); }
    public NodeList getElementsByTagNameNS(String uri, String name) { return wrapList(d().getElementsByTagNameNS(uri, name)); }
    public Element getElementById(String id) { return (Element) wrap(d().getElementById(id)); }
    public String getInputEncoding() { return d().getInputEncoding(); }
    public String getXmlEncoding() { return d().getXmlEncoding(); }
    public boolean getXmlStandalone() { return d().getXmlStandalone(); }
    public void setXmlStandalone(boolean b) { d().setXmlStandalone(b); }
    public String getXmlVersion() { return d().getXmlVersion(); }
    public void setXmlVersion(String v) { d().setXmlVersion(v); }
    public boolean getStrictErrorChecking() { return d().getStrictErrorChecking(); }
    public void setStrictErrorChecking(boolean b) { d().setStrictErrorChecking(b); }
    public String getDocumentURI() { return (baseURL == null) ? null : baseURL.toExternalForm(); }
    public void setDocumentURI(String uri) { d().setDocumentURI(uri); }
    public Node adoptNode(Node n) { return wrap(d().adoptNode(unwrap(n))); }
    public DOMConfiguration getDomConfig() { return d().getDomConfig(); }
    public void normalizeDocument() { d().normalizeDocument(); }
    public Node renameNode(Node n, String uri, String name) { return wrap(d().renameNode(unwrap(n), uri, name)); }
    public Event createEvent(String type) { return ((DocumentEvent) node).createEvent(type); }

    public String getTitle() { return h().getTitle(); }
    public void setTitle(String title) { h().setTitle(title); }
    public String getReferrer() { return h().getReferrer(); }
    public String getDomain() { return (baseURL == null) ? null : baseURL.getHost(); }
    public String getURL() { return getDocumentURI(); }
    public HTMLElement getBody() { return (HTMLElement) wrap(h().getBody()); }
    public void setBody(HTMLElement body) { mutation++; h().setBody((HTMLElement) unwrap(body)); }
    public HTMLCollection getImages() { return wrapList(h().getImages()); }
    public HTMLCollection getApplets() { return wrapList(h().getApplets()); }
    public HTMLCollection getLinks() { return wrapList(h().getLinks()); }
    public HTMLCollection getForms() { return wrapList(h().getForms()); }
    public HTMLCollection getAnchors() { return wrapList(h().getAnchors()); }
    public String getCookie() { return h().getCookie(); }
    public void setCookie(String cookie) { h().setCookie(cookie); }
    public void open() { h().open(); }
    public void close() { h().close(); }
    public void write(String text) { h().write(text); }
    public void writeln(String text) { h().writeln(text); }
    public NodeList getElementsByName(String name) { return wrapList(h().getElementsByName(name)); }
}
