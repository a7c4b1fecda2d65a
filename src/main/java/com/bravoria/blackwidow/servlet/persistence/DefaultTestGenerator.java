/*
 * Command-line tool that sets the website root from its one argument, builds a test document
 * titled "Default Test Configuration" through a TestHandler, and writes it out. The first scenario
 * takes its user_percent, user_browser and modem_speed from the first entry of each list the
 * WebsiteHandler returns for those names, so each of those lists must be non-empty. Any failure
 * prints a stack trace to standard output and ends the process with exit status 1.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.xml.parser.TestHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import org.w3c.dom.Element;

public class DefaultTestGenerator
{

  // the filename
  public static final String TEST_NAME = "deftest.xml";

  // the scenario title
  public static final String SCENARIO_TITLE = "Scenario 1";

  // default root dir
  public static final String ROOT_DIR = "d:/rational/blackwidow";


  /* usage */
  public static final String usage =
        "DefaultTestGenerator <rootdir>";

  private static StringBuffer buf = new StringBuffer();

  public DefaultTestGenerator()
  {
  }


  public static void main(String cmd_args[])
  {
    try {
      // Stop with the usage text before cmd_args[0] is read.
      if(cmd_args.length<1) {
        System.out.println(usage);
        System.exit(1);
      }
      WebsiteFiles.setRoot(cmd_args[0]);
      System.out.println(buf.append("WebsiteFile root dir: ")
                            .append(WebsiteFiles.getRoot())
                            .toString());

      WebsiteHandler site_handler = WebsiteHandler.getInstance();

      // the seed that GlobalTestManager copies lies in xmldata/, beside test/
      String test_name = "../" + TEST_NAME;
      TestHandler test_handler = new TestHandler(test_name);

      test_handler.setTitle("Default Test Configuration");
      // Test-level settings are all passed as strings, and auto_add_users and stop_test are given
      // an empty value.
      test_handler.setOption("users","10");
      test_handler.setOption("auto_add_users","");
      test_handler.setOption("ramp_up_minutes","10");
      test_handler.setOption("add_number_user","10");
      test_handler.setOption("add_user","fixed");
      test_handler.setOption("stop_test","");
      test_handler.setOption("no_minutes_exceeded","10");

      // The scenario element returned here is the one every following setScenarioOption call
      // edits.
      Element scenario = test_handler.getFirstScenario();
      test_handler.setScenarioTitle(scenario,SCENARIO_TITLE);
      test_handler.setScenarioOption(scenario,
                                     "user_percent",
                                     site_handler.getOptionUserStrings("user_percent")[0]);
      test_handler.setScenarioOption(scenario,
                                     "user_browser",
                                     site_handler.getOptionUserStrings("user_browser")[0]);
      test_handler.setScenarioOption(scenario,
                                     "modem_speed",
                                     site_handler.getOptionUserStrings("modem_speed")[0]);
      // write the test document
      test_handler.writeDocument();
    }
    catch(Exception e) {
      e.printStackTrace(System.out);
      System.exit(1);
    }
  }

}
