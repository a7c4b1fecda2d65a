/*
 * Builds the Edit Scenario form: a text field for the scenario name, a multi-select list of all
 * recorded scripts, and a list of the scripts already in the scenario. createRequestManager
 * creates these three elements from the "tname" and "stitle" request parameters and binds the
 * manager to the session under LABEL_REQUEST_MGR. updateRequestManager refills the same elements
 * in place for a later request. presentPageSpecBody writes the HTML, looking each element up by
 * name. The names "scenario_name", "available" and "added" tie the three methods together, so a
 * rename in one must be made in all three.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.AllSelectedFormList;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.MultiSelectFormList;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.Pair;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Creates the WebWidow Java servlet page that edits the scenario.
 */
public class EditScenarioPage extends ScriptPage {
   /**
    * Session key under which the request manager is stored; getRequestMgrLabel returns it.
    */
   public static final String LABEL_REQUEST_MGR = "EditScenarioPage.reqmgr";

   /********************************************************
    * Public constructor.
    ********************************************************/
   public EditScenarioPage(HttpServletRequest request, HttpServletResponse response, BWServletLog log) throws IOException {
      super(request, response, log);
      title = "Rational SiteLoad - Edit Scenario";
   }

   /********************************************************
    * Create the Request Manager. Override ScriptPage implementation.
    *
    * @return    Request Manager
    ********************************************************/
   protected RequestManager createRequestManager() {
      // Assigns the inherited reqMgr field, which presentPageSpecBody later reads to render each
      // element.
      reqMgr = new RequestManager();

      // Both parameters are needed to find the scenario; if either is missing the page is still
      // built, only a log message records the gap.
      String tname = RequestValues.getParameter(request,"tname");
      String stitle = RequestValues.getParameter(request,"stitle");
      if (tname == null || stitle == null)
         log.logMessage("Test Name and/or Scenario Title missing from GET query");
      // A missing title falls back to "Scenario 1" here, while updateRequestManager falls back to
      // an empty name.
      if (stitle != null)
         reqMgr.addElement(new TextField("scenario_name", stitle, 20, -1));
      else
         reqMgr.addElement(new TextField("scenario_name", "Scenario 1", 20, -1));

      // The onchange attribute calls the client-side displayAllContent function whenever the
      // selection changes.
      FormList availableList = new MultiSelectFormList("available", 6,
         "onchange=\"displayAllContent();\"");
      // p stays null if the lookup throws, and the loop below then adds no script options.
      Pair[] p = null;
      try {
         p = GlobalScriptManager.getInstance().getDocumentTitleNamePairs();
      }
      catch (Exception e){
         log.logException(e);
      }
      // Each pair holds a title in first and a file name in second; the title, trimmed of ".xml",
      // is shown and the file name is the option value.
      for (int i=0; ((p != null) && (i < p.length)); i++) {
         String title = (String) p[i].first;
         String file = (String) p[i].second;
         availableList.addOption(MiscUtils.trim(title, ".xml"), file);
      }


      // add dummy entry at the end of the list
      availableList.addOption (". . . . . . . . . . . . . . . . . . .", "", false, true);

      // Holds the scripts already in the scenario.
      FormList addedList = new AllSelectedFormList("added", 6);
      try {
         // Script elements are fetched only when both the test name and the scenario title are
         // known; otherwise the list gets only the dummy entry.
         if (tname != null && stitle != null) {
            Element[] a = GlobalTestManager.getInstance().getScriptElements(tname, stitle);
            for (int i=0; ((a != null) && (i < a.length)); i++){
               // The element's "filename" attribute is used twice: as the key to look up its
               // display title, and as the option value.
               addedList.addOption(MiscUtils.trim(GlobalScriptManager.getInstance().getTitle(a[i].getAttribute("filename")), ".xml"), a[i].getAttribute("filename"));
            }
         }
      }
      catch (Exception e) {
         // Options added before an exception stay in the list, and the dummy entry is still
         // appended after it.
         log.logException(e);
      }

      // add dummy entry at the end of the list
      addedList.addOption (". . . . . . . . . . . . . . . . . . .", "", false, true);

      // Both lists are registered only after they are filled, including their dummy entries.
      reqMgr.addElement(availableList);
      reqMgr.addElement(addedList);
      // Binding to the session lets later requests reuse this manager instead of building a new
      // one.
      RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);

      return reqMgr;
   }

   /********************************************************
    * Return the label used to retrieve the Request Manager.
    *
    * @return    Request Manager label
    ********************************************************/
   public String getRequestMgrLabel() {return LABEL_REQUEST_MGR;}

   /********************************************************
    * Presents body of page content.
    * has javascript form.
    *
    * @exception  IOException
    ********************************************************/
   protected void presentPageSpecBody() throws IOException {
      out.println("<CENTER>");

      // On submit the form first calls the client-side submitForm, then lets verify's return value
      // decide whether the post goes ahead.
      out.print("<FORM ACTION=\"/widow/Sview\" METHOD=\"POST\" onSubmit=\"");
      out.print("submitForm(this.form);");
      out.print("return verify(this);");
      out.println("\">");

      out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"550\">");
      out.println("<TR VALIGN=\"TOP\">");
      out.println("<TD>");
      out.println("<P class=\"header\">Edit Scenario</P>");
      out.println("</TD>");
      out.println("<TD>");
      // An image input submits the form, and its onClick also calls submitForm.
      out.println("<INPUT TYPE=\"image\" SRC=\"../images/done.gif\" onClick=\"submitForm(this.form)\">");
      out.println("</TD>");
      out.println("</TR>");
      out.println("<TR VALIGN=\"BOTTOM\">");
      out.println("<TD>");

      out.println("<P class=\"text\">");
      out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
      out.println("font-weight: normal; line-height: 16px\">");
      out.println("To rename the scenario, enter a different scenario name.");
      out.println("</SPAN></P>");
      out.println("<P class=\"text\"><B>Scenario Name:</B>");
      // println writes the element's string form, which is the markup for the name field.
      out.println(reqMgr.getElement("scenario_name"));
      out.println("</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR>");
      out.println("<TD COLSPAN=\"2\">");

      out.println("<P class=text><BR><BR><SPAN STYLE=\"color:black; font-family: sans-serif; font-size:");
      out.println("14px; font-weight: normal; line-height: 16px\">");
      out.println("<B>Available Scripts</B> lists the recorded scripts. <B>Selected");
      out.println("Scripts</B> lists the scripts contained in the scenario. Click the script");
      out.println("name to add the script to the scenario, or click <B>Remove</B> to remove");
      out.println("the script from the scenario.</SPAN></P>");

      out.println("<CENTER>");
      out.println("<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=6>");
      out.println("<TR VALIGN=TOP >");
      out.println("<TD><SPAN STYLE=\"color:black; font-family: sans-serif; font-size:");
      out.println("14px; font-weight: normal; line-height: 16px\">");
      out.println("<B>Available Scripts</B>");
      out.println("</TD>");

      out.println("<TD WIDTH=18 NOWRAP></TD>");
      out.println("<TD VALIGN=TOP WIDTH=50% VALIGN=TOP>");

      out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size:");
      out.println("14px; font-weight: normal; line-height: 16px\">");
      out.println("<B>Selected Scripts</B>");
      out.println("</TD>");
      out.println("<TD></TD>");
      out.println("</TR>");

      out.println("<TR VALIGN=TOP>");
      out.println("<TD VALIGN=TOP ALIGN=CENTER ROWSPAN=\"2\">");
      // Renders the available scripts list, which spans two rows so the Remove button can sit
      // under the selected list.
      out.println(reqMgr.getElement("available"));
      out.println("</TD>");

      out.println("<TD WIDTH=18 NOWRAP ROWSPAN=\"2\"></TD>");
      out.println("<TD>");
      out.println(reqMgr.getElement("added"));
      out.println("</TD>");
      out.println("</TR>");
      out.println("<TR VALIGN=TOP >");
      out.println("<TD>");
      // Removing entries from the selected list is done on the client by removeItems, not by this
      // servlet.
      out.println("<input type=button value=\"Remove\" onClick=\"removeItems(this.form)\">");
      out.println("</TD>");
      out.println("</TR>");
      out.println("</TABLE>");
      out.println("</CENTER>");

      out.println("</TD>");
      out.println("</TR>");
      out.println("</TABLE>");
      out.println("</FORM>");
   }

   /********************************************************
    * Update the Request Manager with an existing scenario.
    ********************************************************/
   protected void updateRequestManager() {
      String tname = RequestValues.getParameter(request,"tname");
      String stitle = RequestValues.getParameter(request,"stitle");
      if (tname == null || stitle == null)
         log.logMessage("Test Name and/or Scenario Title missing from GET query");
      // Unlike createRequestManager, a missing title here leaves the name field empty.
      if (stitle != null)
         ((TextField) reqMgr.getElement("scenario_name")).setValue(stitle);
      else
         ((TextField) reqMgr.getElement("scenario_name")).setValue("");

      // Clearing before refilling makes the list reflect the current scripts rather than the
      // options kept in the session from an earlier request.
      FormList availableList = (FormList) reqMgr.getElement("available");
      availableList.clear();
      Pair[] p = null;
      try {
         p = GlobalScriptManager.getInstance().getDocumentTitleNamePairs();
      }
      catch (Exception e){
         log.logException(e);
      }
      for (int i=0; ((p != null) && (i < p.length)); i++) {
         String title = (String) p[i].first;
         String file = (String) p[i].second;
         availableList.addOption(MiscUtils.trim(title, ".xml"), file);
      }

      // The selected list is cleared too; if either parameter is missing it is left empty.
      FormList addedList = (FormList) reqMgr.getElement("added");
      addedList.clear();
      try {
         if (tname != null && stitle != null) {
            Element[] a = GlobalTestManager.getInstance().getScriptElements(tname, stitle);
            int i = 0;
            for (i=0; ((a != null) && (i < a.length)); i++){
               addedList.addOption(MiscUtils.trim(GlobalScriptManager.getInstance().getTitle(a[i].getAttribute("filename")), ".xml"), a[i].getAttribute("filename"));
            }
         }
      }
      catch (Exception e) {
         // A failure part way through leaves only the options added before it.
         log.logException(e);
      }
   }
}
