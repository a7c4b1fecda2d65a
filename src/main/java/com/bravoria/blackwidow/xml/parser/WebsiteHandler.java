/*
 * Manages the single site document, stored as "widowsite.xml", which holds agent elements as body
 * children and an option_values element for per-option user strings. getInstance creates the one
 * handler lazily under synchronization, and the static site helpers route title and option calls
 * to it. Beneath option_values each option has its own child element, named by the option string,
 * holding value elements whose text is a user string. The lookup, set and remove methods for
 * option values each find that option element first, then scan its value children in order,
 * comparing the text content.
 */
package com.bravoria.blackwidow.xml.parser;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Singleton handler for the site document, which holds the agents
 * and the option values.
 */
public class WebsiteHandler extends PersistenceHandler {
    /**
     * The lone instance, created by getInstance and returned by getSite and every static helper.
     */
    private static WebsiteHandler site = null;
    private static PersistenceManager persistenceManager = null;
    // Tag names.
    private static String agentTagName = null;
    private static String optionValuesTagName = null;
    private static String valueTagName = null;


    /**
     * WebsiteHandler 
     *
     * @throws SAXException 
     * @throws IOException 
     */
    private WebsiteHandler()
        throws org.xml.sax.SAXException, java.io.IOException {
        // Private, so instances come only through getInstance.
        super("widowsite.xml");
    }

    /**
     * addAgent 
     *
     * @param e org.w3c.dom.Element 
     */
    public final void addAgent(Element e) {
        // Agents are stored as direct children of the document body.
        appendBodyChild(e);
    }

    /**
     * addAgents 
     *
     * @param e[] org.w3c.dom.Element[] 
     */
    public final void addAgents(Element[] e) {
        // A null array throws NullPointerException at e.length; the elements are appended in array
        // order.
        for (int i = 0; i < e.length; i++) {
            appendBodyChild(e[i]);
        }
    }

    /**
     * clearAgents 
     */
    public final void clearAgents() {
        // Removes every body child, which clears all agents.
        bodyIterator().clear();
    }

    /**
     * getAgentElements 
     */
    public final Element[] getAgentElements() {
        // Returns the body's child elements, which are the agents.
        return bodyIterator().getChildArray();
    }

    /**
     * getAgentTagName 
     */
    protected static String getAgentTagName() {
        if (agentTagName == null) {
            agentTagName = new String(XMLConstants.AGENT_TAG);
        }
        return agentTagName;
    }

    /**
     * getClassPersistenceManager 
     */
    protected static PersistenceManager getClassPersistenceManager() {
        if (persistenceManager == null) {
            persistenceManager = new DocumentManager("widowsite");
        }
        return persistenceManager;
    }
    
    /**
     * getInstance 
     */
    public static synchronized WebsiteHandler getInstance()
        throws org.xml.sax.SAXException, java.io.IOException {
        // Being synchronized, concurrent first calls still build only one handler.
        if (site == null) {
            site = new WebsiteHandler();
        }
        return site;
    }

    /**
     * getOptionUserStrings 
     *
     * @param option java.lang.String 
     */
    public final String[] getOptionUserStrings(String option) {
        // Stays null when the option has no element, so callers must tell "no option" (null) from
        // "no values" (empty array).
        String[] list = null;
        int i = 0;
        Element e = getElement(getOptionValuesTagName());
        e = getFirstChildElement(e, option);
        if (e != null) {
            ElementIterator it = elementIterator(e);
            // First pass only counts the value elements to size the array.
            while (it.next() != null) {
                i++;
            }
            // Rewinds the iterator so the second pass reads from the first value again; for
            // example, three values give a count of 3 and then fill list[0] to list[2].
            it.reset();
            list = new String[i];
            for (i = 0; i < list.length; i++) {
                list[i] = grabTextChildren(it.next());
            }
        }
        return list;
    }

    /**
     * getOptionValue 
     *
     * @param option java.lang.String 
     * @param userString java.lang.String 
     */
    public final Element getOptionValue(String option, String userString) {
        // Scans the option's values in order and returns the first whose text equals userString,
        // or null when there is no match or no option element.
        Element result = null;
        Element e = getElement(getOptionValuesTagName());
        e = getFirstChildElement(e, option);
        if (e != null) {
            ElementIterator iterator = elementIterator(e);
            while (iterator.hasNext()) {
                result = iterator.next();
                String us = grabTextChildren(result);
                // A null userString throws NullPointerException here once a value exists.
                if (userString.equals(us)) {
                    break;
                }
                // Reset on a mismatch so that running out of values leaves the result null.
                result = null;
            }
        }
        return result;
    }

    /**
     * getOptionValueIterator 
     *
     * @param option java.lang.String 
     */
    public final ElementIterator getOptionValueIterator(String option) {
        // Null when the option element is absent; otherwise an iterator over that option's value
        // elements.
        ElementIterator result = null;
        Element e = getElement(getOptionValuesTagName());
        e = getFirstChildElement(e, option);
        if (e != null) {
            result = elementIterator(e);
        }
        return result;
    }

    /**
     * getOptionValuesTagName 
     */
    protected static String getOptionValuesTagName() {
        if (optionValuesTagName == null) {
            optionValuesTagName = new String(XMLConstants.OPTION_VALUES_TAG);
        }
        return optionValuesTagName;
    }

    protected final PersistenceManager getPersistenceManager() {
        return getClassPersistenceManager();
    }

    /**
     * Alias for getInstance.
     */
    public static WebsiteHandler getSite()
        throws org.xml.sax.SAXException, java.io.IOException {
        return getInstance();
    }

    /**
     * getSiteOption 
     *
     * @param name java.lang.String 
     */
    public static String getSiteOption(String name)
        throws org.xml.sax.SAXException, java.io.IOException {
        return getSite().getOption(name);
    }

    /**
     * getSiteTitle 
     */
    public static String getSiteTitle()
        throws org.xml.sax.SAXException, java.io.IOException {
        return getSite().getTitle();
    }

    /**
     * getValueTagName 
     */
    protected static String getValueTagName() {
        if (valueTagName == null) {
            valueTagName = new String(XMLConstants.VALUE_TAG);
        }
        return valueTagName;
    }

    /**
     * main 
     *
     * @param args java.lang.String[] 
     * @throws SAXException 
     * @throws IOException 
     */
    public static void main(String[] args) throws SAXException, IOException {
        // Run by hand: after these steps Option1 holds UserString1 and UserString3, the lookup
        // prints "UserString1", and the document is written out.
        WebsiteHandler ws = getInstance();
        ws.setTitle("Unit Test 1");
        ws.setOption("Option1","Value1");
        ws.setOptionValue("Option1","UserString1");
        ws.setOptionValue("Option1","UserString2");
        ws.setOptionValue("Option1","UserString3");
        ws.removeOptionValue("Option1","UserString2");
        Element e = ws.getOptionValue("Option1","UserString1");
        System.out.println(grabTextChildren(e));
        ws.writeDocument();
    }

    /**
     * newAgentElement 
     *
     * @param name java.lang.String 
     * @param type java.lang.String 
     * @param enabled boolean 
     */
    public final Element newAgentElement(String name, String type, boolean enabled) {
        // The enabled flag is stored as the text "true" or "false"; the element is not attached
        // until addAgent or addAgents is called.
        Element element = newElement(getAgentTagName());
        element.setAttribute(XMLConstants.NAME_ATTR, name);
        element.setAttribute(XMLConstants.TYPE_ATTR, type);
        element.setAttribute(XMLConstants.ENABLED_ATTR, String.valueOf(enabled));
        return element;
    }

    /**
     * removeAgent 
     *
     * @param e org.w3c.dom.Element 
     */
    public final void removeAgent(Element e) {
        // Only the given element is detached, through the body iterator.
        bodyIterator().remove(e);
    }

    /**
     * removeOptionValue 
     *
     * @param option java.lang.String 
     * @param userString java.lang.String 
     */
    public final void removeOptionValue(String option, String userString) {
        // Removes only the first value whose text matches; nothing changes when the option or the
        // match is absent.
        Element value = null;
        Element e = getElement(getOptionValuesTagName());
        e = getFirstChildElement(e, option);
        if (e != null) {
            ElementIterator iterator = elementIterator(e);
            while (iterator.hasNext()) {
                value = iterator.next();
                String us = grabTextChildren(value);
                if (userString.equals(us)) {
                    // Empties the matched value element's children before the outer iterator
                    // detaches the element itself.
                    elementIterator(value).clear();
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * setOptionValue 
     *
     * @param option java.lang.String 
     * @param userString java.lang.String 
     */
    public final Element setOptionValue(String option, String userString) {
        // Returns the existing value when one matches, so repeated calls never add duplicates.
        Element value = getOptionValue(option, userString);
        if (value == null) {
            value = newElement(getValueTagName());
            Node optionValues = getElement(getOptionValuesTagName());
            Element optionElement = getFirstChildElement(optionValues, option);
            if (optionElement == null) {
                // A missing option gets a new element named by the option string itself, so the
                // option must be a legal XML element name.
                optionElement = newElement(option);
                optionValues.appendChild(optionElement);
            }
            // The value is attached first and its text set afterwards; either order leaves the
            // same tree.
            optionElement.appendChild(value);
            replaceChildrenWithText(value, userString);
        }
        return value;
    }

    /**
     * setSiteOption 
     *
     * @param name java.lang.String 
     * @param option java.lang.String 
     */
    public static void setSiteOption(String name, String option)
        throws org.xml.sax.SAXException, java.io.IOException {
        // Forwards to the singleton, creating and loading it on first use.
        getSite().setOption(name, option);
    }

    /**
     * setSiteTitle 
     *
     * @param title java.lang.String 
     */
    public static void setSiteTitle(String title)
        throws org.xml.sax.SAXException, java.io.IOException {
        // Routes the title through getSite, so calling this creates the singleton if it is not yet
        // built.
        getSite().setTitle(title);
    }
} // End of class 'WebsiteHandler'.
