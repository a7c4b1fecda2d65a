/*
 * Renders the page for creating a new test. It writes a header script with image-rollover,
 * delete-confirmation and help-window helpers, then a banner with five navigation tabs, then a
 * body with two creation links followed by a list of stored tests. The class extends
 * GlobalViewContent, which supplies out, log, title and the alert and optimizer script generators,
 * and overrides three protected presentation methods. Test names come from the GlobalTestManager
 * singleton and are HTML-escaped before they reach attributes or text. Console's optimized flag is
 * checked both when the script is written and when each list row is built, so the two stay in
 * step.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.PersistenceManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestPage extends GlobalViewContent {
    /**
     * Only sets the page title; output streams and logging are set up by the superclass
     * constructor.
     */
    public TestPage(HttpServletRequest req, HttpServletResponse resp, BWServletLog transcript) throws IOException {
        super(req, resp, transcript);
        title = "Rational SiteLoad - Create a New Test";		
    }

    /**
     * Builds the "Use an Existing Test" section as an array of HTML fragments, which
     * presentPageSpecBody writes in order. It returns null if the test manager cannot be obtained,
     * with the exception logged, or if no documents are stored. In those cases no heading or empty
     * list is produced.
     */
    private String[] genTestList() {
        ArrayList test_list = new ArrayList(); 
        // One buffer is reused for every row, and each row's string is copied out with toString
        // before the next row overwrites it.
        StringBuffer temp = new StringBuffer(150);

        PersistenceManager pm = null;
        try {
            pm = GlobalTestManager.getInstance();
        }
        catch(Exception e) {
            log.logException(e);
            return null;
        }
        String [] testnames = pm.getDocumentNames();
        // A null or empty name array leaves the whole section out, rather than showing a heading
        // over an empty list.
        if(testnames == null || testnames.length == 0) { 
            return null; 
        }
        test_list.add("<P class=\"header\"><BR>Use an Existing Test<BR>");
        test_list.add("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
        test_list.add("This list shows the existing tests. Click <B>Start</B> to run a test. Click <B>Delete</B> to remove a test but keep the scripts. Click the name of a test to view it.</SPAN></P>");
        
        test_list.add("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">"); 
        test_list.add("<UL>");

		// Reused across iterations to hold the per-test query string.
		StringBuffer filenameString = new StringBuffer();

        for(int i = 0; i < testnames.length; i++) {
			MiscUtils.initBufWithQuery(filenameString, "tname", testnames[i]);
			// The whole query is escaped because it is placed inside HREF attributes. For example,
			// a name containing a double quote becomes &quot; and cannot close the attribute
			// early.
			String queryString = escapeHtml(filenameString.toString());

			MiscUtils.initBufFromString(temp, "<LI><A");

			// Build the optimize need messages if necessary.
			if (!Console.getInstance().getOptimized() ) {
				temp.append(" onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");	
			} 
			
			temp.append(" HREF=\"/widow/Sreport");
			// The escaped name query is followed by a literal & and cmd=startTest, so the Sreport
			// request carries both the test name and the command.
			temp.append(queryString).append('&');
			temp.append("cmd").append('=').append("startTest").append("\">");
			temp.append("<IMG SRC=\"../images/sm_start.gif\" ALT=\"");
			temp.append("\" WIDTH=\"36\" HEIGHT=\"15\" BORDER=\"0\" ALIGN=\"MIDDLE\"></A>\n");

			// The delete link carries only the name query. If the user cancels, confirmDelete
			// clears the link's search part, so the click then requests Stest without a test name.
			temp.append("<A HREF=\"/widow/Stest");
            temp.append(queryString).append("\" ONCLICK=confirmDelete(this)>");
			temp.append("<IMG SRC=\"../images/delete.gif\" ALT=\"");
			temp.append("\" WIDTH=\"46\" HEIGHT=\"15\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"MIDDLE\"></A>\n");

			// The view link reuses the same escaped query.
			temp.append("&nbsp;<A HREF=\"").append("/widow/Sview").append(queryString).append("\">");
            // The visible label is the name passed through MiscUtils.trim with ".xml" and escaped
            // separately, since it is element text rather than an attribute.
            temp.append(escapeHtml(MiscUtils.trim(testnames[i], ".xml"))).append("</A></LI>");

			// Each test contributes exactly one array element containing its whole list item.
			test_list.add(temp.toString());
        }

        test_list.add("</UL>");
        test_list.add("</SPAN>");

        return  MiscUtils.toStringArray(test_list);
    }

    /**
     * Escapes the five characters that are special in HTML text and quoted attributes. A null
     * input gives an empty string. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        // Sixteen extra characters of capacity allow for a few entity expansions before the buffer
        // has to grow.
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                // Each input character is examined once, so an existing entity is escaped again
                // rather than kept. The input &lt; comes out as &amp;lt;.
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Writes the banner. An outer 696-pixel table holds a logo column, a spacer cell, and a nested
     * table with the help icon and the five navigation tabs.
     */
    protected void presentCommonBody() throws IOException {

        out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
        out.println("<CENTER>");

        // main frame table:

        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\" HEIGHT=\"152\">");
        out.println("<TR VALIGN=TOP>");


        // frame table row 1, cell 1, new image table:

        out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
        out.println("<A HREF=\"http://www.vendor.example\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
        // The second logo links to the Sindex home page.
        out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
        out.println("</TD>");

        // frame table row 1, cell 2, spacer dots:

        out.println("<TD VALIGN=\"TOP\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"70\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("</TD>");

        // frame table row 1, cell 3, second image table:

        out.println("<TD>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
        out.println("<TR VALIGN=TOP>\t");
        out.println("<TD COLSPAN=\"5\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"315\" HEIGHT=\"33\">");
        out.println("</TD>");
        out.println("<TD COLSPAN=\"2\">");
        // newWindow and the faqOn and faqOff images are defined in presentHdrScript. The image
        // named faqImg is swapped between them on hover.
        out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
        out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
        out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
        out.println("</TD>");
        out.println("</TR>");

        // next level down in row 1, cell 3, tab images:
    
        out.println("<TR VALIGN=TOP>\t");
        out.println("<TD ROWSPAN=\"2\">");
        out.println("<IMG SRC=\"../images/testnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
        // MENU1 starts in the "on" state to mark this page's tab, and MENU2 to MENU5 start "off".
        // MenuH and MenuU find these images by name through document["MENU" + n].
        out.println("<TD><IMG SRC=\"../images/testnav_on.gif\" ALT=\"\"  name = MENU1 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU4 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD ROWSPAN=\"2\">");
        out.println("<IMG SRC=\"../images/testnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
        out.println("</TR>");

        // comparable cell in row 2 from above:

        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");
        // The first tab leads back to this page and only calls activateEl. Its tab image is
        // already on, so no MenuH or MenuU swap is wired.
        out.println("<A HREF=\"/widow/Stest\"");
        out.println("ONMOUSEOVER=\"activateEl('create', event)\"");
        out.println("ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/testnav_02.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
        out.println("<TD>");
        out.println("<A HREF=\"/widow/Stestresults\"");
        // Hovering turns tab 2 on and tab 1 off, and leaving reverses both, so only one tab looks
        // active at a time. The next three tabs follow the same pattern for images 3, 4 and 5.
        out.println("ONMOUSEOVER=\"activateEl('report', event); MenuH('2'); MenuU('1', 0)\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('1')\">");
        out.println("<IMG SRC=\"../images/testnav_03.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        out.println("<A HREF=\"/widow/Stestscripts\"");
        out.println("ONMOUSEOVER=\"activateEl('script', event); MenuH('3'); MenuU('1', 0)\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('1')\">");
        out.println("<IMG SRC=\"../images/testnav_04.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        out.println("<A HREF=\"/widow/Stestagents\"");
        out.println("ONMOUSEOVER=\"activateEl('agent', event); MenuH('4'); MenuU('1', 0)\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('1')\">");
        out.println("<IMG SRC=\"../images/testnav_05.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        out.println("<A HREF=\"/widow/Stestoptions\"");
        out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('1', 0)\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('1')\">");
        out.println("<IMG SRC=\"../images/testnav_06.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>\t");
        out.println("</TR>");
        out.println("</TABLE>");
    }

    /**
     * Writes the page's JavaScript. Image swapping is switched on only for Netscape 3.0 or later
     * and for Internet Explorer above 3.0. On any other browser, MenuH, MenuU and icon do nothing.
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

        out.println("function MenuH(imageNum)");
        out.println("{");
        out.println("if (roll == 'true')");
        out.println("document[\"MENU\" + imageNum].src = \"../images/testnav_on.gif\";");
        out.println("}");

        // Both branches set the same "off" image, so curPage does not change the result.
        out.println("function MenuU(imageNum, curPage)");
        out.println("{");
        out.println("if (roll == 'true') {");
        out.println("if (curPage == 1)");
        out.println("document[\"MENU\" + imageNum].src = \"../images/testnav_off.gif\";");
        out.println("else");
        out.println("document[\"MENU\" + imageNum].src = \"../images/testnav_off.gif\";");
        out.println("}");
        out.println("}");

        out.println("function icon(iconName, iconURL)");
        out.println("{");
        out.println("if (roll == 'true')");
        out.println("document[iconName].src = iconURL;");
        out.println("} ");

        out.println("var NS4 = (document.layers) ? 1 : 0;");
        out.println("var IE4 = (document.all) ? 1 : 0;");

        // An empty function gives the ONMOUSEOUT handlers in the banner something defined to call.
        out.println("function clearEl() {}");

        // Returns false and blanks the link's query when the user declines, and returns true
        // otherwise. It is attached to each delete link in the test list.
        out.println("function confirmDelete(l)");
        out.println("{");
        out.println("if (!confirm(\"Are you sure you want to delete this test?\")) {");
        out.println("l.search=\"\";");
        out.println("return false;");
        out.println("}");
        out.println("else");
        out.println("return true;");
        out.println("}");

        // Preloads the normal and hover help images so the rollover can swap them at once. Without
        // image support, the variables become empty strings instead.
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


        // Adds the superclass's alert function for the amsg parameter.
        out.println(getShowAlertFunc("amsg"));
        // This matches the condition in genTestList, so showOptimizer exists exactly when the list
        // links call it.
        if (!Console.getInstance().getOptimized()) {
            out.println(getShowOptimizerFunc());
        }
        out.println("// -->");
        out.println("</SCRIPT>");
    }

    /**
     * Writes the page-specific content in a 480-pixel table: a heading, two links for creating a
     * test, and then the list of existing tests in the same cell.
     */
    protected void presentPageSpecBody() throws IOException {

        StringBuffer temp = new StringBuffer(128);

		StringBuffer commandString = new StringBuffer();
        // The single cmd=creDefTest query is shared by the Record and Go links.
        MiscUtils.initBufWithQuery(commandString, "cmd", "creDefTest");

        out.println("<CENTER>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"480\">");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");
        out.println("<P class=\"header\">Create a New Test<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
        out.println("Find out how your Web site performs.</SPAN></P>");

        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");

        out.println("<TR VALIGN=\"MIDDLE\" ALIGN=\"LEFT\">");
        out.println("<TD>");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"20\" HEIGHT=\"10\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("</TD>");

        out.println("<TD>");

        // The temp buffer is restarted for each paragraph. This one links to Srecord to create a
        // test by recording a new script.
        MiscUtils.initBufFromString(temp, "<P>");
        temp.append("<A HREF=\"/widow/Srecord").append(commandString.toString());
        temp.append("\"><IMG SRC=\"../images/record.gif\" ALT=\"Record");
        temp.append("\" WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" HSPACE=\"3\" BORDER=\"0\" ALIGN=\"MIDDLE\"></A>");
        out.println(temp.toString());
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">Create a test by recording a new script.</SPAN></P>");

        MiscUtils.initBufFromString(temp, "<P>");

		// This link goes to Sscript, which creates a test from scripts that are already recorded.
		temp.append("<A HREF=\"/widow/Sscript").append(commandString.toString());
        temp.append("\"><IMG SRC=\"../images/go.gif\" ALT=\"Go!");
        temp.append("\" WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" HSPACE=\"3\" BORDER=\"0\" ALIGN=\"MIDDLE\"></A>");

        out.println(temp.toString());
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">Create a test by selecting scripts that are already recorded.</SPAN></P>");
        out.println("</TD>");
        out.println("</TR>");

        out.println("</TABLE>");

        // Writes the fragments from genTestList after the creation links, inside the same table
        // cell.
        MiscUtils.writeArrayToWriter(genTestList(), out);

        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>\t");
        out.println("</CENTER>");
    }
}
