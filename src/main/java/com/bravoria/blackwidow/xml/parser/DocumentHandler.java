/*
 * Reads options from this document first and, only when that lookup yields null, falls back to the
 * WebsiteHandler's value for the same name.
 */
package com.bravoria.blackwidow.xml.parser;

import java.io.IOException;

import org.xml.sax.SAXException;

public abstract class DocumentHandler extends PersistenceHandler {

public DocumentHandler(String file_name)
	throws SAXException, IOException {
	super(file_name);
}

public final String[]
getArrayOption(String name)
	throws SAXException, IOException {
	String[] out_val = super.getArrayOption(name);
	// An array option with no element children also yields null from the superclass, so it falls
	// back too.
	if (out_val==null) out_val = WebsiteHandler.getInstance().getArrayOption(name);
	return out_val;
}

public final String
getOption(String name)
	throws SAXException, IOException {
	String out_val = super.getOption(name);
	if (out_val==null) out_val = WebsiteHandler.getSiteOption(name);
	return out_val;
}
}
