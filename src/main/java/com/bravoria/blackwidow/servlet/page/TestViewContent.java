/*
 * Writes the shared HTML frame for the test view pages: a banner with logo links, a row of five
 * navigation links, a start link with the current test name, and a footer with the tooltip script.
 * The constructor reads the tname request parameter, binds it to the session and fills tquery.
 * presentCommonBody then appends tquery to each navigation link, so the chosen test carries from
 * page to page. presentFooter defines the activateEl and clearEl functions that the banner's mouse
 * handlers call, and writes the closing BODY and HTML tags, so it belongs last on the page.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * TestViewContent provides the common body for the test view
 * pages.
 */
abstract public class TestViewContent extends PageContent
{
    /**
     * Test name read from the tname request parameter in the constructor; it is null when the
     * request carries none, and then the banner shows "No current test!" and no link gets a test
     * query.
     */
    protected String currTest = null;
    /**
     * Scratch buffer reused for every link and for the test-name span; each use reinitialises it,
     * so its contents only matter between that call and the println that follows.
     */
    protected StringBuffer workBuf = new StringBuffer(128);
    /**
     * Query text for the current test; it stays empty unless the constructor finds a test name,
     * and every navigation link checks its length before appending it.
     */
    protected StringBuffer tquery = new StringBuffer();

    /**
     * Abstract class constructor.
     */
    protected TestViewContent(HttpServletRequest request,
                              HttpServletResponse response,
                              BWServletLog log)
        throws IOException
    {
        super(request, response, log);

        // reset the current test
        currTest = RequestValues.getParameter(this.request, "tname", true);
        RequestValues.bindToSession(session, "tname", currTest);

        // Only a non-null test name fills tquery; with no name the constructor just logs and
        // leaves tquery empty, so every navigation link becomes a bare servlet path.
        if (currTest == null)
            log.logMessage("No current test specified");
        else
            MiscUtils.initBufWithQuery(tquery, "tname", currTest);
    }

    /**
     * Presents the common html page body.
     */
    protected void presentCommonBody()
        throws IOException
    {
        // Banner order: an outer table with the logo links, then an inner table whose first row is
        // a spacer plus the help link, a row of five images named MENU1 to MENU5, the row of five
        // navigation links, and a last row with the start link and the test name.
        out.println("<HTML>");
        out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\"");
        out.println("BACKGROUND=\"../images/bkg.gif\">");
        out.println("<CENTER>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 HEIGHT=\"152\">");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
        out.println("<A HREF=\"http://www.bravoria.com\" TARGET=\"new\"><IMG");
        out.println("SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" HEIGHT=\"43\"");
        out.println("HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
        // The ONMOUSEOVER and ONMOUSEOUT handlers here and below call activateEl and clearEl from
        // presentFooter; the ids passed (home, scenario, userload, require, result, option, start)
        // must match the ids given to makeEl there.
        out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\"");
        out.println("ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/smbw_logo.gif\" ALT=\"\" WIDTH=\"197\" HEIGHT=\"109\"");
        out.println("HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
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
        out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\"");
        out.println("HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=TOP>\t");
        out.println("<TD ROWSPAN=\"3\">");
        out.println("<IMG SRC=\"../images/viewnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"93\"");
        out.println("HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"93\"");
        out.println("HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"93\"");
        out.println("HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU4 WIDTH=\"93\"");
        out.println("HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"93\"");
        out.println("HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
        out.println("<TD ROWSPAN=\"3\">");
        out.println("<IMG SRC=\"../images/viewnav_07.gif\" ALT=\"\" WIDTH=\"21\" HEIGHT=\"49\"></TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");

        // Each navigation link is built the same way: start from the servlet path, add tquery only
        // when it is non-empty, then close the quoted attribute. With no current test the printed
        // line is <A HREF="/widow/Sview" and the other attributes follow on the next lines.
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview");
        if (tquery.length() > 0)
            workBuf.append(tquery.toString());
        workBuf.append("\"");
        out.println(workBuf.toString());
        // The number passed to MenuH and MenuU follows column order, so link 1 sits under the
        // image named MENU1 and link 5 under MENU5.
        out.println("ONMOUSEOVER=\"activateEl('scenario', event); MenuH('1')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0)\">");
        out.println("<IMG SRC=\"../images/viewnav_02.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
        out.println("BORDER=0></A></TD>");
        out.println("<TD>");

        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_ul");
        if (tquery.length() > 0)
            workBuf.append(tquery.toString());
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('userload', event); MenuH('2')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('2')\">");
        out.println("<IMG SRC=\"../images/viewnav_03.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
        out.println("BORDER=\"0\"></A></TD>");
        out.println("<TD>");

        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_slr");
        if (tquery.length() > 0)
            workBuf.append(tquery.toString());
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('require', event); MenuH('3')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('3')\">");
        out.println("<IMG SRC=\"../images/viewnav_04.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
        out.println("BORDER=0></A></TD>");
        out.println("<TD>");

        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresults");
        if (tquery.length() > 0)
            workBuf.append(tquery.toString());
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('result', event); MenuH('4')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('4')\">");
        out.println("<IMG SRC=\"../images/viewnav_05.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
        out.println("BORDER=0></A></TD>");
        out.println("<TD>");

        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Soptions");
        if (tquery.length() > 0)
            workBuf.append(tquery.toString());
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('5')\">");
        out.println("<IMG SRC=\"../images/viewnav_06.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
        out.println("BORDER=0></A></TD>");
        out.println("</TR>");
        out.println("<TR>");
        out.println("<TD COLSPAN=\"5\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"1\" HEIGHT=\"50\" HSPACE=\"2\"");
        out.println("BORDER=\"0\" ALIGN=\"middle\">");

        // Unlike the other links, the cmd/startTest pair is added here, after tquery, and only
        // when tquery is non-empty; with no current test the link is plain Sreport with no
        // command.
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sreport");
        if (tquery.length() > 0)
        {
            workBuf.append(tquery.toString());
            MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
        }
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('start', event)\"");
        out.println("ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/start.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"10\"");
        out.println("BORDER=\"0\"></A>");

        // The span shows the test name, escaped because it comes from a request parameter;
        // trimming runs on the raw value and escaping runs after it, so entity text cannot affect
        // the ".xml" match.
        MiscUtils.initBufFromString(workBuf, "<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        workBuf.append("font-weight: normal; line-height: 14px\"><B>");
        if (currTest != null)
            workBuf.append(escapeHtml(MiscUtils.trim(currTest, ".xml")));
        else
            workBuf.append("No current test!");
        workBuf.append("</B></SPAN>");

        out.println(workBuf.toString());

        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>\t");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</CENTER>");
    }

    /**
     * Escapes the html special characters of a request supplied value.
     */
    private static String escapeHtml(String value)
    {
        // Null input gives null. Otherwise each character is copied, with the five HTML-sensitive
        // ones replaced in a single pass that never rereads its output: "a<b&'c" becomes
        // "a&lt;b&amp;&#39;c", and "&lt;" becomes "&amp;lt;". The starting capacity is the input
        // length, and the buffer grows when replacements lengthen it.
        if (value == null)
            return null;
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Presents the footer and tool tip js.
     */
    protected void presentFooter()
        throws IOException
    {
        // Closes the page: the footer paragraph, an absolutely positioned SPAN with id test (whose
        // presence enables tooltips under NS4), the tooltip script, then BODY and HTML, so nothing
        // may be written after this method.
        out.println("<P class=\"footer\">");
        out.println("Copyright &copy; 2000 Rational Software, Inc. All rights reserved.");
        out.println("</P>");
        out.println("</CENTER>");

        out.println("<SPAN ID=\"test\" STYLE=\"position: absolute;\"></SPAN>");
        out.println("<SCRIPT LANGUAGE=\"JavaScript1.2\">");
        out.println("<!--");
        // style is 1 only when NS4 holds and the test SPAN exists as document.test, or when IE4
        // holds; the tooltip functions that check it return early when it is 0. NS4 and IE4 are
        // read here without being declared in this script.
        out.println("var style = ((NS4 && document.test) || IE4) ? 1 : 0;");
        out.println("var timerID = null;");
        out.println("var padding = 6; // < 4 recommended");
        out.println("var bgcolor = \"#FFFFFF\";");
        out.println("var borWid = 1; // for no border, assign null");
        out.println("var borCol = \"#000000\";");
        out.println("var borSty = \"solid\";");
        out.println("var str = \"<STYLE TYPE='text/css'>\";");
        out.println("str += \".tooltip {\";");
        out.println("str += \"position: absolute; left: 0; top: 0;\";");
        out.println("str += \"visibility: hidden;\";");
        out.println("str += \"left: 0; top: 0;\";");
        // Builds one shared tooltip class rule. Under NS4 with a border, padding above 3 is cut by
        // 3, so the padding of 6 becomes 3; other browsers get the full 6.
        out.println("if (borWid > 0) { // if a border is specified");
        out.println("str += \"border-width: \" + borWid + \";\";");
        out.println("str += \"border-color: \" + borCol + \";\";");
        out.println("str += \"border-style: \" + borSty + \";\";");
        out.println("}");
        out.println("if (NS4) {");
        out.println("if (borWid > 0 && padding <= 3) {");
        out.println("str += \"padding: 0;\";");
        out.println("str += \"layer-background-color: \" + bgcolor + \";\";");
        out.println("} else if (borWid > 0 && padding > 3) {");
        out.println("str += \"padding: \" + (padding - 3) + \";\";");
        out.println("str += \"background-color: \" + bgcolor + \";\";");
        out.println("} else if (borWid == 0) {");
        out.println("str += \"padding: \" + padding + \";\";");
        out.println("str += \"layer-background-color: \" + bgcolor + \";\";");
        out.println("str += \"font-family: sans-serif;\";");
        out.println("str += \"font-size: 14px;\";");
        out.println("}");
        out.println("} else {");
        out.println("str += \"padding: \" + padding + \";\";");
        out.println("str += \"background-color: \" + bgcolor + \";\";");
        out.println("str += \"font-family: sans-serif;\";");
        out.println("str += \"font-size: 14px;\";");
        out.println("}");
        out.println("str += \"}\";");
        out.println("str += \"</STYLE>\";");
        // The style rule is written only when tooltips are enabled, and before the makeEl calls
        // below, so their DIVs get the tooltip class; under NS4 init is also hooked to page load.
        out.println("if (style) {");
        out.println("document.write(str);");
        out.println("if (NS4) window.onload = init;");
        out.println("}");
        out.println("makeEl(\"home\", 155, \"Click to return to the Rational SiteLoad home page.\");");
        out.println("makeEl(\"scenario\", 200, \"View and edit scenarios and scripts in this test.\");");
        out.println("makeEl(\"userload\", 200, \"Edit the users distributed over a test run.\");");
        out.println("makeEl(\"require\", 220, \"Edit the criteria for a successful test.\");");
        out.println("makeEl(\"result\", 200, \"View the results for this test.\");");
        out.println("makeEl(\"option\", 200, \"Select the servers to be monitored during this test.\");");
        out.println("makeEl(\"start\", 200, \"Start this test at any time.\");");
        // Under NS4, init waits one second and then makes any window resize reload the page
        // through redo.
        out.println("function init() {");
        out.println("setTimeout(\"window.onresize = redo\", 1000);");
        out.println("}");
        out.println("function redo() {");
        out.println("window.location.reload();");
        out.println("}");
        // Writes a width rule for one id and a hidden DIV with the tooltip class; since it uses
        // document.write, it only works while the page is still loading, which is why the calls
        // run inline above.
        out.println("function makeEl(id, width, code) {");
        out.println("if (!style) return;");
        out.println("var str = \"<STYLE TYPE='text/css'>\";");
        out.println("str += \"#\" + id + \" {\";");
        out.println("str += \"width: \" + width + \";\";");
        out.println("str += \"}\";");
        out.println("str += \"</STYLE>\";");
        out.println("str += \"<DIV CLASS='tooltip' ID='\" + id + \"'>\" + code + \"</DIV>\";");
        out.println("document.write(str);");
        out.println("}");
        // Runs from the timer set in checkEl: it stops mouse tracking, then places the active
        // tooltip 150 pixels left of the recorded x position and shows it.
        out.println("function displayEl(left, top) {");
        out.println("if (NS4) document.releaseEvents(Event.MOUSEMOVE);");
        out.println("document.onmousemove = null;");
        out.println("var whichEl = (NS4) ? document[active] : document.all[active].style;");
        out.println("whichEl.left = left - 150;");
        out.println("whichEl.top = top;");
        out.println("whichEl.visibility = (NS4) ? \"show\" : \"visible\";");
        out.println("}");
        // Hides the tooltip named by active, clears it, cancels any pending display and stops
        // tracking; it indexes by active, so activateEl must have set it.
        out.println("function clearEl() {");
        out.println("if (!style) return;");
        out.println("var whichEl = (NS4) ? document[active] : document.all[active].style;");
        out.println("whichEl.visibility = (NS4) ? \"hide\" : \"hidden\";");
        out.println("active = null;");
        out.println("if (timerID) clearTimeout(timerID);");
        out.println("if (NS4) document.releaseEvents(Event.MOUSEMOVE);");
        out.println("document.onmousemove = null;");
        out.println("}");
        out.println("function activateEl(id, e) {");
        out.println("if (!style) return;");
        out.println("active = id;");
        out.println("if (NS4) document.captureEvents(Event.MOUSEMOVE);");
        out.println("document.onmousemove = checkEl;");
        out.println("checkEl(e);");
        out.println("}");
        // Each move cancels the pending timer and schedules displayEl 300 ms later, so the tooltip
        // appears only once the pointer rests. Under IE with clientX 400, clientY 100 and no
        // scrolling, the tooltip lands at left 250, top 120.
        out.println("function checkEl(e) {");
        out.println("if (timerID) clearTimeout(timerID);");
        out.println("var left = (NS4) ? e.pageX : event.clientX + document.body.scrollLeft;");
        out.println("var top = (NS4) ? e.pageY + 20 : event.clientY + document.body.scrollTop + 20;");
        out.println("timerID = setTimeout(\"displayEl(\" + left + \", \" + top + \")\", 300);");
        out.println("}");
        out.println("// -->");
        out.println("</SCRIPT>");

        out.println("</BODY>");
        out.println("</HTML>");
    }
}
