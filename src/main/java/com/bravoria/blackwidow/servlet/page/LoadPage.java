package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.graphics.GraphicsProvider;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadPage extends ReportViewContent
{
   // Session keys for caching Form/Menu objects bound to session.
   public static final String LABEL_REQUEST_MGR = "LoadPage.reqmgr";

   // ---------------------------------------------------------------------------
   // Constructors
   // ---------------------------------------------------------------------------

   public LoadPage(HttpServletRequest req, HttpServletResponse resp, BWServletLog logRef) throws IOException
   {
      super(req, resp, logRef);
      title = "Black Widow - Response Time vs. User Load";

      // Get or create RequestManager bound to session.
      reqMgr = (RequestManager) RequestValues.getFromSession(session, LABEL_REQUEST_MGR);
      if (reqMgr == null)
         reqMgr = createRequestManager();
      else
         updateRequestManager();
   }

   // ---------------------------------------------------------------------------
   // LoadPage methods
   // ---------------------------------------------------------------------------

   // Initialize and save the request manager in the current session.
   private RequestManager createRequestManager()
   {
      reqMgr = new RequestManager();

      try
      {
         // Create scenario list.
         FormList flist = new FormList("scenario_list", 1);
         populateScenarioList(flist);
         reqMgr.addElement(flist);

         // Save request manager in session.
         RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
      }
      catch (Exception ex)
      {
         log.logException(ex);
      }

      return reqMgr;
   }


   // ---------------------------------------------------------------------------
   // Page output methods
   // ---------------------------------------------------------------------------

   protected void presentCommonBody() throws IOException
   {
      // Output <BODY> tag.
      out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
      out.println("<CENTER>");
      out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\">");
      out.println("<TR VALIGN=TOP>");
      out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
      out.println("<A HREF=\"http://www.bravoria.com\" TARGET=\"new\">");
      out.println("<IMG SRC=\"../images/r_logo.gif\" ALT=\"Black Widow\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
      out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
      out.println("<IMG SRC=\"../images/sllogo_sm.gif\" ALT=\"\" BORDER=\"0\" WIDTH=\"216\" HEIGHT=\"49\" ALIGN=\"middle\"></A>");
      out.println("</TD>");
      out.println("<TD>");
      out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");

      out.println("<TR VALIGN=TOP>\t");
      out.println("<TD COLSPAN=\"5\">");
      out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"33\" BORDER=0>");
      out.println("</TD>");
      out.println("<TD COLSPAN=\"2\">");
      out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
      out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
      out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR VALIGN=TOP>\t");
      out.println("<TD ROWSPAN=\"2\">");
      out.println("<IMG SRC=\"../images/rpnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
      out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU1 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
      out.println("<TD><IMG SRC=\"../images/rpnav_on.gif\" ALT=\"\"  name = MENU2 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
      out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
      out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
      out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU6 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
      out.println("<TD ROWSPAN=\"2\">");
      out.println("<IMG SRC=\"../images/rpnav_08.gif\" ALT=\"\" WIDTH=\"19\" HEIGHT=\"49\"></TD>");
      out.println("</TR>");

      out.println("<TR VALIGN=TOP>");
      out.println("<TD>");
      MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sreport");
      workBuf.append(escapeHtml(tquery.toString()));
      workBuf.append("\"");
      out.println(workBuf.toString());
      out.println("ONMOUSEOVER=\"activateEl('response', event); MenuH('1'); MenuU('2', 0)\"");
      out.println("ONMOUSEOUT=\"clearEl(); MenuU('1'); MenuH('2')\">");
      out.println("<IMG SRC=\"../images/rpnav_02.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=\"0\"></A></TD>");
      out.println("<TD>");
      MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sload");
      workBuf.append(escapeHtml(tquery.toString()));
      workBuf.append("\"");
      out.println(workBuf.toString());
      out.println("ONMOUSEOVER=\"activateEl('load', event)\"");
      out.println("ONMOUSEOUT=\"clearEl()\">");
      out.println("<IMG SRC=\"../images/rpnav_03.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
      out.println("<TD>");
      MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Spage");
      workBuf.append(escapeHtml(tquery.toString()));
      workBuf.append("\"");
      out.println(workBuf.toString());
      out.println("ONMOUSEOVER=\"activateEl('page', event); MenuH('3'); MenuU('2', 0)\"");
      out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('2')\">");
      out.println("<IMG SRC=\"../images/rpnav_04.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
      out.println("<TD>");
      MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sresource");
      workBuf.append(escapeHtml(tquery.toString()));
      workBuf.append("\"");
      out.println(workBuf.toString());
      out.println("ONMOUSEOVER=\"activateEl('resource', event); MenuH('5'); MenuU('2', 0)\"");
      out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('2')\">");
      out.println("<IMG SRC=\"../images/rpnav_06.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
      out.println("<TD>");
      MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Ssummary");
      workBuf.append(escapeHtml(tquery.toString()));
      workBuf.append("\"");
      out.println(workBuf.toString());
      out.println("ONMOUSEOVER=\"activateEl('summary', event); MenuH('6'); MenuU('2', 0)\"");
      out.println("ONMOUSEOUT=\"clearEl(); MenuU('6'); MenuH('2')\">");
      out.println("<IMG SRC=\"../images/rpnav_07.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
      out.println("</TR>");

      out.println("</TABLE>");
      out.println("</TD>\t");
      out.println("</TR>");
      out.println("</TABLE>");
   }

   protected void presentHdrScript() throws IOException
   {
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
      out.println("}\t");

      // Show reporting help.
      out.println("function newWindow() {");
      out.println("faqWindow = window.open('../faq.html', 'faqWin', 'toolbar=no,scrollbars=yes,width=400,height=400,left=400,top=0')");
      out.println("}");


      out.println(getPrintWindowFunc(GraphicsProvider.RESPONSE_MEAN_LOAD));

      out.println("// -->");
      out.println("</SCRIPT>");
   }

   protected void presentPageSpecBody() throws IOException
   {
      out.println("<CENTER>");
      out.println("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"740\">");

      out.println("<TR ALIGN=LEFT VALIGN=TOP>");
      out.println("<TD WIDTH=\"115\">");
      out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"10\" BORDER=\"0\" ALIGN=\"middle\">");
      out.println("<P CLASS=\"text\" ALIGN=\"center\">");
      out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
      out.println("font-weight: normal; line-height: 16px\">");
      MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sview");
      workBuf.append(escapeHtml(tquery.toString()));
      workBuf.append("\"><B>");
      workBuf.append(escapeHtml(MiscUtils.trim(currTest, ".xml")));
      workBuf.append("</B></A>");
      out.println(workBuf.toString());
      out.println("</SPAN></P>");
      out.println("</TD>");
      out.println("<TD ROWSPAN=\"3\">");
      out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"30\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
      out.println("</TD>");
      out.println("<TD WIDTH=\"600\">");
      out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"600\" HEIGHT=\"1\" HSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\">");
      out.println("<P CLASS=\"header\">Response Time vs. User Load</P>");
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR VALIGN=\"TOP\">");
      out.println("<TD>");
      out.println(ticker);
      out.println("</TD>");
      out.println("<TD ALIGN=\"LEFT\">");
      outputChart(GraphicsProvider.RESPONSE_MEAN_LOAD);
      out.println("</TD>");
      out.println("</TR>");

      out.println("<TR VALIGN=\"TOP\">");
      out.println("<TD>");

      if (isActive())
      {
         // Stop button.
         MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sload");
         workBuf.append(escapeHtml(tquery.toString()));
         MiscUtils.appendQueryToBuf(workBuf, "cmd", "stopTest");
         workBuf.append("\">");
         out.println(workBuf.toString());
         out.println("<IMG SRC=\"../images/stop.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\"></A><BR>");

         // Pause/Resume button.
         MiscUtils.initBufFromString(workBuf, "<A HREF=\"/widow/Sload");
         workBuf.append(escapeHtml(tquery.toString()));
         if (isPaused())
            MiscUtils.appendQueryToBuf(workBuf, "cmd", "resumeTest");
         else
            MiscUtils.appendQueryToBuf(workBuf, "cmd", "pauseTest");
         workBuf.append("\">");
         out.println(workBuf.toString());
         if (isPaused())
            out.println("<IMG SRC=\"../images/resume.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A><BR>");
         else
            out.println("<IMG SRC=\"../images/pause.gif\" ALT=\"\" WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A><BR>");
      }

      // Print button.
      out.println("<A HREF=\"javascript:printWindow()\">");
      out.println("<IMG SRC=\"../images/print.gif\" ALT=\"Opens a print friendly window.\"  WIDTH=\"72\" HEIGHT=\"17\" HSPACE=\"2\" VSPACE=\"4\" BORDER=\"0\" ALIGN=\"middle\"></A><BR>");

      out.println("</TD>");
      out.println("<TD>");

      out.println("<TABLE BORDER=\"1\" CELLPADDING=\"10\" CELLSPACING=\"0\" WIDTH=\"500\">");

      out.println("<TR>");
      out.println("<TD BGCOLOR=\"#CCFFCC\">");
      out.println("<FORM ACTION=\"/widow/Sload\" METHOD=\"POST\">");
      out.println("<P CLASS=\"header\">Options<BR>");
      out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
      out.println("font-weight: normal; line-height: 16px\">Select a scenario");
      out.println("to display.<BR><BR>");
      out.print("Show results for ");
      out.print(reqMgr.getElement("scenario_list"));
      out.println(" in each user load.");
      out.println("</SPAN>");
      out.println("</P>");
      out.println("<P>");
      out.println("<INPUT TYPE=\"image\" SRC=\"../images/update.gif\">");
      out.println("</P>");
      out.println("</FORM>");
      out.println("</TD></TR></TABLE>");

      out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
      out.println("font-weight: normal; line-height: 16px\">");
      out.println("<P CLASS=\"text\">");
      out.println("Use the Response Time vs. User Load graph to see how the site slows down");
      out.println("as users are added. Each bar is the mean response time of the pages in one");
      out.println("of the highest user loads, as a percentage of the test requirement; the label");
      out.println("gives the number of pages received at that load.</P>");
      out.println("</SPAN>");
      out.println("<!--END PAGE CONTENT HERE-->");
      out.println("</TD>");
      out.println("</TR>");
      out.println("</TABLE>");
      out.println("</CENTER>");
   }


   // ---------------------------------------------------------------------------
   // Private methods
   // ---------------------------------------------------------------------------

   private static String escapeHtml(String s)
   {
      if (s == null)
         return s;
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         switch (c)
         {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   private void updateRequestManager()
   {
      try
      {
         // Update scenario list.
         populateScenarioList((FormList) reqMgr.getElement("scenario_list"));
      }
      catch (Exception ex)
      {
         log.logException(ex);
      }
   }

}
