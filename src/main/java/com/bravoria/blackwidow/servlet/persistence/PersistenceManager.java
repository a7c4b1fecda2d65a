/*
 * Contract for a store of named XML documents, which callers can delete, check for, list, reload
 * from disk or write by name.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.server.BWServerLog;

import java.io.IOException;

import org.xml.sax.SAXException;

public interface PersistenceManager {
	public void deleteDocument(String documentName) throws IOException;
	public boolean documentExists(String documentName);
	public String[] getDocumentNames();
	public void reloadDocument(String documentName) throws SAXException,
		IOException;
	public void writeDocument(String documentName, BWServerLog logger) 
		throws IOException;
}
