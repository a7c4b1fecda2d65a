/*
 * Renders the HTML page that lists every stored test result, grouped by test. The constructor sets
 * the page title. The three overridden present methods write the page's banner and navigation bar,
 * its header script, and its body. The body writes an intro paragraph and then the lines built by
 * genGlobalResultsList, which reads test and result folder names from ResultsHandler. Each listed
 * result gets a delete link back to this page and a link to the report page. The results are named
 * by run time.
 */
package com.bravoria.blackwidow.servlet.page;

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
 *
 * This page is for the main results page.
 * These are results from all tests in one list.
 * The date is used to distinguish between results.
 *
 */
public class TestResultsPage extends GlobalViewContent {

	/**
	 * Constructor
	 */
	public TestResultsPage(HttpServletRequest req,
						   HttpServletResponse resp,
						   BWServletLog log) 
		throws IOException 
	{
		super(req, resp, log);
		// Replaces the inherited title field after the superclass constructor has run, so this
		// assignment wins over any value set there.
		title = "Example SiteLoad - View Test Results";
	}

	/**
	 * Generates a list of current test results, grouped by test.
	 * <PRE>
	 * <P class="text">
	 * no results 
	 * -- or --
	 * 	test name
	 * 	<UL>
	 * 		<LI> <A HREF="">delete</A> <A HREF="">result date</A></LI>
	 *	</UL>
	 * </PRE>
	 * Returns null if the results could not be read.
	 */
	private String[] genGlobalResultsList() {

		// Collects the HTML fragments in order; the page body writes them out one after another.
		ArrayList				list = new ArrayList();
		StringBuffer			hrefBuf = new StringBuffer();
		StringBuffer			queryBuf = new StringBuffer();
		// Medium date-time format in the default locale, used to turn millisecond-named result
		// folders into readable labels.
		DateFormat				df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		String[]				resultsFolders,
								tempNames;

		try {
			tempNames = ResultsHandler.getTestFolderNames();
			// A null or empty list of test names gives a single "No results" paragraph instead of
			// an empty list.
			if (tempNames == null || tempNames.length == 0) {
				list.add("<P class=\"text\">");
				list.add("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
				list.add(    "font-weight: normal; line-height: 14px\">");
				list.add(    "<B>No results are available.</B>");
				list.add("</SPAN></P>");
				return MiscUtils.toStringArray(list);
			}

			// Each test becomes a bold heading followed by a UL with one LI per result folder
			// under that test.
			for (int j = 0; tempNames != null && j < tempNames.length; j++) {
				resultsFolders = ResultsHandler.getResultsFolderNames(tempNames[j]);
				list.add("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\"><B>");
				// The heading drops ".xml" and escapes markup, so a test named "a<b.xml" shows as
				// the text a<b.
				list.add(escapeHtml(MiscUtils.trim(tempNames[j], ".xml")));
				list.add("</B></SPAN>");
				list.add("<SPAN STYLE=\"font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
				list.add("<UL>");

				// A null result folder array is treated like an empty one, so the test still gets
				// its heading and an empty UL.
				for (int i = 0; resultsFolders != null && i < resultsFolders.length; i++) {
					// The tname parameter always ends up carrying ".xml". A name that already
					// contains ".xml" anywhere is used as is, while "login" becomes "login.xml".
					// queryBuf is rebuilt on every pass, so each link gets the current test's
					// name.
					if (tempNames[j].lastIndexOf(".xml") > -1)
					    MiscUtils.initBufWithQuery(queryBuf, "tname", tempNames[j]);
					else {
					    MiscUtils.initBufFromString(hrefBuf, tempNames[j]);
					    hrefBuf.append(".xml");
					    MiscUtils.initBufWithQuery(queryBuf, "tname", hrefBuf.toString());
					}

	                // Starts the delete link. It points back to this page with the same tname plus
	                // trid set to the result folder name.
	                MiscUtils.initBufFromString(hrefBuf, "<LI><A HREF=\"/widow/");
					hrefBuf.append("Stestresults");
					hrefBuf.append(queryBuf.toString());
	                MiscUtils.appendQueryToBuf(hrefBuf, "trid",
									  resultsFolders[i]);

					// The onclick calls confirmDelete without "return", so the browser follows the
					// link either way. Cancelling only empties the link's query string first,
					// which sends the request without tname and trid.
					hrefBuf.append("\"  ONCLICK=confirmDelete(this)>");
					hrefBuf.append("<IMG SRC=\"../images/delete.gif\" ALT=\"\" WIDTH=\"46\" HEIGHT=\"15\" BORDER=\"0\" ALIGN=\"middle\">");
					hrefBuf.append("&nbsp;");

					// Falls back to the raw folder name when it is not a millisecond timestamp.
					String displayString = resultsFolders[i];

					try {
						// A folder named with a millisecond count, such as "1000", is shown as a
						// formatted date and time. A name like "run1" makes parseLong throw, and
						// the raw name is kept.
						displayString = df.format(new Date(Long.parseLong(resultsFolders[i])));
					} catch (Exception e) {
						log.logException(e);
						// just use default directory name
					}
					// The second link in the same LI opens the report page with the same tname and
					// trid pair.
					hrefBuf.append("<A HREF=\"/widow/"+"Sreport");
					hrefBuf.append(queryBuf.toString());
					MiscUtils.appendQueryToBuf(hrefBuf, "trid",
											   resultsFolders[i]);
					hrefBuf.append("\">");
					hrefBuf.append(displayString);
					hrefBuf.append("</A></LI>");

					list.add(hrefBuf.toString());
				}

				list.add("</UL>");
				list.add("</SPAN>");
			}
		} catch (Exception e) {
			// Any failure while reading folder names or building the list discards the partial
			// output and returns null instead of a half-built list.
			log.logException(e);
			return null;
		}

		return MiscUtils.toStringArray(list);
	}

	/**
	 * Escapes markup characters so the text displays literally in the page.
	 */
	private static String escapeHtml(String s) {
		// Null passes through unchanged rather than throwing.
		if (s == null)
			return null;
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Replaces the five markup-significant characters with entities and copies every other
			// character as is, so "Tom's <b>" becomes "Tom&#39;s &lt;b&gt;".
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Overridden from GlobalViewContent
	 */
	protected void presentCommonBody()
		throws IOException
	{
		// Writes the banner table, which holds the logos on the left and a five-tab image
		// navigation bar on the right.
		out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
		out.println("<CENTER>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\" HEIGHT=\"152\">");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		out.println("<A HREF=\"http://www.vendor.example\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Example Software\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("</TD>");
		out.println("<TD VALIGN=\"TOP\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"70\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println("</TD>");
		out.println("<TD>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
		out.println("<TR VALIGN=TOP>	");
		out.println("<TD COLSPAN=\"5\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"315\" HEIGHT=\"33\">");
		out.println("</TD>");
		out.println("<TD COLSPAN=\"2\">");
		out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
		out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
		out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
		out.println("</TD>");
		out.println("</TR>");
		out.println("<TR VALIGN=TOP>	");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/testnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		// MENU2, the results tab, starts in the "on" image because this page is the results view.
		out.println("<TD><IMG SRC=\"../images/testnav_on.gif\" ALT=\"\"  name = MENU2 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU4 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/testnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
		out.println("</TR>");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stest\"");
		// Hovering another tab lights that tab with MenuH and dims the results tab with
		// MenuU('2'). Moving away reverses the swap, so MENU2 is lit again.
		out.println("ONMOUSEOVER=\"activateEl('create', event); MenuH('1'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/testnav_02.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
		out.println("<TD>");
		// The results tab links to this same page and swaps no menu images, since it is already
		// lit.
		out.println("<A HREF=\"/widow/Stestresults\"");
		out.println("ONMOUSEOVER=\"activateEl('report', event)\"");
		out.println("ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/testnav_03.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestscripts\"");
		out.println("ONMOUSEOVER=\"activateEl('script', event); MenuH('3'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/testnav_04.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestagents\"");
		out.println("ONMOUSEOVER=\"activateEl('agent', event); MenuH('4'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/testnav_05.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestoptions\"");
		out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('2')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('2')\">");
		out.println("<IMG SRC=\"../images/testnav_06.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("</TR>");
		out.println("</TABLE>");
		out.println("</TD>	");
		out.println("</TR>");
		out.println("</TABLE>");
	}

	/**
	 * Overridden from GlobalViewContent.
	 */
	protected void presentHdrScript()
		throws IOException
	{
	    // Emits the client-side helpers that the banner markup and result links call by name.
	    // These are MenuH, MenuU, clearEl, confirmDelete and newWindow, plus the faqOn and faqOff
	    // images.
	    out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
	    out.println("<!--");
		out.println("browser_name = navigator.appName;");
	    out.println("browser_version = parseFloat(navigator.appVersion);");

	    // The roll flag is 'true' only for the two browser names checked here above the given
	    // versions. All image swaps below do nothing when it is 'false'.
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

	    out.println("function MenuU(imageNum, curPage)");
	    out.println("{");
	    out.println("if (roll == 'true') {");
		// Both branches set the same "off" image, so the curPage argument does not change the
		// result.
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
	    // An empty stub, so the ONMOUSEOUT handlers in the banner can call clearEl without a
	    // script error.
	    out.println("function clearEl() {}");

	    out.println("function confirmDelete(l)");
		out.println("{");
		out.println("if (!confirm(\"Are you sure you want to delete these results?\")) {");
		// Clearing search strips the query from the clicked link before the browser follows it.
		out.println("l.search=\"\";");
		out.println("return false;");
		out.println("}");
		out.println("else");
		out.println("return true;");
		out.println("}");

		// Preloads both question-mark images where the browser supports them. Otherwise it sets
		// the names to empty strings, so the banner's mouseover handlers still find the variables.
		out.println("if (document.images) {");
		out.println("faqOff = new Image");
		out.println("fa" + "qOn = new Image");
		out.println("faqOff.src = \"../images/question-mark_01.gif\"");
		out.println("faqOn.src = \"../images/question-mark_01-over.gif\"");
		out.println("}");
		out.println("else {");
		out.println("faqO" + "ff = \"\"");
		out.println("faqOn = \"\"");
		out.println("document.faqImg = \"\"");
		out.println("}	");
		out.println("function newWindow() {");
		out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
		out.println("}");

		// Adds the base class's alert function, built with "amsg", inside the same script block.
		out.println(this.getShowAlertFunc("amsg"));
		out.println("// -->");
		out.println("</SCRIPT>");
	}

	/**
	 * Overridden from GlobalViewContent.
	 */
	protected void presentPageSpecBody()
		throws IOException
	{
		out.println("<CENTER>");
	    out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
		out.println("<TR ALIGN=LEFT VALIGN=TOP>");
		out.println("<TD>	");

		out.println("<P class=\"header\">Results<BR>");
		out.println("<SPAN STYLE=\"color:black; " +
					"font-family: sans-serif; font-size: 14px;" +
					" font-weight: normal; line-height: 14px\">");
		out.println("The results of test runs are named according to the time that the test ran. Click a result name to view the result.");
		out.println("</SPAN></P>");
		// Writes the fragments from genGlobalResultsList inside the open table cell, before the
		// cell and table are closed below.
		MiscUtils.writeArrayToWriter(genGlobalResultsList(), out);

		out.println("</TD>");
		out.println("</TR>	");
		out.println("</TABLE>	");
	}
}
