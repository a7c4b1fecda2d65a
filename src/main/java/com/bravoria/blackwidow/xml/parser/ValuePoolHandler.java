/*
 * Reads and writes value-pool XML documents whose body is a list of value elements, each holding
 * one string as text. Static methods delete, test for and list stored documents through one
 * persistence manager for the valuepool kind, created on first use and shared by all instances.
 * ValueIterator walks the body's children of one handler, adding or appending value elements and
 * reading the text of the current one.
 */
package com.bravoria.blackwidow.xml.parser;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * ValuePoolHandler
 */
public class ValuePoolHandler extends DocumentHandler {
    // Tag names.
    private static String valueTagName = null;
    /**
     * Created by the first call to getClassPersistenceManager and shared by every instance
     * afterwards.
     */
    private static PersistenceManager persistenceManager = null;

    /**
     * constructor 
     */
    public ValuePoolHandler(String name)
        throws org.xml.sax.SAXException, java.io.IOException {
        super(name);
    }

    public void appendValue(String value) {
         // A new iterator is built per call; the value lands after all existing body children.
         valueIterator().append(value);  
    }

    /**
     * deleteDocument 
     *
     * @param name java.lang.String 
     * @throws IOException 
     */
    public static void deleteDocument(String name) throws java.io.IOException {
        getClassPersistenceManager().deleteFile(name);
    }

    /**
     * documentExists 
     *
     * @param name java.lang.String 
     */
    public static boolean documentExists(String name) {
        return getClassPersistenceManager().fileExists(name);
    }

    /**
     * getClassPersistenceManager 
     */
    protected static PersistenceManager getClassPersistenceManager() {
        if (persistenceManager == null) {
            persistenceManager = new DocumentManager(XMLConstants.VALUEPOOL);
        }
        return persistenceManager;
    }
    
    /**
     * getDocumentNames 
     */
    public static String[] getDocumentNames() {
        return getClassPersistenceManager().getFileNames();
    }

    /**
     * getPersistenceManager 
     */
    protected final PersistenceManager getPersistenceManager() {
        return getClassPersistenceManager();
    }

    /**
     * getValueTagName 
     */
    protected static String getValueTagName() {
        if (valueTagName == null) {
            valueTagName = new String("value");
        }
        return valueTagName;
    }

    /**
     * valueIterator 
     */
    public ValueIterator valueIterator() {
        return new ValueIterator(this);
    }

    public static class ValueIterator extends ElementIterator {
        private final ValuePoolHandler handler;
        ValueIterator(ValuePoolHandler handler) {
            this.handler = handler;
            // Points the iterator at the handler's body so it covers the pool's value elements.
            setParent(handler.getBody());
        }
        /**
         *  
         *
         * @param value java.lang.String 
         */
        public final void add(String value) {
            Element valueElement = handler.newElement(getValueTagName());
            add(valueElement);
            // The text goes directly inside the value element, with no nested child as in the user
            // pool.
            valueElement.appendChild(handler.newText(value));
        }

        /**
         *  
         *
         * @param value java.lang.String 
         */
        public final void append(String value) {
            Element valueElement = handler.newElement(getValueTagName());
            // Appends to the end of the body rather than going through the iterator's own add.
            handler.appendBodyChild(valueElement);
            valueElement.appendChild(handler.newText(value));
        }


        /**
         * currentValue 
         */
        public final String currentValue() {
            // The value element holds its text directly, so the current element itself is read.
            return grabTextChildren(current());
        }
    } // End of class 'ValueIterator'.
}
