/*
 * Renders the user-load view of the current test as HTML. The values come from the shared
 * TestManager for currTest, and each one is HTML-escaped before it goes into the markup.
 * presentHdrScript writes the JavaScript helpers that the markup from presentCommonBody calls by
 * name: MenuH, MenuU, clearEl, newWindow, the gear and FAQ images, and showOptimizer.
 * presentCommonBody writes the logo and navigation banner, and presentPageSpecBody writes the user
 * count, one row per scenario, the ramp-up rule and the stop rule. All of them write through the
 * inherited writer out, and several build lines in the single shared buffer workBuf, which each
 * use resets before filling.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.TestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Uses the inherited fields out, workBuf, tquery, currTest, log and title; tquery is appended to
 * every internal link so each one carries the current test's query.
 */
public class ViewULPage extends TestViewContent {

	public ViewULPage(HttpServletRequest	request, 
					  HttpServletResponse	response, 
					  BWServletLog				log) throws IOException {

		super(request, response, log);
		this.title 		= "Rational SiteLoad - User Load";
	}

	/**
	 * Builds seven strings per scenario element, in output order: the row, cell and span openers,
	 * one sentence paragraph, then the three closers. Zero scenarios give an empty array, and any
	 * exception is logged and yields null, which presentPageSpecBody hands straight to
	 * writeArrayToWriter.
	 */
	private String[] genScnrOptionsList() {
		
		ArrayList result = new ArrayList();
		try {
			TestManager tm = GlobalTestManager.getInstance();
			Element scnrEles[] = tm.getScenarioElements(currTest);
			
			for (int i=0; i<scnrEles.length; i++) {
				
				result.add("<TR>");
				result.add("<TD COLSPAN=\"2\">");
				result.add("<SPAN STYLE=\"font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
	
				MiscUtils.initBufFromString(workBuf, "<P CLASS=\"text\"><FONT COLOR=\"#339900\">");
				workBuf.append(escapeHtml(tm.getScenarioOption(currTest, scnrEles[i], "user_percent")));
				workBuf.append("</FONT> of users running <FONT COLOR=\"#339900\">");
				workBuf.append(escapeHtml(tm.getScenarioTitle(currTest, scnrEles[i])));
				workBuf.append("</FONT> with <FONT COLOR=\"#339900\">");
				workBuf.append(escapeHtml(tm.getScenarioOption(currTest, scnrEles[i], "user_browser")));				
				workBuf.append("</FONT> browser at <FONT COLOR=\"#339900\">");
				workBuf.append(escapeHtml(tm.getScenarioOption(currTest, scnrEles[i], "modem_speed")));
				workBuf.append("</FONT> linespeed.</P>");

				result.add(workBuf.toString());
				result.add("</SPAN>");
				result.add("</TD>");
				result.add("</TR>");
			}
		}
		catch (Exception e) {
			log.logException(e);
			return null;
		}
		
		return MiscUtils.toStringArray(result);
	}

	/**
	 * Walks the string one char at a time and replaces the five HTML-special characters with
	 * entities, so "A&B <x>" becomes "A&amp;B &lt;x&gt;". String.valueOf turns a null argument
	 * into the text "null" rather than throwing, and the buffer starts at the input length and
	 * grows as entities are added.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes the banner: logos on the left, then a navigation row of five tabs (scenario, user
	 * load, requirement, results, options) whose links all end in tquery, and below them a
	 * start-test row with a gear image and a text link.
	 */
	protected void presentCommonBody() throws IOException {

		out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
		out.println("<CENTER>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 HEIGHT=\"152\">");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		out.println("<A HREF=\"http://www.vendor.example\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/viewbw_logo.gif\" ALT=\"\" WIDTH=\"216\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("</TD>");
		out.println("<TD>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
		out.println("<TR VALIGN=TOP>	");
		out.println("<TD COLSPAN=\"5\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"380\" HEIGHT=\"33\">");
		out.println("</TD>");
		out.println("<TD COLSPAN=\"2\">");
		out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
		out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
		out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
		out.println("</TD>");
		out.println("</TR>");
		out.println("<TR VALIGN=TOP>	");
		out.println("<TD ROWSPAN=\"3\">");
		out.println("<IMG SRC=\"../images/viewnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
		out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		// MENU2 starts with the "on" image because this page is the user-load tab; the hover
		// handlers of the other tabs light their own image with MenuH and dim MENU2 with MenuU,
		// and reverse this on mouse-out.
		out.println("<TD><IMG SRC=\"../images/viewnav_on.gif\" ALT=\"\"  name = MENU2 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU4 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD ROWSPAN=\"3\">");
		out.println("<IMG SRC=\"../images/viewnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
		out.println("</TR>");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD>");
		// Only the opening of the tag and the href go through workBuf; the event attributes and
		// the image follow as separate printed lines, so the A tag spans several output lines.
		MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview");
		workBuf.append(tquery.toString());
		workBuf.append("\"");
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('scenario', event); MenuH('1'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/viewnav_02.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>	");
		out.println("<TD>");
		MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_ul");
		workBuf.append(tquery.toString());
		workBuf.append("\"");
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('userload', event)\"");
		out.println("ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/viewnav_03.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
		out.println("<TD>");
		MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_slr");
		workBuf.append(tquery.toString());
		workBuf.append("\"");
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('require', event); MenuH('3'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/viewnav_04.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresults");
		workBuf.append(tquery.toString());
		workBuf.append("\"");
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('result', event); MenuH('4'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/viewnav_05.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Soptions");
		workBuf.append(tquery.toString());
		workBuf.append("\"");
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/viewnav_06.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("</TR>");
		out.println("<TR>");
		out.println("<TD>");
		out.println("<A");
		if (!Console.getInstance().getOptimized())
			out.println("onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");
		MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
		workBuf.append(tquery.toString());
		// Adds a cmd parameter with the value startTest after the test query, so this link asks
		// Sreport to start the test.
		MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
		workBuf.append("\"");
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('start', event); document.gearImg.src=gearOn.src\"");
		out.println("ONMOUSEOUT=\"clearEl(); document.gearImg.src=gearOff.src\">");
		out.println("<IMG NAME=\"gearImg\" SRC=\"../images/gears_01.gif\" WIDTH=\"60\" BORDER=\"0\" ALIGN=RIGHT></A>");
		out.println("</TD>");
		out.println("<TD COLSPAN=\"4\"> ");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println("font-weight: normal; line-height: 14px\">");
		// Repeats the gear link's start URL, onClick and hover behaviour on a bold text label, so
		// either the image or the text starts the test.
		out.println("<A");
		if (!Console.getInstance().getOptimized())
			out.println("onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");
		MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
		workBuf.append(tquery.toString());
		MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
		workBuf.append("\" ");
		workBuf.append("ONMOUSEOVER=\"activateEl('start', event); document.gearImg.src=gearOn.src\" ");
		workBuf.append("ONMOUSEOUT=\"clearEl(); document.gearImg.src=gearOff.src\"><B>Start ");
		// The test name is escaped here because it is placed as text inside the link label.
		workBuf.append(escapeHtml(MiscUtils.trim(currTest, ".xml")));
		workBuf.append("</B></A></SPAN>");
		out.println(workBuf.toString());
		out.println("</TD>");
		out.println("</TR>");
		out.println("</TABLE>");
		out.println("</TD>	");
		out.println("</TR>");
		out.println("</TABLE>");
		out.println("</CENTER>");
	}

	/**
	 * Emits the script the banner's handlers rely on. roll is 'true' only for Netscape 3.0 or
	 * later and Internet Explorer above 3.0, and MenuH, MenuU and icon change images only when
	 * roll is 'true'.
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
		out.println("document[\"MENU\" + imageNum].src = \"../images/viewnav_on.gif\";");
		out.println("}");

		// In the emitted MenuU both branches set the same off image, so the curPage argument does
		// not change what is shown.
		out.println("function MenuU(imageNum, curPage)");
		out.println("{");
		out.println("if (roll == 'true') {");
		out.println("if (curPage == 1)");
		out.println("document[\"MENU\" + imageNum].src = \"../images/viewnav_off.gif\";");
		out.println("else");
		out.println("document[\"MENU\" + imageNum].src = \"../images/viewnav_off.gif\";");
		out.println("}");
		out.println("}");

		out.println("function icon(iconName, iconURL)");
		out.println("{");
		out.println("if (roll == 'true')");
		out.println("document[iconName].src = iconURL;");
		out.println("} ");

		out.println("var NS4 = (document.layers) ? 1 : 0;");
		out.println("var IE4 = (document.all) ? 1 : 0;");
		out.println("function clearEl() {}");

		// On browsers with document.images, the normal and hover images for the FAQ and gear icons
		// are created up front so the mouse-over swaps can assign their src. Otherwise the same
		// names are set to empty strings, so the handlers still find them defined.
		out.println("if (document.images) {");
		out.println("faqOff = new Image");
		out.println("faqOn = new Image");
		out.println("faqOff.src = \"../images/question-mark_01.gif\"");
		out.println("faqOn.src = \"../images/question-mark_01-over.gif\"");
		out.println("gearOff = new Image");
		out.println("gearOn = new Image");
		out.println("gearOff.src = \"../images/gears_01.gif\"");
		out.println("gearOn.src = \"../images/gears_01-over.gif\"");
		out.println("}");

		out.println("else {");
		out.println("faqOff = \"\"");
		out.println("faqOn = \"\"");
		out.println("document.faqImg = \"\"");
		out.println("gearOff = \"\"");
		out.println("gearOn = \"\"");
		out.println("document.gearImg = \"\"");
		out.println("}	");

		out.println("function newWindow() {");
		out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
		out.println("}");

		// Emits showOptimizer only when the console is not optimized, matching the conditional
		// onClick attributes written in presentCommonBody.
		if (!Console.getInstance().getOptimized())
			out.println(getShowOptimizerFunc());
		
		out.println("// -->");
		out.println("</SCRIPT>");
	}
	
	/**
	 * Writes one table: the initial user count with an Edit link to Sedit_ul, the scenario rows,
	 * the ramp-up rule and the stop rule. Any exception is logged, the open table is closed and a
	 * short message is printed in its place.
	 */
	protected void presentPageSpecBody() throws IOException {
		
		try {
			TestManager tm = GlobalTestManager.getInstance();
			out.println("<CENTER>");
			out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
			out.println("<TR>");
			out.println("<TD ALIGN=LEFT VALIGN=TOP>	");
			out.println("<P class=\"header\">User Load<BR>");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\"><B>User Load</B> defines the characteristics of users accessing a Web site. Click <B>Edit</B> to modify the user load options.<BR><BR>");

			MiscUtils.initBufFromString(workBuf, "<FONT COLOR=\"#339900\">");
			workBuf.append(escapeHtml(tm.getOption(currTest, "users")));					
			workBuf.append("</FONT> initial users.");
			out.println(workBuf.toString());
			out.println("</SPAN></P>");
			out.println("</TD>");
			out.println("<TD ALIGN=CENTER VALIGN=TOP>");
			MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sedit_ul");
			workBuf.append(tquery.toString());
			workBuf.append("\"><IMG SRC=\"../images/edit.gif\" ALT=\"\" WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"MIDDLE\"></A>");
			out.println(workBuf.toString());
			out.println("</TD>");
			out.println("</TR>");
	
			// The scenario rows are written between the header row and the ramp-up row, so they
			// become rows of the same table.
			MiscUtils.writeArrayToWriter(genScnrOptionsList(), out);

			out.println("<TR>");
			out.println("<TD COLSPAN=\"2\">	");
			out.println("<P CLASS=\"text\">");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
			out.println("<B>Ramp Up Option</B><BR>");

			// Ramp-up counts as enabled when the auto_add_users value contains that same word as a
			// substring. If add_number_user is 10, add_user contains "percent" and ramp_up_minutes
			// is 5, the line reads "Automatically add 10 percent of all users every 5 minutes."
			if (tm.getOption(currTest, "auto_add_users").indexOf("auto_add_users") > -1) {
				MiscUtils.initBufFromString(workBuf, "Automatically add <FONT COLOR=\"#339900\">");
				workBuf.append(escapeHtml(tm.getOption(currTest, "add_number_user")));
				if (tm.getOption(currTest, "add_user").indexOf("percent") > -1)	
					workBuf.append(" percent</FONT> of all ");
				else
					workBuf.append("</FONT> ");
				workBuf.append("users every <FONT COLOR=\"#339900\">");
				workBuf.append(escapeHtml(tm.getOption(currTest, "ramp_up_minutes")));
				workBuf.append("</FONT> minutes.</SPAN></P>");
				out.println(workBuf.toString());
			}
			else
				out.println("Do not automatically add users<BR>");
			out.println("</TD>");
			out.println("</TR>");
			out.println("<TR>");
			out.println("<TD COLSPAN=\"2\">");
			out.println("<P class=\"text\"><B>Stop Test</B><BR>");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
			
			int indexOfSLR;
			int indexOfMinutes = 0;
			if ((indexOfSLR = tm.getOption(currTest, "stop_test").indexOf("slr_exceeded")) > -1) {
				
				MiscUtils.initBufFromString(workBuf, "When ");
				// Only a non-zero parse keeps the configured value, and the page shows its
				// complement: "80" is printed as "20% of pages", while a missing value or "0"
				// becomes 90 and is printed as 10%.
				String slr = tm.getOption(currTest, "SLR_percent");
				int slrPercent = 0;
				try {	
					slrPercent = Integer.parseInt(slr);
				}
				catch (NumberFormatException e) {
				}
				// missing or unparsable percentage falls back to 90
				if (slrPercent == 0)
					slrPercent = 90;
				workBuf.append("<FONT COLOR=\"#339900\">");
				workBuf.append(100-slrPercent);
				workBuf.append("%</FONT> of pages exceed the ");			
				workBuf.append("<A HREF=\"/widow/Sview_slr");
				workBuf.append(tquery.toString());
				workBuf.append("\">requirement</A>.<BR>");
				out.println(workBuf.toString());
			}
			// The minute limit is printed as stored, escaped, with no parsing, so non-numeric text
			// appears unchanged.
			if ((indexOfMinutes = tm.getOption(currTest, "stop_test").indexOf("minutes_exceeded")) > -1) {
				MiscUtils.initBufFromString(workBuf, "When <FONT COLOR=\"#339900\">");
				workBuf.append(escapeHtml(tm.getOption(currTest, "no_minutes_exceeded")));
				workBuf.append("</FONT> minutes have passed.");
				out.println(workBuf.toString());
			}
			// Only when stop_test contains neither marker does the page say the test is never
			// stopped automatically.
			if (indexOfSLR == -1 && indexOfMinutes == -1)
				out.println("Do not automatically stop the test.");
			out.println("</SPAN></P>");
			out.println("</TD>");
			out.println("</TR>	");
			out.println("</TABLE>	");
		} 
		catch (Exception e) {
			log.logException(e);
			out.println("</TABLE><P>Unable to display the user load.</P>");
			return;
		}
	}
}
