/*
 * Builds the status page on each GET request. It first reads the optional cmd and id parameters
 * and applies run, pause or remove to the Console singleton. It then writes HTML listing the load
 * and resource agents from AgentManager and the tests held by the console, followed by a results
 * table for each test and each resource agent. The head is written first and the footer last, and
 * the footer is still written after any failure in between, so the page always closes.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.InstructionResult;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.result.ResourceResult;
import com.bravoria.blackwidow.result.ResourceResultList;
import com.bravoria.blackwidow.server.Agent;
import com.bravoria.blackwidow.server.AgentManager;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.test.MasterLoadTest;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A BlackWidow status servlet that lists the available agents and load tests,
 * runs, pauses or removes tests on request, and shows their statistics.
 *
 */

public class Widow extends HttpServlet {

	/**
	 * Fetched once when the servlet is built, so every request served by this instance reads and
	 * changes the same set of tests.
	 */
	Console console = Console.getInstance();
	
	AgentManager secretAgentMan = AgentManager.getInstance();
	/**
	 * Handles the optional <code>cmd</code> and <code>id</code> parameters and
	 * writes the status page.
	 *
	 * @param      request
	 * @param      response
	 *
	 * @exception  ServletException
	 * @exception  IOException
	 */
	public void doGet(HttpServletRequest request,
			HttpServletResponse response)
				throws ServletException, IOException {

		// l holds the parsed id and s holds the lower-cased cmd; each stays null when its
		// parameter is absent.
		Long l = null;
		String s = null;
		response.setContentType("text/html");
		PrintWriter pw = response.getWriter();

		outputStyleSheet(pw, "Status");
		pw.println("<SCRIPT LANGUAGE=\"JAVASCRIPT\">");
		pw.println("function newWindow(report)  {");
		pw.println("reportWindow = window.open(report, 'reportWin', 'toolbars=yes,location=yes,scrollbars=no,width=648,height=440')");
		pw.println("reportWindow.focus()");
		pw.println("}");
		pw.println("</SCRIPT>");
		pw.println("</head>");
		pw.println("<body>");

		try {

			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				String[] params = request.getParameterValues(name);
				// Parameter names are matched without regard to case, so CMD=Run acts like
				// cmd=run; only the first value of a repeated parameter is used.
				if (name.toLowerCase().equals("cmd")) {
					if (params != null) {
						s = params[0].toLowerCase();
					} else {
						s = null;
					}
				} else if (name.toLowerCase().equals("id")) {
					if (params == null) {
						// A present name with no values falls back to test id 0.
						l = new Long(0);
					} else {
						try {
							l = new Long(params[0]);
						} catch (NumberFormatException nfe) {
							// Stops the parameter loop, so any parameters enumerated after a bad
							// id, including a later cmd, are never read; the command then runs
							// against id 0.
							pw.println("<p>Invalid Scenario ID Entered</p>");
							l = new Long(0);
							break;
						}
					}
				} // endif

			}
			try {
				// "status" and unknown commands change nothing, so the request only redraws the
				// page.
				if (s != null) {
					if (s.equals("status")) {
						// do nothing
					} else if (s.equals("run")) {
						console.run(l);
					} else if (s.equals("pause")) {
						console.pause(l);
					} else if (s.equals("remove")) {
						console.remove(l);
					}
				}
			} catch (Exception ex) {
				// Command errors are written inline so the agent and test listings below still
				// appear.
				pw.println("<code>");
				pw.println("<strong class=\"widow\">");
				pw.println("Error processing request - "+ex);
				pw.println("</strong>");
				pw.println("</code>");
			}
			Iterator iterator;
			int agentCount = 0;
			pw.println("<h3>Available Load Agents</h3>");
			iterator = AgentManager.getLoadAgents();
			while (iterator.hasNext()) {
				Agent agent = (Agent)iterator.next();
				pw.println("<p>" + agent.getName() + "</p>");
				agentCount++;
			}
			// The counter only tracks whether the iterator yielded anything, so an empty list
			// shows "None" instead of a blank section.
			if (agentCount == 0) {
				pw.println("<p>None</p>");
			}
			agentCount=0;
			pw.println("<h3>Available Resource Agents</h3>");
			iterator = AgentManager.getResourceAgents();
			while (iterator.hasNext()) {
				Agent agent = (Agent)iterator.next();
				pw.println("<p>" + agent.getName() + "</p>");
				agentCount++;
			}
			if (agentCount == 0) {
				pw.println("<p>None</p>");
			}
			agentCount=0;
			pw.println("<h3>Current Load Tests</h3>");
			pw.println("<p><table border=\"1\">");
			pw.println("<tr><th>Name</th><th>Test ID</th><th>Agent Name(s)</th><th> </th><th> </th><th> </th></tr>");
			MasterLoadTest loadTest;
			iterator = console.getTests();
			while (iterator.hasNext()) {
				// The iterator yields test ids; each id is looked up again through getTest to
				// reach the test.
				loadTest = (MasterLoadTest)console.getTest((Long)iterator.next());
				pw.print("<tr><td>"+loadTest.getOptions().getName()+"</td><td>"+loadTest.getOptions().getId()+"</td><td> ");
				Iterator agentNames = loadTest.getLoadAgentNames();
				while (agentNames.hasNext()) {
					pw.print((String)agentNames.next());
					// Names are comma-separated with a newline after the last one; a test with no
					// agents leaves the cell empty.
					if (agentNames.hasNext()) {
						pw.print(", ");
					} else {
						pw.println();
					}
				}
				// Each link targets this servlet with the matching cmd and id, so a click reruns
				// doGet and applies that command before redrawing.
				pw.println("</td><td><a href=\"Widow?cmd=run&id="+loadTest.getOptions().getId()+"\">Run</a>"+
					"</td><td><a href=\"Widow?cmd=pause&id="+loadTest.getOptions().getId()+"\">Pause</a>"+
					"</td><td><a href=\"Widow?cmd=remove&id="+loadTest.getOptions().getId()+"\">Remove</a>"+
					"</td>");
			}	
			pw.println("</table></p>");
			
			// A second pass over the same tests writes one instruction-result table per test, in
			// the same order as the summary table.
			iterator = console.getTests();
			while (iterator.hasNext()) {
				loadTest = (MasterLoadTest)console.getTest((Long)iterator.next());
				pw.println("<p>For Test "+loadTest.getOptions().getId()+"</p>");
				pw.println("<p><table border=\"1\">");
				pw.println("<tr><th>Script Instruction ID</th><th>Iterations</th><th>Average</th><th>12 sample avg</th><th>Standard Deviation</th></tr>");
				com.bravoria.blackwidow.result.InstructionResultList ir = loadTest.getInstructionResultList();
				System.err.println(ir);
				Iterator rl = ir.getObjects();
				while (rl.hasNext()) {
					InstructionResult res = (com.bravoria.blackwidow.result.InstructionResult)ir.getResult(rl.next());
					// Ids whose result lookup returns null are skipped rather than drawn as empty
					// rows.
					if (res != null) {
						pw.println("<tr><td>"+res.getName()+"</td><td>"+res.getIterations()+"</td><td>"+res.getAverage()+"</td><td>"+res.getMovingAverage()+"</td><td>"+res.getStdDev()+"</td></tr>");
					}
				}
				pw.println("</table></p>");
			}

			Agent thisAgent = null;
			iterator = AgentManager.getResourceAgents();
			while (iterator.hasNext()) {
				thisAgent = (Agent)iterator.next();
				pw.println("<p>For Agent "+thisAgent.getName()+"</p>");
				pw.println("<p><table border=\"1\">");
				pw.println("<tr><th>Statistic</th><th>Iterations</th><th>Value</th><th>Average</th><th>12 sample avg</th><th>Standard Deviation</th></tr>");

				ResourceResultList ir = null;
				try {
					ir = thisAgent.getResourceResultList();
				} catch (NotFoundException nfe2) {
					// An agent without a resource list still gets a closed table holding only its
					// header row, and the loop moves on to the next agent.
					pw.println("</table></p>");
					System.err.println(nfe2);
					continue;
				}
				System.err.println(ir);
				Iterator rl = ir.getObjects();
				while (rl.hasNext()) {
					ResourceResult res = (com.bravoria.blackwidow.result.ResourceResult)ir.getResult(rl.next());
					if (res != null) {
						pw.println("<tr><td>"+res.getName()+"</td><td>"+res.getIterations()+"</td><td>"+res.getSnapshot()+"</td><td>"+res.getAverage()+"</td><td>"+res.getMovingAverage()+"</td><td>"+res.getStdDev()+"</td></tr>");
					}
				}
				pw.println("</table></p>");
			}
			
		} catch (Exception ex2) {
			// Any other failure ends the listing early; the stack trace goes to stderr and into
			// the page, and the footer below is still written.
			System.err.println("Got exception: "+ex2);
			ex2.printStackTrace(System.err);

			ex2.printStackTrace(pw);
		}
		
		pw.println("<h3><a href=\"/widow/Widow\">Refresh Statistics</a></h3>");
		pw.println("</body>");
		pw.println("</html>");
	}
	/**
	 * Outputs <code>&lt;STYLE&gt;</code> section to the <code>pw</code>.
	 */
	private void outputStyleSheet(PrintWriter pw, String sTitle) {
		// The caller must close the head element after adding any more head content, as doGet
		// does.
		pw.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.0//EN\">");
		pw.println("<html>");
		pw.println("<head>");
		pw.println("<meta name=\"generator\" content=\"HTML Tidy, see www.w3.org\">");
		// With "Status" the title reads "B l a c k W i d o w - Status".
		title(pw, "B l a c k W i d o w - " + sTitle);
		pw.println("<style type=\"text/css\">");
		pw.println("body { ");
		pw.println("margin-left: 10%; ");
		pw.println("margin-right: 10%; ");
		pw.println("font-family: Trebuchet, Arial, sans-serif");
		pw.println("}");
		pw.println("h1 { margin-left: -8% }");
		pw.println("h2,h3 { margin-left: -4% }");
		pw.println("pre { color: green; font-weight: bold; font-family: monospace }");
		pw.println("em { font-style: italic; color: rgb(0, 0, 153) }");
		pw.println(".note {font-style: italic; color: rgb(192, 101, 101) }");
		pw.println("strong { font-weight: bold }");
		pw.println("strong.black { color: black }");
		pw.println("strong.widow { color: red }");
		pw.println("//hr {text-align: center; width: 60% }");
		pw.println("blockquote {");
		pw.println("color: navy;");
		pw.println("font-family: \"Comic Sans MS\", \"Times New Roman\", serif");
		pw.println("}");
		pw.println("blockquote.people { text-align: center; }");
		pw.println("p.splash { color: maroon}");
		pw.println("div h4 {margin-left 3%}");
		pw.println("div p {margin-left: 5%}");
		pw.println("table {");
		pw.println("font-family: sans-serif;");
		pw.println("font-size: 80%;");
		pw.println("background: rgb(255,255,153)");
		pw.println("}");
		pw.println("td {");
		pw.println("font-size: 80%");
		pw.println("}");
		pw.println(".people {font-family: \"Lucida Calligraphy\", serif}");
		pw.println(":link { color: rgb(0, 0, 153) }");
		pw.println(":visited { color: rgb(153, 0, 153) }");
		pw.println(":active { color: rgb(255, 0, 102) }");
		pw.println(":hover { color: rgb(0, 0, 255) }");
		pw.println("</style>");
	}

	/**
	 * Outputs HTML <code>&lt;title&gt;</code> section to the <code>pw</code>.
	 */
	private void title(PrintWriter pw, String sTitle) {
		pw.println("<title>"+sTitle+"</title>");
	}
}
