package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.graphics.GraphicsProvider;
import com.bravoria.blackwidow.server.InstructionManager;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.MultiSelectFormList;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* PagePage -this class extends ReportViewContent and only implements the unique html for the 
* Page Time page (page response time)
* 
*/
public class PagePage extends ReportViewContent {

    public static final java.lang.String LABEL_REQUEST_MGR = "PagePage.reqmgr";
    
    //this class instance variables
    private TreeSet pageNameSet = null;



    /**
    * The constructor for this class sets the initiating http servlet request/response, log
    * and establishes the request manager for this page (the page specific form elements) 
    * @param req javax.servlet.http.HttpServletRequest - the http request
    * @param resp javax.servlet.http.HttpServletResponse - the http response
    * @param logger - logging
    * @throws java.io.IOException
        */
        public PagePage(HttpServletRequest req, HttpServletResponse resp, BWServletLog logger)
            throws IOException {

            super(req, resp, logger);

            // Set this pages title.
            title = "Acme SiteLoad - Page Response Time";

            //retrieve the request manager if it still exists in the session
            reqMgr = (RequestManager) RequestValues.getFromSession(session, LABEL_REQUEST_MGR);    
            if (reqMgr == null)
                //request manager is not in the session so must be the first time through
                //therefore create the request manager for this page, and store it to the 
                //session
                reqMgr = createRequestManager();
            else
                //request manager already exists so update it with the latest values
                updateRequestManager();
    }// end constructor



    /**   
    * Creates the default request manager for this page, populates
    * it with the initial values for the page specific form elements, stores
    * the request manager to the session, and returns it.
    * This method is only run when the user first arrives at this page.
    * 
    *   
    * @return RequestManager - the request manager populated for this page with items 
    * specific to this page
    */
    private RequestManager createRequestManager() 
    {
        reqMgr = new RequestManager();    
        
        try 
        {
            //create a select list for the scenarios
            FormList scen_lst = new FormList("scenario_list", 1);
            
            //populate the scen_lst with the scenarios
            //for the currTest;
            populateScenarioList(scen_lst);

            //add scen_lst to the request manager
            reqMgr.addElement(scen_lst);
                        
            //create a select list for the user loads
            FormList load_lst = new FormList("load_list", 1);
        
            //populate the load_lst with the user loads
            populateLoadList(load_lst);
        
            //add load_lst to the request manager
            reqMgr.addElement(load_lst);
                            
            // Create the select list that will be used for selecting pages and put
            // it in the request manager as well.
            MultiSelectFormList av_pg_lst = new MultiSelectFormList("av_pg_lst", 5);
            populateAvailableList(av_pg_lst);
            reqMgr.addElement(av_pg_lst);            

            // Write the manager to the session.
            RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
        } //end try
        catch(Exception ex)
        {
            log.logException(ex);
        } //end catch
        return reqMgr;
    } // end createRequestManager method

    
    /**
     * Loads the available pages of the current run into the FormList. In addition,
     * remembers what had been selected last time and re-applies that selection, since it
     * is wiped out by the refill. If nothing was selected, "slowest pages" is selected.
     * If no pages are available, only the first two entries are left in the list.
     * 
     * @param pageList
     */
    private void populateAvailableList(FormList pageList) throws Exception {
					// Remember what was previously selected, if anything, then clear the list
					FormList.Option[] previous_selected_items = pageList.getSelectedOptions();

					pageList.clear();

					pageList.addOption("- select pages to monitor -", "null", false, false);
					pageList.addOption("Slowest Pages", "slowest", false, false);
					
					// Get the actual pages
					String[] pageNames = null;

					InstructionManager manager = InstructionManager.getInstance();

					try {
						Long runID = new Long(currRunId);
						InstructionManager.loadResults(runID);
						pageNames = manager.GetAllPages(runID);
					} catch (Exception e) {
						pageNames = null;
					}

					if (pageNames != null) {
	
						for (int x = 0; x < pageNames.length; x++) {
							pageList.addOption(pageNames[x]);
						}
					} else { // there aren't any pages for this scenario yet, so just leave it with the first two elements
						return;
					}

					// If there was something selected, reselect those elements
					// (except the "-select pages to monitor-" entry).
					// If nothing was selected previously, select the slowest pages
					if (previous_selected_items != null && previous_selected_items.length > 0) {
						for (int i = 0; i < previous_selected_items.length; i++)
							 if (!previous_selected_items[i].getValue().equals("null"))							 
								pageList.updateSelected(previous_selected_items[i].getValue(), true);							
					} else {
						pageList.updateSelected("slowest", true);
					}
				} // end populateAvailableList
    
  
    /**
    * this method presents the common top part of the page body: logos and the navigation menu
    * @throws java.io.IOException  - IO exceptions for the object
    */
    protected void presentCommonBody() throws IOException 
    {
    out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
    out.println("<CENTER>");
    out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\">");
    //Left column body
    out.println("<TR VALIGN=TOP>");
    out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
    out.println("<A HREF=\"http://www.acme.example\" TARGET=\"new\">");
    out.println("<IMG SRC=\"../images/r_logo.gif\" ALT=\"Acme Corp\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
    out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
    out.println("<IMG SRC=\"../images/sllogo_sm.gif\" ALT=\"\" BORDER=\"0\" WIDTH=\"216\" HEIGHT=\"49\" ALIGN=\"middle\"></A>");
    out.println("</TD>");

    //top menu right hand column
    out.println("<TD>");
    out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
    out.println("<TR VALIGN=TOP>\t");
    out.println("<TD COLSPAN=\"5\">");
    out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"33\" BORDER=0>");
    out.println("</TD>");
    out.println("<TD COLSPAN=\"2\">");
    out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
    out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
    out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
    out.println("</TD>");
    out.println("</TR>");
    out.println("<TR VALIGN=TOP>\t");
    out.println("<TD ROWSPAN=\"2\">");
    out.println("<IMG SRC=\"../images/rpnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
    out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");//one
    out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");//two
    out.println("<TD><IMG SRC=\"../images/rpnav_on.gif\" ALT=\"\"  name = MENU3 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");//three
    out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");//five
    out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU6 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");//six
    out.println("<TD ROWSPAN=\"2\">");
    out.println("<IMG SRC=\"../images/rpnav_08.gif\" ALT=\"\" WIDTH=\"19\" HEIGHT=\"49\"></TD>");
    out.println("</TR>");
    out.println("<TR VALIGN=TOP>");
    out.println("<TD>");
    MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sreport");
    workBuf.append(tquery.toString());
    workBuf.append("\"");
    out.println(workBuf.toString());
    out.println("ONMOUSEOVER=\"activateEl('response', event); MenuH('1'); MenuU('3')\"");
    out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('3')\">");
    out.println("<IMG SRC=\"../images/rpnav_02.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
    out.println("<TD>");
    MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sload");
    workBuf.append(tquery.toString());
    workBuf.append("\"");
    out.println(workBuf.toString());
    out.println("ONMOUSEOVER=\"activateEl('load', event); MenuH('2'); MenuU('3')\"");
    out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('3')\">");
    out.println("<IMG SRC=\"../images/rpnav_03.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
    out.println("<TD>");
       MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Spage");
     workBuf.append(tquery.toString());
     workBuf.append("\"");
    out.println(workBuf.toString());
    out.println("ONMOUSEOVER=\"activateEl('page', event)\"");
    out.println("ONMOUSEOUT=\"clearEl()\">");
    out.println("<IMG SRC=\"../images/rpnav_04.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
    out.println("<TD>");
      MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresource");
     workBuf.append(tquery.toString());
     workBuf.append("\"");
    out.println(workBuf.toString());
    out.println("ONMOUSEOVER=\"activateEl('resource', event); MenuH('5'); MenuU('3')\"");
    out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('3')\">");
    out.println("<IMG SRC=\"../images/rpnav_06.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
    out.println("<TD>");
     MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Ssummary");
     workBuf.append(tquery.toString());
     workBuf.append("\"");
    out.println(workBuf.toString());
    out.println("ONMOUSEOVER=\"activateEl('summary', event); MenuH('6'); MenuU('3')\"");
    out.println("ONMOUSEOUT=\"clearEl(); MenuU('6'); MenuH('3')\">");
    out.println("<IMG SRC=\"../images/rpnav_07.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");

    out.println("</TR>");
    out.println("</TABLE>");
    out.println("</TD>\t");
    out.println("</TR>");
    out.println("</TABLE>");
} //end common body
    
    /**
     * this method presents the java script that is specific to this page
     * @throws java.io.IOException - IO exceptions for the object
     */
    protected void presentHdrScript() throws IOException {
                    out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
                    out.println("<!--");
                    out.println("browser_name = navigator.appName;");
                    out.println("browser_version = parseFloat(navigator.appVersion);");
                    out.println("if (browser_name == \"Netscape\" && browser_version >= 3.0)");
                    out.println("roll = 'true';");
                    out.println("else if (browser_name == \"Microsoft Internet Explorer\" && browser_version > 3.0)");
                    out.println("roll = 'true';");
                    out.println("else");
                    out.println("roll = 'false';");
                
                    out.println("function MenuH(imageNum)");  //high function
                    out.println("{");
                    out.println("if (roll == 'true')");
                    out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_on.gif\";"); //roll image over
                    out.println("}");
                
                    out.println("function MenuU(imageNum, curPage)"); //up function
                    out.println("{");
                    out.println("if (roll == 'true') {");
                    out.println("if (curPage == 1)");
                    out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_off.gif\";"); //roll image off
                    out.println("else");
                    out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_off.gif\";"); //roll image off   
                    out.println("}");
                    out.println("}");
                    //table roll function 
                    out.println("function icon(iconName, iconURL)");
                    out.println("{");
                    out.println("if (roll == 'true')");
                    out.println("document[iconName].src = iconURL;");
                    out.println("} ");
                    //ticker scripts and such...
                    out.println("var NS4 = (document.layers) ? 1 : 0;");
                    out.println("var IE4 = (document.all) ? 1 : 0;");
                    out.println("function clearEl() {}");     
                    out.println("if (document.images) {");
                    out.println("faqOff = new Image");
                    out.println("faqOn = new Image");
                    out.println("faqOff.src = \"../images/question-mark_01.gif\"");
                    out.println("faqOn.src = \"../images/question-mark_01-over.gif\"");
                    out.println("}");
                    out.println("else {");
                    out.println("faqOff = \"\"");
                    out.println("faqOn = \"\"");
                    out.println("document.faqImg = \"\"");
                    out.println("}\t");
                    out.println("function newWindow() {");
                    out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
                    out.println("}");
                    out.println(getPrintWindowFunc(GraphicsProvider.RESPONSE_MEAN_PAGE));
                    out.println("// -->");
                    out.println("</SCRIPT>");
                }
                    
    /**
    * this method presents the html that is specific to this page
    * @throws java.io.IOException - IO exceptions for the object
    */
    protected void presentPageSpecBody() throws IOException 
    {
        // Beginning table. 
        // The title.
        out.println("<CENTER>");
        out.println("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"740\">");
        //first row header  --left nav and title
        out.println("<TR ALIGN=LEFT VALIGN=TOP>");
        out.println("<TD WIDTH=\"115\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"10\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("<P CLASS=\"text\" ALIGN=\"center\">");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">");
                                    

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

        //page heading
        out.println("<TD WIDTH=\"600\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"600\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("<P CLASS=\"header\">Page Response Time</P>");
        out.println("</TD>");
        out.println("</TR>");
        //---------------------------------------------------------------------
        //middle content row  --ticker and chart
        out.println("<TR VALIGN=\"TOP\">");
        out.println("<TD>");
        //insert ticker
        out.println(ticker);    
        out.println("</TD>");
        
        out.println("<TD ALIGN=\"LEFT\">");
        //insert chart here...it generates its own html
        outputChart(GraphicsProvider.RESPONSE_MEAN_PAGE);
        out.println("</TD>");

        out.println("</TR>");
        //---------------------------------------------------------------------
        //last row --button actions and content
        //button box
        out.println("<TR VALIGN=\"TOP\">");
        out.println("<TD>");

            if (isActive()) 
            {
            MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Spage");
         workBuf.append(tquery.toString());
         MiscUtils.appendQueryToBuf(workBuf,"cmd", "stopTest");
         workBuf.append("\">");
            out.println(workBuf.toString());
            out.println("<IMG SRC=\"../images/stop.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\"></A><BR>");
            MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Spage");
          workBuf.append(tquery.toString());
            if (isPaused()) 
            {
                MiscUtils.appendQueryToBuf(workBuf,"cmd", "resumeTest");
            } 
            else 
            {
                MiscUtils.appendQueryToBuf(workBuf,"cmd", "pauseTest");
            }
          workBuf.append("\">");
            out.println(workBuf.toString());
            
            if (isPaused()) 
            {
            out.println("<IMG SRC=\"../images/resume.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A>"
                    + "<BR>");
            } 
            else 
            {
            out.println("<IMG SRC=\"../images/pause.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A>"
                    + "<BR>");
            }
            }
        out.println("<A HREF=\"javascript:printWindow()\">");
        out.println("<IMG SRC=\"../images/print.gif\" ALT=\"Opens a print friendly window.\"  WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A><BR>");
        out.println("</TD>");
        //box with content
        out.println("<TD>");
        out.println("<TABLE BORDER=\"1\" CELLPADDING=\"10\" CELLSPACING=\"0\" WIDTH=\"500\">");
        out.println("<TR>");
        out.println("<TD BGCOLOR=\"#CCFFCC\">");
        
        //options form, posted back to this page
        out.println("<FORM ACTION=\"/widow/Spage\" METHOD=\"POST\">");
        out.println("<P CLASS=\"header\">Options<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");
        out.println("Select a scenario and a user load");
        out.println("to display. Then select a specific page, or the five slowest pages.<BR><BR>");
        
        //present the HTML for the scenario list and user load list 
       //as they were initialized put in the request manager
        out.print(reqMgr.getElement("scenario_list"));
        out.print(" in the ");
        out.print(reqMgr.getElement("load_list"));
        out.println(" user load.");
        out.println("</SPAN>");
        out.println("</P>");
        out.println("<P class=\"text\">");

        // Presents the HTML for the available pages List Box
        out.println(reqMgr.getElement("av_pg_lst"));

          // -------------------------------------------------------------- 
        out.println("</P>");
        out.println("<P>");
        out.println("<INPUT TYPE=\"image\" SRC=\"../images/update.gif\">");
        out.println("</P>");
        out.println("</FORM>");
        out.println("</TD></TR></TABLE>");
        out.println("<P CLASS=\"text\"><BR>");
        out.println("Use the Page Response Time graph to focus on the performance of an individual");
        out.println("page, or the performance of the five slowest pages in the test. The graph shows page download time in seconds, as well as the");
        out.println("averge response time for the specified scenario and user load. Response times displayed in red");
        out.println("are slower than test requirements.</P>");
        //----END CONTENT HERE---
        out.println("<!--END PAGE CONTENT HERE-->");
        out.println("</TD>");
        out.println("</TR>"); //ends last row
        out.println("</TABLE>");

        out.println("</CENTER>");
    }
    
    
    private void updateRequestManager(){
        //repopulate the request manager form List objects
        //for the session
       
        try {
            populateScenarioList((FormList) reqMgr.getElement("scenario_list"));
               
            populateLoadList((FormList) reqMgr.getElement("load_list"));

            populateAvailableList((FormList) reqMgr.getElement("av_pg_lst"));
        } catch (Exception ex) {
            log.logException(ex);
        } //end catch
    } //end updateRequestManger
} // end Class
