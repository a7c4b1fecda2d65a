package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base page that renders the common header with the logo only, without the
 * navigation menu, and a plain footer. Used by the form pages.
 * 
 */

public abstract class NoNavBarContent extends PageContent 
{

	protected NoNavBarContent(HttpServletRequest req, HttpServletResponse resp, BWServletLog log) throws IOException {
		super(req, resp, log);
	}

	protected void presentCommonBody() throws IOException 
	{
		out.println ("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\" ONLOAD=\"showAlertWindow()\">");
		out.println ("<CENTER>");
		out.println ("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\" HEIGHT=\"152\">");
		out.println ("<TR VALIGN=TOP>");

		// Logo
		out.println ("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		out.println ("<A HREF=\"http://www.examplesoft.example\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Examplesoft\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println ("<A HREF=\"/widow/Sindex\">");
		out.println ("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>"); 
		out.println ("</TD>");

		// Just an empty "spacer" column
		out.println ("<TD VALIGN=\"TOP\">");
		out.println ("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"480\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println ("</TD>");

		out.println ("</TR>");
		out.println ("</TABLE>");
	}

	protected void presentFooter() throws IOException 
	{
		out.println ("<P class=\"footer\">");
		out.println ("Copyright &copy; 2000 Examplesoft, Inc. All rights reserved.");
		out.println ("</P>");
		out.println ("</CENTER>");
		out.println ("</BODY>");
		out.println ("</HTML>");
	}
}
