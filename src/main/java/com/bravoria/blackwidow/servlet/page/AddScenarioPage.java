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

/**
 * AddScenarioPage presents the UI to add a new scenario to an existing test.
 * @see ScriptPage
 */
public class AddScenarioPage extends ScriptPage
{
    public static final String    LABEL_REQUEST_MGR = "AddScenarioPage.reqmgr";


    /*
     * Constructs a <code>AddScenarioPage</code> instance.
     */
    public AddScenarioPage(HttpServletRequest _request,
                           HttpServletResponse _response,
                           BWServletLog _log) throws IOException
    {
        super(_request, _response, _log);

        title = "Rational SiteLoad - Add Scenario";

    } // end constructor


    /*
     * Creates the request manager used to process the page.  The request
     * manager handles all elements of an html form.
     */
    @Override
    protected RequestManager createRequestManager()
    {
        reqMgr = new RequestManager();

        String testname = RequestValues.getParameter(request, "tname");
        if(testname == null)
            log.logMessage("Test Name is missing from GET query");

        // Get scenario name TextField
        String scenario_name = null;
        try
        {
            scenario_name = GlobalTestManager.getInstance().genScenarioTitle(testname);
        }
        catch(Exception e)
        {
            // fall back to the default scenario name below
        }
        if(scenario_name == null)
            scenario_name = "Scenario";

        reqMgr.addElement(new TextField("scenario_name", scenario_name, 20, -1));

        FormList avail_list = new MultiSelectFormList("available",
                                                      6,
                                                      "onchange=\"displayAllContent();\"");
        Pair[] docs = null;
        try
        {
            docs = GlobalScriptManager.getInstance().getDocumentTitleNamePairs();
        }
        catch(Exception e)
        {
            log.logException(e);
        }

        // Display no script extensions
        for(int i = 0; docs != null && i < docs.length; i++)
        {
            String title = (String)docs[i].first;
            String name = (String)docs[i].second;
            avail_list.addOption(MiscUtils.trim(title, ".xml"), name);
        }
        avail_list.addOption(". . . . . . . . . . . . . . . . . . .", "", false, true);

        FormList selected_list = new AllSelectedFormList("added",
                                                         6);
        selected_list.addOption(". . . . . . . . . . . . . . . . . . .", "", false, true);

        reqMgr.addElement(avail_list);
        reqMgr.addElement(selected_list);

        RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);

        return reqMgr;

    } // end createRequestManager()

    /*
     * Get request label used to identify reqMgr in session variable
     */
    @Override
    public String getRequestMgrLabel()
    {
        return LABEL_REQUEST_MGR;

    } // end getRequestMgrLabel()

    /*
     * This method writes the Add Scenario form out to the HTML page. The form
     * calls the 'submitForm' JavaScript function before it is submitted.
     */
    @Override
    protected void presentPageSpecBody() throws IOException
    {
        // Add Scenario form: contains 3 form elements from reqMgr:
        // scenario_name -> scenario name TextField
        // available -> FormListbox of currently available scripts
        // added -> FormListbox to which selected scripts are added
        out.println("<CENTER>");
        out.print("<FORM ACTION=\"");
        out.print("/widow/Sview");
        out.print("\" METHOD=\"POST\" onSubmit=\"");
        out.print("submitForm(this.form);");
        out.print("return verify(this);");
        out.println("\">");

        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"600\">");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");

        out.println("<P class=\"header\">Add Scenario<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">");
        out.println("A <B>scenario</B> groups scripts together in a test. The scripts within");
        out.println("each scenario run sequentially, but the scenarios run in");
        out.println("parallel.</SPAN></P>");
        out.println("</TD>");
        out.println("<TD>");
        out.println("<INPUT TYPE=\"image\" SRC=\"../images/done.gif\" onClick=\"submitForm(this.form)\">");
        out.println("</TD>");

        out.println("<TR>");
        out.println("</TR>");
        out.println("<TD COLSPAN=\"2\">");
        out.println("<P class=\"text\"><BR><B>Scenario Name: </B>");
        out.println(reqMgr.getElement("scenario_name"));
        out.println("</P>");
        out.println("</TD>\t");
        out.println("</TR>");

        out.println("<TR>");
        out.println("<TD COLSPAN=\"2\"><BR>");
        out.println("<P class=text><SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");
        out.println("<B>Available Scripts</B> lists all recorded scripts. <B>Selected Scripts</B> lists scripts in the scenario. Click the script name to add a script to the scenario, or click <B>Remove</B> to remove it from the scenario.</SPAN></P>");

        /////////////////////////////////////////////
        // headings for the form listboxes
        out.println("<CENTER>");
        out.println("<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=6>");
        out.println("<TR VALIGN=TOP >");
        out.println("<TD><SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
        out.println("<B>Available Scripts</B></SPAN>");
        out.println("</TD>");

        out.println("<TD WIDTH=18 NOWRAP></TD>");

        out.println("<TD VALIGN=TOP WIDTH=250 VALIGN=TOP>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
        out.println("<B>Selected Scripts</B>");
        out.println("</TD>");

        out.println("<TD></TD>");
        out.println("</TR>");

        //////////////////////////////////////////////
        // this is where the form listboxes live
        out.println("<TR VALIGN=TOP >");
        out.println("<TD VALIGN=TOP ALIGN=CENTER ROWSPAN=\"3\">");
        out.println(reqMgr.getElement("available"));
        out.println("</TD>");

        out.println("<TD WIDTH=18 NOWRAP ROWSPAN=\"3\"></TD>");

        out.println("<TD>");
        out.println(reqMgr.getElement("added"));
        out.println("</TD>");
        out.println("</TR>");

        out.println("<TR VALIGN=TOP >");

        out.println("<TD ROWSPAN=\"2\">");
        // Remove button handled by JavaScript
        out.println("<input type=button value=\"Remove\" onClick=\"removeItems(this.form)\">");
        out.println("</TD>");
        out.println("</TR>\t");

        out.println("</TABLE>");
        out.println("</CENTER>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>");

        out.println("</FORM>");

    } // end presentPageSpecBody();

    /*
     * Refreshes the elements of an existing request manager: the generated
     * scenario name, the list of available scripts, and the cleared list of
     * selected scripts.
     */
    @Override
    protected void updateRequestManager()
    {
        String testname = RequestValues.getParameter(request, "tname");
        if(testname == null)
            log.logMessage("Test Name is missing from GET query");

        // Get scenario name TextField
        String scenario_name = null;
        try
        {
            scenario_name = GlobalTestManager.getInstance().genScenarioTitle(testname);
        }
        catch(Exception e)
        {
            // fall back to the default scenario name below
        }
        if (scenario_name == null)
            scenario_name = "Scenario";
        ((TextField)reqMgr.getElement("scenario_name")).setValue(scenario_name);

        FormList avail_list = (FormList)reqMgr.getElement("available");
        avail_list.clear();
        Pair[] docs = null;
        try
        {
            docs = GlobalScriptManager.getInstance().getDocumentTitleNamePairs();
        }
        catch(Exception e)
        {
            log.logException(e);
        }

        // Display no script extensions
        for(int i = 0; docs != null && i < docs.length; i++)
        {
            String title = (String)docs[i].first;
            String name = (String)docs[i].second;
            avail_list.addOption(MiscUtils.trim(title, ".xml"), name);
        }

        FormList selected_list = (FormList)reqMgr.getElement("added");
        selected_list.clear();

    } // end updateRequestManager()

} // end class
