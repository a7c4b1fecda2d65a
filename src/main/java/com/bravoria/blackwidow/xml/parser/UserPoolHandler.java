/*
 * Reads and writes user-pool XML documents whose body holds user elements, each with a name child
 * and a password child that carry their values as text. Static methods delete, test for and list
 * stored documents through one persistence manager for the userpool kind, created on first use and
 * shared by every instance; getPersistenceManager hands that same manager to the inherited
 * document code. Tag names are built on first request and cached in static fields. UserIterator
 * walks the body's child elements of one handler: add and append build a user element with its two
 * children, and currentName and currentPassword read the text back from the iterator's current
 * element.
 */
package com.bravoria.blackwidow.xml.parser;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * UserPoolHandler
 */
public class UserPoolHandler extends DocumentHandler {
    // Tag names.
    private static String userTagName = null;
    private static String nameTagName = null;
    private static String passwordTagName = null;
    /**
     * Set on the first call to getClassPersistenceManager and reused afterwards, so every
     * UserPoolHandler and every static call works through one manager.
     */
    private static PersistenceManager persistenceManager = null;

    /**
     * constructor 
     */
    public UserPoolHandler(String name)
        throws org.xml.sax.SAXException, java.io.IOException {
        super(name);
    }


    public void appendUser(String name,String password) {
        // Each call builds a fresh iterator over the body, and the new user element always goes at
        // the end of the body.
        userIterator().append(name, password);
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
            // Lazy creation: the first caller fixes the manager for the rest of the run.
            persistenceManager = new DocumentManager(XMLConstants.USERPOOL);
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
     * getNameTagName 
     */
    protected static String getNameTagName() {
        if (nameTagName == null) {
            // The same "name" string that WebsiteHandler uses as an agent attribute serves here as
            // a child element tag.
            nameTagName = new String(XMLConstants.NAME_ATTR);
        }
        return nameTagName;
    }

    /**
     * getPasswordTagName 
     */
    protected static String getPasswordTagName() {
        if (passwordTagName == null) {
            passwordTagName = new String("password");
        }
        return passwordTagName;
    }

    /**
     * getPersistenceManager 
     */
    protected final PersistenceManager getPersistenceManager() {
        return getClassPersistenceManager();
    }

    /**
     * getUserTagName 
     */
    protected static String getUserTagName() {
        if (userTagName == null) {
            userTagName = new String("user");
        }
        return userTagName;
    }

    /**
     * userIterator 
     */
    public UserIterator userIterator() {
        return new UserIterator(this);
    }

    public static class UserIterator extends ElementIterator {
        private final UserPoolHandler handler;
        UserIterator(UserPoolHandler handler) {
            this.handler = handler;
            // The iterator's parent is the handler's body, so it walks and edits the body's
            // children.
            setParent(handler.getBody());
        }
        /**
         *  
         *
         * @param name java.lang.String 
         * @param password java.lang.String 
         */
        public final void add(String name, String password) {
            Element user = handler.newElement(getUserTagName());
            // The user element is passed to the inherited iterator add before its name and
            // password children are filled in.
            add(user);
            // For example, add("ann", "pw") yields a user element holding a name child with text
            // "ann" and a password child with text "pw".
            addNameAndPassword(user, name, password);
        }

        /**
         *  
         *
         * @param element org.w3c.dom.Element 
         * @param name java.lang.String 
         * @param password java.lang.String 
         */
        public final void addNameAndPassword(Element element, 
            String name, String password) {
            // Name.
            Node node = handler.newElement(getNameTagName());
            element.appendChild(node);
            // The name child is attached to the user element first and only then gets its text
            // node, so the text ends up inside that child.
            node.appendChild(handler.newText(name));
            // Password.
            node = handler.newElement(getPasswordTagName());
            element.appendChild(node);
            node.appendChild(handler.newText(password));
        }

        /**
         *  
         *
         * @param name java.lang.String 
         * @param password java.lang.String 
         */
        public final void append(String name, String password) {
            Element user = handler.newElement(getUserTagName());
            // Unlike add, this skips the iterator and appends straight to the end of the document
            // body.
            handler.appendBodyChild(user);
            addNameAndPassword(user, name, password);
        }

        /**
         * currentName 
         */
        public final String currentName() {
            // Finds the first name child of the current user element and joins its text content
            // into the returned string.
            return grabTextChildren(getFirstChildElement(current(),
                getNameTagName()));
        }

        /**
         * currentPassword 
         */
        public final String currentPassword() {
            return grabTextChildren(getFirstChildElement(current(),
                getPasswordTagName()));
        }

    } // End of class 'UserIterator'.
}
