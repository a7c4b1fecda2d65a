/*
 * Renders the page that lists the stored test scripts. presentHdrScript writes the JavaScript the
 * page's markup relies on: menu rollovers, delete confirmation and the FAQ window.
 * presentCommonBody writes the header and the navigation bar with the scripts slot highlighted.
 * presentPageSpecBody writes the intro text and then the lines built by genScriptList.
 * genScriptList reads title/name pairs from the global script manager and turns each one into a
 * delete link and an edit link. The onclick, onmouseover and href handlers in the body call the
 * functions defined by presentHdrScript, so both must be written into the same page.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.persistence.ScriptManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.Pair;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Built for each request; the superclass receives the request, response and logger, and all page
 * text goes through the inherited out writer.
 */
public class TestScriptsPage extends GlobalViewContent
{
	/**** Constructor ****/
	public TestScriptsPage( HttpServletRequest req, HttpServletResponse resp, BWServletLog logger ) 
		throws IOException
	{
		super( req, resp, logger );
		// Set after the super call so that it replaces whatever title the superclass holds.
		title = "Rational SiteLoad - Scripts";
	}

	/**
 	 * Builds the HTML lines listing the stored scripts, each with a delete
 	 * link and a link to edit it. Returns null if the script manager
 	 * cannot be obtained.
 	 */
	private String[] genScriptList()
	{
        	Pair[] title2name;
        	ArrayList strList = new ArrayList();
		StringBuffer query;
		// One buffer is reused for every list item; each item's text starts with the
		// initBufFromString call inside the loop.
		StringBuffer strBuf = new StringBuffer( 150 );
		
		ScriptManager scr;

		// If the singleton manager cannot be obtained, the exception is logged and null is
		// returned instead of any HTML lines.
		try
		{
			scr = GlobalScriptManager.getInstance();
		}
		catch ( Exception e )
		{
			log.logException( e );
			return null;
		}

		// In each pair, first is the document title shown as link text and second is the script
		// name used as the sname query parameter.
		title2name = scr.getDocumentTitleNamePairs();

		// A null or empty result gives a bold message paragraph instead of an empty bullet list.
		if ( title2name == null || title2name.length == 0 )
		{
        		strList.add( "<P class=\"text\">" );
        		strList.add( "<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;" );
        		strList.add( "font-weight: normal; line-height: 14px\">" );
			strList.add( "<B>No scripts are available.</B>" );
			strList.add( "</SPAN></P>" );

			return MiscUtils.toStringArray( strList );
		}

        	strList.add( "<SPAN STYLE=\"font-family: sans-serif; font-size: 14px; "
					+ "font-weight: normal; line-height: 14px\">" );
		strList.add( "<UL>" );

		for ( int i = 0; i < title2name.length; ++i )
		{
			// A fresh query buffer is built for each script, because the same query string is
			// appended to both the delete link and the edit link.
			query = new StringBuffer();

			// For a pair such as ("login.xml", "login"), the sname query built here is appended to
			// both /widow/Stestscripts (delete) and /widow/Sedit_script (edit).
			MiscUtils.initBufWithQuery( query, "sname", (String)title2name[i].second );
			
			MiscUtils.initBufFromString( strBuf, "<LI><A HREF=\"" );
			strBuf.append( "/widow/" ).append( "Stestscripts" ); 
			strBuf.append( query.toString() );
			strBuf.append( "\" " );
			// confirmDelete runs before the browser follows the link; on cancel it empties the
			// link's query, so the request reaches the scripts page without sname.
			strBuf.append( " ONCLICK=confirmDelete(this)>" );
			strBuf.append( " <IMG SRC=\"../images/delete.gif\" ALT=\"\" " );
			strBuf.append( "WIDTH=\"46\" HEIGHT=\"15\" BORDER=\"0\" ALIGN=\"middle\"></A>" );
			strBuf.append( "&nbsp;" );

			strBuf.append( "<A HREF=\"" ).append( "/widow/" ).append( "Sedit_script" ); 
			strBuf.append( query.toString() );
			// The title is passed through MiscUtils.trim with ".xml" and then escaped, so any
			// markup characters in a title display as text instead of becoming tags.
			strBuf.append( "\">" ).append( escapeHtml( MiscUtils.trim((String)title2name[i].first,".xml") ) )
							.append( "</A></LI>" );

			// Each script becomes exactly one string, and that string holds both of its links.
			strList.add( strBuf.toString() );		
		}

		strList.add( "</UL>" );
		strList.add( "</SPAN>" );

		return MiscUtils.toStringArray( strList );
	}


	/**
	 * Encodes the HTML special characters of a text for output in a page.
	 */
	private static String escapeHtml( String s )
	{
		// A null title is returned as null; StringBuffer.append then writes it as the four letters
		// null.
		if ( s == null )
			return null;

		// The 16 spare characters make room for a few entities; the buffer grows by itself if more
		// are needed.
		StringBuffer buf = new StringBuffer( s.length() + 16 );
		for ( int i = 0; i < s.length(); ++i )
		{
			char c = s.charAt( i );
			// Each input character is examined once, so an ampersand inside an entity is never
			// escaped twice; for example Tom's <b> becomes Tom&#39;s &lt;b&gt;.
			switch ( c )
			{
				case '<': buf.append( "&lt;" ); break;
				case '>': buf.append( "&gt;" ); break;
				case '&': buf.append( "&amp;" ); break;
				case '"': buf.append( "&quot;" ); break;
				case '\'': buf.append( "&#39;" ); break;
				default: buf.append( c );
			}
		}
		return buf.toString();
	}

	/**
	 * presentCommonBody
	 *
	 *	Body header and navigation bar shared by the test pages
	 */
	protected void presentCommonBody() 
		throws IOException
	{
		out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\"");
		out.println("TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\"");
		// The ONLOAD handler calls showAlertWindow as soon as the page has loaded.
		out.println("ONLOAD=\"showAlertWindow()\">");

		out.println("<CENTER>");

		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\" HEIGHT=\"152\">");

		out.println("<TR VALIGN=TOP>");
		out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		out.println("<A HREF=\"http://www.bravoria.com\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\""
				+ " WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\""
				+ " HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("</TD>");
		out.println("<TD VALIGN=\"TOP\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"70\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println("</TD>");

		out.println("<TD>");
		
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
		out.println("<TR VALIGN=TOP>\t");
		out.println("<TD COLSPAN=\"5\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"315\" HEIGHT=\"33\">");
		out.println("</TD>");
		
		out.println("<TD COLSPAN=\"2\">");
		out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
		out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
		out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" " 
				+ "BORDER=\"0\" VSPACE=\"0\"></A>");
		out.println("</TD>");
		out.println("</TR>");
  
		out.println("<TR VALIGN=TOP>\t");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/testnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
		// Of the five menu slots, MENU1 to MENU5, only MENU3 starts with the on image, which marks
		// the scripts page as the current one.
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_on.gif\" ALT=\"\"  name = MENU3 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU4 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/testnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
		out.println("</TR>");
  
		out.println("<TR VALIGN=TOP>");
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stest\"");
		// Hovering another item lights that item's slot with MenuH and turns MENU3 off with MenuU;
		// mouse-out reverses both calls.
		out.println("ONMOUSEOVER=\"activateEl('create', event); MenuH('1'); MenuU('3')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('3')\">");
		out.println("<IMG SRC=\"../images/testnav_02.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
		
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestresults\"");
		out.println("ONMOUSEOVER=\"activateEl('report', event); MenuH('2'); MenuU('3')\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('3')\">");
		out.println("<IMG SRC=\"../images/testnav_03.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Stestscripts\"");
		// The scripts link makes no MenuH or MenuU calls, because its own slot is already lit.
		out.println("ONMOUSEOVER=\"activateEl('script', event)\"");
    out.println("ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/testnav_04.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");

		out.println("<TD>");
    	out.println("<A HREF=\"/widow/Stestagents\"");
    	out.println("ONMOUSEOVER=\"activateEl('agent', event); MenuH('4'); MenuU('3')\"");
    	out.println("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('3')\">");
		out.println("<IMG SRC=\"../images/testnav_05.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		
		out.println("<TD>");
    	out.println("<A HREF=\"/widow/Stestoptions\"");
    	out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('3')\"");
    	out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('3')\">");
		out.println("<IMG SRC=\"../images/testnav_06.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("</TR>");
  
		out.println("</TABLE>");
		out.println("</TD>\t");
		out.println("</TR>");
		out.println("</TABLE>");
	}

	protected void presentHdrScript() 
		throws IOException
	{
		out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
		out.println("<!--");
    		out.println("browser_name = navigator.appName;");
    		out.println("browser_version = parseFloat(navigator.appVersion);");
      
		// roll is set to 'true' only for these two browser and version checks; MenuH, MenuU and
		// icon do nothing when roll is 'false'.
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

		// Both branches load testnav_off.gif, so the value passed as curPage does not change which
		// image is shown.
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
		out.println("function clearEl() {}");

		// The call from the delete link ignores the returned value; it is the emptying of l.search
		// that removes the sname parameter from the link.
		out.println("function confirmDelete(l)");
		out.println("{");
			out.println("if (!confirm(\"Are you sure you want to delete this script?\")) {");
				out.println("l.search=\"\";");
				out.println("return false;");
			out.println("}");
			out.println("else");
				out.println("return true;");
		out.println("}");

		// The two FAQ images are preloaded for the faqImg rollover; browsers without
		// document.images get empty strings instead.
		out.println("if (document.images) {" );
			out.println("faqOff = new Image");
    	out.println("faqOn = new Image");
    	out.println("faqOff.src = \"../images/question-mark_01.gif\"");
    	out.println("faqOn.src = \"../images/question-mark_01-over.gif\"");
		out.println("}");

		out.println("else {" );
			out.println(  "faqOff = \"\"" );
    		out.println("faqOn = \"\"");
    		out.println("document.faqImg = \"\"");
		out.println("}\t");

		// The window name faqWin makes repeated clicks reuse the same 400 by 400 window instead of
		// opening new ones.
		out.println("function newWindow() {");
			out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
		out.println(  "}\t\t\t");		

		// The script text returned by the inherited getShowAlertFunc for "amsg" is placed inside
		// the same SCRIPT block.
		out.println( getShowAlertFunc( "amsg" ) );
		
		// The leading // keeps the JavaScript parser from reading the closing HTML comment marker
		// as code.
		out.println( "// -->" );
		out.println("</SCRIPT>");
	}

	/**
	 * presentPageSpecBody
	 *
	 *	What body data exists for this page
	 */
	protected void presentPageSpecBody() 
		throws IOException
	{
		StringBuffer strBuf = new StringBuffer( 128 );

		out.println("<CENTER>");
		out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"500\">");
		out.println("<TR ALIGN=LEFT VALIGN=TOP>");
		out.println("<TD>\t");
		out.println("<P class=\"header\">Scripts<BR>");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; "
						+ "font-weight: normal; line-height: 14px\">");
		out.println( "Recorded scripts are listed alphabetically. "
					+ "Click the name of the script to view it. Click <B>Delete</B> to "
					+ "remove the script from your system." );
		out.println("</SPAN></P>");

		// The script list lines are written inside the same table cell, directly after the intro
		// paragraph.
		MiscUtils.writeArrayToWriter( genScriptList(), out );

		out.println("</TD>");

		out.println("</TR>");
		out.println("</TABLE>");
	}
}
