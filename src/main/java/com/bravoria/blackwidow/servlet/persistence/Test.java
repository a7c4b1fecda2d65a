/*
 * Drives the test persistence manager and the website handler through a fixed sequence of calls
 * from the command line, printing what it reads back to standard output. It sets the website root
 * from the first argument and registers four test documents. It then sets titles, options,
 * scenarios and scripts on the first test through one manager instance, pairing each scenario
 * script with a new default script from the script manager. Later steps depend on earlier ones:
 * scenario options are keyed by the title given to the first scenario, and the first test is
 * renamed before the final flush, so it is written as "renamed.xml". Every failure prints a stack
 * trace and exits with status 1.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.server.BWApplicationLog;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;

/** Simple app to exercise the persistence managers
*/
public class Test
{
    public static final String ROOTDIR = "d:" + File.separator + "rational" + File.separator + "blackwidow";
    
    public static final String test_1 = "Test 1";
    public static final String test_2 = "Test 2";
    public static final String test_3 = "Test 3";
    public static final String test_4 = "Test 4";

    public static final String option_1 = "Opt1";
    public static final String option_2 = "Opt2";
    public static final String option_3 = "Opt3";
    public static final String option_4 = "Opt4";

    public static final String scenario_1 = "Scenario 1";

    public static final String usage = "Usage: Test <root_dir>";

    public static void main( String[] args )
    {
        // The log singleton is initialized with its file before getInstance is read into logger,
        // and that logger is what the final writeDocument calls receive.
        BWApplicationLog.getInstance().init( new File( "Test.log" ) );
        BWApplicationLog logger = BWApplicationLog.getInstance();
        /* Must give a root dir
        */
        if ( args.length == 0 ) {
            // With no argument there is no root directory for WebsiteFiles, so the program stops
            // here before any document is touched.
            System.out.println( usage );
            System.exit( 1 );
        }

        // Only args[0] is used; any further arguments are ignored.
        WebsiteFiles.setRoot( args[0] );
        System.out.println( "WebsiteFiles root dir: " + WebsiteFiles.getRoot() );

        // exercise the test manager
        GlobalTestManager primary = null;
        // Holds the first test's name so that the rename step later targets the test that received
        // the options, scenarios and scripts.
        String rename_name = test_1;
        try {
            // If getInstance throws, primary stays null, but the catch exits, so the code below
            // can dereference it.
            primary = GlobalTestManager.getInstance();
            primary.addTest( test_1 );
            primary.addTest( test_2 );
            primary.addTest( test_3 );
            primary.addTest( test_4 );
            // createDefaultTest is declared to return a TestHandler; it is held here as a
            // PersistenceHandler only to print its title.
            PersistenceHandler def_test = primary.createDefaultTest();
            System.out.println( "Default test created: " + def_test.getTitle() );
        } catch ( Exception e ) {
            e.printStackTrace( System.out );
            System.exit(1);
        }

        // get the document names
        System.out.println( "Test names..." );
        // Prints each registered document name with its array index.
        String[] doc_names = primary.getDocumentNames();
        for ( int i = 0; i < doc_names.length; i++ ) {
            System.out.println( "Test Doc #" + i + ": " + doc_names[ i ] );
        }
        
        // get the title, re-set the title
        primary.setTitle( test_1, test_1 );
        // Reads the title back so the output shows what setTitle stored.
        String title = primary.getTitle( test_1 );
        System.out.println( "Test 1 title: " + title );
        primary.setTitle( test_2, test_2 );
        primary.setTitle( test_3, test_3 );
        primary.setTitle( test_4, test_4 );
    
        // enter some options
        primary.setOption( test_1, option_1, "opt1val" );
        primary.setOption( test_1, option_2, "opt2val" );
        primary.setOption( test_1, option_3, "opt3val" );
        primary.setOption( test_1, option_4, "opt4val" );
        System.out.println( "Test 1 options..." );
        try {
            System.out.println( primary.getOption( test_1, option_1 ) );
            System.out.println( primary.getOption( test_1, option_2 ) );
            System.out.println( primary.getOption( test_1, option_3 ) );
            System.out.println( primary.getOption( test_1, option_4 ) );
        } catch ( Exception e ) {
            e.printStackTrace( System.out );
            System.exit(1);
        }
        
        {
            // some scenario manipulation
            try {
                // The first scenario is given the title scenario_1 before any setScenarioOption
                // call, because those calls look the scenario up by that title.
                Element scenario_element = primary.getFirstScenario( test_1 );
                primary.setScenarioTitle( test_1, scenario_element, scenario_1 );
                primary.setScenarioOption( test_1, scenario_1, option_1, "Option #1 Value" );
                primary.setScenarioOption( test_1, scenario_1, option_2, "Option #2 Value" );
                // genScenarioTitle supplies the title for a second scenario, and the loop then
                // prints the title of every scenario element, the new one included.
                primary.addScenario( test_1, primary.genScenarioTitle( test_1 ) );
                Element[] scenario_elements = primary.getScenarioElements( test_1 );
                for ( int i = 0; i < scenario_elements.length; i++ ) {
                    System.out.println( "Scenario " + i + " title: " + primary.getScenarioTitle( test_1, scenario_elements[ i ] ) );
                }
            } catch ( Exception e ) {
                e.printStackTrace( System.out );
                System.exit(1);
            }
        }
        
        {
            // exercise some script manipulation
            ScriptManager secondary = null;
            try {
                // The script manager is a separate singleton, used through the ScriptManager
                // interface.
                secondary = GlobalScriptManager.getInstance();
                // add some scripts
                Element script_1 = primary.newScriptElement( test_1, "script1", "Script 1 Text" );
                Element script_2 = primary.newScriptElement( test_1, "script2", "Script 2 Text" );
                Element script_3 = primary.newScriptElement( test_1, "script3", "Script 3 Text" );
                primary.clearScripts( test_1, scenario_1 ); // should do nothing
                // The three new elements are attached to scenario_1 only after it has been
                // cleared.
                primary.addScripts( test_1, scenario_1, new Element[]{ script_1, script_2, script_3 } );
                // iterate over scripts
                System.out.println( "Script Manipulation..." );
                Element[] script_elements = primary.getScriptElements( test_1, scenario_1 );
                for ( int i = 0; i < script_elements.length; i++ ) {
                    // Takes the text content of the script element for printing.
                    String script_text = PersistenceHandler.grabTextChildren( script_elements[ i ] );
                    // print it out
                    System.out.println( script_text );
                    // turn around and create a new default script
                    String script_filename = secondary.createDefaultScript().getTitle();
                    // For each scenario script a default script is created, registered and then
                    // renamed to that element's "filename" attribute, giving the script manager
                    // one file per scenario script.
                    secondary.addScript( script_filename );
                    System.out.println( "Created default script named: " + script_filename );
                    String new_filename = script_elements[ i ].getAttribute( "filename" );
                    secondary.renameScript( script_filename, new_filename );
                    System.out.println( "Renamed new script: " + new_filename );
                }
            } catch ( Exception e ) {
                e.printStackTrace( System.out );
                System.exit( 1 );
            }
        }
        
        // rename a test document
        try {
            // From here on the first test is addressed as "renamed.xml", which is the name the
            // flush below uses.
            primary.renameTest( rename_name, "renamed.xml" );
        } catch ( Exception e ) {
            e.printStackTrace( System.out );
            System.exit(1);
        }

        try {
            // Each of the two website blocks fetches the singleton and writes the document itself,
            // so a failure in the second block does not undo the first write.
            WebsiteHandler website = WebsiteHandler.getInstance();
            // change the title + what not
            website.setTitle( "Blackwidow Website" );
            website.setOption( "SLR", "8" );
            // try adding an agent
            Element[] agent_elements = new Element[3];
            // Arguments are name, type and an enabled flag, which the loop below reads back
            // through the "name", "type" and "enabled" attributes.
            agent_elements[0] = website.newAgentElement( "localhost", "load", true );
            agent_elements[1] = website.newAgentElement( "hostb", "monitor", true );
            agent_elements[2] = website.newAgentElement( "widow", "load", false );
            website.addAgents( agent_elements );
            System.out.println( "\nIterate over agents..." );
            Element[] new_agent_elements = website.getAgentElements();
            for ( int i = 0; i < new_agent_elements.length; i++ ) {
                System.out.println( "Agent [" + i + "]" );
                System.out.println( "\t" + new_agent_elements[i].getAttribute( "name" ) );
                System.out.println( "\t" + new_agent_elements[i].getAttribute( "type" ) );
                System.out.println( "\t" + new_agent_elements[i].getAttribute( "enabled" ) );
            }
            website.writeDocument();
        } catch ( Exception e ) {
            e.printStackTrace( System.out );
            System.exit(1);
        }
        
        try {
            WebsiteHandler website = WebsiteHandler.getInstance();
            // add some option values for a single option
            website.setOptionValue( "Opt1", "1st value" );
            website.setOptionValue( "Opt1", "2nd value" );
            website.setOptionValue( "Opt1", "3rd value" );
            website.setOptionValue( "Opt1", "4th value" );
            System.out.println( "\nIterate over optionvalue user strings for 'Opt1'" );
            String[] option_strings = website.getOptionUserStrings( "Opt1" );
            for ( int i = 0; i < option_strings.length; i++ ) {
                System.out.println( "\t" + option_strings[i] );
            }
            website.writeDocument();
        } catch ( Exception e ) {
            e.printStackTrace( System.out );
            System.exit(1);
        }

        // flush all the files
        try {
            // Test 1 is written under its new name, while tests 2 to 4 keep their original names.
            primary.writeDocument( "renamed.xml", logger );
            primary.writeDocument( test_2, logger );
            primary.writeDocument( test_3, logger );
            primary.writeDocument( test_4, logger );
        } catch ( IOException e ) {
            e.printStackTrace( System.out );
            System.exit(1);
        }
        
    }


}

// EOF Test.java
