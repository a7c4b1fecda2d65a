package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates the WebWindow Java servlet page that asks for the computer on
 * which a new agent is installed: its TCP/IP name, the agent's function and
 * the operating system.
 */
public class InfoTestAgentsPage extends NoNavBarContent {

   /** The page's manager of request elements. */
   private RequestManager reqMgr;

   public static final String LABEL_REQUEST_MGR = "InfoTestAgentsPage.reqmgr";


   /********************************************************
    * Public constructor.
    *
    * @param request  input stream for reading HTTP request
    * @param response output stream for sending HTTP response
    * @param log  writes messages for user viewing
    ********************************************************/
   public InfoTestAgentsPage(HttpServletRequest request, HttpServletResponse response, BWServletLog log) throws IOException {
      super(request, response, log);
      title = "Black Widow - Install Agent";

      // get the Request Manager from session if it is there
      reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR);
      if (reqMgr == null) createRequestManager();
      else updateRequestManager();
   }

   /********************************************************
    * Create the Request Manager.
    *
    * @return    Request Manager
    ********************************************************/
   private RequestManager createRequestManager() {
      reqMgr = new RequestManager();

      reqMgr.addElement(new TextField("tcpip_name", "", 30, -1));

      RadioButtonGroup rbg = new RadioButtonGroup("agent_type");
      rbg.createRadioButton("L", true);
      rbg.createRadioButton("M");
      reqMgr.addElement(rbg);

      FormList os = new FormList("os", 1);
      populateOsList(os);
      reqMgr.addElement(os);

      RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);

      return reqMgr;
   }

   /********************************************************
    * Fills the list of operating systems from the website
    * configuration; the first one is selected.
    ********************************************************/
   private void populateOsList(FormList os) {
      os.clear();
      try {
         String[] names = WebsiteHandler.getInstance().getOptionUserStrings("os");
         for (int i = 0; names != null && i < names.length; i++)
            os.addOption(names[i], names[i], i == 0);
      }
      catch(Exception e) {
         log.logException(e);
      }
   }

   /********************************************************
    * Presents content within the <HEAD></HEAD> tags to the user.
    *
    * @exception  IOException
    ********************************************************/
   protected void presentHdrScript() throws IOException {

      out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
      out.println("function verify(f) {");
      out.println("var s = f.tcpip_name.value;");
      out.println("if (s == null || s.replace(/\\s+/g, \"\") == \"\") {");
      out.println("alert(\"Please enter the TCP/IP name of the computer.\");");
      out.println("f.tcpip_name.focus();");
      out.println("return false;");
      out.println("}");
      out.println("return true;");
      out.println("}");
      out.println(getShowAlertFunc("amsg"));
      out.println("</SCRIPT>");
   }

   /********************************************************
    * Presents body of page content.
    *
    * @exception  IOException
    ********************************************************/
   protected void presentPageSpecBody() throws IOException {

      out.println("<CENTER>");
      out.println("<FORM ACTION=\"/widow/Sinstall_agents\" METHOD=\"POST\" onSubmit=\"return verify(this);\">");
      out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
      out.println("<TR>");

      out.println("<TD ALIGN=LEFT VALIGN=TOP>\t\t");
      out.println("<P class=\"header\">Install Agent<BR>");
      out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
      out.println("font-weight: normal; line-height: 14px\">Describe the computer on which the Agent software will be installed.</SPAN></P>");
      out.println("</TD>");
      out.println("<TD ALIGN=MIDDLE VALIGN=BOTTOM>\t");
      out.println("<INPUT TYPE=\"image\" SRC=\"../images/submit.gif\" >");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR>");
      out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">\t\t");
      out.println("<P class=\"text\"><B>TCP/IP Name:</B> ");
      out.println(reqMgr.getElement("tcpip_name"));
      out.println("</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR>");
      out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">\t\t");
      out.println("<P class=\"text\"><B>Agent Function</B><BR>");
      out.println("<B>Load Agents</B> play back scripts and measure resources");
      out.println("consumed on the computer during a test run. <B>Monitoring Agents</B> only ");
      out.println("measure resources that the computer uses.<BR><BR>");
      out.print( ((RadioButtonGroup)reqMgr.getElement("agent_type")).getButton("L") );
      out.println("Load Agent<BR>");
      out.print( ((RadioButtonGroup)reqMgr.getElement("agent_type")).getButton("M") );
      out.println("Monitoring Agent");
      out.println("</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR>");
      out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">");
      out.println("<P class=\"text\"><B>Operating System:</B> ");
      out.println(reqMgr.getElement("os"));
      out.println("</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("</TABLE>");
      out.println("</FORM>");
   }

   /********************************************************
    * Clears the Request Manager for the next agent.
    *
    * Assumes that the Request Manager exists in session.
    ********************************************************/
   private void updateRequestManager() {
      ((TextField)reqMgr.getElement("tcpip_name")).setValue("");
      ((RadioButtonGroup)reqMgr.getElement("agent_type")).getButton("L").setChecked(true);
      populateOsList((FormList)reqMgr.getElement("os"));
   }
}
