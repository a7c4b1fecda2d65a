/*
 * Builds the Edit Agent form, which shows one agent's name and two radio groups: its function
 * (Load "L" or Monitoring "M") and whether it is used in test runs. The agent is found by the
 * "aname" request parameter among the agent elements of the website configuration. The constructor
 * looks for a request manager in the session: when none exists it creates one and binds it there,
 * otherwise it re-checks the buttons of the stored one. presentPageSpecBody then renders the
 * buttons by group and value and echoes the agent name with HTML special characters escaped.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Creates the WebWindow Java servlet page that edits the test agent.
 */
public class EditTestAgentsPage extends NoNavBarContent {

   /** The page's manager of request elements. */
   private RequestManager reqMgr;

   /**
    * Session key for this page's request manager, separate from other pages' keys.
    */
   public static final String LABEL_REQUEST_MGR = "EditTestAgentsPage.reqmgr";


   /********************************************************
    * Public constructor.
    *
    * @param request  input stream for reading HTTP request
    * @param response output stream for sending HTTP response
    * @param log  writes messages for user viewing
    ********************************************************/
   public EditTestAgentsPage(HttpServletRequest request, HttpServletResponse response, BWServletLog log) throws IOException {
      // The title must be set before the page is presented, since it feeds the page header.
      super(request, response, log);
      title = "Rational SiteLoad - Edit Agent";

      // get the Request Manager from session if it is there
      reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR);
      // The first visit builds and binds a new manager; on later visits the session copy is kept
      // and only its checked buttons are updated.
      if (reqMgr == null) createRequestManager();
      else updateRequestManager();
   }

   /********************************************************
    * Create the Request Manager.
    *
    * @return    Request Manager
    ********************************************************/
   private RequestManager createRequestManager() {
      // Stored in the field as well as returned, because the constructor ignores the return value.
      reqMgr = new RequestManager();

      // n is null when "aname" is missing, the agent is not found, or the lookup throws; the else
      // branch then builds both groups with no button checked.
      Element n = getCurrentAgentElement();
      if (n != null) {

         RadioButtonGroup rbg = new RadioButtonGroup("agent_type");
         String s = n.getAttribute("type");
         // Only an exact "L" checks Load Agent; any other value, including the empty string DOM
         // returns for a missing attribute, checks Monitoring Agent.
         if (s.equals("L")) {
            rbg.createRadioButton("L", true);
            rbg.createRadioButton("M");
         }
         else {
            rbg.createRadioButton("L");
            rbg.createRadioButton("M", true);
         }
         reqMgr.addElement(rbg);

         rbg = new RadioButtonGroup("agent_status");
         s = n.getAttribute("enabled");
         // Only an exact lower-case "true" checks the enabled button; "TRUE" or a missing
         // attribute checks "false".
         if (s.equals("true")) {
            rbg.createRadioButton("true", true);
            rbg.createRadioButton("false");
         }
         else {
            rbg.createRadioButton("true");
            rbg.createRadioButton("false", true);
         }
         reqMgr.addElement(rbg);

      }
      else {
         // Same groups and values as above, so presentPageSpecBody can render them either way,
         // just with nothing preselected.
         RadioButtonGroup rbg = new RadioButtonGroup("agent_type");
         rbg.createRadioButton("L");
         rbg.createRadioButton("M");
         reqMgr.addElement(rbg);

         rbg = new RadioButtonGroup("agent_status");
         rbg.createRadioButton("true");
         rbg.createRadioButton("false");
         reqMgr.addElement(rbg);
      }
      // Binding here is what makes the constructor take the update path on the next request.
      RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);

      return reqMgr;
   }

   /********************************************************
    * Get current Agent Element from the Website XML file.
    * Uses HTTP GET.
    *
    * @return    current Agent Element or null
    ********************************************************/
   private Element getCurrentAgentElement() {
      // get the agent name from the query
      String aname = RequestValues.getParameter(request,"aname");
      // Without a name there is nothing to match, so the search is skipped.
      if (aname == null) {
         log.logMessage("Agent Name is missing from GET query");
         return null;
      }

      // The buffer is only used to build the not-found message.
      StringBuffer buf = new StringBuffer();
      try {
         Element nl[] = WebsiteHandler.getInstance().getAgentElements();
         // Starting at -1 marks the case where nl is null and no search ran.
         int i = -1;
         if (nl != null) {
            // Linear search by the "name" attribute; break leaves i at the first match.
            for (i=0; i < nl.length; i++) {
               if (nl[i].getAttribute("name").equals(aname)) break;
            }
         }
         // if not found
         if (i < 0 || i == nl.length) {
            MiscUtils.initBufFromString(buf, "Agent '");
            buf.append(aname);
            buf.append("' not found in website configuration");
            log.logMessage(buf.toString());
            return null;
         }
         return nl[i];
      }
      catch(Exception e) {
         // Any failure while reading the configuration is logged and treated as not found.
         log.logException(e);
         return null;
      }
   }

   /********************************************************
    * Presents content within the <HEAD></HEAD> tags to the user.
    *
    * @exception  IOException
    ********************************************************/
   protected void presentHdrScript() throws IOException {

      out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
      // Emits the alert helper script returned by getShowAlertFunc for the name "amsg".
      out.println(getShowAlertFunc("amsg"));
      out.println("</SCRIPT>");
   }

   /********************************************************
    * Presents body of page content.
    *
    * @exception  IOException
    ********************************************************/
   protected void presentPageSpecBody() throws IOException {

      // buffer for building output lines
      StringBuffer buf = new StringBuffer(128);

      out.println("<CENTER>");
      // The form posts the radio button values to the agents view servlet.
      out.println("<FORM ACTION=\"/widow/Sview_testagents\" METHOD=\"POST\">");
      out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
      out.println("<TR>");

      out.println("<TD ALIGN=LEFT VALIGN=TOP>\t\t");
      out.println("<P class=\"header\">Edit Agent<BR>");
      out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
      out.println("font-weight: normal; line-height: 14px\"></SPAN></P>");
      out.println("</TD>");
      out.println("<TD ALIGN=MIDDLE VALIGN=BOTTOM>\t");
      out.println("<INPUT TYPE=\"image\" SRC=\"../images/submit.gif\" >");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR>");
      out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">\t\t");

      // retrieve the agent name
      String aname = RequestValues.getParameter(request,"aname");
      // The placeholder text is displayed in place of the name so the page still renders.
      if (aname == null) {
         log.logMessage("Agent Name is missing from GET query");
         aname = "No current agent!";
      }
      MiscUtils.initBufFromString(buf, "<P class=\"text\"><B>Name:</B> ");
      // aname comes straight from the request, so it is escaped before being written into the
      // page; "<b>" becomes "&lt;b&gt;".
      buf.append(escapeHtml(aname));
      out.println(buf.toString());

      out.println("</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR>");
      out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">\t\t");
      out.println("<P class=\"text\"><B>Agent Function</B><BR>");
      out.println("Specify whether the SiteLoad Agent will be used for adding load and monitoring ");
      out.println("resources, or for resource monitoring only. ");
      out.println("<B>Load Agents</B> play back scripts and measure resources");
      out.println("consumed on the computer during a test run. <B>Monitoring Agents</B> only ");
      out.println("measure resources that the computer uses.<BR><BR>");
      // Each button is printed on its own, followed by its visible label.
      out.print( ((RadioButtonGroup)reqMgr.getElement("agent_type")).getButton("L") );
      out.println("Load Agent<BR>");
      out.print( ((RadioButtonGroup)reqMgr.getElement("agent_type")).getButton("M") );
      out.println("Monitoring Agent");
      out.println("</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR>");
      out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">");
      out.println("<P class=\"text\"><B>Status</B><BR>");
      out.println("Specify whether Agent will be used when the next test is started.<BR><BR>");
      // The "true" and "false" values match the "enabled" attribute values read in
      // createRequestManager.
      out.print( ((RadioButtonGroup)reqMgr.getElement("agent_status")).getButton("true") );
      out.println("Use agent during a test run<BR>");
      out.print( ((RadioButtonGroup)reqMgr.getElement("agent_status")).getButton("false") );
      out.println("Do not use agent during a test run");
      out.println("</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("</TABLE>");
      out.println("</FORM>");
   }

   /********************************************************
    * Escapes HTML special characters in text echoed into the page.
    ********************************************************/
   private static String escapeHtml(String s) {
      // s must not be null, since s.length() is called at once; the buffer starts at the input
      // length and grows for each entity added.
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         // Each of the five characters becomes its entity and all others are copied, so "a&b"
         // becomes "a&amp;b".
         if (c == '<') sb.append("&lt;");
         else if (c == '>') sb.append("&gt;");
         else if (c == '&') sb.append("&amp;");
         else if (c == '"') sb.append("&quot;");
         else if (c == '\'') sb.append("&#39;");
         else sb.append(c);
      }
      return sb.toString();
   }

   /********************************************************
    * Updates the Request Manager with existing test settings.
    *
    * Assumes that the Request Manager exists in session.
    ********************************************************/
   private void updateRequestManager() {

      // get the existing user input
      Element n = getCurrentAgentElement();
      // When no agent is found, the session manager keeps whatever checked state it already had.
      if (n != null) {

         RadioButtonGroup rbg = (RadioButtonGroup)reqMgr.getElement("agent_type");
         String s = n.getAttribute("type");
         if (s.equals("L")) {
            // Only the matching button is set checked; this method does not itself clear the other
            // button in the group.
            rbg.getButton("L").setChecked(true);
         }
         else {
            rbg.getButton("M").setChecked(true);
         }

         rbg = (RadioButtonGroup)reqMgr.getElement("agent_status");
         s = n.getAttribute("enabled");
         // The same exact "true" comparison as in createRequestManager decides which status button
         // is checked.
         if (s.equals("true")) {
            rbg.getButton("true").setChecked(true);
         }
         else {
            rbg.getButton("false").setChecked(true);
         }

      }
   }
}
