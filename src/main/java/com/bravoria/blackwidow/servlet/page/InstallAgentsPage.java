package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Shows where to download the Agent software for the operating system
 * chosen on the install page, and how to install it.
 */
public class InstallAgentsPage extends NoNavBarContent {

	public InstallAgentsPage(HttpServletRequest req, HttpServletResponse res,
							 BWServletLog bwLog) 
		throws IOException{
		super(req, res, bwLog);
		title = "Black Widow - Install Agent";
	}

	private static String escapeHtml(String s) {
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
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

	protected void presentHdrScript() throws IOException {
		out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
		out.println(this.getShowAlertFunc("amsg"));
		out.println("</SCRIPT>");
	}

	protected void presentPageSpecBody() throws IOException {
		String os = (String)RequestValues.getFromSession(session, "os");
		String url = null;
		try {
			Element value = (os == null) ? null : WebsiteHandler.getInstance().getOptionValue("os", os);
			if (value != null) {
				String base = WebsiteHandler.getInstance().getOption("agent_exe_url");
				url = ((base == null) ? "" : base) + value.getAttribute("agent_exe");
			}
			else
				log.logMessage("No operating system chosen for the agent");
		} catch (Exception ex) {
			log.logException(ex);
		}

		out.println("<CENTER>");
		out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" "
					+ "CELLSPACING=\"0\" WIDTH=\"600\">");
		out.println("<TR>");
		out.println("<TD ALIGN=LEFT VALIGN=TOP>");
		out.println("<P class=\"header\">Install Agent<BR></P>");
		out.println("</TD>");
		out.println("<TD ALIGN=MIDDLE VALIGN=TOP>");
		out.println("<A HREF=\"/widow/Stestagents\"><IMG SRC=\"../images/done.gif\""
					+ " WIDTH=\"70\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		out.println("</TD>");
		out.println("</TR>");

		out.println("<TR>");
		out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">");
		out.println("<P class=\"text\">");
		out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">"); 
		if (url != null) {
			out.print("<B>Download: </B><A HREF=\"");
			out.print(escapeHtml(url));
			out.print("\">");
			out.print(escapeHtml(url));
			out.println("</A> (" + escapeHtml(os) + ")<BR><BR>");
			out.println("To install the Agent software, download the file above onto the new computer,");
			out.println("run it, and start the Agent. The computer has been added to the list of Agents;");
			out.println("click <B>Done</B> to return to it.");
		} else {
			out.println("No operating system was chosen for the new Agent.");
		}
		out.println("</SPAN></P>");
		out.println("</TD>");
		out.println("</TR>");
		out.println("</TABLE>");
	}
}
