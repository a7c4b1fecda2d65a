/*
 * Renders the HTML overview page for the current test as three overridden TestViewContent hooks.
 * presentHdrScript writes the browser-side script that the body's handlers call. presentCommonBody
 * writes the logo, FAQ button, tab strip and start-test links. presentPageSpecBody writes the help
 * text, the test's title bar and the scenario table built by genScenarioList, then the add and
 * record actions. All hooks write to the inherited out stream and share the inherited workBuf,
 * tquery and currTest. Each servlet link appends tquery, plus extra parameters through
 * appendQueryToBuf where needed.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.TestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class ViewPage extends TestViewContent {
    
   /* 
    * Public constructor that calls the superclass' constructor.  
    * It also sets the page title.
    */
    public ViewPage(HttpServletRequest request, HttpServletResponse response, BWServletLog log) 
        throws IOException {
        
            super(request, response, log);
            // This assignment runs after super returns, so it replaces any title the superclass
            // constructor may have set.
            title = "Acme SiteLoad - Overview";
    }

   /**
    * Generates the dynamic data present in the scenario list. This data consists of:
    *   - Scenario Names
    *   - Script Names
    *   - Links to edit or delete each scenario
    *
    * @returns A String [] that contains the formatted scenario list, or null if
    *          there are no scenarios or an error occurred.
    */
    private String [] genScenarioList() {
        // The test and script managers are process-wide instances fetched through getInstance, not
        // per-request objects.
        TestManager mgr;
        Element [] sc, sc2;
        String scenario;
        // Collects HTML fragments in output order. Some tags start in one entry and end in the
        // next, so the entries only form valid markup when written in sequence.
        ArrayList arg = new ArrayList();
        GlobalScriptManager scm;

        try {
            mgr = GlobalTestManager.getInstance();

            // get a list for scenario elements within the test
            sc = mgr.getScenarioElements(currTest);
            // A null or empty result is logged and returns null rather than an empty array, so the
            // table gets no rows at all.
            if (sc == null || sc.length == 0) {
                log.logMessage("No scenarios in the current test");
                return null;
            }

            // Each scenario yields two table rows. The first holds the bold title and the edit and
            // delete buttons; the second holds an indent spacer and the scenario's script links. A
            // test with three scenarios therefore yields six TR rows.
            for (int i = 0; i < sc.length; i++) {
                // The same title is used twice: HTML-escaped for display, and passed unescaped to
                // appendQueryToBuf as the stitle parameter of both the edit and delete links.
                scenario = mgr.getScenarioTitle(currTest, sc[i]);

                arg.add("<TR>");
                arg.add("<TD COLSPAN=\"2\">");
                arg.add("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; " +
                        "font-weight: normal; line-height: 14px\">");
                // The buffer is reset before each fragment and its text is copied into the list
                // with toString, so reusing it for the next fragment does not alter entries
                // already stored.
                MiscUtils.initBufFromString(workBuf, "<B>"); 
                workBuf.append(escapeHtml(scenario));
                workBuf.append("</B></SPAN>");
                arg.add(workBuf.toString());
                arg.add("</TD>");
                arg.add("<TD ALIGN=RIGHT>");
                // edit link for the scenario
                MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Seditscenario");
                workBuf.append(tquery);
                MiscUtils.appendQueryToBuf(workBuf, "stitle", scenario);
                workBuf.append("\">");
                arg.add(workBuf.toString());
                // This IMG tag is left open; the next entry supplies its remaining attributes and
                // closing bracket.
                arg.add("<IMG SRC=\"../images/edit.gif\" ALT=\"\" WIDTH=\"69\" HEIGHT=\"15\" " +
                        "VSPACE=\"0\"");
                arg.add("BORDER=\"0\" ALIGN=\"MIDDLE\"></A>");
                // delete link for the scenario, confirmed on the client
                MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview");
                workBuf.append(tquery);
                MiscUtils.appendQueryToBuf(workBuf, "stitle", scenario);
                // The anchor and its IMG tag are opened here and closed by the next list entry.
                // confirmDelete receives the anchor element itself, so it can change the link's
                // query before the browser follows it.
                workBuf.append("\" ONCLICK=confirmDelete(this)><IMG SRC=\"../images/remove.gif\" " +
                               "ALT=\"\"");
                arg.add(workBuf.toString());
                arg.add("WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" " +
                        "BORDER=\"0\" ALIGN=\"MIDDLE\" HSPACE=\"4\"></A>");
                arg.add("</TD>");
                arg.add("</TR>");
                arg.add("<TR>");
                arg.add("<TD>");
                // The 20-pixel-wide transparent image in the first column indents the script links
                // beneath the scenario title.
                arg.add("<IMG SRC=\"../images/dot.gif\" WIDTH=\"20\" " +
                        "ALT=\"\" HEIGHT=\"1\" ALIGN=\"left\"></TD>\t\t\t");
                arg.add("<TD>");

                // get a list of elements within the scenario
                sc2 = mgr.getScriptElements(currTest, scenario);
                scm = GlobalScriptManager.getInstance();
                if (sc2 != null) {
                    for (int j = 0; j < sc2.length; j++) {
                        // the filename attribute names the script document
                        String scriptname = sc2[j].getAttribute("filename");
                        // Element.getAttribute returns an empty string for a missing attribute, so
                        // the length test catches script elements without a filename. Entries
                        // whose document the script manager no longer has are skipped silently
                        // instead of producing dead links.
                        if (scriptname == null || scriptname.length() == 0 ||
                            !scm.documentExists(scriptname))
                            continue;
                        // link to view the script
                        MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sedit_script");
                        // Each script link carries the test query plus sname set to the filename.
                        // The visible text is the title the script manager stores, not the
                        // filename.
                        workBuf.append(tquery.toString());
                        MiscUtils.appendQueryToBuf(workBuf, "sname", scriptname);
                        workBuf.append("\">");
                        // get the title from the manager
                        String sctitle = scm.getTitle(scriptname);
                        workBuf.append("<SPAN STYLE=\"font-family: sans-serif; font-size: 14px; " +
                                       "font-weight: normal; line-height: 14px\">");
                        // prune off the extension
                        workBuf.append(escapeHtml(MiscUtils.trim(sctitle, ".xml")));
                        workBuf.append("</SPAN>");
                        workBuf.append("</A><BR>");
                        arg.add(workBuf.toString());
                    }
                }
                arg.add("</TD>");
                arg.add("<TD></TD>");
                arg.add("</TR>");
            }
        } catch(Exception e) {
            // Any exception, even one thrown partway through the loop, discards every row already
            // collected and returns null.
            log.logException(e);
            return null;
        }
        return (MiscUtils.toStringArray(arg));
    }

   /**
    * @see TestViewContent#presentCommonBody
    */
    protected void presentCommonBody() throws IOException {
        
  
       // The ONLOAD handler runs showAlertWindow once the page has loaded. The body's remaining
       // handlers rely on functions emitted by presentHdrScript.
       out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\"");
       out.println("BACKGROUND=\"../images/bkg.gif\"");
       out.println("ONLOAD=\"showAlertWindow()\">");
       out.println("<CENTER>");
       // Two-column layout: the left cell stacks the vendor logo and the home logo link, and the
       // right cell holds a nested table with the FAQ button, the tab strip and the start-test
       // controls.
       out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 HEIGHT=\"152\">");
       out.println("<TR VALIGN=TOP>");
       out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");	
       out.println("<A HREF=\"http://www.acme.example\" TARGET=\"new\"><IMG");
       out.println("SRC=\"../images/r_logo.gif\" ALT=\"Acme Software\" WIDTH=\"216\" HEIGHT=\"43\"");
       out.println("HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
       out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\"");

       out.println("ONMOUSEOUT=\"clearEl()\">");
       out.println("<IMG SRC=\"../images/viewbw_logo.gif\" ALT=\"\" WIDTH=\"216\" HEIGHT=\"109\"");
       out.println("HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
       out.println("</TD>");                
       out.println("<TD>");
       out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
       out.println("<TR VALIGN=TOP>\t");
       out.println("<TD COLSPAN=\"5\">");
       out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"380\" HEIGHT=\"33\">");
       out.println("</TD>");
       out.println("<TD COLSPAN=\"2\">");
       // newWindow is defined in the header script. faqOn and faqOff are image objects preloaded
       // there, so the rollover swaps sources on the image named faqImg.
       out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
       out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
       out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\"");
       out.println("HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
       out.println("</TD>");
       out.println("</TR>");
       out.println("<TR VALIGN=TOP>\t");
       // The end-cap images span all three rows of the strip. The five tab images named MENU1 to
       // MENU5 are what MenuH and MenuU address by number. MENU1 starts in the on state because
       // this page is the first tab.
       out.println("<TD ROWSPAN=\"3\">");
       out.println("<IMG SRC=\"../images/viewnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
       out.println("<TD><IMG SRC=\"../images/viewnav_on.gif\" ALT=\"\"  name = MENU1 WIDTH=\"93\"");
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
       // The opening tag is printed bare so that an optional onClick line can come between it and
       // the HREF attribute; the same split is used for each start link.
       out.println("<A");
       // The first tab links back to this page with the same query and, unlike the others, changes
       // no tab images on hover.
       MiscUtils.initBufFromString(workBuf,"HREF=\"/widow/Sview");  
       workBuf.append(tquery.toString());
       workBuf.append("\"");
       out.println(workBuf.toString());
       out.println("ONMOUSEOVER=\"activateEl('scenario', event)\"");
       out.println("ONMOUSEOUT=\"clearEl()\"");
       out.println(">");
       out.println("<IMG SRC=\"../images/viewnav_02.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
       out.println("BORDER=0></A></TD>\t");
       out.println("<TD>");
       MiscUtils.initBufFromString(workBuf,"<A HREF=\"/widow/Sview_ul");
       workBuf.append(tquery.toString());
       workBuf.append("\"");
       out.println(workBuf.toString());
       // Hovering the second tab runs MenuH('2') and MenuU('1', 0), lighting MENU2 and dimming
       // MENU1. Moving out reverses this with MenuU('2') and MenuH('1'), so MENU1 is lit again.
       // Tabs three to five follow the same pattern with their own numbers.
       out.println("ONMOUSEOVER=\"activateEl('userload', event); MenuH('2'); MenuU('1', 0)\"");
       out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('1')\"");
       out.println(">");
       out.println("<IMG SRC=\"../images/viewnav_03.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
       out.println("BORDER=\"0\"></A></TD>");
       out.println("<TD>");
       MiscUtils.initBufFromString(workBuf,"<A HREF=\"/widow/Sview_slr");
       workBuf.append(tquery.toString());
       workBuf.append("\"");
       out.println(workBuf.toString());
       out.println("ONMOUSEOVER=\"activateEl('require', event); MenuH('3'); MenuU('1', 0)\"");
       out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('1')\">");
       out.println("<IMG SRC=\"../images/viewnav_04.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\" BORDER=0></A></TD>");
       out.println("<TD>");
       MiscUtils.initBufFromString(workBuf,"<A HREF=\"/widow/Sresults");
       workBuf.append(tquery.toString());
       workBuf.append("\"");
       out.println(workBuf.toString());
       out.println("ONMOUSEOVER=\"activateEl('result', event); MenuH('4'); MenuU('1', 0)\"");
       out.println("ONMOUSEOUT=\"clearEl(); MenuU('4'); MenuH('1')\">");
       out.println("<IMG SRC=\"../images/viewnav_05.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
       out.println("BORDER=0></A></TD>");
       out.println("<TD>");
       MiscUtils.initBufFromString(workBuf,"<A HREF=\"/widow/Soptions");
       workBuf.append(tquery.toString());
       workBuf.append("\"");
       out.println(workBuf.toString());
       out.println("ONMOUSEOVER=\"activateEl('option', event); MenuH('5'); MenuU('1', 0)\"");
       out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('1')\">");
       out.println("<IMG SRC=\"../images/viewnav_06.gif\" ALT=\"\" WIDTH=93 HEIGHT=27 VSPACE=\"0\"");
       out.println("BORDER=0></A></TD>");
       out.println("</TR>");
       out.println("<TR>");
       out.println("<TD>");
       out.println("<A");
       // When the console reports it is not optimized, each start link first calls showOptimizer.
       // presentHdrScript emits that function under the same condition, so the call and its
       // definition appear together.
       if (!Console.getInstance().getOptimized())
           out.println("onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");
       MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
       workBuf.append(tquery.toString());
       // The gear image and the text link beside it both request the report servlet with cmd set
       // to startTest, so either one starts the current test.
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
       if (!Console.getInstance().getOptimized())
           out.println("onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");
       MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
       workBuf.append(tquery.toString());
       MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
       workBuf.append("\" ");
       workBuf.append("ONMOUSEOVER=\"activateEl('start', event); document.gearImg.src=gearOn.src\" ");
       workBuf.append("ONMOUSEOUT=\"clearEl(); document.gearImg.src=gearOff.src\"><B>Start ");
       // The test name is shown without its .xml suffix and escaped after trimming, so its markup
       // characters display literally.
       workBuf.append(escapeHtml(MiscUtils.trim(currTest, ".xml")));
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

   /**
    * @see TestViewContent#presentHdrScript()
    */
    protected void presentHdrScript() throws IOException {
       // The script is wrapped in an HTML comment so that browsers without script support do not
       // show it as page text.
       out.println("<SCRIPT LANGUAGE = \"JavaScript\">");
       out.println("<!--");
       // roll becomes 'true' only for two named browsers at or above the listed versions. MenuH,
       // MenuU and icon swap images only when it is set, and do nothing elsewhere.
       out.println("browser_name = navigator.appName;");
       out.println("browser_version = parseFloat(navigator.appVersion);");
       out.println("if (browser_name == \"Netscape\" && browser_version >= 3.0)");
       out.println("roll = 'true';");
       out.println("else if (browser_name == \"Microsoft Internet Explorer\" && browser_version > 3.0)");
       out.println("roll = 'true';");
       out.println("else");
       out.println("roll = 'false';");
       // MenuH sets MENUn to the lit tab image; for example, MenuH('3') changes the image named
       // MENU3.
       out.println("function MenuH(imageNum)");
       out.println("{");
       out.println("if (roll == 'true')");
       out.println("document[\"MENU\" + imageNum].src = \"../images/viewnav_on.gif\";");
       out.println("}");
       // Whatever value curPage has, MenuU sets MENUn to the unlit tab image.
       out.println("function MenuU(imageNum, curPage)");
       out.println("{");
       out.println("if (roll == 'true') {");
       out.println("if (curPage == 1)");
       out.println("document[\"MENU\" + imageNum].src = \"../images/viewnav_off.gif\";");
       out.println("else");
       out.println("document[\"MENU\" + imageNum].src = \"../images/viewnav_off.gif\";");
       out.println("}");
       out.println("}");
       // icon assigns any named image a new source, guarded by the same roll flag.
       out.println("function icon(iconName, iconURL)");
       out.println("{");
       out.println("if (roll == 'true')");
       out.println("document[iconName].src = iconURL;");
       out.println("}");
       // NS4 and IE4 become 1 or 0 depending on whether the browser exposes document.layers or
       // document.all.
       out.println("var NS4 = (document.layers) ? 1 : 0;");
       out.println("var IE4 = (document.all) ? 1 : 0;");
       // clearEl is an empty function, so every ONMOUSEOUT handler that calls it runs without
       // error.
       out.println("function clearEl() {}");
       // The delete anchor's ONCLICK does not return this function's result, so the browser
       // follows the link either way. On cancel, emptying the anchor's search part means the
       // request carries neither the test query nor the stitle parameter.
       out.println("function confirmDelete(l)");
       out.println("{");
       out.println("if (!confirm(\"Are you sure you want to delete this scenario?\")) {");
       out.println("l.search=\"\";");
       out.println("return false;");
       out.println("}");
       out.println("else");
       out.println("return true;");
       out.println("}");
       // Where document.images exists, both rollover image pairs are preloaded so swaps show at
       // once. Otherwise the names are set to empty strings so the assignments in the rollover
       // handlers refer to defined names.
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
       out.println("}\t");
       // Opens the FAQ page in a separate 400 by 400 window with scrolling and without a toolbar,
       // reused through the name faqWin.
       out.println("function newWindow() {");
       out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
       out.println("}\t\t");
       // The alert-window script is requested with the name amsg.
       out.println(getShowAlertFunc("amsg"));   
    if (!Console.getInstance().getOptimized())
       out.println(getShowOptimizerFunc());
       out.println("// -->");
       out.println("</SCRIPT>");
    }

   /**
    * @see TestViewContent#presentPageSpecBody()
    */
    protected void presentPageSpecBody() throws IOException {
    // Page content is a 600-pixel table: a help paragraph, a bordered box with the test title and
    // scenario list, a spacer row, and a row with the Add Scenario and Record Script actions.
    out.println("<CENTER>");
    out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
    out.println("<TR ALIGN=LEFT VALIGN=TOP>");
    out.println("<TD COLSPAN=\"5\">");
    out.println("<P CLASS=\"header\">Overview<BR>");
    out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
    out.println("font-weight: normal; line-height: 14px\">");
    out.println("Tests are made up of one or more <B>scenarios,</B> each of which contains");
    out.println("one or more scripts. The scripts within each scenario run sequentially, but");
    out.println("the scenarios run in parallel.<BR><BR>");
    out.println("Click <B>Rename</B> to change the name of the test. Click <B>Edit</B> to ");
    out.println("change the scripts in the scenario or to change the scenario name. ");
    out.println("Click <B>Delete</B> to delete the scenario (you can still add the ");
    out.println("scripts to other scenarios). Click the script name to view it.</SPAN></P>");
    out.println("</TD>");
    out.println("</TR>");
    out.println("<TR ALIGN=LEFT VALIGN=TOP>");
    out.println("<TD COLSPAN=\"5\">");
    out.println("<CENTER>");
    out.println("<TABLE BORDER=\"1\" WIDTH=\"400\" CELLPADDING=\"6\" CELLSPACING=\"0\">");
    out.println("<TR>");
    out.println("<TD BGCOLOR=\"#FFCC66\">");
    // The rename button goes to the test-name servlet with only the test query attached.
    MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Stestname");
    workBuf.append(tquery.toString());
    workBuf.append("\"><IMG SRC=\"../images/rename.gif\" WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" " +
                   "HSPACE=\"6\" BORDER=\"0\" ALIGN=\"RIGHT\"></A>");            
    out.println(workBuf.toString());
    out.println("<A");
    if (!Console.getInstance().getOptimized())
        out.println("onClick=\"showOptimizer('../optimize.html', 'optimize', 350, 290)\"");
    MiscUtils.initBufFromString(workBuf, "HREF=\"/widow/Sreport");
    workBuf.append(tquery.toString());                                                  
    MiscUtils.appendQueryToBuf(workBuf, "cmd", "startTest");
    // The start image's tag is left open here; the next println writes its closing bracket and
    // ends the anchor.
    workBuf.append("\" ONMOUSEOVER=\"activateEl('start', event)\" ONMOUSEOUT=\"clearEl()\">" +
                   "<IMG SRC=\"../images/start.gif\" WIDTH=\"69\" HEIGHT=\"15\" VSPACE=\"0\" " +
                   "HSPACE=\"0\" BORDER=\"0\" ALIGN=\"RIGHT\"");
    out.println(workBuf.toString());
    out.println("></A>");
    out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 18px; " +
                "font-weight: bold; line-height: 18px\">");
    // The title bar shows the test name trimmed of .xml and HTML-escaped.
    out.println(escapeHtml(MiscUtils.trim(currTest, ".xml"))); 
    out.println(
                "</SPAN>");
    out.println("</TD>");
    out.println("</TR>");
    out.println("<TR>");
    out.println("<TD BGCOLOR=\"#FFFFFF\">");
    out.println("<TABLE BORDER=\"0\" WIDTH=\"500\" CELLPADDING=\"6\" CELLSPACING=\"0\">");
    // The scenario rows go into an inner 500-pixel table; genScenarioList returns null when there
    // are no scenarios or an error occurs.
    MiscUtils.writeArrayToWriter(genScenarioList(), out);      
    out.println("</TABLE>");
    out.println("</TD>");
    out.println("</TR>");
    out.println("</TABLE>");
    out.println("</CENTER>");
    out.println("</TD>");
    out.println("</TR>");
    out.println("<TR  VALIGN=TOP>");
    out.println("<TD COLSPAN=\"5\">");
    out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"40\" HEIGHT=\"5\" BORDER=\"0\">");
    out.println("</TD>");
    out.println("</TR>");
    out.println("<TR  VALIGN=TOP>");
    out.println("<TD WIDTH=\"250\">");
    out.println("<P CLASS=\"text\"><B>Add Scenario</B><BR>");
    out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
    out.println("font-weight: normal; line-height: 14px\">Add a scenario to the");
    out.println("test.</SPAN></P>");
    out.println("</TD>");
    out.println("<TD>");

    // The add-scenario link carries only the test query, because a new scenario has no title yet.
    MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Saddscenario");
    workBuf.append(tquery.toString());
    workBuf.append("\">");
    out.println(workBuf.toString());
    out.println("<IMG SRC=\"../images/add.gif\" ALT=\"\" WIDTH=\"69\" HEIGHT=\"15\" ALIGN=\"MIDDLE\"");
    out.println("BORDER=\"0\"></A>");
    out.println("</TD>");
    out.println("<TD>");
    out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"40\" HEIGHT=\"0\" BORDER=\"0\">");
    out.println("</TD>");
    out.println("<TD WIDTH=\"250\">");
    out.println("<P CLASS=\"text\"><B>Record Script</B><BR>");
    out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");

    out.println("font-weight: normal; line-height: 14px\">Record a new script showing user");
    out.println("actions.</SPAN></P>");
    out.println("</TD>");
    out.println("<TD>");
    MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Srecord");
    workBuf.append(tquery.toString());
    // The record link adds cmd set to updateTest to the test query, unlike the start links, which
    // use startTest.
    MiscUtils.appendQueryToBuf(workBuf, "cmd", "updateTest");
    workBuf.append("\"><IMG SRC=\"../images/record.gif\" ALT=\"\" WIDTH=\"69\"");
    out.println(workBuf.toString());
    out.println("HEIGHT=\"15\" ALIGN=\"MIDDLE\" BORDER=\"0\"></A>");
    out.println("</TD>");
    out.println("</TR>");
    out.println("</TABLE>");
    }

   /**
    * Encodes the HTML special characters of a plain text value.
    */
    private static String escapeHtml(String s) {
        // A null input is returned as null rather than an empty string; an empty input yields an
        // empty string.
        if (s == null)
            return null;
        // The buffer starts at the input length and grows as entities lengthen the text. For
        // example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Five characters are encoded, quotes included, so the result is usable both as
            // element text and inside a double- or single-quoted attribute value.
            switch (c) {
                case '<':  b.append("&lt;"); break;
                case '>':  b.append("&gt;"); break;
                case '&':  b.append("&amp;"); break;
                case '"':  b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default:   b.append(c);
            }
        }
        return b.toString();
    }
}
