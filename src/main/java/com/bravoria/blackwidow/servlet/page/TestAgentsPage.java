/*
 * Renders the agents page of a servlet UI as HTML, writing everything to the inherited writer out.
 * presentHdrScript emits the JavaScript that the markup from presentCommonBody and
 * presentPageSpecBody calls in its event handlers: MenuH, MenuU, clearEl, confirmDelete, newWindow
 * and the faqOn/faqOff images. presentPageSpecBody gets the list markup from genAgentList.
 * genAgentList reads agent elements from the WebsiteHandler singleton and builds one list entry
 * per agent, each with a delete link and a view link. Agent names pass through escapeHtml before
 * they appear as visible link text.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Page subclass of GlobalViewContent that supplies the header script, the navigation banner and
 * the agent-specific body through three overridden methods.
 */
public class TestAgentsPage extends GlobalViewContent {

    public TestAgentsPage( HttpServletRequest request, HttpServletResponse response, BWServletLog l )
            throws IOException {
        super( request, response, l );
        // title is inherited from the base class and is assigned only after the base constructor
        // has returned.
        title = "Rational SiteLoad - Agents";
    }

    //-----------------------------------------------------------------------------
    // method:       genAgentList
    //
    // description:  Generates the list of agent names
    //
    // returns:      string array containing the list of agent names, or null
    //               if there are no agents
    //-----------------------------------------------------------------------------
    private String[] genAgentList() {
				// Each element of arList is one chunk of HTML; MiscUtils.toStringArray turns the
				// whole list into a String array at the end.
				ArrayList arList = new ArrayList();
				// delagentLink holds one complete list entry and is reused on every pass of the
				// loop; 128 is only an initial capacity, and the buffer grows for longer names.
				StringBuffer delagentLink = new StringBuffer(128);
				// agentLink holds the query text for the current agent, and that text is appended
				// to both the delete URL and the view URL.
				StringBuffer agentLink = new StringBuffer();
				Element agentNodes[] = null;

				try {
						WebsiteHandler websiteHandler = WebsiteHandler.getInstance();
						agentNodes = websiteHandler.getAgentElements();
				}
				catch (Exception ex) {
						// Any failure from the handler lookup is logged and swallowed, which
						// leaves agentNodes null so the method takes the empty case below.
						log.logException(ex);
				}

				// Null means no list markup at all: with zero agents, or after a failed lookup,
				// neither the "Available Agents" heading nor an empty UL is produced.
				if (agentNodes == null || agentNodes.length == 0 ) return null;

				// The heading paragraph and its explanatory text come first; the list follows in
				// its own styled span.
				arList.add("<P class=\"text\"><B>Available Agents</B><BR>");
				arList.add("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
				arList.add("Agent software is installed on the following computers. Click the " +
									 "Agent name to view or edit the properties of the Agent. " +
									 "Click <B>Delete</B> to remove the Agent from the test." +
									 "</SPAN></P>");

				arList.add("<SPAN STYLE=\"font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
				arList.add("<UL>");

				// Build a delete link and a view link for each agent.
				for (int i = 0; i < agentNodes.length; ++i) {
						// The name attribute is used twice: unescaped in the query built here, and
						// escaped in the visible link text further down.
						MiscUtils.initBufWithQuery(agentLink, "aname", agentNodes[i].getAttribute("name"));

						// Each entry has the shape LI, delete link wrapping the delete image, a
						// non-breaking space, then the view link wrapping the agent name.
						MiscUtils.initBufFromString(delagentLink, "<LI>");
						// The delete link targets /widow/Stestagents plus the agent query, the
						// same path as the Agents tab in the navigation bar; its ONCLICK runs
						// confirmDelete from the header script.
						delagentLink.append("<A HREF=\"/widow/Stestagents").append(agentLink.toString() + "\" ");
						delagentLink.append("ONCLICK=confirmDelete(this)>");
						delagentLink.append("<IMG SRC=\"../images/delete.gif\" ALT=\"\" WIDTH=\"46\" HEIGHT=\"15\" BORDER=\"0\" ALIGN=\"middle\"></A>&nbsp;");
						// The view link targets /widow/Sview_testagents with the same query text,
						// so both links carry the agent the same way.
						delagentLink.append("<A HREF=\"/widow/Sview_testagents").append(agentLink.toString() + "\">");
						// Escaping stops characters such as < or & in an agent name from being
						// parsed as markup; a name a&b is written as a&amp;b and still displays as
						// a&b.
						delagentLink.append(escapeHtml(agentNodes[i].getAttribute("name"))).append("</A>").append("</LI>");

						// toString copies the buffer's current contents, so reusing delagentLink
						// on the next pass leaves entries already in arList unchanged.
						arList.add(delagentLink.toString());
				}
				arList.add("</UL>");
				arList.add("</SPAN>");

				return MiscUtils.toStringArray(arList);
    }

    // Escapes characters that have a special meaning in HTML text.
    private static String escapeHtml(String text) {
        // A null name gives null, and StringBuffer.append then writes the four characters "null"
        // into the link text.
        if (text == null) return null;
        // Capacity starts at the input length, which is the exact size when nothing needs
        // escaping; each entity lengthens the result and the buffer grows as needed.
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Five characters become entities and every other character is copied unchanged; for
            // example "<x>" becomes "&lt;x&gt;", 3 characters in and 9 out.
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    //-----------------------------------------------------------------------------
    // method: presentCommonBody
    //
    // description: Writes the page body start, logo and navigation bar
    //
    // returns:  void
    //-----------------------------------------------------------------------------
    protected void presentCommonBody() throws IOException {

        // write the background and body style sheet
        out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
        out.println("<CENTER>");
      // write the page title graphic
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\" HEIGHT=\"152\">");
        out.println("<TR VALIGN=TOP>");
        // The banner is one 696-pixel row: a 216-pixel logo cell, a 70-pixel spacer and the
        // navigation cell. The navigation is five 74-pixel tabs plus 19- and 21-pixel end caps,
        // 410 pixels in all, and 216 + 70 + 410 = 696.
        out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
        out.println("<A HREF=\"http://www.bravoria.com\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
        out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
        out.println("</TD>");
        out.println("<TD VALIGN=\"TOP\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"70\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("</TD>");
        out.println("<TD>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
        out.println("<TR VALIGN=TOP>\t");
        // The top row of the navigation table has a 315-pixel spacer across five columns and the
        // FAQ image across the other two. That matches the seven cells of the tab row below. The
        // FAQ link calls newWindow, and its mouse handlers swap faqImg between the images
        // preloaded in the header script.
        out.println("<TD COLSPAN=\"5\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"315\" HEIGHT=\"33\">");
        out.println("</TD>");
        out.println("<TD COLSPAN=\"2\">");
        out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
        out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
        out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=TOP>\t");
        out.println("<TD ROWSPAN=\"2\">");
        out.println("<IMG SRC=\"../images/testnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
        // MENU1 to MENU5 are the named tab images that MenuH and MenuU swap by name; only MENU4,
        // the Agents tab, starts with the on image, marking it as the current page.
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_on.gif\" ALT=\"\"  name = MENU4 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD ROWSPAN=\"2\">");
        out.println("<IMG SRC=\"../images/testnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");
        // Each other tab's link lights its own MENU image and dims MENU4 on mouseover, then
        // reverses both on mouseout, so the Agents tab is lit again once the pointer leaves.
        out.println("<A HREF=\"/widow/Stest\"");
        out.println("ONMOUSEOVER=\"activateEl('create', event); MenuH('1'); MenuU('4')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('4')\">");
        out.println("<IMG SRC=\"../images/testnav_02.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
        out.println("<TD>");
        out.println("<A HREF=\"/widow/Stestresults\"");
        out.println("ONMOUSEOVER=\"activateEl('report', event); MenuH('2'); MenuU('4')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('4')\">");
        out.println("<IMG SRC=\"../images/testnav_03.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        out.println("<A HREF=\"/widow/Stestscripts\"");
        out.println("ONMOUSEOVER=\"activateEl('script', event); MenuH('3'); MenuU('4')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('4')\">");
        out.println("<IMG SRC=\"../images/testnav_04.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        // The Agents link calls neither MenuH nor MenuU, because its tab image is already shown as
        // on.
        out.println("<A HREF=\"/widow/Stestagents\"");
        out.println("ONMOUSEOVER=\"activateEl('agent', event)\"");
        out.println("ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/testnav_05.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        out.println("<A HREF=\"/widow/Stestoptions\"");
        out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('4')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('4')\">");
        out.println("<IMG SRC=\"../images/testnav_06.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>\t");
        out.println("</TR>");
        out.println("</TABLE>");
	}

	//-----------------------------------------------------------------------------
	// method: presentHdrScript
	//
	// description: Adds scripts to the head block that are necessary to support
	//              navbar functions
	//
	// returns:  void
	//-----------------------------------------------------------------------------
	protected void presentHdrScript() throws IOException {

		// The script body sits inside an HTML comment so that browsers which do not run scripts do
		// not print it as page text.
		out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
		out.println("<!--");

        // determine user's browser to allow for distinction between roll-overs
        out.println("browser_name = navigator.appName;");
        out.println("browser_version = parseFloat(navigator.appVersion);");
        // roll becomes 'true' only for the two browser names tested here at the version thresholds
        // given; for any other browser, MenuH, MenuU and icon do nothing.
        out.println("if (browser_name == \"Netscape\" && browser_version >= 3.0)");
        out.println("roll = 'true';");
        out.println("else if (browser_name == \"Microsoft Internet Explorer\" && browser_version > 3.0)");
        out.println("roll = 'true';");
        out.println("else");
        out.println("roll = 'false';");

        // navigation roll-overs
        out.println("function MenuH(imageNum)");
        // MenuH and MenuU find the tab image as document["MENU" + imageNum], so imageNum must
        // match one of the MENU1 to MENU5 names written in the banner.
        out.println("{");
        out.println("if (roll == 'true')");
        out.println("document[\"MENU\" + imageNum].src = \"../images/testnav_on.gif\";");
        out.println("}");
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

        // determine if user is in Netscape 4.0
        out.println("var NS4 = (document.layers) ? 1 : 0;");

        // determine if user is in Microsoft Internet Explorer 4.0
        out.println("var IE4 = (document.all) ? 1 : 0;");


        // dummy clearEl function to allow page to load
        out.println("function clearEl() {}");

        // javascript to confirm deletion
        out.println("function confirmDelete(l)");
        // confirmDelete receives the clicked link. If the user cancels, it empties the link's
        // search part, which removes the agent query from its URL, and returns false.
        out.println("{");
        out.println("if (!confirm(\"Are you sure you want to delete this agent?\")) {");
        out.println("l.search=\"\";");
        out.println("return false;");
        out.println("}");
        out.println("else");
        out.println("return true;");
        out.println("}");

        // javascript to open FAQ window
        out.println("if (document.images) {");
        // When the browser supports document.images, both FAQ images are preloaded so the rollover
        // shows the hover image at once; otherwise the names are set to empty strings.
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
        // newWindow opens ../faq.html in a 400 by 400 window named faqWin, so repeated clicks
        // reuse that same named window.
        out.println("function newWindow() {");
        out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
        out.println("}\t\t");

        // javascript to display error message
				out.println(getShowAlertFunc("amsg"));

        out.println("// -->");
        out.println("</SCRIPT>");
    }

    //-----------------------------------------------------------------------------
    // method: presentPageSpecBody
    //
    // description: Writes the agent install link and the list of agents
    //
    // returns:  void
    //-----------------------------------------------------------------------------
    protected void presentPageSpecBody() throws IOException {

        StringBuffer buffer = new StringBuffer(128);
        
        //
        // write main body of page
        //
        out.println("<CENTER>");

        // The 600-pixel table opened here holds three rows: the page heading, the install-agent
        // link and the agent list; it is closed at the end of this method.
        out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
        out.println("<TR>");
        out.println("<TD>");
        out.println("<P class=\"header\">Agents<BR>");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
        out.println("<B>Agent</B> computers play back a test or monitor resources during a test.</SPAN></P>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");
        out.println("<P class=\"text\"><B>Install a New Agent</B></P>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
        out.println("<TR VALIGN=\"MIDDLE\" ALIGN=\"LEFT\">");
        out.println("<TD>");
        out.println("<IMG SRC=\"../images/dot.gif\" WIDTH=\"20\" HEIGHT=\"10\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
        out.println("</TD>");
        out.println("<TD>");
        out.println("<P>");
        // The go image links to /widow/Sinfo_testagents, next to the text about installing agent
        // software on a new computer.
        out.println("<A HREF=\"/widow/Sinfo_testagents\">" +
                        "<IMG SRC=\"../images/go.gif\" WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" HSPACE=\"3\" BORDER=\"0\" ALIGN=\"MIDDLE\"></A>");
                out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">Install Agent software on a new computer on which to run tests.</SPAN></P>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>");
        out.println("</TR>");
    
        out.println("<TR ALIGN=LEFT VALIGN=TOP>");
        // The list cell receives whatever genAgentList returns, which is null when there are no
        // agents; the surrounding cell and row markup is written in either case.
        out.println("<TD>");
        //define machines available to run a test
        MiscUtils.writeArrayToWriter(genAgentList(), out);
              
        out.println("</TD>\t");
        out.println("</TR>");
        // Closes the table opened at the top of this method, after the list cell and its row.
        out.println("</TABLE>");
    }
}
