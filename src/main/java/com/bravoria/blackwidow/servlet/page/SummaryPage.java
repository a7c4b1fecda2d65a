/*
 * Renders the HTML summary report for a single test run by filling in page hooks of
 * ReportViewContent and using its inherited fields out, workBuf, tquery, currTest, currRunId and
 * response. presentPageSpecHdr writes the document head and asks the browser to reload every five
 * seconds while the run is active. presentHdrScript emits the JavaScript for the rollover images
 * and the help window. presentCommonBody draws the logo and navigation bar, whose links carry the
 * current query string. presentPageSpecBody reads the run's totals from SummaryManager and
 * InstructionManager and prints them, with escapeHtml applied to the query string and page names
 * before they reach the markup.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.server.InstructionManager;
import com.bravoria.blackwidow.server.InstructionManagerBottom5List;
import com.bravoria.blackwidow.server.InstructionManagerTopErrorsList;
import com.bravoria.blackwidow.server.SummaryData;
import com.bravoria.blackwidow.server.SummaryManager;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Summary Report
 */
public class SummaryPage extends ReportViewContent
{
	/**
	 * Hands request, response and log to the base class, then sets title, which presentPageSpecHdr
	 * later writes inside the TITLE element.
	 */
	public SummaryPage( HttpServletRequest req, HttpServletResponse resp, BWServletLog log )
		throws IOException
	{
		super( req, resp, log );
		title = "Rational SiteLoad - Summary Report";
	}


	//////////////////////////////////////////////////////////////////////////////////////////
	// Topnav - Rational logo
	protected void presentCommonBody( )
		throws IOException
	{
		// Opens the body with a fixed layout: an outer table 696 pixels wide whose first cell, 216
		// wide, stacks the two logo images.
		out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" " +
			"MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
		out.println("<CENTER>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\">");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		out.println("<A HREF=\"http://www.vendor.example\" TARGET=\"new\">");
		out.println("<IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\" " +
			"HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
// Title image for SiteLoad
		out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" " +
			"ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/sllogo_sm.gif\" ALT=\"\" BORDER=\"0\" " +
			"WIDTH=\"216\" HEIGHT=\"49\" ALIGN=\"middle\"></A>");
		out.println("</TD>");
		out.println("<TD>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
		out.println("<TR VALIGN=TOP>	");
		out.println("<TD COLSPAN=\"5\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"33\" BORDER=0>");
		out.println("</TD>");
		out.println("<TD COLSPAN=\"2\">");
		// The help link calls newWindow and swaps the faqImg image through faqOn and faqOff, all
		// of which are defined by presentHdrScript, so this markup only works when that script is
		// in the same page.
		out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
		out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
		out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
		out.println("</TD>");
		out.println("</TR>");

// Bottom Navigation
		out.println("<TR VALIGN=TOP>");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/rpnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
		// The five tab images are named MENU1, MENU2, MENU3, MENU5 and MENU6, and the numbers
		// passed to MenuH and MenuU in the link handlers below must match them; MENU6 starts with
		// the "on" image because this page is the summary tab.
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_on.gif\" ALT=\"\"  name = MENU6 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/rpnav_08.gif\" ALT=\"\" WIDTH=\"19\" HEIGHT=\"49\"></TD>");
		out.println("</TR>");
		out.println("<TR VALIGN=TOP>");
		out.println("<TD>");
		// Each link is built in the shared workBuf: initBufFromString resets it to the prefix and
		// the escaped tquery is appended, so the current query string carries over to the other
		// report pages; the following println lines finish the attributes of the same A tag.
		MiscUtils.initBufFromString( workBuf, "<A HREF=\"/widow/Sreport" );
		workBuf.append( escapeHtml( tquery.toString( ) ) );
		workBuf.append( "\"" );
		out.println(workBuf.toString());
		// Hovering lights this link's own tab and turns the summary tab off, and leaving reverses
		// both, so only one tab looks active at a time.
		out.println("ONMOUSEOVER=\"activateEl('response', event); MenuH('1'); MenuU('6')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('6')\">");
		out.println("<IMG SRC=\"../images/rpnav_02.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
		out.println("<TD>");
		MiscUtils.initBufFromString( workBuf, "<A HREF=\"/widow/Sload" );
		workBuf.append( escapeHtml( tquery.toString( ) ) );
		workBuf.append( "\"" );
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('load', event); MenuH('2'); MenuU('6')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('6')\">");
		out.println("<IMG SRC=\"../images/rpnav_03.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		MiscUtils.initBufFromString( workBuf, "<A HREF=\"/widow/Spage" );
		workBuf.append( escapeHtml( tquery.toString( ) ) );
		workBuf.append( "\"" );
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('page', event); MenuH('3'); MenuU('6')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('6')\">");
		out.println("<IMG SRC=\"../images/rpnav_04.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		MiscUtils.initBufFromString( workBuf, "<A HREF=\"/widow/Sresource" );
		workBuf.append( escapeHtml( tquery.toString( ) ) );
		workBuf.append( "\"" );
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('resource', event); MenuH('5'); MenuU('6')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('6')\">");
		out.println("<IMG SRC=\"../images/rpnav_06.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("<TD>");
		// The summary link's handlers leave the tab images alone, because MENU6 is already showing
		// the "on" image.
		MiscUtils.initBufFromString( workBuf, "<A HREF=\"/widow/Ssummary" );
		workBuf.append( escapeHtml( tquery.toString( ) ) );
		workBuf.append( "\"" );
		out.println(workBuf.toString());
		out.println("ONMOUSEOVER=\"activateEl('summary', event)\"");
		out.println("ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/rpnav_07.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("</TR>");
		out.println("</TABLE>");
		out.println("</TD>	");
		out.println("</TR>");
		out.println("</TABLE>");
	}


	//////////////////////////////////////////////////////////////////////////////////////////
	// HDR Script - Roll Overs and JavaScripts
	protected void presentHdrScript( )
		throws IOException
	{
		// The roll flag gates every image swap below: it is 'true' only for Netscape 3.0 or later
		// and for Internet Explorer above 3.0, with the version read by parseFloat, so an
		// appVersion of "4.0 (compatible)" gives 4.0.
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
		// MenuH puts the "on" image into tab MENU plus the given number; MenuU puts back the "off"
		// image.
		out.println("function MenuH(imageNum)");
		out.println("{");
		out.println("if (roll == 'true')");
		out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_on.gif\";");
		out.println("}");
		out.println("function MenuU(imageNum, curPage)");
		out.println("{");
		out.println("if (roll == 'true') {");
		out.println("if (curPage == 1)");
		out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_off.gif\";");
		out.println("else");
		out.println("document[\"MENU\" + imageNum].src = \"../images/rpnav_off.gif\";");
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
		// Preloads both help-icon images when document.images exists; otherwise it sets the names
		// to empty strings, so the mouse handlers in presentCommonBody assign to strings instead
		// of reading undefined objects.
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
		out.println("}	"); 
		// Opening with the fixed window name 'faqWin' makes repeated clicks load faq.html into the
		// same popup instead of opening new ones.
		out.println("function newWindow() {");
		out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
		out.println("}");
		out.println("// -->");
		out.println("</SCRIPT>");
	}


	//////////////////////////////////////////////////////////////////////////////////////////
	// Test link and page content
	protected void presentPageSpecBody( )
		throws IOException
	{
		// Left column: the test name, linked to the Sview page with the same escaped query string;
		// right column: the report figures.
		out.println("<CENTER>");
		out.println("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"700\">");
		out.println("<TR ALIGN=CENTER VALIGN=TOP>");
		out.println("<TD WIDTH=\"100\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"10\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println("<P CLASS=\"text\">");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println("font-weight: normal; line-height: 16px\">");
		MiscUtils.initBufFromString( workBuf, "<A HREF=\"/widow/Sview" );
		workBuf.append( escapeHtml( tquery.toString( ) ) );
		workBuf.append( "\"><B>" );
		// currTest passes through MiscUtils.trim with ".xml" and then escapeHtml before being
		// shown as the link text.
		workBuf.append( escapeHtml( MiscUtils.trim( currTest, ".xml" ) ) );
		workBuf.append( "</B>" );
		out.println(workBuf.toString());
		out.println("</SPAN></P>");
		out.println("</TD>");
		out.println("<TD ALIGN=\"LEFT\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"30\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD ALIGN=\"LEFT\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"600\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
		
		out.println("<!--BEGIN PAGE CONTENT HERE-->	");
		out.println("<P CLASS=\"header\">Summary Report</P>");

		out.println("<P CLASS=\"text\">");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");

		// sumData is loaded below by SummaryManager.select for currRunId parsed as a long; a
		// non-numeric currRunId throws NumberFormatException, which is unchecked and leaves this
		// method.
		SummaryData sumData = null;

		// Grab singleton instance of SummaryManager, which manages access to
		// summary data from the database.
		//
		SummaryManager sumDataMgr = SummaryManager.getInstance( );

		// Request summary data for test run from the database
		//
		sumData = sumDataMgr.select( Long.parseLong( currRunId ) );

		// Report achieved load
		//
		String loadStr = String.valueOf( sumData.getUserLoad( ) );
		out.print(loadStr);
		out.println(" - User load achieved<BR>");

		// Report test start time
		//
		String startString = new String( new SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzz")
										 .format( new Date( sumData.getStartOfTest( ) ) ) );
		// The start time is stored as epoch milliseconds and is formatted in the JVM's default
		// time zone as year/month/day, 24-hour time and zone name.
		out.print(startString + " - Start of Test");
		out.println("<BR>");

		// Report test end time
		//
		if ( sumData.getEndOfTest() != -1 )	 // test completed
		{
			// An end time of -1 means the run has not finished, so only a finished run gets an end
			// timestamp; the same test picks the duration formula below.
			String endString = new String( new SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzz")
											.format( new Date( sumData.getEndOfTest( ) ) ) );
			out.print(endString + " - End of Test");
			out.println("<BR>");
		}
		else	// test in progress
		{
			out.println("Test is still in progress<BR>");
		}

		// Report duration of test time
		//
		DecimalFormat df = new DecimalFormat();
		// At most two fraction digits and at least one integer digit, so 0.5 prints as "0.5"
		// rather than ".5"; this df is reused for the average time and for the slowest-page times.
		df.setMaximumFractionDigits( 2 );
		df.setMinimumIntegerDigits( 1 );
		// Duration in minutes is elapsed milliseconds divided by 60000 as a float: a start of 0
		// and an end of 150000 give 2.5, printed as "2.5"; a running test measures up to the
		// current clock, so the figure grows on each refresh.
		String durationString;
		if ( sumData.getEndOfTest() != -1 )		// test completed
			durationString = df.format((sumData.getEndOfTest()-sumData.getStartOfTest())/(60f*1000f));
		else   // test in progress
			durationString = df.format((System.currentTimeMillis()-sumData.getStartOfTest())/(60f*1000f));
		out.print(durationString);
		out.println(" minutes - Test duration");

		out.println("</SPAN>");
		out.println("</P>");
		out.println("<P CLASS=\"text\">");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");

		// Grab singleton instance of InstructionManager, which manages access to
		// instruction data from the database.
		//
		InstructionManager instMgr = InstructionManager.getInstance( );

		// Average page download time
		//
		String averageTime = df.format( instMgr.getAverageResponse( new Long( currRunId ) ) / 1000f );
		// averageTime is the run's average response divided by 1000 to give seconds, so 1234
		// becomes 1.234 and prints as "1.23".
		out.print(averageTime + " seconds");
		out.println(" - Average download time<BR>");

		// Total number of successful page requests
		//
		String successStr = String.valueOf( sumData.getPageLoads() );
		out.print(successStr);
		out.println(" - Total successful page requests<BR>");

		// Attempted page requests
		//
		String totalStr = String.valueOf( sumData.getPageLoads()+sumData.getPageFailures() );
		// Attempted requests are successes plus failures, so 120 loads and 5 failures print 125.
		out.print(totalStr);
		out.println(" - Total attempted page requests<BR>");

		// Total number of failed page requests
		//
		String failStr = String.valueOf( sumData.getPageFailures() );
		out.print(failStr);
		out.println(" - Total failed page requests<BR>");

		out.println("</SPAN>");
		out.println("</P>");
		
		// The stop criteria block appears only when the stop reason is something other than
		// "None"; a null reason would throw NullPointerException at equals.
		if ( ! sumData.getStopReason().equals("None") )
		{
			out.println("<P CLASS=\"text\">");
			out.println("<B>Stop Criteria</B><BR>");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");
			out.println("<UL><LI>");
			String stopReason = sumData.getStopReason();
			out.println(stopReason);
			out.println("</UL>");
			// These lines go to the browser inside an HTML comment, so they are sent but not
			// displayed.
			out.println("<!--");
			out.println("Exceeded 10 minute duration");
			out.println("or ");
			out.println("Stopped manually");
			out.println("-->");
			out.println("</SPAN>");
			out.println("</P>");
		}
		
		out.println("<P CLASS=\"text\">");
		out.println("<B>Slowest Pages (average)</B><BR>");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");
		out.println("<UL>");
		
		// Provide 5 slowest pages from InstructionManager
		//
		InstructionManagerBottom5List fiveSlowest = instMgr.getFiveSlowestOfRun( new Long( currRunId ) );

		// Grab array of times and pages out of fiveSlowest
		long[] slowTimes = fiveSlowest.getTimes();
		// slowTimes and slowCells are parallel arrays read at the same index, and the loop below
		// reads indexes 0 to 4, so both need at least five entries.
		String[] slowCells = fiveSlowest.getPages();

		// Report the five slowest pages, and their average time
		for (int i = 0; i < 5; i++ ){
			// Entries with a time of zero or less are skipped, so a run with fewer than five timed
			// pages lists only those it has; each time is divided by 1000 and printed as seconds.
			if( slowTimes[i]>0 ){
				out.print("<LI>");
				String timeStr = df.format( slowTimes[i] / 1000f );
				out.println(timeStr + " seconds - " + escapeHtml( slowCells[i] ));
			}
		}
		
		out.println("</UL>");
		out.println("</SPAN>");
		out.println("</P>");
		out.println("<P CLASS=\"text\">");
		out.println("<B>Pages That Failed Most Often</B><BR>");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 16px\">");

		// Provide 5 pages that failed most often from InstructionManager
		//
		InstructionManagerTopErrorsList topErrors = instMgr.getTopErrorsOfRun( new Long( currRunId ) );

		// Grab data out of variable
		long[] errorTimes = topErrors.getErrors();
		// errorTimes holds failure counts parallel to errorPages, and as with the slowest pages
		// the loop reads five entries from each.
		String[] errorPages = topErrors.getPages();

		// Report only if there were errors, otherwise report none found
		if ( errorTimes[0] > 0 )
		{
			out.println("<UL>");
			for( int i = 0; i < 5; i++ ){
				if( errorTimes[i]>0 ){
					// A count of exactly 1 is written with "time", any other positive count with
					// "times", for example "3 times - /checkout".
					out.print("<LI>");

					// Use plural if error occured more than once
					//
					if ( errorTimes[i]==1 )
						out.println(errorTimes[i] + " time - " + escapeHtml( errorPages[i] ));
					else
						out.println(errorTimes[i] + " times - " + escapeHtml( errorPages[i] ));
				}
			}
			out.println("</UL>");
		}
		else	// no errors recorded
		{
			out.println("<UL><LI>No Errors Found</UL>");
		}

		out.println("</SPAN>");
		out.println("</P>");
		out.println("</TD>");
		out.println("</TR>");
		out.println("</TABLE>");
		out.println("</CENTER>");
	}

	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Header 
	protected void presentPageSpecHdr( )
		throws IOException
	{
		// While the run is active, the HTTP refresh header makes the browser reload every five
		// seconds so the figures update; the header must be set before any body output commits the
		// response, or the servlet container ignores it.
		if ( isActive() )
			response.setHeader( "refresh", "5" );

		out.println("<HTML>");
		out.println("<HEAD>");
		out.print("<TITLE>");
		out.print(title);
		out.println("</TITLE>");

		out.println("<META HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">");
	}


	//////////////////////////////////////////////////////////////////////////////////////////
	// Encodes text for inclusion in HTML content and attribute values
	private static String escapeHtml( String s )
	{
		// A null input is returned as null; otherwise the five characters that can end an
		// attribute or start markup are replaced by entities, so a&"b becomes a&amp;&quot;b, which
		// makes the result usable both in text and in double-quoted attribute values.
		if ( s == null )
			return s;
		// The buffer starts at the input length and grows as entities lengthen the output.
		StringBuffer sb = new StringBuffer( s.length( ) );
		for ( int i = 0; i < s.length( ); i++ )
		{
			char c = s.charAt( i );
			switch ( c )
			{
				case '&':  sb.append( "&amp;" );  break;
				case '<':  sb.append( "&lt;" );   break;
				case '>':  sb.append( "&gt;" );   break;
				case '"':  sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" );  break;
				default:   sb.append( c );
			}
		}
		return sb.toString( );
	}
}
