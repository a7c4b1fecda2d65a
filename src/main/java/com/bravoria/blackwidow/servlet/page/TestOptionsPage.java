/*
 * Builds the options page of the test area as HTML written to the inherited out writer.
 * presentCommonBody emits the logo and a five-tab navigation bar with the options tab lit.
 * presentHdrScript emits the JavaScript that those tabs and the FAQ link call. presentPageSpecBody
 * reads the stored options from the WebsiteHandler instance and prints the graph update rate and
 * the download requirement. The out, log and title fields are not declared here, so they come from
 * GlobalViewContent.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One page class per navigation tab. This one marks the fifth tab, options, as current.
 */
public class TestOptionsPage extends GlobalViewContent {

	/**
	 * TestOptionsPage constructor
	 * 
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param log BWServletLog
	 * @throws IOException
	 */
	public TestOptionsPage(HttpServletRequest request, HttpServletResponse response, 
		BWServletLog log) throws IOException {
			
		// Java requires the superclass call first. The request, response and log go to the base
		// class, which supplies the out and log fields that every present method here uses.
		super(request, response, log);
		// Assigned after super returns, so this title replaces any value the base constructor may
		// have set.
		title = "Rational SiteLoad - Options";
		
	}

	protected void presentCommonBody() throws IOException {
	
		out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
		out.println("<CENTER>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\" HEIGHT=\"152\">");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		out.println("<A HREF=\"http://www.bravoria.com\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("</TD>");
		out.println("<TD VALIGN=\"TOP\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"70\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println("</TD>");
		out.println("<TD>");
		// Nested navigation table. The first row holds a spacer and the FAQ link. The second row
		// holds the five highlight images MENU1 to MENU5 that the script swaps by name. The third
		// row holds the five tab links.
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
		out.println("<TR VALIGN=TOP>\t");
		out.println("<TD COLSPAN=\"5\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"315\" HEIGHT=\"33\">");
		out.println("</TD>");
		out.println("<TD COLSPAN=\"2\">");
		// newWindow, faqOn and faqOff are defined in presentHdrScript's output, so that script
		// must be on the page for this link and its rollover to work.
		out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
		out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
		out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
		out.println("</TD>");
		out.println("</TR>");
		out.println("<TR VALIGN=TOP>\t");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/testnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU4 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		// MENU5 starts with the on image because this is the options page. The other tabs' hover
		// handlers turn it off and turn it back on when the mouse leaves.
		out.println("<TD><IMG SRC=\"../images/testnav_on.gif\" ALT=\"\"  name = MENU5 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/testnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
		out.println("</TR>");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stest\"");
		// Hovering the first tab lights MENU1 and dims MENU5. The second argument 0 to MenuU has
		// no effect, because both of MenuU's branches set the same off image.
		out.println("ONMOUSEOVER=\"activateEl('create', event); MenuH('1'); MenuU('5')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('5')\">");
		out.println("<IMG SRC=\"../images/testnav_02.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestresults\"");
		out.println("ONMOUSEOVER=\"activateEl('report', event); MenuH('2'); MenuU('5')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('5')\">");
		out.println("<IMG SRC=\"../images/testnav_03.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestscripts\"");
		out.println("ONMOUSEOVER=\"activateEl('script', event); MenuH('3'); MenuU('5')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('5')\">");
		out.println("<IMG SRC=\"../images/testnav_04.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestagents\"");
		out.println("ONMOUSEOVER=\"activateEl('agent', event); MenuH('4'); MenuU('5')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('5')\">");
		out.println("<IMG SRC=\"../images/testnav_05.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestoptions\"");
		// The current tab's own link only lights and dims MENU5, so leaving it turns the options
		// highlight off.
		out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('5')\">");
		out.println("<IMG SRC=\"../images/testnav_06.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("</TR>");
		out.println("</TABLE>");
		out.println("</TD>\t");
		out.println("</TR>");
		out.println("</TABLE>");
	}

	protected void presentHdrScript() throws IOException {
		
		out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
		out.println("<!--");
		// roll gates every image swap below. It is 'true' only for Netscape 3.0 or later, or
		// Internet Explorer above 3.0, as reported by navigator.appName and parseFloat of
		// appVersion. Any other browser gets no rollovers.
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
		// curPage is tested, but both branches assign testnav_off.gif, so the result is the same
		// for any value.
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
		// NS4 and IE4 become 1 or 0 depending on whether document.layers or document.all exists.
		out.println("var NS4 = (document.layers) ? 1 : 0;");
		out.println("var IE4 = (document.all) ? 1 : 0;");
		// clearEl is empty, so the ONMOUSEOUT handlers only change the menu images.
		out.println("function clearEl() {}");
		out.println("function confirmDelete()"); 
		out.println("{");
		out.println("return confirm(\"Really?\");");
		out.println("}");
		// Preloads the FAQ icon in both states. Without image support, the else branch sets plain
		// empty strings, so the rollover assignments in the FAQ link still find the names defined.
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
		// Reusing the window name 'faqWin' means repeated clicks reload the same 400 by 400 window
		// instead of opening new ones.
		out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
		out.println("}\t\t");		
		// Adds the base class's alert function, built for the name amsg, inside the same SCRIPT
		// block before it closes.
		out.println(getShowAlertFunc("amsg"));
		out.println("// -->");
		out.println("</SCRIPT>");
		
	}

	protected void presentPageSpecBody() throws IOException {

		// One buffer serves both option lines. Each line starts with initBufFromString and is
		// printed before the next one is built.
		StringBuffer buf = new StringBuffer(128);

		PersistenceHandler mgr = null;
		try {
			// Every step that can fail is inside this try, including getting the handler. A
			// failure at any point ends the page body wherever output stopped.
			mgr = WebsiteHandler.getInstance();
			
			out.println("<CENTER>");
			out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
			out.println("<TR>");
			out.println("<TD ALIGN=LEFT VALIGN=TOP>\t\t");
			out.println("<P class=\"header\">Options<BR>");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">Click <B>Edit</B> to modify the graph update rates and the test requirements for future tests.</SPAN></P>");
			out.println("</TD>");
			out.println("<TD ALIGN=MIDDLE VALIGN=TOP>");
			out.println("<A HREF=\"/widow/Sedit_testoptions\"><IMG SRC=\"../images/edit.gif\" WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"MIDDLE\"></A>");
			out.println("</TD>");
			out.println("</TR>");
			out.println("<TR>");
			out.println("<TD>\t\t");
			out.println("<P class=\"text\"><B>Report Update Rate</B><BR>");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">Define the frequency of graph updates when viewing a running test.<BR><BR>");
			MiscUtils.initBufFromString(buf, "Graphs will update every <FONT COLOR=\"#339900\">");
			// getOption returns a String. StringBuffer.append prints a null String as the text
			// null, so a missing monitor_interval shows as "every null seconds".
			buf.append(mgr.getOption("monitor_interval"));
			buf.append("</FONT> seconds");
			out.println(buf.toString());
			out.println("</SPAN></P>");
			out.println("</TD>");
			out.println("</TR>");
			out.println("<TR ALIGN=LEFT VALIGN=TOP>");
			out.println("<TD>\t");
			out.println("<P class=\"text\"><B>Requirements</B><BR>");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
			out.println("Define criteria that must be met in a successful test.<BR><BR>");
			String perc = mgr.getOption("SLR_percent");
			if (perc == null) { // default when no percent option is stored
				// Example: with no SLR_percent stored and SLR set to 5, the line reads "90% of
				// pages should download in 5 seconds."
				perc = "90";
			}
			MiscUtils.initBufFromString(buf, "<FONT COLOR=\"#339900\">");
			buf.append(perc);
			buf.append("%");
			buf.append("</FONT>");
			buf.append(" of pages should download in <FONT COLOR=\"#339900\">");
			// SLR has no default, unlike the percent, so a missing value appears as null in the
			// sentence.
			buf.append(mgr.getOption("SLR"));
			buf.append("</FONT> seconds.</SPAN>");
			out.println(buf.toString());
			out.println("</TD>");
			out.println("</TR>");
			out.println("</TABLE>");
		}
		catch (Exception e) {
			// The exception is logged and not rethrown, so the caller returns normally with
			// whatever HTML was already written.
			log.logException(e);
		}
	}
}
