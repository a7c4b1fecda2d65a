package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.AllSelectedFormList;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.MultiSelectFormList;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.Pair;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.TestHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * ScriptPage presents the UI to create a test from scripts that have
 * already been recorded: the name of the first scenario and the scripts
 * it runs. Subclasses reuse the form and its JavaScript for adding and
 * editing scenarios.
 * @see AddScenarioPage
 * @see EditScenarioPage
 */
public class ScriptPage extends NoNavBarContent
{
    public static final String    LABEL_REQUEST_MGR = "ScriptPage.reqmgr";

    protected RequestManager      reqMgr;


    /*
     * Constructs a <code>ScriptPage</code> instance.
     */
    public ScriptPage(HttpServletRequest _request,
                      HttpServletResponse _response,
                      BWServletLog _log) throws IOException
    {
        super(_request, _response, _log);

        title = "Black Widow - Select Scripts";

        reqMgr = (RequestManager)RequestValues.getFromSession(session, getRequestMgrLabel());
        if(reqMgr == null)
            reqMgr = createRequestManager();
        else
            updateRequestManager();

    } // end constructor


    /*
     * Returns the title of the first scenario of the new test, which is not
     * yet known to the test manager.
     */
    private String getFirstScenarioTitle()
    {
        String testname = RequestValues.getParameter(request, "tname", true);
        String scenario_name = null;
        try
        {
            if(testname != null)
            {
                TestHandler defTest = new TestHandler(testname);
                Element[] scenarios = defTest.getScenarioElements();
                if(scenarios != null && scenarios.length > 0)
                    scenario_name = defTest.getScenarioTitle(scenarios[0]);
            }
        }
        catch(Exception e)
        {
            log.logException(e);
        }
        if(scenario_name == null || scenario_name.length() == 0)
            scenario_name = "Scenario 1";
        return scenario_name;
    }

    /*
     * Adds the recorded scripts to the list of available scripts.
     */
    private void populateAvailableList(FormList avail_list)
    {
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
    }

    /*
     * Creates the request manager used to process the page.  The request
     * manager handles all elements of an html form.
     */
    protected RequestManager createRequestManager()
    {
        reqMgr = new RequestManager();

        reqMgr.addElement(new TextField("scenario_name", getFirstScenarioTitle(), 20, -1));

        FormList avail_list = new MultiSelectFormList("available",
                                                      6,
                                                      "onchange=\"displayAllContent();\"");
        populateAvailableList(avail_list);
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
    public String getRequestMgrLabel()
    {
        return LABEL_REQUEST_MGR;

    } // end getRequestMgrLabel()

    /*
     * Prints the JavaScript shared by the script selection pages: moving
     * scripts between the lists, selecting the scripts to submit and
     * checking the text fields.
     */
    protected void presentHdrScript() throws IOException
    {
        out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");

        // copy the selected available scripts to the selected list, before the dots
        out.println("function displayAllContent() {");
        out.println("var avail = document.forms[0].available;");
        out.println("var added = document.forms[0].added;");
        out.println("for (var i = 0; i < avail.options.length; i++) {");
        out.println("var opt = avail.options[i];");
        out.println("if (!opt.selected || opt.value == \"\") continue;");
        out.println("var found = false;");
        out.println("for (var j = 0; j < added.options.length; j++) {");
        out.println("if (added.options[j].value == opt.value) found = true;");
        out.println("}");
        out.println("if (found) continue;");
        out.println("var last = added.options.length - 1;");
        out.println("var dots = new Option(added.options[last].text, added.options[last].value);");
        out.println("added.options[last] = new Option(opt.text, opt.value);");
        out.println("added.options[last + 1] = dots;");
        out.println("}");
        out.println("}");

        // remove the selected scripts from the selected list, but not the dots
        out.println("function removeItems(form) {");
        out.println("var added = form.added;");
        out.println("for (var i = added.options.length - 1; i >= 0; i--) {");
        out.println("if (added.options[i].selected && added.options[i].value != \"\")");
        out.println("added.options[i] = null;");
        out.println("}");
        out.println("}");

        // submit every script of the selected list, but not the dots
        out.println("function submitForm(form) {");
        out.println("if (!form) form = document.forms[0];");
        out.println("var added = form.added;");
        out.println("for (var i = 0; i < added.options.length; i++) {");
        out.println("added.options[i].selected = (added.options[i].value != \"\");");
        out.println("}");
        out.println("}");

        out.println("function isblank(s)");
        out.println("{");
        out.println("for(var i = 0; i < s.length; i++) {");
        out.println("var c = s.charAt(i);");
        out.println("if ((c != ' ') && (c != '\\n') && (c != '\\t')) return false;");
        out.println("}");
        out.println("return true;");
        out.println("}");

        out.println("function verify(f)");
        out.println("{");
        out.println("var empty_fields = \"\";");
        out.println("for(var i = 0; i < f.length; i++) {");
        out.println("var e = f.elements[i];");
        out.println("if ((e.type == \"text\") && ((e.value == null) || (e.value == \"\") || isblank(e.value)))");
        out.println("empty_fields += \"\\n          \" + e.name;");
        out.println("}");
        out.println("if (!empty_fields) return true;");
        out.println("alert(\"The following required field(s) are empty:\" + empty_fields + \"\\n\");");
        out.println("return false;");
        out.println("}");

        out.println(getShowAlertFunc("amsg"));

        out.println("</SCRIPT>");
    }

    /*
     * This method writes the Select Scripts form out to the HTML page. The
     * form calls the 'submitForm' JavaScript function before it is submitted.
     */
    protected void presentPageSpecBody() throws IOException
    {
        // Select Scripts form: contains 3 form elements from reqMgr:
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

        out.println("<P class=\"header\">Select Scripts<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">");
        out.println("Create a test from scripts that you have already recorded. The scripts");
        out.println("you select make up the first <B>scenario</B> of the test.</SPAN></P>");
        out.println("</TD>");
        out.println("<TD>");
        out.println("<INPUT TYPE=\"image\" SRC=\"../images/done.gif\" onClick=\"submitForm(this.form)\">");
        out.println("</TD>");
        out.println("</TR>");

        out.println("<TR>");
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

        // headings for the form listboxes
        out.println("<CENTER>");
        out.println("<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=6>");
        out.println("<TR VALIGN=TOP >");
        out.println("<TD><SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
        out.println("<B>Available Scripts</B></SPAN>");
        out.println("</TD>");
        out.println("<TD WIDTH=18 NOWRAP></TD>");
        out.println("<TD VALIGN=TOP WIDTH=250>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
        out.println("<B>Selected Scripts</B></SPAN>");
        out.println("</TD>");
        out.println("<TD></TD>");
        out.println("</TR>");

        // this is where the form listboxes live
        out.println("<TR VALIGN=TOP >");
        out.println("<TD VALIGN=TOP ALIGN=CENTER ROWSPAN=\"2\">");
        out.println(reqMgr.getElement("available"));
        out.println("</TD>");
        out.println("<TD WIDTH=18 NOWRAP ROWSPAN=\"2\"></TD>");
        out.println("<TD>");
        out.println(reqMgr.getElement("added"));
        out.println("</TD>");
        out.println("</TR>");

        out.println("<TR VALIGN=TOP >");
        out.println("<TD>");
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
     * Refreshes the elements of an existing request manager: the first
     * scenario name of the new test, the list of available scripts, and the
     * cleared list of selected scripts.
     */
    protected void updateRequestManager()
    {
        ((TextField)reqMgr.getElement("scenario_name")).setValue(getFirstScenarioTitle());

        FormList avail_list = (FormList)reqMgr.getElement("available");
        avail_list.clear();
        populateAvailableList(avail_list);

        FormList selected_list = (FormList)reqMgr.getElement("added");
        selected_list.clear();

    } // end updateRequestManager()

} // end class
