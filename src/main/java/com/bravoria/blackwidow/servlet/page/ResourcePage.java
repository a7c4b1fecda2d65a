/*
 * Builds the resource-usage report page: it keeps one form state object per session and writes the
 * page header, menu, chart and options form as HTML. The constructor fetches the stored
 * RequestManager from the session, or builds and stores a new one on the first visit. The populate
 * methods fill the resource and agent lists from WebsiteHandler and restore any earlier selections
 * after refilling. The present methods then write the header script, the common banner and menu,
 * and the page-specific body to out, reading the lists and check boxes back from that manager.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.graphics.GraphicsProvider;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.CheckBoxGroup;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.MultiSelectFormList;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Generates the appropriate HTML for a resourcePage.
 *
 * @see ReportViewContent
 */

public class ResourcePage extends ReportViewContent {

    /**
     * Session key for this page's RequestManager, so later requests in the same session reuse the
     * same lists and check boxes instead of rebuilding them.
     */
    public static final String LABEL_REQUEST_MGR     = "ResourcePage.reqmgr";


    /**
     * Builds the page state for one request; the superclass constructor runs first, so the
     * inherited fields session, log, out and reqMgr exist before they are used here.
     */
    public ResourcePage(HttpServletRequest req, HttpServletResponse resp, BWServletLog log) throws IOException {
        super(req, resp, log);
        title = "Rational SiteLoad - Resource Usage";
        // force the creation of the request managers for this test run
        reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR);
        if (reqMgr == null)
            reqMgr = this.createRequestManager();
        else
            updateRequestManager();
    }

    /**
     * Creates the form elements in a fixed order (resource list, agent list, scenario list, then
     * three check-box groups) and binds the finished manager to the session. It assigns reqMgr
     * itself and also returns it, so the constructor's assignment gets the same object.
     */
    private RequestManager createRequestManager() {
        reqMgr = new RequestManager();
        try {
            // Asks for the WebsiteHandler instance before any list is built; the populate methods
            // ask for it again themselves.
            WebsiteHandler.getInstance();
            FormList.Option selected = null;        
            FormList.Option[] selectedGroups = null;

            // Multi-select list named "resource_list" with 8 passed to its constructor; the name
            // is the key that presentPageSpecBody and updateRequestManager use to fetch it back
            // from the manager.
            MultiSelectFormList resource_list = new MultiSelectFormList("resource_list", 8);
            // Called on a list that has just been made, so there is no earlier selection to
            // restore and only the fresh options are added.
            populateResourceList(resource_list);
            reqMgr.addElement(resource_list);

            MultiSelectFormList agent_list = new MultiSelectFormList("agent_list", 8);          
            populateAgentList(agent_list);
            reqMgr.addElement(agent_list);

            // Single-select list passed 1 as its size; it is stored in the manager but not written
            // into the form by presentPageSpecBody.
            FormList scenario_list = new FormList("scenario_list", 1);          
            populateScenarioList(scenario_list);
            reqMgr.addElement(scenario_list);

            // Each check-box group holds one box with the same name as the group, and the box
            // starts checked. presentPageSpecBody fetches the group and then the box by that
            // shared name.
            CheckBoxGroup boxGroup = new CheckBoxGroup("sh_pg_resp_time");
            boxGroup.createCheckBox("sh_pg_resp_time").setChecked(true);
            reqMgr.addElement(boxGroup);

            boxGroup = new CheckBoxGroup("sh_users");
            boxGroup.createCheckBox("sh_users").setChecked(true);
            reqMgr.addElement(boxGroup);

            boxGroup = new CheckBoxGroup("sh_hitrate");
            boxGroup.createCheckBox("sh_hitrate").setChecked(true);
            reqMgr.addElement(boxGroup);

            // Binding comes last, so if any step above throws, nothing is stored in the session
            // and the next request sees null and builds the manager again.
            RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown; the caller still gets the manager with
            // whatever elements were added before the failure.
            log.logException(ex);
        }

        return reqMgr;
    }
    
    /**
     * Rebuilds the agent options in two groups, each after its own heading option, then reselects
     * what was selected before. Example: agents A with type "S" and B with type "L" give the
     * options All Servers, A, All Load Agents, B.
     */
    private final void populateAgentList(FormList agent_list)
    {
        try {
            WebsiteHandler website = WebsiteHandler.getInstance();
            // The selection must be read before clear() so the user's choice survives the refill.
            FormList.Option[] selectedGroups = agent_list.getSelectedOptions();
            //clear options and set defaults
            agent_list.clear();
            agent_list.addOption("All Servers");

            // A null array is allowed; both loops test list != null and then add only the two
            // heading options.
            Element[] list = website.getAgentElements();           
            for(int i=0; list != null && i < list.length; i++)
            {
                // Any type other than "L" counts as a server, including an element with no type
                // attribute, since DOM getAttribute returns an empty string for a missing
                // attribute.
                if(!"L".equals(list[i].getAttribute("type")))
                    agent_list.addOption(list[i].getAttribute("name"));
            }
            agent_list.addOption("All Load Agents");
            // Second pass over the same array lists only type "L" agents, so they sit after the
            // "All Load Agents" heading.
            for( int i=0; list != null && i < list.length; i++)
            {
                if("L".equals(list[i].getAttribute("type")))
                    agent_list.addOption(list[i].getAttribute("name"));
            }

            // Selections are matched by option value, so a choice stays selected across refreshes
            // as long as an option with the same value is added again.
            if (selectedGroups != null)
            {
                for (int i = 0; i<selectedGroups.length; i++)
                {
                    agent_list.updateSelected(selectedGroups[i].getValue(), true);
                }
            }
        } catch(Exception ex) {
            // On failure the list may be left cleared or part-filled; the error is only logged.
            log.logException(ex);
        }
    }


    /**
     * Refills the resource list from the website's "resource_list" option values and restores the
     * earlier selections by value.
     */
    private final void populateResourceList(FormList resource_list)
    {
        try {
            WebsiteHandler website = WebsiteHandler.getInstance();    
            FormList.Option[] selectedResources = resource_list.getSelectedOptions();
            //clear options and set unselectables
            resource_list.clear();
            // The first option is a prompt whose value is the literal string "null", not a Java
            // null.
            resource_list.addOption("- select resources to monitor -", "null");
 
            // Each element gives one option: its text content becomes the label and its name
            // attribute becomes the submitted value.
            PersistenceHandler.ElementIterator resourceElems = website.getOptionValueIterator("resource_list");
            while( resourceElems.hasNext() )
            {
                Element elem = resourceElems.next();
                resource_list.addOption(PersistenceHandler.grabTextChildren(elem), elem.getAttribute("name"));
            }

            // As with the agent list, selected values read before clear() are applied again to the
            // new options.
            if (selectedResources != null)
             {
                 for (int i = 0; i<selectedResources.length; i++)
                 {
                     resource_list.updateSelected(selectedResources[i].getValue(), true);
                 }
             }
        } catch(Exception ex) {
            log.logException(ex);
        }
    }

    /**
     * Writes the page banner: a logo column, then a nested menu table with a top row holding the
     * help icon, a row of menu highlight images and a row of linked menu buttons.
     */
    protected void presentCommonBody()  throws IOException {
        out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
        
        // table enclosing entire page
        out.println("<CENTER>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\">");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
            // External logo link opens in a window named "new".
            out.println("<A HREF=\"http://www.bravoria.com\" TARGET=\"new\">");
            out.println("<IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
            // The home link calls activateEl and clearEl; clearEl is written as an empty function
            // in presentHdrScript.
            out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
            out.println("<IMG SRC=\"../images/sllogo_sm.gif\" ALT=\"\" BORDER=\"0\" WIDTH=\"216\" HEIGHT=\"49\" ALIGN=\"middle\"></A>");
        out.println("</TD>");
        out.println("<TD>");
            // nested table containing menu items
            out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
            out.println("<TR VALIGN=TOP>\t");   // start top row
            out.println("<TD COLSPAN=\"5\">");
                // Transparent spacer image that fixes the top row height at 33 pixels above the
                // menu.
                out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"33\" BORDER=0>");
            out.println("</TD>");
            out.println("<TD COLSPAN=\"2\">");
                // The faqOn and faqOff images are preloaded in presentHdrScript; newWindow opens
                // the help page in a popup.
                out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
                out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
                out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
            out.println("</TD>");
            out.println("</TR>");    // end top row
            out.println("<TR VALIGN=TOP>\t");   // start second row
            out.println("<TD ROWSPAN=\"2\">");
                out.println("<IMG SRC=\"../images/rpnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
            // The highlight images are named MENU1 to MENU3, MENU5 and MENU6. MenuH and MenuU
            // build the name as "MENU" plus the number given, so the numbers in the link handlers
            // must match these names.
            out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
            out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
            out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
            // MENU5 starts in the "on" image because it stands for this page, the resource-usage
            // page.
            out.println("<TD><IMG SRC=\"../images/rpnav_on.gif\" ALT=\"\"  name = MENU5 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
            out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU6 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
            out.println("<TD ROWSPAN=\"2\">");
                out.println("<IMG SRC=\"../images/rpnav_08.gif\" ALT=\"\" WIDTH=\"19\" HEIGHT=\"49\"></TD>");
            out.println("</TR>");    // end second row
            out.println("<TR VALIGN=TOP>");  // start third row
            out.println("<TD>");
                // Each menu link is the servlet path plus tquery, so the current query string
                // carries over to the target page; workBuf is reset before each link is built.
                MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sreport");
                workBuf.append(tquery.toString());
                workBuf.append("\"");
                out.println(workBuf.toString());
                // Hovering another menu item lights that item's image and turns off MENU5; leaving
                // it does the reverse, so the current page's highlight comes back.
                out.println("ONMOUSEOVER=\"activateEl('response', event); MenuH('1'); MenuU('5')\"");
                out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('5')\">");
                out.println("<IMG SRC=\"../images/rpnav_02.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
            out.println("<TD>");
                MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sload");
                workBuf.append(tquery.toString());
                workBuf.append("\"");
                out.println(workBuf.toString());
                out.println("ONMOUSEOVER=\"activateEl('load', event); MenuH('2'); MenuU('5')\"");
                out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('5')\">");
                out.println("<IMG SRC=\"../images/rpnav_03.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
            out.println("<TD>");
                MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Spage");
              workBuf.append(tquery.toString());
              workBuf.append("\"");
                out.println(workBuf.toString());
                out.println("ONMOUSEOVER=\"activateEl('page', event); MenuH('3'); MenuU('5')\"");
                out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('5')\">");
                out.println("<IMG SRC=\"../images/rpnav_04.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
            out.println("<TD>");
                // The link to this same page swaps no menu images, so MENU5 stays lit.
                MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresource");
                workBuf.append(tquery.toString());
                workBuf.append("\"");
                out.println(workBuf.toString());
                out.println("ONMOUSEOVER=\"activateEl('resource', event)\"");
                out.println("ONMOUSEOUT=\"clearEl()\">");
                out.println("<IMG SRC=\"../images/rpnav_06.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
            out.println("<TD>");
                MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Ssummary");
                workBuf.append(tquery.toString());
                workBuf.append("\"");
                out.println(workBuf.toString());
                out.println("ONMOUSEOVER=\"activateEl('summary', event); MenuH('6'); MenuU('5')\"");
                out.println("ONMOUSEOUT=\"clearEl(); MenuU('6'); MenuH('5')\">");
                out.println("<IMG SRC=\"../images/rpnav_07.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
            out.println("</TR>");
            out.println("</TABLE>");
        out.println("</TD>\t");
        out.println("</TR>");
        out.println("</TABLE>");
    }

    /**
     * Writes the head script that the banner and body rely on: the roll flag, the menu image
     * swappers, the help popup and the print window function.
     */
    protected void presentHdrScript() throws IOException {
        out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
        out.println("<!--");
        // Set browser flag
        out.println("browser_name = navigator.appName;");

        out.println("browser_version = parseFloat(navigator.appVersion);");

        // roll is 'true' only for Netscape 3.0 or later and Internet Explorer above 3.0; every
        // image swap below checks it first.
        out.println("if (browser_name == \"Netscape\" && browser_version >= 3.0)");
        out.println("roll = 'true';");

        out.println("else if (browser_name == \"Microsoft Internet Explorer\" && browser_version > 3.0)");
        out.println("roll = 'true';");

        out.println("else");
        out.println("roll = 'false';");

        // Define mouse-over[On] function that swaps the main image.
        // The argument must match the name of the image declared.
        out.println("function MenuH(imageNum)");
        // Sets the named menu image to the "on" graphic; a number with no matching MENU image
        // would fail in the browser.
        out.println("{");
        out.println("if (roll == 'true')");
        out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_on.gif\";");
        out.println("}");

        // Define mouse-out [Off] function that swaps main image
        // The argument must match the name of the image declared.
        out.println("function MenuU(imageNum, curPage)");
        out.println("{");
        out.println("if (roll == 'true') {");
        out.println("if (curPage == 1)");
        out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_off.gif\";");
        out.println("else");
        out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_off.gif\";");
        out.println("}");
        out.println("}");

        // define icons for left side
        out.println("function icon(iconName, iconURL)");
        out.println("{");
        out.println("if (roll == 'true')");
        out.println("document[iconName].src = iconURL;");
        out.println("} ");

        // dhtml functions
        out.println("var NS4 = (document.layers) ? 1 : 0;");
        out.println("var IE4 = (document.all) ? 1 : 0;");
        out.println("function clearEl() {}");

        // rollovers for the ?
        out.println("if (document.images) {");
        // Preloads both help-icon images so the rollover in presentCommonBody swaps without a
        // delay.
        out.println("faqOff = new Image");
        out.println("faqOn = new Image");
        out.println("faqOff.src = \"../images/question-mark_01.gif\"");
        out.println("faqOn.src = \"../images/question-mark_01-over.gif\"");
        out.println("}");
        out.println("else {");
        // Without document.images the names still exist as empty strings, so the help icon's mouse
        // handlers refer to defined variables.
        out.println("faqOff = \"\"");
        out.println("faqOn = \"\"");
        out.println("document.faqImg = \"\"");
        out.println("}\t");
        
        // function to open a new window for help files
        out.println("function newWindow() {");
        // Opens the help page in a window named faqWin; reusing the name means another click
        // reloads that window instead of opening a second one.
        out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");

        out.println("}");

        // function to open a new window for printing
        out.println(getPrintWindowFunc(GraphicsProvider.RESOURCE));

        out.println("// -->");
        out.println("</SCRIPT>");
    }
    
    /**
     * Writes the main content: a left column with the test name, ticker and test controls, and a
     * right column with the chart, the options form and help text.
     */
    protected void presentPageSpecBody() throws IOException {
        out.println("<CENTER>");
        out.println("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"740\">");
        out.println("<TR ALIGN=LEFT VALIGN=TOP>");
        out.println("<TD WIDTH=\"115\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"10\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("<P CLASS=\"text\" ALIGN=\"center\">");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">");
        // Test name link back to the view page keeps the current query string; the name shown is
        // currTest run through MiscUtils.trim with ".xml".
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview");
        workBuf.append(tquery.toString());
        workBuf.append("\"><B>");
        workBuf.append(MiscUtils.trim(currTest, ".xml"));
        workBuf.append("</B>");
        out.println(workBuf.toString());
        out.println("</SPAN></P>");
        out.println("</TD>");
        out.println("<TD ROWSPAN=\"3\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"30\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("</TD>");
        out.println("<TD WIDTH=\"600\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"600\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("<P CLASS=\"header\">Resource Usage</P>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=\"TOP\">");
        out.println("<TD>");
        out.println(ticker);
        out.println("</TD>");
        out.println("<TD ALIGN=\"LEFT\">");
        // The chart is written for GraphicsProvider.RESOURCE, the same value used for the print
        // window function, so both show the resource graph.
        outputChart(GraphicsProvider.RESOURCE);
        out.println("</TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=\"TOP\">");
        out.println("<TD>");
        // Stop and pause controls appear only while a test is active; each links back to this page
        // with the current query plus a cmd parameter.
        if (isActive())
        {
            MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresource");
            workBuf.append(tquery.toString());
            MiscUtils.appendQueryToBuf(workBuf, "cmd", "stopTest");
            workBuf.append("\">");
            out.println(workBuf.toString());
            out.println("<IMG SRC=\"../images/stop.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\"></A><BR>");
            MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresource");
            workBuf.append(tquery.toString());
            // isPaused picks the command and, just below, the matching image: a paused test gets
            // cmd=resumeTest and the resume image, otherwise cmd=pauseTest and the pause image.
            if ( isPaused() )
                MiscUtils.appendQueryToBuf(workBuf, "cmd", "resumeTest");
            else
                MiscUtils.appendQueryToBuf(workBuf, "cmd", "pauseTest");
            workBuf.append("\">");
            out.println(workBuf.toString());
            if ( isPaused() )
                out.println("<IMG SRC=\"../images/resume.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A><BR>");
            else
                out.println("<IMG SRC=\"../images/pause.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A><BR>");
        }
        // The print link is shown whether or not the test is active.
        out.println("<A HREF=\"javascript:printWindow()\">");
        out.println("<IMG SRC=\"../images/print.gif\" ALT=\"Opens a print friendly window.\"  WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A><BR>");
        out.println("</TD>");
        out.println("<TD>");
        out.println("<TABLE BORDER=\"1\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"500\">");
        out.println("<TR>");
        out.println("<TD BGCOLOR=\"#CCFFCC\">");
        // The form posts back to this same servlet, so the next request finds the session manager
        // and the lists are refreshed with their selections kept.
        out.println("<FORM ACTION=\"/widow/Sresource\" METHOD=\"POST\">");
        out.println("<P CLASS=\"header\">Options<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">Select the resource to monitor and the server or Agent on which to monitor the resource. Then select whether to show response times for a specific scenario, users, page loads per second, or a combination of these items.</SPAN></P>");
        out.println("<P class=\"text\">");
        // The form elements are fetched from the manager by the names they were given in
        // createRequestManager; those names must match or the wrong element, or none, is written.
        out.println(reqMgr.getElement("resource_list"));   
        out.println("&#160;&#160;");
        out.println(reqMgr.getElement("agent_list"));
        out.println("</P>");
        out.println("<P class=\"text\">");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");
        // Only the users and hit-rate boxes are shown; the sh_pg_resp_time group and scenario_list
        // stay in the manager but are not written into this form.
        out.print(((CheckBoxGroup)reqMgr.getElement("sh_users")).getBox("sh_users"));
        out.println(" Users<BR>");
        out.print(((CheckBoxGroup)reqMgr.getElement("sh_hitrate")).getBox("sh_hitrate"));
        out.println(" Page loads per second<BR>");
        out.println("</SPAN>");
        out.println("</P>");
        out.println("<P>");
        // The image input submits the form when clicked.
        out.println("<INPUT TYPE=\"image\" SRC=\"../images/update.gif\">");
        out.println("</P>");
        out.println("</FORM>");
        out.println("</TD></TR></TABLE>");
        out.println("<P CLASS=\"text\">");
        out.println("Use the Resource Usage graph to view computer resources used in the test. You can determine");
        out.println("whether a performance problem is caused by a large number of");
        out.println("users or a hardware bottleneck.</P>");
        out.println("<P CLASS=\"text\">The X axis shows the time into the test run. The Y axis");
        out.println("shows the resources that you have selected.</P>");
        out.println("<!--END PAGE CONTENT HERE-->");
        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</CENTER>");
    }

    /**
     * Runs when a manager is already in the session: the stored agent and scenario lists are
     * refilled in place, keeping their selections. The stored resource_list is not refilled here,
     * so its options stay as they were when the manager was created.
     */
    private void updateRequestManager() {
        try {
            MultiSelectFormList resource_list = new MultiSelectFormList("resource_list", 8);
            updateResourceList(resource_list);
            // The casts assume these stored elements are FormList instances, as
            // createRequestManager made them; a different type would throw and be logged below.
            populateAgentList((FormList)reqMgr.getElement("agent_list"));             
            populateScenarioList((FormList)reqMgr.getElement("scenario_list"));
        } catch(Exception ex) {
            log.logException(ex);
        }
    }

    /**
     * Reads the given list's selected options and marks each one selected again on that same list
     * by value.
     */
    private final void updateResourceList(FormList resource_list)
    {
        FormList.Option[] selectedResources = resource_list.getSelectedOptions();
          if (selectedResources != null)
        {
            for (int i = 0; i<selectedResources.length; i++)
            {
                resource_list.updateSelected(selectedResources[i].getValue(), true);
            }
        }
    }
}
