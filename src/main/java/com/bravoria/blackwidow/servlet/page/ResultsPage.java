/*
 * Renders the results page for the current test as HTML written to the inherited writer out. The
 * header script defines the rollover, FAQ-window and optional optimizer functions that the banner
 * body's handlers call. The page body lists the test's result runs through genResultsFileList.
 * That method asks ResultsHandler for the result folder names of currTest, turns each
 * millisecond-timestamp name into a medium date-time label, and links it to /widow/Sreport with
 * the test query plus a trid parameter. All links are assembled in the shared workBuf, which is
 * reinitialized before each one, so it never carries text from one link into the next.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.xml.parser.ResultsHandler;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Presents result listing
 */
public class ResultsPage extends TestViewContent
{
	/**
	 * Cons
	 */
	public ResultsPage(HttpServletRequest req, HttpServletResponse res, 
 							BWServletLog log) throws java.io.IOException
	{
		// The title is assigned after the base constructor runs, so it replaces any title the base
		// may set.
		super(req, res, log);
		
		// Page title
		title = "Rational SiteLoad - View Test Results";
	}
	
	// -- Private methods --//
	
	private static String htmlEncode(String s)
	{
		// Null passes straight through, so a caller that appends the result to a StringBuffer gets
		// the text "null".
		if (s == null)
			return s;
		
		// The capacity is only a starting size; each escape lengthens the output, e.g. "a<b" (3
		// chars) becomes "a&lt;b" (6 chars).
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Escapes the five characters that matter in HTML text and in quoted attributes; every
			// other character is copied unchanged.
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns HTML lines for the result list: a notice paragraph when there are no results, a
	 * bulleted link list otherwise, or null (after logging) if anything throws while listing or
	 * building.
	 */
	private String[] genResultsFileList()
	{
		ArrayList lines = new ArrayList();
		// MEDIUM style for both date and time, using the server's default locale and time zone.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
														DateFormat.MEDIUM);
		
		try
		{
			// Now, list the result files for this test
			String[] folderNames = ResultsHandler.getResultsFolderNames(currTest);
			
			// Process list and generate output
			if ((folderNames == null) || (folderNames.length == 0))
			{
				// A null or empty folder list ends here with a notice and no UL, so the closing
				// tags added later are never needed.
				lines.add("<P class=\"text\">");
				lines.add("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
				lines.add("font-weight: normal; line-height: 14px\">");
				lines.add("<B>No results are available for this test.</B>");			
				lines.add("</SPAN></P>");
				
				return MiscUtils.toStringArray(lines);
			}
			
			lines.add("<SPAN STYLE=\"font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
			lines.add("<UL>");
			
			String fdate;
			
			for (int i = 0; ((folderNames != null) && (i < folderNames.length)); i++)
			{
				// The raw folder name is the fallback label, so a name that fails to parse is
				// still listed and linked.
				fdate = folderNames[i];
					
				try
				{
					// Folder names are timestamps in milliseconds
					Date d = new Date(Long.parseLong(folderNames[i]));
					// For example, folder "0" parses to the epoch and is shown as that instant in
					// the server time zone, while a non-numeric name makes parseLong throw, which
					// is logged and the raw name is kept.
					fdate = df.format(d);
				}
				catch (Exception e)
				{
					log.logException(e);
				}			
		
				// The href carries the unmodified folder name as trid, so the report page receives
				// the exact folder identifier rather than the formatted date.
				MiscUtils.initBufFromString(workBuf, "<LI><A HREF=\"/widow/Sreport");
				workBuf.append(tquery.toString());
				MiscUtils.appendQueryToBuf(workBuf, "trid", folderNames[i]);
				workBuf.append("\">");
				// The label is encoded because it may be the raw folder name rather than a
				// formatted date.
				workBuf.append(htmlEncode(fdate));
				workBuf.append("</A></LI>");
				
				lines.add(workBuf.toString());
			}
			
			lines.add("</UL>");
			lines.add("</SPAN>");
		}
		catch (Exception e) 
		{ 
			// Any failure discards the partly built lines, and the caller gets null rather than a
			// half-closed list.
			log.logException(e);
			return null;
		}
		
		return MiscUtils.toStringArray(lines);
	}
	
	// -- Generation methods ---//

	// Generates the content for the common page body
	protected void presentCommonBody() throws java.io.IOException
	{
		// Writes the banner: a logo column plus a nested table holding the FAQ icon, five tab
		// images, the tab links and the start-test row.
		out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
			
		out.println("<CENTER>");
			out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 HEIGHT=\"152\">");
			out.println("<TR VALIGN=TOP>");
			out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
				out.println("<A HREF=\"http://www.bravoria.com\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
				out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
				out.println("<IMG SRC=\"../images/viewbw_logo.gif\" ALT=\"\" WIDTH=\"216\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
			out.println("</TD>");
			out.println("<TD>");
			out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
				out.println("<TR VALIGN=TOP>\t");
				out.println("<TD COLSPAN=\"5\">");
					out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"380\" HEIGHT=\"33\">");
				out.println("</TD>");
				out.println("<TD COLSPAN=\"2\">");
					out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
					out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
					out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
				out.println("</TD>");
				out.println("</TR>");
				
				out.println("<TR VALIGN=TOP>\t");
				out.println("<TD ROWSPAN=\"3\">");
					out.println("<IMG SRC=\"../images/viewnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
				out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
				out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
				out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
				// MENU4 starts in the "on" image because this is the Results tab; the other tabs'
				// handlers dim it while hovered and restore it on mouse-out.
				out.println("<TD><IMG SRC=\"../images/viewnav_on.gif\" ALT=\"\"  name = MENU4 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
				out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
				out.println("<TD ROWSPAN=\"3\">");
					out.println("<IMG SRC=\"../images/viewnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
				out.println("</TR>");
				
				out.println("<TR VALIGN=TOP>");
				out.println("<TD>");
					// Every tab link appends tquery, so the target page opens on the same test.
					MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview");
					workBuf.append(tquery.toString());
					workBuf.append("\"");
					out.println(workBuf.toString());
					// Hovering a tab lights its own MENU slot and dims MENU4 through the
					// header-script functions; the matching ONMOUSEOUT reverses both.
					out.println("ONMOUSEOVER=\"activateEl('scenario', event); MenuH('1'); MenuU('4')\"");
					out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('4')\">");
					out.println("<IMG SRC=\"../images/viewnav_02.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>\t");
				out.println("<TD>");
					MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_ul");
					workBuf.append(tquery.toString());
					workBuf.append("\"");
					out.println(workBuf.toString());
					out.println("ONMOUSEOVER=\"activateEl('userload', event); MenuH('2'); MenuU('4')\"");
					out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('4')\">");
					out.println("<IMG SRC=\"../images/viewnav_03.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
				out.println("<TD>");
					MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_slr");
					workBuf.append(tquery.toString());
					workBuf.append("\"");
					out.println(workBuf.toString());
					out.println("ONMOUSEOVER=\"activateEl('require', event); MenuH('3'); MenuU('4')\"");
					out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('4')\">");
					out.println("<IMG SRC=\"../images/viewnav_04.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
				out.println("<TD>");
					// The Results tab's handlers leave the MENU images alone, so its highlight
					// stays on.
					MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresults");
					workBuf.append(tquery.toString());
					workBuf.append("\"");
					out.println(workBuf.toString());
					out.println("ONMOUSEOVER=\"activateEl('result', event)\"");
					out.println("ONMOUSEOUT=\"clearEl()\">");
					out.println("<IMG SRC=\"../images/viewnav_05.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
				out.println("<TD>");
					MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Soptions");
					workBuf.append(tquery.toString());
					workBuf.append("\"");
					out.println(workBuf.toString());
					out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('4')\"");
					out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('4')\">");
					out.println("<IMG SRC=\"../images/viewnav_06.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
				out.println("</TR>");
				
				out.println("<TR>");
				out.println("<TD>");
				out.println("<A");
			
				// The onClick handler is added only when the console is not optimized, the same
				// condition under which the header script defines showOptimizer; the two checks
				// must stay in step or the click would call an undefined function.
				if (!(Console.getInstance().getOptimized()))
					out.println("onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");
				
				// Both the gear image and the text link below request Sreport with cmd=startTest
				// for the current test.
				MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
				workBuf.append(tquery.toString());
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
					out.println("<A");
			
				if (!(Console.getInstance().getOptimized()))
					out.println("onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");
				
				MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
				workBuf.append(tquery.toString());
				MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
				workBuf.append("\" ");
					
				workBuf.append("ONMOUSEOVER=\"activateEl('start', event); document.gearImg.src=gearOn.src\" ");
				workBuf.append("ONMOUSEOUT=\"clearEl(); document.gearImg.src=gearOff.src\">");
				workBuf.append("<B>Start ");
				// The link text is the test name with ".xml" trimmed off, HTML-encoded.
				workBuf.append(htmlEncode(MiscUtils.trim(currTest, ".xml")));
				workBuf.append("</B></A></SPAN>");	
				out.println(workBuf.toString());
				out.println("</TD>");
				out.println("</TR>");
			out.println("</TABLE>");
		out.println("</TD>\t");
		out.println("</TR>");
		out.println("</TABLE>");
	out.println("</CENTER>");
	}

	// Generates the content for the common page header script
	protected void presentHdrScript() throws java.io.IOException
	{
		// Client script
		out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
			// The HTML comment wrapper hides the script text from browsers that do not run
			// scripts.
			out.println("<!--");
			out.println("browser_name = navigator.appName;");
			out.println("browser_version = parseFloat(navigator.appVersion);");
			// Sets roll to 'true' only for Netscape 3.0 or later and Internet Explorer above 3.0;
			// MenuH, MenuU and icon do nothing otherwise.
			out.println("if (browser_name == \"Netscape\" && browser_version >= 3.0)");
				out.println("roll = 'true';");
			out.println("else if (browser_name == \"Microsoft Internet Explorer\" && browser_version > 3.0)");
				out.println("roll = 'true';");
			out.println("else");
				out.println("roll = 'false';");
			out.println("function MenuH(imageNum)");
			out.println("{");
			out.println("if (roll == 'true')");
					// Looks up images by the names MENU1 to MENU5 given in the body, so the tab
					// number passed by each handler must match those names.
					out.println("document[\"MENU\" + imageNum].src = \"../images/viewnav_on.gif\";");
			out.println("}");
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
			
			// clearEl is an empty function so that the ONMOUSEOUT handlers in the body can call it
			// without error.
			out.println("function clearEl() {}");
				
			// Define rollover images
			out.println("if (document.images) {");
				// Preloads the normal and hover images that the FAQ and gear handlers swap through
				// document.faqImg.src and document.gearImg.src.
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
				// Without image support the variables become empty strings, so the handlers that
				// reference them still find defined names.
				out.println("faqOff = \"\"");
					out.println("faqOn = \"\"");
					out.println("document.faqImg = \"\"");
				out.println("gearOff = \"\"");
					out.println("gearOn = \"\"");
					out.println("document.gearImg = \"\"");
			out.println("}\t\t");
			
			out.println("function newWindow() {");
				// Called by the FAQ icon link in the banner; it opens the FAQ in a fixed-size
				// 400x400 window named faqWin.
				out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
			out.println("}\t\t");
			
			if (!(Console.getInstance().getOptimized()))
			{
				// Emits the showOptimizer function under the same not-optimized condition that
				// adds the onClick handlers in the body.
				out.println(getShowOptimizerFunc());
			}

			out.println("// -->");
		out.println("</SCRIPT>");
	}

	// Generates the unique page content
	protected void presentPageSpecBody() throws java.io.IOException
	{
		// Writes a fixed explanation followed by the result list in a 600-pixel table.
		out.println("<CENTER>");
			out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
			out.println("<TR ALIGN=LEFT VALIGN=TOP>");
				out.println("<TD>\t");
				out.println("<P class=\"header\">Results<BR>");
					out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
					out.println("The results of test runs are named according to the time that the test ran. Click a result name to view the result.");
				out.println("</SPAN></P>");
				
				// The list is passed on as returned, which is null when genResultsFileList failed,
				// so the only trace of that failure is the logged exception.
				MiscUtils.writeArrayToWriter(genResultsFileList(), out);
				out.println("</TD>");
			out.println("</TR>\t");
		out.println("</TABLE>\t");
	}
}
