/*
 * Shows a DOM as a browsable tree in a split pane, with the tree on the left and details of the
 * selected node, rendered as HTML, on the right. The tree is filled only when createNodes is
 * called; it reads the root element through a JavaPilot and mirrors its whole subtree, then adds
 * "Images" and "Forms" groups taken from the owning DDocument. Each tree node wraps its DOM node
 * in a MyNodeInfo labelled by getNameOfNode. Selecting a tree node sends its DOM node to
 * displayNode, which fills the right pane.
 */
package ice.pilots.domviewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import ice.storm.Pilot;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;

public class DOMWindow extends JPanel implements TreeSelectionListener {


    Pilot the_pilot;

    JTree my_tree;
    JEditorPane view_area;

    URL loc;

    DefaultMutableTreeNode top;

    /**
     * Starts with only the "The DOM Tree" label node; the pilot is kept so createNodes can fetch
     * the document later. Single selection keeps valueChanged working on exactly one node.
     */
    public DOMWindow(Pilot p) {
	super(new BorderLayout());
	the_pilot = p;

	top = new DefaultMutableTreeNode("The DOM Tree");
	my_tree = new JTree(top);
	my_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	my_tree.addTreeSelectionListener(this);
	JComponent leftComp = new JScrollPane(my_tree);

	
	view_area = new JEditorPane();
	view_area.setEditable(false);
	view_area.setContentType("text/html");
	JComponent rightComp = new JScrollPane(view_area);

	JSplitPane sbp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	sbp.setTopComponent(leftComp);
	sbp.setBottomComponent(rightComp);

	// Both panes get a minimum size so the divider can be dragged but neither side can collapse
	// below 100x50.
	Dimension minSize = new Dimension(100, 50);
	rightComp.setMinimumSize(minSize);
	leftComp.setMinimumSize(minSize);

	sbp.setDividerLocation(200);
	sbp.setPreferredSize(new Dimension(600, 400));

	add(sbp, BorderLayout.CENTER);
    }

    /**
     * The selection is null when it is cleared. The label nodes ("The DOM Tree", "Images",
     * "Forms") hold plain Strings rather than MyNodeInfo, so selecting them leaves the right pane
     * unchanged.
     */
    public void valueChanged(TreeSelectionEvent e) {
	DefaultMutableTreeNode n = (DefaultMutableTreeNode)my_tree.getLastSelectedPathComponent();
	if (n == null) return;
	Object o = n.getUserObject();
	if (o instanceof MyNodeInfo) {
	    MyNodeInfo ni = (MyNodeInfo)o;
	    if (ni.node instanceof org.w3c.dom.Node) {
		displayNode((org.w3c.dom.Node)ni.node);
	    }
	}
    }

    /**
     * Returns null when the node has no attribute map or the map is empty, so displayNode omits
     * the section. Attributes whose name is null are skipped, but the header is still returned.
     * Example: one attribute id="x" gives the header followed by "&nbsp;&nbsp;&nbsp; id = x<br>".
     */
    String getAttrInfo(org.w3c.dom.Node node) {
	String s = null;
	NamedNodeMap nnm = node.getAttributes();
	if (nnm == null)
	    return null;
	int nitems = nnm.getLength();
	if (nitems == 0)
	    return null;
	s = "<b>Attributes:</b><br>\n";
	for (int i=0; i<nitems; i++) {
	    org.w3c.dom.Node attr = nnm.item(i);
	    if (attr != null) {
		String aName = attr.getNodeName();
		if (aName == null) continue;
		s += "&nbsp;&nbsp;&nbsp; "+escapeHtml(aName)+" = "+escapeHtml(attr.getNodeValue())+"<br>";
	    }
	}
	return s;
    }

    /**
     * Maps a DOM node-type constant to its name; any other value is printed to stdout and yields
     * an empty string.
     */
    String getTypeAsText(int type) {
	String ret = "";
	switch(type) {
	case org.w3c.dom.Node.ELEMENT_NODE:
	    ret = "ELEMENT_NODE";
	    break;
	case org.w3c.dom.Node.ATTRIBUTE_NODE:
	    ret = "ATTRIBUTE_NODE";
	    break;
	case org.w3c.dom.Node.TEXT_NODE:
	    ret = "TEXT_NODE";
	    break;
	case org.w3c.dom.Node.CDATA_SECTION_NODE:
	    ret = "CDATA_SECTION_NODE";
	    break;
	case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
	    ret = "ENTITY_REFERENCE_NODE";
	    break;
	case org.w3c.dom.Node.ENTITY_NODE:
	    ret = "ENTITY_NODE";
	    break;
	case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
	    ret = "PROCESSING_INSTRUCTION_NODE";
	    break;
	case org.w3c.dom.Node.COMMENT_NODE:
	    ret = "COMMENT_NODE";
	    break;
	case org.w3c.dom.Node.DOCUMENT_NODE:
	    ret = "DOCUMENT_NODE";
	    break;
	case org.w3c.dom.Node.DOCUMENT_TYPE_NODE:
	    ret = "DOCUMENT_TYPE_NODE";
	    break;
	case org.w3c.dom.Node.DOCUMENT_FRAGMENT_NODE:
	    ret = "DOCUMENT_FRAGMENT_NODE";
	    break;
	case org.w3c.dom.Node.NOTATION_NODE:
	    ret = "NOTATION_NODE";
	    break;
	default:
	    System.out.println("Unknown node-type: "+type);
	}
	return ret;
    }

    /**
     * Elements that DElement reports as synthetic get a "[*] " prefix, so they can be told apart
     * from parsed elements both in tree labels and in the detail pane.
     */
    String getNameOfNode(org.w3c.dom.Node node) {
	String s = "";
	if ((node instanceof ice.pilots.html4.DElement) &&
	    (((ice.pilots.html4.DElement)node).getSynthetic() == true))
	    s = "[*] ";
	return s+node.getNodeName();
    }

    private static String escapeHtml(String s) {
	if (s == null) return null;
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String getDispLine(String name, Object value) {
	return "<b>"+name+":</b> "+value+"<br>\n";
    }

    /**
     * Builds the detail HTML one line per known property and replaces the pane's whole content.
     * Example: a synthetic element named P with no value and no attributes gives "<b>Name:</b> [*]
     * P<br>" followed by its Type line.
     */
    void displayNode(org.w3c.dom.Node node) {
	String nodeName = getNameOfNode(node);
	short nodeType = node.getNodeType();
	String nodeValue = node.getNodeValue();
	String attrInfo = getAttrInfo(node);

	String out = "";
	if (nodeName != null) out += getDispLine( "Name" , nodeName );
	if (nodeType > 0) out += getDispLine( "Type" , getTypeAsText(nodeType) );
	if (nodeValue != null) out += getDispLine( "Value" , escapeHtml(nodeValue) ); 
	if (attrInfo != null) out += attrInfo;

	view_area.setText(out);
    }

    /**
     * Recursive depth-first copy that keeps the DOM child order; a node without children adds
     * nothing.
     */
    void addNodes(org.w3c.dom.Node node, DefaultMutableTreeNode aNode) {
	if (!node.hasChildNodes()) {
	    return;
	}
	NodeList nChildren = node.getChildNodes();
	for (int i=0; i<nChildren.getLength(); i++) {
	    org.w3c.dom.Node cNode = nChildren.item(i);
	    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new MyNodeInfo(cNode, getNameOfNode(cNode)));
	    aNode.add(newNode);
	    addNodes(cNode, newNode);
	}
    }

    /**
     * Only a DDocument owner provides the image collection; for other documents, or a null
     * collection, no group is added. The group is attached from inside the loop, so it appears
     * only when at least one image exists.
     */
    void addImages(org.w3c.dom.Node node) {
	DefaultMutableTreeNode aNode;
	DefaultMutableTreeNode images = new DefaultMutableTreeNode("Images");
	Document doc = node.getOwnerDocument();
	if (doc instanceof ice.pilots.html4.DDocument) {
	    HTMLCollection coll = ((ice.pilots.html4.DDocument)doc).getImages();
	    if (coll == null)
		return; // none
	    for (int i=0; i<coll.getLength(); i++) {
		org.w3c.dom.Node imgNode = coll.item(i);
		aNode = new DefaultMutableTreeNode(new MyNodeInfo(imgNode, getNameOfNode(imgNode)));
		images.add(aNode);
		top.add(images);
	    }
	}
    }

    /**
     * Each form gets its full DOM subtree under it. Unlike images, the "Forms" group is added even
     * when the collection is empty, as long as it is not null.
     */
    void addForms(org.w3c.dom.Node node) {
	DefaultMutableTreeNode aNode;
	DefaultMutableTreeNode forms = new DefaultMutableTreeNode("Forms");
	Document doc = node.getOwnerDocument();
	if (doc instanceof ice.pilots.html4.DDocument) {
	    HTMLCollection coll = ((ice.pilots.html4.DDocument)doc).getForms();
	    if (coll == null)
		return; // none
	    for (int i=0; i<coll.getLength(); i++) {
		org.w3c.dom.Node childNode = coll.item(i);
		aNode = new DefaultMutableTreeNode
		    (new MyNodeInfo(childNode, getNameOfNode(childNode)));
		forms.add(aNode);
		addNodes(childNode, aNode);
	    }
	    top.add(forms);
	}
    }

    /**
     * Does nothing unless the pilot is a JavaPilot and it returns a root element. Each call
     * appends to top without clearing it first, and addImages and addForms run after the main
     * subtree, so their groups follow it.
     */
    void createNodes() {
	System.out.println("Going create..");
	if ((the_pilot == null) || !(the_pilot instanceof JavaPilot))
	    return;
	DefaultMutableTreeNode aNode;
	Element root= ((JavaPilot)the_pilot).getRootNode();
	if (root == null)
	    return;
	aNode = new DefaultMutableTreeNode(new MyNodeInfo(root, getNameOfNode(root)));
	addNodes(root, aNode);
	top.add(aNode);

	addImages(root);
	addForms(root);

	((DefaultTreeModel)my_tree.getModel()).reload();
	repaint();
    }
}
