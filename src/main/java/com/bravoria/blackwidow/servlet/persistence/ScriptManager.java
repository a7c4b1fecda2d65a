/*
 * Adds script operations to the document contract: adding a script by document name, creating a
 * default script, reading its action elements, listing title/name pairs, checking whether a name
 * is taken, and reloading or renaming a script.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.servlet.util.Pair;
import com.bravoria.blackwidow.xml.parser.ScriptHandler;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public interface ScriptManager extends PersistenceManager {
	public boolean addScript(String documentName) throws SAXException,
		IOException;
	public ScriptHandler createDefaultScript() throws SAXException, IOException;
	public Element[] getActions(String docName);
	public Pair[] getDocumentTitleNamePairs();
	public String getTitle(String docName);
	public boolean nameExists(String newName);
	public void reloadScript(String docName) throws SAXException, IOException;
	public void renameScript(String oldName, String newName)
		throws SAXException, IOException;
	/**
	 * Has the same signature as the inherited writeDocument, so one implementing method satisfies
	 * both.
	 */
	public void writeDocument(String docName, BWServerLog logger)
		throws IOException;
}
