package com.bravoria.blackwidow.test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

public class PersistenceFacade
{


/** Facade Design Pattern for the persistence manager */

private static PersistenceFacade persistenceFacade;

private Method createElement;
private Method addElement;
private Method writeDocument;

private Object scriptHandler;

static Class stringClass;
static Class elementClass;

@SuppressWarnings("unchecked")
private PersistenceFacade (String xmlFile)
{
    try
    {

    // create ScriptHandler and obtain Methods necessary
    Class c = Class.forName  ("com.bravoria.blackwidow.xml.parser.ScriptHandler");
    // get the signature that will match the methods we need
    Class[] paramTypes1 = { stringClass != null ? stringClass : (stringClass = lookupClass ("java.lang.String")) };
    createElement  = c.getMethod   ("newElement", paramTypes1);
    Class[] paramTypes2 = { elementClass != null ? elementClass : (elementClass = lookupClass ("org.w3c.dom.Element")) };
    addElement     = c.getMethod   ("appendBodyChild",  paramTypes2);
    writeDocument  = c.getMethod   ("writeDocument");
    // get our ScriptHandler instance
    Class[] paramTypes3 = { stringClass != null ? stringClass : (stringClass = lookupClass ("java.lang.String")) };
    Constructor ctor = c.getConstructor (paramTypes3);
    Object[] args = { xmlFile };
    scriptHandler = ctor.newInstance (args);
    }
    catch (Exception e)
    {
    throw new RuntimeException (e);
    }

}

/**
 * Appends an element (and presumably, its children) to the PersistenceFacade</p>
 * <p>
 * @param elem the element to add
 */
@SuppressWarnings("unchecked")
public void   addElement(Element elem)
{
    try
    {
    Object[] args = { elem };
    addElement.invoke (scriptHandler, args);
    }
    catch (Exception e)
    {
    throw new RuntimeException (e);
    }
}
static Class lookupClass(String s) {
    try {
        return Class.forName(s);
    } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
    }
}

/**
 * Closes the PersistenceFacade</p>
 * <p>
 */

public void   close()
{
    persistenceFacade = null;
}

/**
 * Creates an element with a given tag name.
 */

public Element   createElement(java.lang.String tagName)
{
    Element result = null;
    try
    {
    Object[] args = { tagName };
    result = (Element) createElement.invoke (scriptHandler, args);
    }
    catch (Exception e)
    {
    throw new RuntimeException (e);
    }
    return result;

}

/**
 * Returns the singleton PersistenceFacade</p>
 * <p>
 * @param xmlFile the script file used when the singleton is first created
 * @return the singleton PersistenceFacade
 */
public static PersistenceFacade getInstance (String xmlFile)
{
    if (persistenceFacade == null) {
    persistenceFacade = new PersistenceFacade(xmlFile);
    }
    return persistenceFacade;
}

/**
 * Writes the PersistenceFacade</p>
 * <p>
 */

public void  writeDocument()
{
    try
    {
    writeDocument.invoke (scriptHandler,null);
    }
    catch (Exception e){ throw new RuntimeException (e); }
}

}
