/*
 * Base page that writes the shared header and footer markup for subclasses. presentCommonBody
 * opens BODY and CENTER and lays out the logo, a help icon and a five-link navigation bar.
 * presentFooter writes the footer text and a tooltip script, then closes CENTER, BODY and HTML, so
 * it has to be the last output. The header and footer form one contract: each nav link calls
 * activateEl with an id and clearEl on mouseout, and those ids must match the makeEl calls in the
 * footer script.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base page that renders the common header with the navigation menu
 * and the footer with the tooltip script.
 * 
 */

public abstract class GlobalViewContent extends PageContent 
{

	protected GlobalViewContent(HttpServletRequest req, HttpServletResponse resp, BWServletLog log) throws IOException {
		super(req, resp, log);
	}

	protected void presentCommonBody() throws IOException 
	{
		out.println ("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
		out.println ("<CENTER>");
		// The 696-pixel width is the 216 logo column plus the 70 spacer plus the nav table, which
		// is 19 + 5 × 74 + 21 = 410.
		out.println ("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\" HEIGHT=\"152\">");
		out.println ("<TR VALIGN=TOP>");

		// Logo
		out.println ("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		out.println ("<A HREF=\"http://www.examplesoft.example\" TARGET=\"new\"><IMG SRC=\"../images/r_logo.gif\" ALT=\"Examplesoft\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		// The 'home' id passed to activateEl must match the makeEl("home", ...) call in
		// presentFooter, or no tooltip is shown.
		out.println ("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
		out.println ("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>"); 
		out.println ("</TD>");

		// Just an empty "spacer" column
		out.println ("<TD VALIGN=\"TOP\">");
		out.println ("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"70\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
		out.println ("</TD>");

		out.println ("<TD>");

		out.println ("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
		out.println ("<TR VALIGN=TOP>\t");
		
		// Help
		out.println ("<TD COLSPAN=\"5\">");
		// The 315-pixel spacer spans five columns, which matches the 19-pixel side piece plus four
		// 74-pixel menu cells of the rows below.
		out.println ("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"315\" HEIGHT=\"33\">");
		out.println ("</TD>");
		out.println ("<TD COLSPAN=\"2\">");
		// The link runs newWindow(), and hovering swaps the faqImg source between the faqOn and
		// faqOff images.
		out.println ("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
		out.println ("onMouseout=\"document.faqImg.src=faqOff.src\">");
		out.println ("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
		out.println ("</TD>");
		out.println ("</TR>");
		
		// SiteLoad menu options
		out.println ("<TR VALIGN=TOP>\t");
		// The side pieces span both nav rows, and their 49-pixel height equals the 22-pixel top
		// images plus the 27-pixel link images.
		out.println ("<TD ROWSPAN=\"2\">");
		out.println ("<IMG SRC=\"../images/testnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
		// MENU1 starts with the "on" image and MENU2 to MENU5 with "off"; the hover handlers below
		// refer to these images by number.
		out.println ("<TD><IMG SRC=\"../images/testnav_on.gif\" ALT=\"\"  name = MENU1 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println ("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println ("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println ("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU4 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");

		out.println ("<TD><IMG SRC=\"../images/testnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"74\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println ("<TD ROWSPAN=\"2\">");
		out.println ("<IMG SRC=\"../images/testnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
		out.println ("</TR>");
		out.println ("<TR VALIGN=TOP>");
		out.println ("<TD>");
		// Unlike the other four links, this one has no MenuH or MenuU calls, so hovering it
		// changes only the tooltip.
		out.println ("<A HREF=\"/widow/Stest\"");
		out.println ("ONMOUSEOVER=\"activateEl('create', event)\"");
		out.println ("ONMOUSEOUT=\"clearEl()\">");
		out.println ("<IMG SRC=\"../images/testnav_02.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");		
		out.println ("<TD>");
		out.println ("<A HREF=\"/widow/Stestresults\"");
		// On mouseover this passes its own number to MenuH and 1 to MenuU, and on mouseout it
		// reverses the pair; the next three links follow the same pattern with numbers 3 to 5.
		out.println ("ONMOUSEOVER=\"activateEl('report', event); MenuH('2'); MenuU('1', 0)\"");
		out.println ("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('1')\">");
		out.println ("<IMG SRC=\"../images/testnav_03.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println ("<TD>");
		out.println ("<A HREF=\"/widow/Stestscripts\"");
		out.println ("ONMOUSEOVER=\"activateEl('script', event); MenuH('3'); MenuU('1', 0)\"");
		out.println ("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('1')\">");
		out.println ("<IMG SRC=\"../images/testnav_04.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println ("<TD>");
		out.println ("<A HREF=\"/widow/Stestagents\"");
		out.println ("ONMOUSEOVER=\"activateEl('agent', event); MenuH('4'); MenuU('1', 0)\"");
		out.println ("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('1')\">");
		out.println ("<IMG SRC=\"../images/testnav_05.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println ("<TD>");
		out.println ("<A HREF=\"/widow/Stestoptions\"");
		out.println ("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('1', 0)\"");
		out.println ("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('1')\">");
		out.println ("<IMG SRC=\"../images/testnav_06.gif\" ALT=\"\" WIDTH=74 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println ("</TR>");	
		out.println ("</TABLE>");
		
		out.println ("</TD>\t");
		out.println ("</TR>");
		out.println ("</TABLE>");

	}

	protected void presentFooter() throws IOException 
	{
		out.println ("<P class=\"footer\">");
		out.println ("Copyright &copy; 2000 Examplesoft, Inc. All rights reserved.");
		out.println ("</P>");
		// Closes the CENTER element that presentCommonBody opened.
		out.println ("</CENTER>");
		
		// Empty positioned SPAN with id "test", which the style check below reads through
		// document.test under NS4.
		out.println ("<SPAN ID=\"test\" STYLE=\"position: absolute;\"></SPAN>");
		out.println ("<SCRIPT LANGUAGE=\"JavaScript1.2\">");
		out.println ("<!--");
		// style is 1 only when the browser can show tooltips; makeEl, clearEl and activateEl
		// return at once when it is 0, and displayEl is reached only through activateEl.
		out.println ("var style = ((NS4 && document.test) || IE4) ? 1 : 0;");
		out.println ("var timerID = null;");
		out.println ("var padding = 6; // < 4 recommended");
		out.println ("var bgcolor = \"#FFFFFF\";");
		out.println ("var borWid = 1; // for no border, assign null");
		out.println ("var borCol = \"#000000\";");
		out.println ("var borSty = \"solid\";");
		
		// Builds a hidden .tooltip CSS class; borWid is 1, so the border width, color and style
		// rules are added.
		out.println ("var str = \"<STYLE TYPE='text/css'>\";");
		out.println ("str += \".tooltip {\";");
		out.println ("str += \"position: absolute; left: 0; top: 0;\";");
		out.println ("str += \"visibility: hidden;\";");
		out.println ("str += \"left: 0; top: 0;\";");
		out.println ("if (borWid > 0) { // if a border is specified");
		out.println ("str += \"border-width: \" + borWid + \";\";");
		out.println ("str += \"border-color: \" + borCol + \";\";");
		out.println ("str += \"border-style: \" + borSty + \";\";");
		out.println ("}");
		
		out.println ("if (NS4) {");
		// With the values above under NS4, the border branch with padding 6 writes padding 6 - 3 =
		// 3 and uses background-color.
		out.println ("if (borWid > 0 && padding <= 3) {");
		out.println ("str += \"padding: 0;\";");
		out.println ("str += \"layer-background-color: \" + bgcolor + \";\";");
		out.println ("} else if (borWid > 0 && padding > 3) {");
		out.println ("str += \"padding: \" + (padding - 3) + \";\";");
		out.println ("str += \"background-color: \" + bgcolor + \";\";");
		out.println ("} else if (borWid == 0) {");
		out.println ("str += \"padding: \" + padding + \";\";");
		out.println ("str += \"layer-background-color: \" + bgcolor + \";\";");

		out.println ("str += \"font-family: sans-serif;\";");
		out.println ("str += \"font-size: 14px;\";");

		out.println ("}");
		out.println ("} else {");
		out.println ("str += \"padding: \" + padding + \";\";");
		out.println ("str += \"background-color: \" + bgcolor + \";\";");

		out.println ("str += \"font-family: sans-serif;\";");
		out.println ("str += \"font-size: 14px;\";");

		out.println ("}");
		out.println ("str += \"}\";");
		out.println ("str += \"</STYLE>\";");

		out.println ("if (style) {");
		out.println ("document.write(str);");
		// Under NS4, init attaches the resize handler one second after load.
		out.println ("if (NS4) window.onload = init;");
		out.println ("}");

		// Each call writes a hidden DIV with the given id and width; the ids must equal the
		// strings the header links pass to activateEl.
		out.println ("makeEl(\"home\", 155, \"Click to return to the Examplesoft SiteLoad home page.\");");
		out.println ("makeEl(\"create\", 200, \"Begin a new test and list the tests that have been created.\");");
		out.println ("makeEl(\"report\", 200, \"View the results of your test.\");");
		out.println ("makeEl(\"script\", 200, \"Modify or delete the scripts that have been recorded.\");");
		out.println ("makeEl(\"agent\", 200, \"Manage computers that have Agent software installed.\");");
		out.println ("makeEl(\"option\", 200, \"Change graph update rates and test requirements.\");");

		out.println ("function init() {");
		out.println ("setTimeout(\"window.onresize = redo\", 1000);");
		out.println ("}");

		// A resize reloads the page, so the absolutely positioned tooltip layers are rebuilt.
		out.println ("function redo() {");
		out.println ("window.location.reload();");
		out.println ("}");

		out.println ("function makeEl(id, width, code) {");
		out.println ("if (!style) return;");
		out.println ("var str = \"<STYLE TYPE='text/css'>\";");
		out.println ("str += \"#\" + id + \" {\";");
		out.println ("str += \"width: \" + width + \";\";");
		out.println ("str += \"}\";");
		out.println ("str += \"</STYLE>\";");
		out.println ("str += \"<DIV CLASS='tooltip' ID='\" + id + \"'>\" + code + \"</DIV>\";");
		out.println ("document.write(str);");
		out.println ("}");

		// Places the tooltip 150 pixels left of the pointer and stops mouse tracking, so it stays
		// still once shown.
		out.println ("function displayEl(left, top) {");
		out.println ("if (NS4) document.releaseEvents(Event.MOUSEMOVE);");
		out.println ("document.onmousemove = null;");
		out.println ("var whichEl = (NS4) ? document[active] : document.all[active].style;");
		out.println ("whichEl.left = left - 150;");
		out.println ("whichEl.top = top;");
		out.println ("whichEl.visibility = (NS4) ? \"show\" : \"visible\";");
		out.println ("}");

		// Also cancels any pending timer, so a displayEl call scheduled before the pointer left
		// cannot show the tooltip afterwards.
		out.println ("function clearEl() {");
		out.println ("if (!style) return;");
		out.println ("var whichEl = (NS4) ? document[active] : document.all[active].style;");
		out.println ("whichEl.visibility = (NS4) ? \"hide\" : \"hidden\";");
		out.println ("active = null;");
		out.println ("if (timerID) clearTimeout(timerID);");
		out.println ("if (NS4) document.releaseEvents(Event.MOUSEMOVE);");
		out.println ("document.onmousemove = null;");
		out.println ("}");

		// Sets the page-wide active id that displayEl and clearEl use, routes mouse moves to
		// checkEl and calls checkEl once for the entering event.
		out.println ("function activateEl(id, e) {");
		out.println ("if (!style) return;");
		out.println ("active = id;");
		out.println ("if (NS4) document.captureEvents(Event.MOUSEMOVE);");
		out.println ("document.onmousemove = checkEl;");
		out.println ("checkEl(e);");
		out.println ("}");

		// Each mouse move restarts a 300 ms timer, so the tooltip appears only after the pointer
		// rests. A pointer at (400, 100) on an unscrolled page gives a display at left 250 and top
		// 120.
		out.println ("function checkEl(e) {");
		out.println ("if (timerID) clearTimeout(timerID);");
		out.println ("var left = (NS4) ? e.pageX : event.clientX + document.body.scrollLeft;");
		out.println ("var top = (NS4) ? e.pageY + 20 : event.clientY + document.body.scrollTop + 20;");
		out.println ("timerID = setTimeout(\"displayEl(\" + left + \", \" + top + \")\", 300);");
		out.println ("}");
		out.println ("// -->");
		out.println ("</SCRIPT>");

		// Closes the document, so no page output may follow presentFooter.
		out.println ("</BODY>");
		out.println ("</HTML>");

	}
}
