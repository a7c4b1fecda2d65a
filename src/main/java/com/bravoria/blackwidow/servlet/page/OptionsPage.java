/*
 * Renders an HTML page listing the resource agents that report themselves available, as the
 * servers to be monitored during the current test. The inherited presentPage drives the output
 * order: doctype, then the header (title, this class's script block, stylesheet), then the body
 * (the shared banner and navigation bar, then the server list), then the footer. The script block
 * is written before the body, so the MenuH, MenuU, newWindow and optional showOptimizer functions
 * exist before any markup that calls them. The methods share the inherited writer out, the reused
 * buffer workBuf, and the inherited tquery and currTest values.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.server.Agent;
import com.bravoria.blackwidow.server.AgentManager;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class lists the servers that are being monitored during a test run.
 */

public class OptionsPage extends TestViewContent {
    /**
     * Constructs the page.  Just initializes the superclass with the given
     * parameters, and sets the page title.
     *
     *      request the servlet request object.
     *      response the servlet response object.
     *      log the logger object.
     *
     */
    public OptionsPage(HttpServletRequest request,
                       HttpServletResponse response,
                       BWServletLog log)
            throws IOException {
        // The superclass opens the session and response writer; title is read later by
        // presentPageSpecHdr, so it must be set before presentPage runs.
        super(request, response, log);
        title = "Rational SiteLoad - Servers to Monitor";
    }

    /**
     * Returns the server-list markup as an array of lines; unavailable agents and agents whose
     * availability check fails are left out. For three agents where the second is unavailable, the
     * result is the opening SPAN, UL, an LI for the first, an LI for the third, then /UL and
     * /SPAN: six lines. With no available agent it returns only the five-line "No servers are
     * available." block.
     */
    private String[] genServerList() {
        ArrayList tmpList = new ArrayList();
        StringBuffer tmpStr = new StringBuffer();

        // Iterate over the resource agents (the servers we're monitoring).
        Iterator iterator = AgentManager.getResourceAgents();
        // Counts only agents that passed the availability check; it decides both when the list is
        // opened and which closing block is written.
        int count = 0; // number of available servers
        while (iterator.hasNext()) {
            Agent agent = (Agent) iterator.next();
            try {
                // isAvailable is a remote call, so it can throw RemoteException as well as return
                // false.
                if (!agent.isAvailable())
                    continue;
                count++;
            } catch (RemoteException e) {
                log.logException(e);
                continue;
            }
            // True only for the first available agent, so the opening SPAN and UL are added once,
            // just before the first item, and never when no agent qualifies.
            if (count == 1) {
                tmpList.add("<SPAN STYLE=\"color:black; font-family: sans-serif; " +
                        "font-size: 14px; font-weight: normal; line-height: 14px\">");
                tmpList.add("<UL>");
            }
            // tmpStr is reused for each agent, but toString copies its contents, so each list
            // entry keeps its own text.
            MiscUtils.initBufFromString(tmpStr, "<LI>");
            // String.valueOf turns a null name into "null" instead of failing in htmlEscape.
            // Escaping keeps a name such as "a<b" from being read as markup; it becomes "a&lt;b".
            tmpStr.append(htmlEscape(String.valueOf(agent.getName())));
            tmpList.add(tmpStr.toString());
        }

        // Finish the list.
        if (count > 0) {
            // These close exactly the SPAN and UL opened when count reached 1.
            tmpList.add("</UL>");
            tmpList.add("</SPAN>");
        }
        else {
            tmpList.add("<P class=\"text\">");
            tmpList.add("<SPAN STYLE=\"color:black; font-family: sans-serif; " +
                    "font-size: 14px;");
            tmpList.add("font-weight: normal; line-height: 14px\">");
            tmpList.add("<B>No servers are available.</B>");
            tmpList.add("</SPAN></P>");
        }

        // Now convert the list to a String array and return it.
        return MiscUtils.toStringArray(tmpList);
    }

    /**
     * Replaces the five characters that are special in HTML text and quoted attribute values and
     * copies every other character unchanged. For example, R&D "x" becomes R&amp;D &quot;x&quot;.
     * The initial capacity is only a starting size; the buffer grows as entities lengthen the
     * text. A null argument throws, which is why callers pass String.valueOf or toString results.
     */
    private static String htmlEscape(String s) {
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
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

    /* (non-Javadoc)
      * @see com.bravoria.blackwidow.servlet.page.PageContent#presentCommonBody()
      */
    protected void presentCommonBody() throws IOException {
        // Writes the banner shared with the other test-view pages: two logo images, an FAQ button,
        // a five-slot navigation bar whose links carry the current query, and two links that start
        // the test.
        out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" " +
                "MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
        out.println("<CENTER>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 HEIGHT=\"152\">");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
        out.println("<A HREF=\"http://www.vendor.example\" TARGET=\"new\"><IMG " +
                "SRC=\"../images/r_logo.gif\" ALT=\"Rational Software\" WIDTH=\"216\" " +
                "HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
        out.println("<A HREF=\"/widow/Sindex\" " +
                "ONMOUSEOVER=\"activateEl('home', event)\" " +
                "ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/viewbw_logo.gif\" ALT=\"\" WIDTH=\"216\" " +
                "HEIGHT=\"109\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
        out.println("</TD>");
        out.println("<TD>");
        out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
        out.println("<TR VALIGN=TOP>\t");
        out.println("<TD COLSPAN=\"5\">");
        out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"380\" HEIGHT=\"33\">");
        out.println("</TD>");
        out.println("<TD COLSPAN=\"2\">");
        out.println("<A HREF=\"javascript:newWindow()\" " +
                "onMouseover=\"document.faqImg.src=faqOn.src\" ");
        out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
        out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" " +
                "ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" " +
                "VSPACE=\"0\"></A>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=TOP>\t");
        out.println("<TD ROWSPAN=\"3\">");
        out.println("<IMG SRC=\"../images/viewnav_01.gif\" ALT=\"\" WIDTH=19 " +
                "HEIGHT=49></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  " +
                "name = MENU1 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" " +
                "ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  " +
                "name = MENU2 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" " +
                "ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  " +
                "name = MENU3 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" " +
                "ALIGN=\"middle\"></TD>");
        out.println("<TD><IMG SRC=\"../images/viewnav_off.gif\" ALT=\"\"  " +
                "name = MENU4 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" " +
                "ALIGN=\"middle\"></TD>");
        // The fifth slot starts in the "on" state to mark this page as the current one; the other
        // links' mouse-out handlers call MenuH('5') to restore it after a hover.
        out.println("<TD><IMG SRC=\"../images/viewnav_on.gif\" ALT=\"\"  " +
                "name = MENU5 WIDTH=\"93\" HEIGHT=\"22\" VSPACE=\"0\" BORDER=\"0\" " +
                "ALIGN=\"middle\"></TD>");
        out.println("<TD ROWSPAN=\"3\">");
        out.println("<IMG SRC=\"../images/viewnav_07.gif\" ALT=\"\" WIDTH=\"21\" " +
                "HEIGHT=\"49\"></TD>");
        out.println("</TR>");
        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");
        // Each navigation link is built in workBuf from its path plus the escaped query, so a
        // quote in the query cannot end the HREF attribute early.
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview");
        workBuf.append(htmlEscape(tquery.toString()));
        workBuf.append("\"");
        out.println(workBuf.toString());
        // MenuH and MenuU are defined in presentHdrScript, which presentPage writes before the
        // body.
        out.println("ONMOUSEOVER=\"activateEl('scenario', event); " +
                "MenuH('1'); MenuU('5')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('1', 0); MenuH('5')\">");
        out.println("<IMG SRC=\"../images/viewnav_02.gif\" ALT=\"\" WIDTH=93 " +
                "HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>\t");
        out.println("<TD>");
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_ul");
        workBuf.append(htmlEscape(tquery.toString()));
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('userload', event); " +
                "MenuH('2'); MenuU('5')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('5')\">");
        out.println("<IMG SRC=\"../images/viewnav_03.gif\" ALT=\"\" WIDTH=93 " +
                "HEIGHT=27 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
        out.println("<TD>");
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview_slr");
        workBuf.append(htmlEscape(tquery.toString()));
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('require', event); " +
                "MenuH('3'); MenuU('5')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('5')\">");
        out.println("<IMG SRC=\"../images/viewnav_04.gif\" ALT=\"\" WIDTH=93 " +
                "HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresults");
        workBuf.append(htmlEscape(tquery.toString()));
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('result', event); " +
                "MenuH('4'); MenuU('5')\"");
        out.println("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('5')\">");
        out.println("<IMG SRC=\"../images/viewnav_05.gif\" ALT=\"\" WIDTH=93 " +
                "HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("<TD>");
        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Soptions");
        workBuf.append(htmlEscape(tquery.toString()));
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('option', event)\"");
        out.println("ONMOUSEOUT=\"clearEl()\">");
        out.println("<IMG SRC=\"../images/viewnav_06.gif\" ALT=\"\" WIDTH=93 " +
                "HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
        out.println("</TR>");
        out.println("<TR>");
        out.println("<TD>");
        out.println("<A");
        // The onClick handler is written only when the console is not optimized, the same
        // condition under which presentHdrScript defines showOptimizer, so the handler never
        // refers to a missing function.
        if (!Console.getInstance().getOptimized())
            out.println("onClick=\"showOptimizer('../optimize.html', " +
                    "'optimize', 350, 290)\"");
        // The start link reuses the current query and adds cmd=startTest through appendQueryToBuf.
        MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
        workBuf.append(htmlEscape(tquery.toString()));
        MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
        workBuf.append("\"");
        out.println(workBuf.toString());
        out.println("ONMOUSEOVER=\"activateEl('start', event); " +
                "document.gearImg.src=gearOn.src\"");
        out.println("ONMOUSEOUT=\"clearEl(); " +
                "document.gearImg.src=gearOff.src\">");
        out.println("<IMG NAME=\"gearImg\" SRC=\"../images/gears_01.gif\" " +
                "WIDTH=\"60\" BORDER=\"0\" ALIGN=RIGHT></A>");
        out.println("</TD>");
        out.println("<TD COLSPAN=\"4\"> ");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; " +
                "font-size: 14px;");
        out.println("font-weight: normal; line-height: 14px\">");
        // A second, text version of the start link: it has the same target, the same optional
        // onClick, and the same gearImg rollover as the image link above.
        out.println("<A");
        if (!Console.getInstance().getOptimized())
            out.println("onClick=\"showOptimizer('../optimize.html', " +
                    "'optimize', 350, 290)\"");
        MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
        workBuf.append(htmlEscape(tquery.toString()));
        MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
        workBuf.append("\" ");
        workBuf.append("ONMOUSEOVER=\"activateEl('start', event); " +
                "document.gearImg.src=gearOn.src\" ");
        workBuf.append("ONMOUSEOUT=\"clearEl(); " +
                "document.gearImg.src=gearOff.src\"><B>Start ");
        // The test name is passed through MiscUtils.trim with ".xml" and then escaped;
        // String.valueOf makes a null result print as "null" instead of failing.
        workBuf.append(htmlEscape(String.valueOf(MiscUtils.trim(currTest, ".xml"))));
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

    /* (non-Javadoc)
     * @see com.bravoria.blackwidow.servlet.page.PageContent#presentHdrScript()
     */
    protected void presentHdrScript() throws IOException {
        // The script sets a roll flag from the browser name and version, and every image-swapping
        // function checks that flag before touching an image.
        out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
        out.println("<!--");
        out.println("browser_name = navigator.appName;");
        out.println("browser_version = parseFloat(navigator.appVersion);");
        // roll is 'true' only for Netscape 3.0 or later or Internet Explorer above 3.0; in any
        // other browser MenuH, MenuU and icon do nothing.
        out.println("if (browser_name == \"Netscape\" && browser_version >= 3.0)");
        out.println("roll = 'true';");
        out.println("else if (browser_name == \"Microsoft Internet Explorer\"" +
                " && browser_version > 3.0)");
        out.println("roll = 'true';");
        out.println("else");
        out.println("roll = 'false';");
        out.println("function MenuH(imageNum)");
        out.println("{");
        out.println("if (roll == 'true')");
        out.println("document[\"MENU\" + imageNum].src = " +
                "\"../images/viewnav_on.gif\";");
        out.println("}");
        out.println("function MenuU(imageNum, curPage)");
        out.println("{");
        out.println("if (roll == 'true') {");
        out.println("if (curPage == 1)");
        out.println("document[\"MENU\" + imageNum].src = " +
                "\"../images/viewnav_off.gif\";");
        out.println("else");
        out.println("document[\"MENU\" + imageNum].src = " +
                "\"../images/viewnav_off.gif\";");
        out.println("}");
        out.println("}");
        out.println("function icon(iconName, iconURL)");
        out.println("{");
        out.println("if (roll == 'true')");
        out.println("document[iconName].src = iconURL;");
        out.println("} ");
        // Code for activating the DIV tags
        out.println("var NS4 = (document.layers) ? 1 : 0;");
        out.println("var IE4 = (document.all) ? 1 : 0;");
        out.println("function clearEl() {}");

        // Where document.images exists, the FAQ and gear rollover images are preloaded. Otherwise
        // the same names are set to empty strings, so the mouse-over handlers still refer to
        // defined variables.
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
        out.println("}");

        // window.open with the fixed name faqWin reuses the same window on repeated clicks instead
        // of opening new ones.
        out.println("function newWindow () {");
        out.println("faqWindow = window.open('../faq.html', 'faqWin',");
        out.println("'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
        out.println("}");
        // The Start Link Optimizer Script function
        if (!Console.getInstance().getOptimized())
            out.println(getShowOptimizerFunc());
        out.println("// -->");
        out.println("</SCRIPT>");
    }

    /* (non-Javadoc)
     * @see com.bravoria.blackwidow.servlet.page.PageContent#presentPageSpecBody()
     */
    protected void presentPageSpecBody() throws IOException {
        // Writes the page-specific part of the body: a heading, a short explanation, then the
        // generated server list inside a single table cell.
        out.println("<CENTER>");
        out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" " +
                "WIDTH=\"600\">");
        out.println("<TR ALIGN=LEFT VALIGN=TOP>");
        out.println("<TD>");
        out.println("<P class=\"header\">Servers to Monitor<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; " +
                "font-size: 14px; font-weight: normal; line-height: 14px\">");
        out.println("This page lists the servers that will be monitored " +
                "while this test runs.</SPAN></P>");
        // The list is built when the page is rendered, so it reflects agent availability at the
        // time of the request; writeArrayToWriter writes the lines to the same response writer.
        MiscUtils.writeArrayToWriter(genServerList(), out);
        out.println("</TD>");

        out.println("<TD>");
        out.println("</TR>");
        out.println("</TABLE>");
    }
}
