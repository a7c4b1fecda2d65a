/*
 * Command-line tool that takes a root directory as its one argument, sets it on WebsiteFiles, and
 * builds a script document titled "Default Script Configuration" through a ScriptHandler before
 * writing it out. Any exception is printed to standard output and ends the process with exit
 * status 1.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.ScriptHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;

public class DefaultScriptGenerator
{

  // the filename
  public static final String SCRIPT_NAME = "defscript.xml";


  /* usage */
  public static final String usage =
        "DefaultScriptGenerator <rootdir>";

  private static StringBuffer buf = new StringBuffer();

  public DefaultScriptGenerator()
  {
  }


  public static void main(String cmd_args[])
  {
    try {
      // Stop with the usage text before cmd_args[0] is read, so a missing argument never reaches
      // setRoot.
      if(cmd_args.length<1) {
        System.out.println(usage);
        System.exit(1);
      }
      WebsiteFiles.setRoot(cmd_args[0]);
      System.out.println(buf.append("WebsiteFile root dir: ")
                            .append(WebsiteFiles.getRoot())
                            .toString());

      // the seed that GlobalScriptManager copies lies in xmldata/, beside script/
      String script_name = "../" + SCRIPT_NAME;
      PersistenceHandler script_handler = new ScriptHandler(script_name);

      script_handler.setTitle("Default Script Configuration");

      // write the output document
      script_handler.writeDocument();
    }
    catch(Exception e) {
      e.printStackTrace(System.out);
      System.exit(1);
    }
  }

}
