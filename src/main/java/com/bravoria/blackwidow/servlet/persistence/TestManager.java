/*
 * Declares the operations on test documents, each addressed by a test name string: creating,
 * registering and renaming tests, editing their titles and options, and managing the scenarios
 * inside a test and the script elements inside a scenario. Scenarios can be addressed either by
 * title or by their DOM Element, hence the paired overloads. Script elements are built with
 * newScriptElement before being passed to addScripts. The option getters declare SAXException and
 * IOException, while the matching setters declare no checked exceptions.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.xml.parser.TestHandler;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/*****
*
*   An interface for managing tests, their scenarios and scripts.
*   
*   @see GlobalTestManager
*   @see PersistenceManager
*   @see TestHandler
*   
*****/
public interface TestManager extends PersistenceManager
{
    
    public void renameTest( String oldFileTitle, String newFileTitle ) throws SAXException, IOException;
    public Element newElement( String elementName, String elementValue );
    public Element newScriptElement( String filename, String scriptTitle, String elementValue );
    public TestHandler createDefaultTest() throws SAXException, IOException;
    public boolean addTest( String filename ) throws SAXException, IOException;
    
    /**
     * One overload creates a scenario from a name; the other adds a scenario Element that has
     * already been built.
     */
    public void addScenario( String testName, String scenarioName );
    public void addScenario( String testName, Element scenario );

    public void removeScenario( String testName, String scenarioName );
    
    /**
     * addScript takes a filename and raw script data, while addScripts takes elements already
     * built by newScriptElement.
     */
    public void addScript ( String testName, String scenarioName, String scriptFilename, String scriptData );
    public void addScripts( String testName, String scenarioName, Element[] scripts      );

    public void removeScript( String testName, String scenarioName, Element script );
    public void clearScripts( String testName, String scenarioName );
    
    public String getTitle( String testName );
    public void   setTitle( String testName, String newTitle );
    
    public String  getOption( String testName, String option ) throws SAXException, IOException;
    public void    setOption( String testName, String optionName, String optionValue );
    public String[] getArrayOption( String testName, String optionName ) throws SAXException, IOException;
    public void    setArrayOption( String testName, String optionName, String[] optionValue );

    /**
     * Produces a scenario title that callers can pass to addScenario.
     */
    public String genScenarioTitle( String testName );
    
    public String getScenarioTitle( String testName, Element scenario );
    public void   setScenarioTitle( String testName, Element scenario, String newTitle );
    
    /**
     * Scenario options are read and written either by scenario title or by scenario Element.
     */
    public String getScenarioOption( String testName, String scenarioName, String optionName ) throws SAXException, IOException;
    public void setScenarioOption( String testName, String scenarioName, String optionName, String optionValue );
    public String getScenarioOption( String testName, Element scenario, String optionName ) throws SAXException, IOException;
    public void setScenarioOption( String testName, Element scenario, String optionName, String optionValue );

    public Element getFirstScenario( String testName );
    public Element[] getScenarioElements( String testName );
    public Element[] getScriptElements( String testName, String scenarioName );
    

}

// EOF
