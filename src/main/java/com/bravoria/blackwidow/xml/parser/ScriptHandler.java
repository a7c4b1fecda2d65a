package com.bravoria.blackwidow.xml.parser;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Document handler for one script.
 */
public class ScriptHandler extends DocumentHandler {
	
	// Persistence manager for this document style.
	private static PersistenceManager persistenceManager = null;
	
	/**
	 * @param relativeFile The relative path of the file to open.
	 * @throws SAXException If there is a problem parsing the document.
	 * @throws IOException If there is a problem reading from the file.
	 */
	public ScriptHandler(String relativeFile) throws SAXException, IOException {
		super(relativeFile);
	}
	
	/**
	 * Delete the document stored under the relative path specified.
	 * Calls {@link com.bravoria.blackwidow.xml.parser.PersistenceManager#deleteFile}
	 * @param relativeFile The relative path of the document to delete.
	 * @throws IOException If there is a problem deleting the file.
	 */
	public static void deleteDocument(String relativeFile) throws IOException {
		getClassPersistenceManager().deleteFile(relativeFile);
	}
	
	/**
	 * Get flags whether the document exists.
	 * @param relativeFile The document to look for.
	 * @return true if the file specified exists.
	 */
	public static boolean documentExists(String relativeFile) {
		return getClassPersistenceManager().fileExists(relativeFile);
	}
	
	/**
	 * Get the elements directly under the body.
	 * @return The array of elements under the body.
	 */
	public Element[] getActionElements() {
		return bodyIterator().getChildArray();
	}

	/**
	 * Find all the actions under the body, with the children of forms
	 * taken in place of the forms themselves.
	 * @return The action elements under the body.
	 */
	public Element[] getActions() {
		ArrayList array = new ArrayList();
		ElementIterator ite = bodyIterator();
		Node elem = null;
		ElementIterator child = null;
		
		while (ite.hasNext()) {
			elem = ite.next();
			if (elem.getNodeName().equals("form")) {
				// Retrieve all children.
				child = elementIterator(elem);
				while (child.hasNext()) {
					array.add(child.next());
				}
			} else {
				// Not a form, so add it directly.
				array.add(elem);
			}
		}
		
		return (Element[]) array.toArray(new Element[array.size()]);
	}
	
	/**
	 * Retrieve the instance of the persistence manager for this document style.
	 * @return The persistence manager that handles this document style.
	 */
	protected static PersistenceManager getClassPersistenceManager() {
		if (persistenceManager == null) persistenceManager = new DocumentManager("script");
		return persistenceManager;
	}
	
	/**
	 * Get the list of relative document names of all documents.
	 * @return The list of relative document names of all documents.
	 */
	public static String[] getDocumentNames() {
		return getClassPersistenceManager().getFileNames();
	}
	
	/**
	 * Get all the child elements under the action given.
	 * @param element The action to find children under.
	 * @return The array of elements under the action specified.
	 */
	public Element[] getElementsOfAction(Element element) {
		return elementIterator(element).getChildArray();
	}
	
	/**
	 * @see com.bravoria.blackwidow.xml.parser.PersistenceHandler#getPersistenceManager()
	 */

	protected final PersistenceManager getPersistenceManager() {
		return getClassPersistenceManager();
	}
	
	/**
	 * Test methods.
	 * @throws IOException If there is a problem creating the file.
	 * @throws SAXException If there is a problem creating the document.
	 */
	public static void main(String[] args) throws SAXException, IOException {
		PersistenceHandler script = new ScriptHandler("script_test.xml");
		script.setTitle("Script Test 1");
		
		script.clearBody();
		
		// Write out new settings to the DOM, if required.
		script.writeDocument();
	}
}
