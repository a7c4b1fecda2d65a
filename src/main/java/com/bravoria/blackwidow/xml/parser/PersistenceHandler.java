package com.bravoria.blackwidow.xml.parser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * <p>Automate document creation and
 * persistence by managing document type descriptions (templates).</p>
 */
public abstract class PersistenceHandler {

//
// -------------------- tags --------------------
//

private static String bodyTagName;
private static String optionsTagName;
private static String arrayOptionsTagName;
private static String arrayElementTagName;
private static String titleTagName;


private DOMParser parser = null;
private String documentBase = null;

//
// -------------------- methods -------------------- 
//

/**
 * <p>Should be called by derived class using <code>super()</code>.</p>
 */
protected PersistenceHandler() {}

/**
 * <p>Should be called by derived class using <code>super()</code>.</p>
 */
protected PersistenceHandler(String file_name)
	throws SAXException, IOException {
	openFile(file_name);
}

/**
 * <p>Append the given child to the body.</p>
 */
public final void
appendBodyChild(Element e) { bodyIterator().append(e); }

/**
 * <p>Return an <code>ElementIterator</code> for the children of the body.</p>
 */
public ElementIterator
bodyIterator() { return bodyIterator(getDocumentElement()); }

/**
 * <p>Return an <code>ElementIterator</code> for the children of the given
 * <code>body</code> element.</p>
 */
public static ElementIterator
bodyIterator(Element body) {
	return namedChildIterator(body, getBodyTagName());
}

/**
 * <p>Delete all the children of the body.</p>
 */
public final void
clearBody() { bodyIterator().clear(); }

/**
 * <p>Return an <code>ElementIterator</code> for the children of the given node.</p>
 */
public static ElementIterator
elementIterator(Node root) { return new ElementIterator(root); }

/**
 * <p>All elements in an array have the same tag deep in the array structure.</p>
 */
protected static String
getArrayElementTagName() { 
	if (arrayElementTagName == null) arrayElementTagName = "array_element";
	return arrayElementTagName;
}

/**
 * <p>Return array (string) associated with an array-valued option in the
 * document's array option section.</p>
 *
 * @param	name	The name of the option as listed in the
 *			document options section.
 */
public String[]
getArrayOption(String name)
	throws SAXException, IOException {
	return getArrayOption(getArrayOptionsElement(), name);
}

/**
 * <p>Return the array (string) associated with the given option in the given
 * options element of any document.</p>
 *
 * @param	options	The options element from which to get the option value.
 * @param	option	The name of the option.
 */
public static String[]
getArrayOption(Element options, String option) {
	String [] out_val = null;
	Element root = getFirstChildElement(options, option);

	if (root != null) {
		ElementIterator iter = new ElementIterator(root);
		int numentries = 0;
		for (; iter.next() != null; numentries++) {}
		if (numentries > 0) {
			out_val = new String[numentries];
			iter.reset();
			for (int i=0; i<numentries; i++) out_val[i] = grabTextChildren(iter.next());
		}
	}
	return out_val;
}

/**
 * <p>Return element associated with an array-valued option in the document's
 * array option section.</p>
 *
 * @param	name	The name of the option as listed in the
 *			document array options section.
 */
public Element[]
getArrayOptionValue(String name)
	throws SAXException, IOException {
	return getArrayOptionValue(getArrayOptionsElement(), name);
}

/**
 * <p>Return the value element associated with the given option in the given
 * array options element of any document.</p>
 *
 * @param	options	The options element from which to get the option value.
 * @param	name	The name of the option.
 */
public static Element[]
getArrayOptionValue(Element options, String name)
	throws SAXException, IOException {
	return getValueElementsFromUserStrings(name, getArrayOption(options, name));
}

/**
 * <p>Return the <code>array_options</code> child of the document element
 * or <code>null</code> if no such child exists.</p>
 */
protected final Element
getArrayOptionsElement() {
	return getChildArrayOptionsElement(getDocumentElement());
}

/**
 * <p>Return the tag name for the array options section of the document.</p>
 */
protected static String
getArrayOptionsTagName() {
	if (arrayOptionsTagName == null) arrayOptionsTagName = "array_options";
	return arrayOptionsTagName;
}

/**
 * <p>Return the body element of this document or <code>null</code> if no
 * such node exists.</p>
 */
protected Element
getBody() { return getFirstChildElement(getDocumentElement(), getBodyTagName()); }

/**
 * <p>Return an array of all children of the body.</p>
 */
public final Element[]
getBodyChildArray() { return bodyIterator().getChildArray(); }

/**
 * <p>Return the tag name for the body of the document.</p>
 */
protected static String
getBodyTagName() {
	if (bodyTagName == null) bodyTagName = "body";
	return bodyTagName;
}

/**
 * <p>Return the array options child of the given node or <code>null</code>
 * if no such child exists.</p>
 */
protected static Element
getChildArrayOptionsElement(Node node) { return getFirstChildElement(node, getArrayOptionsTagName()); }

/**
 * <p>Return the options child of the given node or <code>null</code>
 * if no such child exists.</p>
 */
protected static Element
getChildOptionsElement(Node node) { return getFirstChildElement(node, getOptionsTagName()); }

/**
 * <p>Return the title child of the given node or <code>null</code> if no
 * such child exists.</p>
 */
protected static Element
getChildTitleElement(Node node) { return getFirstChildElement(node, getTitleTagName()); }

/**
 * <p>Return the document object of this document.<p>
 */
protected final Document
getDocument() { return getParser().getDocument(); }

/**
 * <p>Return the document base name of this document.</p>
 */
private String
getDocumentBase() { return documentBase; }

/**
 * <p>Return the document element.</p>
 */
protected final Element
getDocumentElement() {
	return getDocument().getDocumentElement();
}

/**
 * <p>Return the file of this document within its persistence manager's
 * document folder.</p>
 */
protected final File
getDocumentFile() { return getPersistenceManager().getFile(getDocumentBase()); }

/**
 * <p>Return the first child element (if any) with the given tag name.</p>
 */
protected final Element
getElement(String tag_name)
	{ return getFirstChildElement(getDocumentElement(), tag_name); }

/**
 * <p>Return the first child element (if any) for the given DOM node.</p>
 *
 * @param	parent	The node to get the first child from.
 */
public static Element
getFirstChildElement(Node parent) { return elementIterator(parent).next(); }

/**
 * <p>Return the first child with the given tag name of the given node or
 * <code>null</code> if no such child exists.</p>
 */
public static Element
getFirstChildElement(Node node, String tag_name) {
	ElementIterator iter = elementIterator(node);
	Element child = null;
	for (child = iter.next(); (child != null) && (tag_name.compareTo(child.getTagName()) != 0); child = iter.next()) {}
	return child;
}

/**
 * <p>Return option value associated with the option name.</p>
 *
 * @param	name	The name of the option as listed in the
 *			the relevant section of the document.
 */
public String
getOption(String name)
	throws SAXException, IOException {
	return getOption(getOptionsElement(), name);
}

/**
 * <p>Return the string value of the given option in the given options
 * element of any document.</p>
 *
 * @param	options	The options element from which to get the option value.
 * @param	option	The name of the option.
 */
public static String
getOption(Element options, String option) {
	return grabTextChildren(getFirstChildElement(options, option));
}

/**
 * <p>Return option value (element) associated with the given option
 * name.</p>
 *
 * @param	name	The name of the option as listed in the
 *			document options section.
 */
public Element
getOptionValue(String name)
	throws SAXException, IOException {
	return getOptionValue(getOptionsElement(), name);
}

/**
 * <p>Return the value element associated with the given option in the given
 * options element of any document.</p>
 *
 * @param	options	The options element from which to get the option value.
 * @param	option	The name of the option.
 */
public static Element
getOptionValue(Element options, String option)
	throws SAXException, IOException {
	return getValueElementFromUserString(option, getOption(options, option));
}

/**
 * <p>Return the <code>options</code> child of the document element
 * or <code>null</code> if no such child exists.</p>
 */
protected final Element
getOptionsElement() {
	return getChildOptionsElement(getDocumentElement());
}

/**
 * <p>Return the tag name for the options section of the document.</p>
 */
protected static String
getOptionsTagName() {
	if (optionsTagName == null) optionsTagName = "options";
	return optionsTagName;
}

/**
 * <p>Return the DOM parser for this document.</p>
 */
private DOMParser 
getParser() { return parser; }

/**
 * <p>Return the <code>PersistenceManager</code> for this document.</p>
 */
protected abstract PersistenceManager
getPersistenceManager();

/**
 * <p>Convenience method to get the title string of this document.</p>
 */
public final String
getTitle() { return grabTextChildren(getTitleElement()); }

/**
 * <p>Return the <code>title</code> element of the document element
 * or <code>null</code> if no such child exists.</p>
 */
protected final Element
getTitleElement() {
	return getChildTitleElement(getDocumentElement());
}

/**
 * <p>Return the tag name for the title section of the document.</p>
 */
protected static String
getTitleTagName() {
	if (titleTagName == null) titleTagName = "title";
	return titleTagName;
}

/**
 * <p>Return the value element for the given option string, as provided
 * by the website handler.</p>
 */
public static Element
getValueElementFromUserString(String name, String string)
	throws SAXException, IOException {
	return WebsiteHandler.getInstance().getOptionValue(name, string);
}

/**
 * <p>Return specific subclasses of element to hold data for each of the option strings.</p>
 *
 * @see getValueElementFromUserString(String,String)
 */
public static Element[]
getValueElementsFromUserStrings(String name, String[] strings)
	throws SAXException, IOException {
	Element[] array = null;
	if (strings != null) {
		array = new Element[strings.length];
		for (int i=0; i<strings.length; i++)
			array[i] = PersistenceHandler.getValueElementFromUserString(name, strings[i]);
	}
	return array;
}

/**
 * <p>Return a string containing all the text nodes that are children of the
 * given node.</p>
 */
public static String
grabTextChildren(Node elem) {
	String out_str = null;
	if (elem != null) {
		out_str = new String();
		for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
			Text c = null;
			try {
				c = (Text) n;
				out_str += c.getData();
			}
			catch (ClassCastException ex) {}
		}
	}
	return out_str;
}

/**
 * <p>Convenience method to return a node that may be an <code>Element</code>
 * as an <code>Element</code>. If the given <code>Node</code> is not a legal
 * <code>Element</code>, <code>null</code> is returned.</p>
 */
public static Element
makeElementFromNode(Node node) {
	Element out_val = null;
	try { out_val = (Element) node; }
	catch(ClassCastException ex) { out_val = null; }
	return out_val;
}

/**
 * <p>Return an <code>ElementIterator</code> for the first child of the given
 * node with the given tag name.</p>
 */
public static ElementIterator
namedChildIterator(Element parent, String tag) {
	return elementIterator(getFirstChildElement(parent, tag));
}

/**
 * <p>Create a new element node with the given tag name.</p>
 *
 * @param	name	The tag name for the element.
 */
public final Element
newElement(String name) {
	return (Element) new ElementImpl((DocumentImpl) getDocument(), name);
}

/**
 * <p>Get a new text node containing the given string.</p>
 */
public final Text
newText(String data) {
	return (Text) new org.apache.xerces.dom.TextImpl((DocumentImpl) getDocument(), data);
}

/**
 * <p>Parse a file into a DOM tree.</p>
 */
protected void
openFile(String file_name)
	throws SAXException, IOException {
	parser = new DOMParser();
	parser.setErrorHandler(ParseErrorHandler.getInstance());
	documentBase = file_name;
	getPersistenceManager().createFileFromTemplateIfNew(getDocumentBase());
	getParser().parse(getDocumentFile().getAbsolutePath());
}

/**
 * <p>Remove the given element from the body of this element.</p>
 */
public final void
removeBodyChild(Element child) { bodyIterator().remove(child); }

/**
 * <p>First delete any children of the given element, then append
 * a single <code>Text</code> node containing the given <code>String</code>.</p>
 */
public final void
replaceChildrenWithText(Node parent, String contents) {
	Node n1 = null;
	Node n2 = null;

	for (n1 = parent.getLastChild(); n1 != null; n1 = n2) {
		n2 = n1.getPreviousSibling();
		parent.removeChild(n1);
	}
	parent.appendChild(newText(contents));
}

/**
 * <p>Set a string array option's value in the document options section.
 * Overwrite the old value if it already existed. Append the new value to
 * the options section if it did not already exist.</p>
 *
 * The values are not checked to conform to legal string values.
 *
 * @param	name	The name of the option as listed in the
 *			document options section.
 * @param	values	The values for the option.
 */
public void
setArrayOption(String name, String[] values) {
	setArrayOption(getArrayOptionsElement(), name, values);
}

/**
 * <p>Set a string array option's value for the given array options element of any
 * document. Overwrite the old value if it already existed. Append the new value to
 * the array options section if it did not already exist.</p>
 *
 * The values are not checked to conform to legal array (string) values.
 *
 * @param	options	The array options element that contains the option to set.
 * @param	option	The name of the option.
 * @param	value	The value to set the option to.
 */
public void
setArrayOption(Element options, String option, String[] value) {
	Element old_elem = getFirstChildElement(options, option);

	if (old_elem != null) {
		ElementIterator iter = elementIterator(old_elem);
		iter.clear();
	}
	else {
		old_elem = newElement(option);
		options.appendChild(old_elem);
	}
	if (value != null)
	for (int i=0; i<value.length; i++) {
		Element tmp1 = newElement(getArrayElementTagName());
		old_elem.appendChild(tmp1);
		tmp1.appendChild(newText(value[i]));
	}
}

/**
 * <p>Replace an option's value in the given options section. Overwrite the
 * old value if it already existed. Append the new value to the options
 * section if it did not already exist.</p>
 */
public final void
setOption(String name, String value) { setOption(getOptionsElement(), name, value); }

/**
 * <p>Replace an option's value in the given options element of any document.
 * Overwrite the old value if it already existed. Append the new value to
 * the options section if it did not already exist.</p>
 */
public final void
setOption(Element options, String name, String value) {
	Element old_elem = getFirstChildElement(options, name);

	if (old_elem == null) {
		old_elem = newElement(name);
		options.appendChild(old_elem);
	}
	replaceChildrenWithText(old_elem, value);
}

/**
 * <p>Set the value of the document <code>title</code> element.
 * The value string is inserted in a <code>Text</code> node and any
 * children of the <code>title</code> element are deleted.</p>
 */
public final void
setTitle(String new_title) {
	replaceChildrenWithText(getTitleElement(), new_title);
}

/**
 * <p>Serialize the entire document to <code>getDocumentFile()</code>.</p>
 */
public final void
writeDocument()
	throws IOException {
	OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(getDocumentFile()), "ISO-8859-1");
	try {
		OutputFormat fmt = new OutputFormat(getDocument(), "ISO-8859-1", false);
		fmt.setPreserveSpace(true);
		XMLSerializer xmlser = new XMLSerializer(writer, fmt);
		xmlser.serialize(getDocumentElement());
		writer.flush();
	}
	finally {
		writer.close();
	}
}

//
// ----------------------------------------------------------------
//

/**
 * <p>Iterate over the element children of a node.</p>
 */
public static class ElementIterator {

private Node parent = null;
private Element current = null;

//
// -------------------- Methods --------------------
//

/**
 * <p>Create an iterator without a parent node.</p>
 */
public
ElementIterator() {
	parent = null;
	reset();
}

/**
 * <p>Children of the root argument will be iterated over.</p>
 */
public
ElementIterator(Node root) {
	parent = root;
	reset(); 
}

/**
 * <p>Insert <code>newChild</code> before the next element of the
 * <code>parent</code> node of this iterator and make it the current one.<p>
 */
public final void
add(Element newChild) {
	parent.insertBefore(newChild, next());
	current = newChild;
}

/**
 * <p>Append <code>newChild</code> to the children of the <code>parent</code>
 * node of this iterator.</p>
 */
public final void
append(Element newChild) { parent.appendChild(newChild); }

/**
 * <p>Delete all the children of this iterator's parent node.</p>
 */
public final void
clear() {
	for (Node n1 = parent.getLastChild(), n2 = null; n1 != null; n1 = n2) {
		n2 = n1.getPreviousSibling();
		parent.removeChild(n1);
	}
}

/**
 * <p>Return the current element.</p>
 */
public final Element
current() { return current; }

/**
 * <p>Return an array of all the elements that are children of this iterator's
 * parent.</p>
 */
public final Element[]
getChildArray() {
	int size = 0;

	// count the children
	for (; hasNext(); ) {
		size++;
		next();
	}

	Element[] out_val = null;
	if (size > 0) {
		reset();
		out_val = new Element[size];
		for (int i=0; i<size; i++) out_val[i] = next();
	}
	return out_val;
}

/**
 * Return <code>true</code> if there is a next sibling after the current
 * sibling. Current sibling is unchanged.
 */
public final boolean
hasNext() {
	Element current_save = current();
	boolean out = (next() != null) ;
	current = current_save;
	return out;
}

/**
 * Advance current sibling to the next sibling of the current sibling,
 * or to the first child if a current sibling has not previously been
 * identified. Return a reference to the new current sibling.
 */
public final Element
next() {
	Node my_next;

	if (current() == null) my_next = parent.getFirstChild();
	else {
		my_next = current().getNextSibling();
		reset();
	}
	for (Node child = my_next; (child != null) && (current == null); child = child.getNextSibling())
		current = makeElementFromNode(child);
	return current();
}

/**
 * Remove the current sibling. The following sibling becomes the current
 * one, so it still looks like advancing, but on the modified child set.
 */
public final void
remove() {
	Element to_delete = current();
	next();
	parent.removeChild(to_delete);
}

/**
 * Searches the list of children for the given child and removes it if
 * found. Nothing is removed if the child is not found.
 */
public final void
remove(Element child) {
	for (reset(), next(); current() != null; )
		if (current() == child) {
			remove();
			break;
		}
		else next();
}

/**
 * "Rewind" the iterator so the next call to next() returns the first
 * child. Also, current() will then return null.
 */
public final void
reset() { current = null; }

/**
 * Set the node whose children are iterated over.
 */
public void
setParent(Node new_parent) { parent = new_parent; }
}
}
