/*
 * Shows one configured agent's name, function and run status. The agent is chosen by the "aname"
 * request parameter and looked up among the agent elements from WebsiteHandler. A Done link
 * returns to the agent list, and an Edit link carries the name as a query. A missing parameter or
 * unmatched name only logs a message, leaving the body empty.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class ViewTestAgentsPage extends NoNavBarContent {

	public ViewTestAgentsPage(HttpServletRequest req, HttpServletResponse res,
							   BWServletLog bwLog) 
		throws IOException{
		super(req, res, bwLog);
		title = "Rational SiteLoad - View Agent";
		
	}

	/**
	 * Replaces the five HTML-special characters with entities; for example, a<b & "c" becomes
	 * a&lt;b &amp; &quot;c&quot;. s must not be null, because s.length() is called first.
	 */
	private static String escapeHtml(String s) {
		// Sixteen extra characters of capacity leave room for a few entities before the buffer has
		// to grow.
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
		StringBuffer workBuf;
		String currAgent;
		Element[] elems;
		Element e;
		int found;
		int i;

		workBuf = new StringBuffer(128);

	    // Without an agent name there is nothing to look up, so the body stays empty.
	    currAgent = RequestValues.getParameter(request, 
	    								   "aname", true);
	    if (currAgent == null) {
	    	log.logMessage("No current agent specified");
	    	return;
	    }
	    
	    // -1 means no match. The loop breaks on the first element whose name attribute equals the
	    // request value exactly (case-sensitive), so with duplicate names the earliest one is
	    // shown.
	    found = -1;
		try {
			elems = WebsiteHandler.getInstance().getAgentElements();
			// Locate the configured agent with the requested name
			if (elems != null) {
				for (i = 0; i < elems.length; i++) {
					e = elems[i];
					if (e.getAttribute("name").equals(currAgent)) {
						found = i;
						break;
					}
				}
			}
			// The check runs after the loop, so an agent list with no matching name ends here with
			// only a log message.
			if ((found < 0) || (found == elems.length)) {
		    	MiscUtils.initBufFromString(workBuf, "Agent '");
		    	workBuf.append(currAgent);
		    	workBuf.append("' not found in website configuration");
				log.logMessage(workBuf.toString());
				return;
			}

			StringBuffer query = new StringBuffer();
			// Query holding the agent name, used only by the Edit link so the edit page opens on
			// this agent.
			MiscUtils.initBufWithQuery(query, 
										"aname", currAgent);
			out.println("<CENTER>");
			out.println("<TABLE BORDER=\"0\" CELLPADDING=\"6\" "
						+ "CELLSPACING=\"0\" WIDTH=\"600\">");
			out.println("<TR>");
			out.println("<TD ALIGN=LEFT VALIGN=TOP>");
			out.println("<P class=\"header\">" 
						+ "View Agent<BR>"
						+ "</P>");
			out.println("<P class=\"text\">");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">"); 
			out.println("Click <B>Edit</B> to specify whether this Agent will be used for adding");
			out.println("load and monitoring resources, or for resource monitoring only, and whether");
			out.println("it will be used in the next test run.<BR><BR></SPAN></P></TD>");
			
	    	MiscUtils.initBufFromString(workBuf, 
	    								"<A HREF=\"/widow/Stestagents");
	    	workBuf.append("\"><IMG SRC=\"../images/done.gif\""
	    					+ " WIDTH=\"70\" VSPACE=\"0\""
		    				+ " BORDER=\"0\" ALIGN=\"middle\">"
		    				+ "</A>");

		    out.println("<TD ALIGN=MIDDLE VALIGN=TOP>");
			out.println(workBuf.toString());
		    out.println("</TD>");
			out.println("</TR>");

			out.println("<TR>");
			out.println("<TD ALIGN=LEFT VALIGN=TOP>");
			out.println("<P class=\"text\">");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">"); 
			out.print("<B>Name: </B>");
			// The name comes from the request, so it is escaped before it goes into the HTML text.
			out.println(escapeHtml(currAgent));
			out.println("</SPAN></P>");
			out.println("</TD>");
			out.println("<TD>");
	    	MiscUtils.initBufFromString(workBuf,
	    			"<A HREF=\"/widow/Sedit_testagents");
	    	workBuf.append(query.toString());
	    	workBuf.append("\"><IMG SRC=\"../images/edit.gif\""
			       		+ " WIDTH=\"70\" VSPACE=\"0\""
				    	+ " BORDER=\"0\" ALIGN=\"middle\"></A>");
	    	out.println(workBuf.toString());
			out.println("</TD>");
			out.println("</TR>");

			out.println("<TR>");
			out.println("<TD ALIGN=LEFT VALIGN=TOP COLSPAN=\"2\">");
			out.println("<P class=\"text\">");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">"); 
			out.print("<B>Agent Function: </B>");
			out.print("<FONT COLOR=\"#339900\">");
			e = elems[found];
			// Only a type of exactly "L" reads as a load agent. Any other value, including the
			// empty string DOM returns for a missing attribute, reads as a monitor agent.
			if (e.getAttribute("type").equals("L")) {
				out.print("Load Agent");
			} else {
				out.print("Monitor Agent");
			}
			out.println("</FONT></SPAN>");
			out.println("</TD>");
			out.println("</TR>");

			out.println("<TR>");
			out.println("<TD>");
			out.println("<P class=\"text\">");
			out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">"); 
			out.print("<B>Status: </B>");
			out.print("<FONT COLOR=\"#339900\">");
			// Only the exact string "true" counts as enabled; anything else shows the do-not-use
			// status.
			if (e.getAttribute("enabled").equals("true")) {
				out.print("Use this agent during a test run");
			} else {
				out.print("Do not use this agent during a test run");
			}
			out.println("</FONT></SPAN></P>");
			out.println("</TD>");
			out.println("</TR>");	

			out.println("</TABLE>");
		} catch (Exception ex) {
			log.logException(ex);
		}
	}
}
