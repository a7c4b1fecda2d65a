/*
 * Serves a fixed HTML welcome page that reads nothing from the request or the session. Both
 * session hooks are empty, and setHeaders only marks the response as HTML. sendBody writes the
 * whole document line by line through the response writer. The page offers two destinations,
 * /widow/Stest and /widow/Stestresults. Each can be reached through an icon or a title image, and
 * hovering either one swaps the icon using a small script embedded in the head.
 */
package com.bravoria.blackwidow.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Declares no fields, so every request gets the same markup no matter what it carries.
 */
public class Sindex extends BWHttpServlet {

	/**
	 * Only hands the config to the base class; keep the super call if setup is ever added here.
	 */
	public void init(ServletConfig config) throws ServletException {

		super.init(config);

    }

	/**
	 * Left empty because the page depends on no session data.
	 */
	protected void processNewSession(HttpServletRequest req)
	    throws ServletException {

		// nothing to be done

    }
    
	/**
	 * Also empty, for the same reason: returning visitors see exactly the same page.
	 */
	protected void processExistingSession(HttpServletRequest req)
	    throws ServletException {

		// nothing to be done

	}

	protected void setHeaders(HttpServletResponse resp)
	    throws ServletException {

		// Declares the body as HTML without a charset, so the container's default encoding applies
		// to the text written below.
		resp.setContentType("text/html");

	}

	public void sendBody(HttpServletRequest req, HttpServletResponse resp)
	    throws ServletException, IOException {

		// Every println below goes to this one writer, so the lines must stay in document order
		// for the markup to nest correctly.
		PrintWriter out = resp.getWriter();
		
		// ----------------------------------------------------
		// Send the welcome page to the browser

		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\"");
		out.println("\"http://www.w3.org/TR/REC-html40/loose.dtd\">");
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>Examplecorp - Examplecorp SiteLoad</TITLE>");
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		// Setting src on a new Image makes the browser fetch and cache that file ahead of time;
		// when document.images is unsupported the function returns nothing.
		out.println("function newImage(arg) {");
		out.println("if (document.images) {");
		out.println("rslt = new Image();");
		out.println("rslt.src = arg;");
		out.println("return rslt;");
		out.println("}");
		out.println("}");
		// Takes name and source pairs. For changeImages('gears_01', '../images/gears_01-over.gif')
		// the loop runs once with i=0 and sets document['gears_01'].src to the second argument. A
		// trailing unpaired argument would assign an undefined source.
		out.println("function changeImages() {");
		// Swaps stay off until preloadFlag becomes true, so hovering before the onload handler has
		// run leaves the images unchanged.
		out.println("if (document.images && (preloadFlag == true)) {");
		out.println("for (var i=0; i<changeImages.arguments.length; i+=2) {");
		out.println("document[changeImages.arguments[i]].src = changeImages.arguments[i+1];");
		out.println("}");
		out.println("}");
		out.println("}");
		out.println("var preloadFlag = false;");
		// Keeps the returned Image objects in globals so the preloaded files stay referenced, then
		// enables swapping by setting the flag.
		out.println("function preloadImages() {");
		out.println("if (document.images) {");
		out.println("Gears_01_over = newImage(\"../images/gears_01-over.gif\");");
		out.println("charts_01_over = newImage(\"../images/charts_01-over.gif\");");
		out.println("preloadFlag = true;");
		out.println("}");
		out.println("}");
		out.println("// -->");
		out.println("</SCRIPT>");

		// This path and the ../images/ paths are relative, so they resolve against the servlet's
		// URL; changing the servlet's mapping changes where they point.
		out.println("<link rel=\"stylesheet\" href=\"../bw.css\">");
		out.println("</HEAD>");
		out.println("<BODY TEXT=\"#000000\" LINK=\"#3366CC\" VLINK=\"#3366CC\" ALINK=\"#3366CC\"");
		out.println("BGCOLOR=\"#FFFFCC\"");
		out.println("TOPMARGIN=\"0\" LEFTMARGIN=\"0\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\"");
		out.println("STYLE=\"margin-left:0; margin-top:0\"");
		// This ONLOAD hook is the only caller of preloadImages and therefore the only place
		// preloadFlag is set; removing it disables every rollover.
		out.println("BACKGROUND=\"../images/bkg.gif\"  ONLOAD=\"preloadImages();\">");
		out.println("<CENTER>");
		// The header band holds the logo link and a transparent 500 by 60 spacer that fixes the
		// band's height.
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"746\">");
		out.println("<TR VALIGN=\"TOP\">");
		out.println("<TD>");
		out.println("<A HREF=\"http://www.examplecorp.example\" TARGET=\"new\"><IMG");
		out.println("SRC=\"../images/r_logo.gif\" ALT=\"Examplecorp\" WIDTH=\"216\" HEIGHT=\"43\"");
		out.println("HSPACE=\"2\" VSPACE=\"1\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("</TD>");
		out.println("<TD>");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"500\" HEIGHT=\"60\" VSPACE=\"0\"");
		out.println("BORDER=\"0\" ALIGN=\"middle\">");
		out.println("</TD>");
		out.println("</TR>");
		out.println("</TABLE>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");

		out.println("<TR>");
		// This column spans both rows of the table and stacks three decorative images; ROWSPAN=2
		// matches the two TR rows that follow.
		out.println("<TD ROWSPAN=\"2\" WIDTH=\"340\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"336\" HEIGHT=\"10\" HSPACE=\"0\"");
		out.println("VSPACE=\"5\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println("<IMG SRC=\"../images/sl_large.gif\" ALT=\"\" WIDTH=\"336\" HEIGHT=\"117\"");
		out.println("HSPACE=\"0\" VSPACE=\"5\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println("<IMG SRC=\"../images/index.gif\" ALT=\"\" WIDTH=\"274\" HEIGHT=\"210\" HSPACE=\"0\"");
		out.println("VSPACE=\"5\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD>");
		out.println("<IMG SRC=\"../images/dot.gif\" WIDTH=\"80\" HEIGHT=\"130\" BORDER=\"0\"");
		out.println("ALIGN=\"MIDDLE\"><BR>");

		// The handlers refer to the icon by its NAME, so 'gears_01' here must match
		// NAME="gears_01" on the IMG below.
		out.println("<A HREF=\"/widow/Stest\"");
		out.println("ONMOUSEOVER=\"changeImages('gears_01', '../images/gears_01-over.gif');");
		out.println("return true;\"");
		out.println("ONMOUSEOUT=\"changeImages('gears_01', '../images/gears_01.gif'); return");
		out.println("true;\">");
		out.println("<IMG NAME=\"gears_01\" SRC=\"../images/gears_01.gif\" ALT=\"\" WIDTH=\"90\"");
		out.println("HEIGHT=\"75\" BORDER=\"0\" HSPACE=\"5\" ALIGN=\"RIGHT\"></A></TD>");
		
		out.println("<TD ALIGN=LEFT>");
		out.println("<IMG SRC=\"../images/dot.gif\" WIDTH=\"213\" HEIGHT=\"130\" BORDER=\"0\" ALT=\"\"");
		out.println("ALIGN=\"MIDDLE\"><BR>");
		out.println("<P>");
		
		// This link wraps the title image in_02, but its handlers swap the gears_01 icon, so
		// hovering either the icon or the title animates the same icon.
		out.println("<A HREF=\"/widow/Stest\"");
		out.println("ONMOUSEOVER=\"changeImages('gears_01', '../images/gears_01-over.gif');");
		out.println("return true;\"");
		out.println("ONMOUSEOUT=\"changeImages('gears_01', '../images/gears_01.gif'); return");
		out.println("true;\">");
		out.println("<IMG NAME=\"in_02\" SRC=\"../images/in_02.gif\" WIDTH=167 HEIGHT=28 BORDER=0");
		out.println("ALIGN=\"MIDDLE\"></A><BR>");

		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println("font-weight: normal; line-height: 16px\">");
		out.println("How does your Web site perform?</SPAN></P>");
		out.println("</TD>");
		out.println("<TD>");
		out.println("</TD>");
		out.println("</TR>");
		out.println("<TR ALIGN=LEFT>");
		out.println("<TD>");
		// The results row follows the same pattern: the icon and the title both link to
		// /widow/Stestresults and both swap the charts_01 image.
		out.println("<A HREF=\"/widow/Stestresults\"");
		out.println("ONMOUSEOVER=\"changeImages('charts_01', '../images/charts_01-over.gif');");
		out.println("return true;\"");
		out.println("ONMOUSEOUT=\"changeImages('charts_01', '../images/charts_01.gif'); return");
		out.println("true;\">");
		out.println("<IMG NAME=\"charts_01\" SRC=\"../images/charts_01.gif\" ALT=\"\" WIDTH=81");
		out.println("HEIGHT=62 BORDER=0 VSPACE=\"0\" HSPACE=\"5\" ALIGN=\"RIGHT\"></A>");
		out.println("</TD>");
		out.println("<TD ALIGN=\"LEFT\">");
		out.println("<P>");
		out.println("<A HREF=\"/widow/Stestresults\"");
		out.println("ONMOUSEOVER=\"changeImages('charts_01', '../images/charts_01-over.gif');");
		out.println("return true;\"");
		out.println("ONMOUSEOUT=\"changeImages('charts_01', '../images/charts_01.gif');");
		out.println("return true;\">");
		out.println("<IMG NAME=\"in_04\" SRC=\"../images/in_04.gif\" WIDTH=174 HEIGHT=27 ALT=\"\"");
		out.println("BORDER=0 VSPACE=\"0\" ALIGN=\"MIDDLE\"></A><BR>");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println("font-weight: normal; line-height: 16px\">");
		out.println("Look at results of previous tests.</SPAN></P></TD>");
		out.println("</TR>");


		out.println("</TABLE>");		
		
		out.println("<P class=\"footer\">");
		out.println("Copyright &copy; 2000 Examplecorp. All rights reserved.");
		out.println("</P>");
		out.println("</CENTER>");
		out.println("</BODY>");
		out.println("</HTML>");
	}

	/**
	 * Returns null instead of a description string.
	 */
	public String getServletInfo() {
		return null;
	}
}
