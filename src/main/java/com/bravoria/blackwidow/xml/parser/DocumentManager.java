/*
 * Keeps each document type in a subfolder named after its root tag.
 */
package com.bravoria.blackwidow.xml.parser;

class DocumentManager extends PersistenceManager {

public
DocumentManager(String root_tag_name) {
	super(root_tag_name, root_tag_name);
}
}
