/*
 * Command-line tool that fills the shared WebsiteHandler with a default site configuration and
 * writes it out as one document, using the root directory given as its single argument. Scalar
 * settings go through setOption, one name and one string value per call. The agent list is cleared
 * and then refilled with three agent elements. Each repeatable choice (operating systems, user
 * browsers, line speeds, user percentages and monitored resources) is added by a setOptionValue
 * call, and any extra attribute is set on the object that call returns. Any exception is printed
 * to standard output and ends the process with exit status 1.
 */
package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import org.w3c.dom.Element;

public class DefaultSiteGenerator
{

  /* usage */
  public static final String usage =
        "DefaultSiteGenerator <rootdir>";

  public DefaultSiteGenerator()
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
      // Echoes the root as WebsiteFiles reports it back, so the operator can check the path before
      // anything is written.
      System.out.println(new StringBuffer("WebsiteFile root dir: ").append(
              WebsiteFiles.getRoot()).toString());

      // The singleton is fetched only after setRoot has run, so every call below uses a handler
      // obtained once the root is in place.
      WebsiteHandler site_handler = WebsiteHandler.getInstance();
      site_handler.setTitle("Blackwidow Site Configuration");

      // set some default options
      site_handler.setOption("SLR","8");
      // Numeric settings are passed as text, and nothing here checks their range.
      site_handler.setOption("SLR_percent","90");
      site_handler.setOption("monitor_interval","5");
      site_handler.setOption("agent_exe_url","http://www.vendor.example/agents/");

      // The array length must match the number of slots filled below, since an unfilled slot would
      // stay null and still be passed to addAgents. Each agent is built from a host name, a
      // one-letter code and a flag, and all three pass true.
      Element[] agents = new Element[3];
      agents[0] = site_handler.newAgentElement("localhost","L",true);
      agents[1] = site_handler.newAgentElement("agent-host1",
            "L",
            true);
      agents[2] = site_handler.newAgentElement("agent-host2",
            "M",
            true);

      // clearAgents runs before addAgents, so only the three agents built above are added,
      // whatever the handler held before.
      site_handler.clearAgents();
      site_handler.addAgents(agents);

      // Declared here but never assigned or read below.
      Element option = null;

      // setOptionValue adds one value under a repeatable option name and returns an object that
      // accepts attributes. Each operating-system entry is paired here with the agent executable
      // file name used for that system.
      site_handler.setOptionValue("os","Windows NT 4.0")
                  .setAttribute("agent_exe","winnt40_bw_agent.exe");
      site_handler.setOptionValue("os","Windows 2000")
                  .setAttribute("agent_exe","win2000_bw_agent.exe");
      site_handler.setOptionValue("os","Linux")
                  .setAttribute("agent_exe","linux_bw_agent.exe");
      site_handler.setOptionValue("os","Solaris")
                  .setAttribute("agent_exe","solaris_bw_agent.exe");

      // add user browsers
      site_handler.setOptionValue("user_browser","IE 4.01/Win95")
                  .setAttribute("user_agent",
                                "Mozilla/4.0 (compatible; MSIE 4.01; Windows 95)");
      // Every browser entry follows one pattern: the short label is the option value and the full
      // user-agent header string is stored in its user_agent attribute. The labels are what tell
      // the entries apart, since several header strings differ only in a version or platform
      // token.
      site_handler.setOptionValue("user_browser","IE 4.01/Win98")
                  .setAttribute("user_agent",
                                "Mozilla/4.0 (compatible; MSIE 4.01; Windows 98)");
      site_handler.setOptionValue("user_browser","IE 4.01/WinNT")
                  .setAttribute("user_agent",
                                "Mozilla/4.0 (compatible; MSIE 4.01; Windows NT)");
      site_handler.setOptionValue("user_browser","IE 5.0/Win95")
                  .setAttribute("user_agent",
                                "Mozilla/4.0 (compatible; MSIE 5.0; Windows 95)");
      site_handler.setOptionValue("user_browser","IE 5.0/Win98")
                  .setAttribute("user_agent",
                                "Mozilla/4.0 (compatible; MSIE 5.0; Windows 98)");
      site_handler.setOptionValue("user_browser","IE 5.0/WinNT")
                  .setAttribute("user_agent",
                                "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT)");
      site_handler.setOptionValue("user_browser","IE 5.0/Win2000")
                  .setAttribute("user_agent",
                                "Mozilla/4.0 (compatible; MSIE 5.0b4; Windows 2000)");
      site_handler.setOptionValue("user_browser","Nav 4.04/Win95")
                  .setAttribute("user_agent",
                                "Mozilla/4.04 [en] (Win95; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.04/WinNT")
                  .setAttribute("user_agent",
                                "Mozilla/4.04 [en] (WinNT; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.04/Linux/i486")
                  .setAttribute("user_agent",
                                "Mozilla/4.04 [en] (X11; I; Linux 2.0.32 i486; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.04/Linux/i586")
                  .setAttribute("user_agent",
                                "Mozilla/4.04 [en] (X11; I; Linux 2.0.31 i586; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.05/Win95/")
                  .setAttribute("user_agent",
                                "Mozilla/4.05 [en] (Win95; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.05/WinNT")
                  .setAttribute("user_agent",
                                "Mozilla/4.05 [en] (WinNT; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.05/Linux/i586")
                  .setAttribute("user_agent",
                                "Mozilla/4.05 [en] (X11; I; Linux 2.1.125 i586; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.05/Linux/i686")
                  .setAttribute("user_agent",
                                "Mozilla/4.05 [en] (X11; I; Linux 2.1.122 i686; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.06/Win95")
                  .setAttribute("user_agent",
                                "Mozilla/4.06 [en] (Win95; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.06/Win98")
                  .setAttribute("user_agent",
                                "Mozilla/4.06 [en] (Win98; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.06/WinNT")
                  .setAttribute("user_agent",
                                "Mozilla/4.06 [en] (WinNT; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.06/Linux/i586")
                  .setAttribute("user_agent",
                                "Mozilla/4.06 [en] (X11; I; Linux 2.1.125 i586; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.06/Linux/i686")
                  .setAttribute("user_agent",
                                "Mozilla/4.06 [en] (X11; I; Linux 2.0.34 i686; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.07/Win95")
                  .setAttribute("user_agent",
                                "Mozilla/4.07 [en] (Win95; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.07/Win98")
                  .setAttribute("user_agent",
                                "Mozilla/4.07 [en] (Win98; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.07/WinNT")
                  .setAttribute("user_agent",
                                "Mozilla/4.07 [en] (WinNT; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.07/Linux/i586")
                  .setAttribute("user_agent",
                                "Mozilla/4.07 [en] (X11; I; Linux 2.2.1 i586; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.07/Linux/i686")
                  .setAttribute("user_agent",
                                "Mozilla/4.07 [en] (X11; I; Linux 2.2.1 i686; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.08/Win95")
                  .setAttribute("user_agent",
                                "Mozilla/4.08 [en] (Win95; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.08/Win98")
                  .setAttribute("user_agent",
                                "Mozilla/4.08 [en] (Win98; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.08/WinNT")
                  .setAttribute("user_agent",
                                "Mozilla/4.08 [en] (WinNT; I ;Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.08/Linux/i486")
                  .setAttribute("user_agent",
                                "Mozilla/4.08 [en] (X11; I; Linux 2.2.0 i486; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.08/Linux/i586")
                  .setAttribute("user_agent",
                                "Mozilla/4.08 [en] (X11; I; Linux 2.0.34 i586; Nav)");
      site_handler.setOptionValue("user_browser","Nav 4.08/Linux/i686")
                  .setAttribute("user_agent",
                                "Mozilla/4.08 [en] (X11; I; Linux 2.0.35 i686; Nav)");

      // add user line speeds
      site_handler.setOptionValue("modem_speed","28.8k")
                  .setAttribute("line_speed","28800");
      // Each speed label carries its rate as a digit string in the line_speed attribute, and the
      // Local entry carries 0.
      site_handler.setOptionValue("modem_speed","56k")
                  .setAttribute("line_speed","52400");
      site_handler.setOptionValue("modem_speed","T1")
                  .setAttribute("line_speed","1500000");
      site_handler.setOptionValue("modem_speed","10BaseT")
                  .setAttribute("line_speed","10000000");
      site_handler.setOptionValue("modem_speed","Local")
                  .setAttribute("line_speed","0");
      
      // add user percentages
      site_handler.setOptionValue("user_percent","100%");
      // Together with the 100% entry just above, these calls add eleven values in descending steps
      // of ten, down to 0%. No attribute is attached, so the returned object is ignored.
      site_handler.setOptionValue("user_percent","90%");
      site_handler.setOptionValue("user_percent","80%");
      site_handler.setOptionValue("user_percent","70%");
      site_handler.setOptionValue("user_percent","60%");
      site_handler.setOptionValue("user_percent","50%");
      site_handler.setOptionValue("user_percent","40%");
      site_handler.setOptionValue("user_percent","30%");
      site_handler.setOptionValue("user_percent","20%");
      site_handler.setOptionValue("user_percent","10%");
      site_handler.setOptionValue("user_percent","0%");

      // the resources an agent monitors (rmi.ControlImpl's names)
      site_handler.setOptionValue("resource_list","User CPU").setAttribute("name","userCPU");
      // Each monitored resource pairs a display label, as the option value, with an identifier in
      // its name attribute.
      site_handler.setOptionValue("resource_list","System CPU").setAttribute("name","systemCPU");
      site_handler.setOptionValue("resource_list","Memory %").setAttribute("name","percentMemory");
      site_handler.setOptionValue("resource_list","Run queue").setAttribute("name","runQueue");

      // write the document
      site_handler.writeDocument();
    }
    catch(Exception e) {
      // The stack trace goes to standard output, not standard error. Exit status 1 marks the
      // failure to whatever launched the tool.
      e.printStackTrace(System.out);
      System.exit(1);
    }
  }

}
