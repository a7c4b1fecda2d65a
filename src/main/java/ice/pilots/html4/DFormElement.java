/*
 * HTML form element that also serves as its own elements collection. Controls are gathered lazily:
 * item, getLength, namedItem and namedItems rebuild the controls list and the name index whenever
 * the document's mutation counter has moved since the last rebuild. Controls added from outside
 * the form's subtree through addHackElement are included while they stay attached to the document.
 * Submission walks the collection, and each control writes its pairs back through appendData into
 * a buffer that exists only during getSubmitData.
 */
package ice.pilots.html4;

import ice.storm.ContentLoader;
import ice.storm.DynamicObject;
import ice.storm.PilotContext;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLFormElement;

public class DFormElement extends DElement implements HTMLFormElement, NodeList,HTMLCollection,  DynamicObject {

    /**
     * Cache of owned controls in document order. It is valid only while mutation equals
     * doc.mutation.
     */
    private Vector controls = new Vector();
    /**
     * Maps a name or id to a single DElement, or to a DFlatList once that key is seen more than
     * once.
     */
    private Hashtable named = new Hashtable();

    private int mutation;

    private PilotContext pc;

    /**
     * Controls that take part in this form without being its descendants. They are checked again
     * on every rebuild.
     */
    private Vector hackedControls;
    private StringBuffer dataToSubmit;

    DFormElement(DDocument doc, int tagId, PilotContext ctx) {
	super(doc, tagId);
	pc = ctx;
    }

    protected DFormElement(DDocument doc, int tagId) {
	super(doc, tagId);
    }

    /**
     * Besides keeping the element, tells it that this form is its owner; this is what lets
     * recordFormControl accept it later.
     */
    void addHackElement(DElement e) {
	if (hackedControls == null)
	    hackedControls = new Vector();
	hackedControls.addElement(e);
	if (e instanceof DInputElement) {
	    ((DInputElement)e).setHackForm(this);
	} 
	else if (e instanceof DSelectElement) {
	    ((DSelectElement)e).setHackForm(this);
	}
	else if (e instanceof DTextAreaElement) {
	    ((DTextAreaElement)e).setHackForm(this);
	}
    }

    public HTMLCollection getElements() {
	return this;
    }

    /**
     * Hacked controls are recorded before the subtree walk. The contains check in
     * recordFormControl then stops a control that is both hacked and a descendant from being
     * listed twice.
     */
    private final void record() {
	mutation = doc.mutation;
	controls.removeAllElements();
	named.clear();
	recordHackedControls();
	record_r(this);
    }

    private final void recordHackedControls() {
	// Verify that "extra" elements are still in the document tree..
	if (hackedControls == null)
	    return; // early return!

	for (int i=0; i<hackedControls.size(); i++) {
	    DNode e  = (DNode)hackedControls.elementAt(i);
	    DNode n = e;
	    // Walks up the parents; reaching null instead of doc means the element has been detached.
	    // It is then dropped for good, and i is decremented so the next element is not skipped.
	    for (n=e; (n != doc) && (n != null); n = n.getParentNodeImpl() ) {
		; // nothing
	    }
	    if (n == null) {
		// 'e' is not connected to us anymore
		hackedControls.removeElementAt(i);
		i--;
		continue;
	    }
	    // All is well, just record the element..
	    
	    recordFormControl(e);
	}
    }

    private final void record_r(DNode parent) {
	recordFormControl(parent);

	DNode child = parent.getFirstChildImpl();
	while (child != null) {
	    record_r(child);
	    child = child.next;
	}
    }

    private final void recordFormControl(DNode  node) {
	if (!(node instanceof DElement))
	    return; // Pure text under document/form.

	DElement element = (DElement)node;
	// Elements that are neither form controls nor tagId 15 are ignored.
	if (!element.isFormControl() && (element.tagId != 15))
	    return;

	// If we already control this element, skip it completely
	if (controls.contains(element)) {
	    return;
	}

	// Not skipping, verify form-ownership
	if (element instanceof DInputElement) {
	    DInputElement e = (DInputElement)element;
	    if (e.getForm() != this) {
		return; // don't want form.getElements() to return controls of other forms
	    }
	} 
	else if (element instanceof DSelectElement) {
	    DSelectElement e = (DSelectElement)element;
	    if (e.getForm() != this) {
		return;
	    }
	}
	else if (element instanceof DTextAreaElement) {
	    DTextAreaElement e = (DTextAreaElement)element;
	    if (e.getForm() != this) {
		return;
	    }
	}

	controls.addElement(element);

	// name attribute
	String attrName = element.getAttribute(63);
	// Falls back to the id when attribute 63 is absent. An empty key is never indexed.
	if (attrName == null) {
	    attrName = element.getId(); // use 'id' if this has no 'name'
	}
	if ((attrName != null) && (attrName.length() > 0)) {
	    // Now, add the node to named
	    Object oHit = named.get(attrName);
	    if (oHit == null) {
		named.put(attrName, element);
	    } else {
		// Example: three controls named "a" are stored as element1, then the list [element1,
		// element2], then [element1, element2, element3].
		if (oHit instanceof DElement) {
		    // Duplicate name, transform to list
		    DFlatList list = new DFlatList();
		    list.append((DNode)oHit);
		    list.append(element);
		    named.put(attrName, list);
		} else if (oHit instanceof DFlatList) {
		    // Just add the new last item
		    ((DFlatList)oHit).append(element);
		} else {
		    named.put(attrName, element);
		}
	    }
	}
    }

    public Node item(int i) {
	if (doc.mutation != mutation) {
	    record();
	}
	if ((i >= 0) && (i < controls.size()))
	    return (Node)controls.elementAt(i);
	else
	    return null;
    }

    public int getLength() {
	if (doc.mutation != mutation) {
	    record();
	}
	return controls.size();
    }


    /**
     * Lookup order is inherited dynamic values, then a list of same-named controls, then a single
     * control, and last any descendant whose id matches.
     */
    public Object getDynamicValue(String name, Object by) {
	Object ret = super.getDynamicValue(name, by);
 	if (ret == null) {
	    ret = namedItems(name);
	}
	if (ret == null) {
	    ret = namedItem(name);
	}
	if (ret == null)
	    ret = (new DNodeList(this, "*", "id").namedItem(name));

	return ret;
    }

    public Node namedItem(String name) {
	if (doc.mutation != mutation) {
	    record();
	}		
	// When several controls share the name, returns the first one in recording order.
	Object order = named.get(name);
	if ((order != null) && (order instanceof DFlatList))
	    order = ((DFlatList)order).item(0);
	return (Node)order;
    }
	
    public NodeList namedItems(String name) {
	if (doc.mutation != mutation) {
	    record();
	}
	Object order = named.get(name);
	// Returns the entry only when it is a NodeList; a name used once yields null here.
	if ((order != null) && (order instanceof NodeList)) {
	    return (NodeList)order;
	}
	return null;
    }

    public String getName() {
	return getAttribute(63);
    }

    public void setName(String name) {
	setAttribute(63, name);
    }

    public String getAcceptCharset() {
	return null;
    }

    public void setAcceptCharset(String acceptCharset) {
    }

    public String getAction() {
	return getAttribute(5);
    }

    public void setAction(String action) {
	setAttribute(5, action);
    }

    public String getEnctype() {
	return "application/x-www-form-urlencoded";
    }

    public void setEnctype(String enctype) {
    }

    public String getMethod() {
	return getAttribute(61);
    }

    public void setMethod(String method) {
	setAttribute(61, method);
    }

    public String getTarget() {
	return getAttribute(108);
    }

    public void setTarget(String target) {
	setAttribute(108, target);
    }

    public void submit() {
	submit(false);
    }

    /**
     * A listener can cancel submission through the event only when fireJavascriptEvents is true.
     * Nothing is sent without a PilotContext, which only the three-argument constructor sets.
     */
    public void submit(boolean fireJavascriptEvents) {
	if (fireJavascriptEvents) {
	    // form submit event
	    DOMEvent evt = new DOMEvent(19, this);
	    doc.processEvent(evt);
	    if (evt.cancelDefault) return;
	}
	String data = getSubmitData();
	if ((data != null) && (pc != null)) {
	    String action = getAttribute(5);
	    if (action == null) action = "";
	    String method = getAttribute(61);
	    String targetUri = getAttribute(108);
	    if (targetUri == null)
		targetUri = doc.getBaseTarget();

	    // A missing method counts as GET. The data replaces the query of the resolved action; if
	    // resolution fails, the raw action string is used as is.
	    if ((method == null) || (method.equalsIgnoreCase("GET"))) {
		URL loc = doc.resolveURL(action);
		if (loc != null)
		    action = loc.toExternalForm();

		int query = action.indexOf('?');
		action = ((query == -1) ? action : action.substring(0, query))+'?'+data;
		pc.renderContent(action, null, targetUri);
		return;
	    }

	    // Every other method is sent as a urlencoded POST, with the referer taken from the
	    // document's own resolved URL when it has one.
	    URL url = doc.resolveURL(action);
	    ContentLoader loader = new ContentLoader(url, null);
	    loader.setPostData("application/x-www-form-urlencoded", data.getBytes());

	    URL refLoc = doc.resolveURL("");
	    if (refLoc != null)
		loader.setReferer(refLoc.toString());
	    
	    pc.renderContent(loader, targetUri, false);

	}
    }

    public void reset() {
	// form reset event
	DOMEvent evt = new DOMEvent(20, this);
	doc.processEvent(evt);
	if (evt.cancelDefault) return;
	HTMLCollection elements = getElements();
	
	for (int i=0; i<elements.getLength(); i++) {
	    DNode node = (DNode)elements.item(i);
	    
	    switch (node.getNameId()) {
	    case 15:
	    case 47:
		if (node instanceof DInputElement)
		    ((DInputElement)node).reset();
		break;
	
	    case 71:
		if (node instanceof DSelectElement)
		    ((DSelectElement)node).reset();
		break;
	    
	    case 82:
		if (node instanceof DTextAreaElement)
		    ((DTextAreaElement)node).reset();
		break;
	    }
	}
    }
    
    /**
     * The buffer must exist while the controls' recordData calls run, because appendData writes
     * into it. It is cleared afterwards, so appendData calls made outside this method are dropped.
     */
    public String getSubmitData() {
	dataToSubmit = new StringBuffer();
	
	HTMLCollection elements = getElements();
	
	for (int i=0; i<elements.getLength(); i++) {
	    DNode node = (DNode)elements.item(i);
	    
	    switch (node.getNameId()) {
	    case 15:
	    case 47:
		if (node instanceof DInputElement)
		    ((DInputElement)node).recordData(this);
		break;
	    
	    case 71:
		if (node instanceof DSelectElement)
		    ((DSelectElement)node).recordData(this);
		break;
	    
	    case 82:
		if (node instanceof DTextAreaElement)
		    ((DTextAreaElement)node).recordData(this);
		break;
	    }
	}
	
	String ret = dataToSubmit.toString();
	dataToSubmit = null;
	return ret;
    }

    /**
     * Pairs with a null or empty name, or a null value, are skipped.
     */
    void appendData(String name, String value) {
	if ((name == null) || (value == null) || (dataToSubmit == null))
	    return;
	if (name.length() == 0)
	    return;

	// extra precaution in encoding/decoding..
	String encVal = value;
	// Gets the value's bytes in the document charset and reads them back as ISO-8859-1, one
	// character per byte. If this fails, the original value is used.
	if (doc.getDefaultCharset() != null) {
	    try {
		byte[] bytes = value.getBytes(doc.getDefaultCharset());
		encVal = new String(bytes, "ISO-8859-1");
	    } catch (Exception ex) {}
	}

	// '&' is written only between pairs. Example: a=1 and b="x y" give "a=1&b=x+y".
	if (dataToSubmit.length() > 0)
	    dataToSubmit.append('&');
	try {
	    dataToSubmit.append(URLEncoder.encode(name, "ISO-8859-1"));
	    dataToSubmit.append('=');
	    dataToSubmit.append(URLEncoder.encode(encVal, "ISO-8859-1"));
	} catch (java.io.UnsupportedEncodingException ex) {}
    }
}
