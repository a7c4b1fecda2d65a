/*
 * Base for report pages that show charts for one load-test run. The constructor reads the test
 * name from the request, then looks up the run id in the session under that name, and reads the
 * command from the session. With these it fetches or creates a session-bound chart provider and
 * status-ticker iframe, and looks up the test and results manager singletons. Subclasses fill form
 * lists with the populate methods and draw charts with outputChart, which first turns the current
 * form selections, read through reqMgr, into drilling criteria. They wrap the page with
 * presentCommonBody and presentFooter. The provider and ticker are stored in the session, so later
 * requests reuse them and only point them at the current run.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.exception.NotInitializedException;
import com.bravoria.blackwidow.graphics.GraphicsProvider;
import com.bravoria.blackwidow.result.DrillingCriteria;
import com.bravoria.blackwidow.result.ResultsManager;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.CheckBoxGroup;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.IFrame;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.TestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.test.MasterLoadTest;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Abstract page content that keeps per-request test and run state, plus session-shared chart and
 * ticker objects, for its subclasses.
 */
public abstract class ReportViewContent extends PageContent
{
	//////// Constants ///////////////////////////////////////////////////////

	protected static final String LABEL_PROVIDER = "graphicsprovider";

	/**
	 * Session attribute keys under which the provider and the ticker iframe are stored, so one
	 * instance of each is reused across requests in a session.
	 */
	protected static final String LABEL_TICKER = "ticker";

	//////// Declarations ////////////////////////////////////////////////////

	protected String currTest = null;
	/**
	 * Run id stored in the session with the test name as the attribute key; it is parsed as a long
	 * wherever it is used.
	 */
	protected String currRunId = null;
	/**
	 * Command taken from the session, not from the request; only the value "startTest" changes
	 * provider behaviour.
	 */
	protected String command = null;

	/**
	 * Scratch buffer reused by the ticker methods to build the status URL; each use reinitialises
	 * it before appending.
	 */
	protected StringBuffer workBuf = new StringBuffer(128);
	/**
	 * Holds a "tname" query for the current test; it stays empty when no test name was supplied.
	 */
	protected StringBuffer tquery = new StringBuffer();

	/**
	 * Both managers stay null if either singleton lookup throws, because the failure is only
	 * logged.
	 */
	protected TestManager tmgr = null;
	protected ResultsManager rmgr = null;

	/**
	 * Form element registry that updateDrillingCriteria reads list and checkbox selections from;
	 * this class declares it but never assigns it.
	 */
	protected RequestManager reqMgr = null;
	/**
	 * Iframe that shows the run's status page; it is shared through the session under
	 * LABEL_TICKER.
	 */
	protected IFrame ticker = null;

	// < Chart >
	private GraphicsProvider provider = null;
	// < /Chart >

	//////// Constructor /////////////////////////////////////////////////////

	protected ReportViewContent(HttpServletRequest request,
			HttpServletResponse response, BWServletLog log)
			throws IOException
	{
		// The superclass sets up request, session, out and log, which every later step here uses.
		super(request, response, log);

		// The test name comes from the "tname" request parameter.
		currTest =
			RequestValues.getParameter(this.request, "tname", true);
		// A missing test name is only logged and construction goes on; tquery is then left empty.
		if (currTest == null)
		{
			log.logMessage("No current test specified");
		}
		else
		{
			MiscUtils.initBufWithQuery(tquery, "tname",
				currTest);
		}

		// The run id is found by using the test name itself as the session key.
		currRunId = (String)RequestValues.getFromSession(session, currTest);
		if (currRunId == null)
		{
			log.logMessage("No current run Id found");
		}

		// Read before getProvider, which compares this value with "startTest".
		command = (String)RequestValues.getFromSession(session,
			"cmd");

		// < Chart >
		try
		{
			// When the provider throws NotInitializedException the field stays null; the chart
			// methods call it without checking.
			provider = getProvider();
		}
		catch (NotInitializedException error)
		{
			// If the provider has not been initialized
			// an exception will be thrown.
			log.logException(error);
		}
		// < /Chart >

		ticker = (IFrame)RequestValues.getFromSession(session,
			LABEL_TICKER);
		// The first request in a session builds and binds the ticker; later requests only repoint
		// its source at the current run.
		if (ticker == null)
		{
			ticker = createTickerTag();
		}
		else
		{
			updateTickerTag();
		}

		// The two singletons are fetched together, so a failure in the first also leaves the
		// second null.
		try
		{
			tmgr = GlobalTestManager.getInstance();
			rmgr = ResultsManager.getInstance();
		}
		catch (Exception error)
		{
			log.logException(error);
		}

	} // Constructor ReportViewContent()

	//////// Methods /////////////////////////////////////////////////////////

	private final IFrame createTickerTag()
	{
		// Assigns the field as well as returning it, so the constructor's assignment receives the
		// same object.
		ticker = new IFrame("ticker", "dummy");
		// Fixed layout: 115 by 330, centred vertically, 5 pixels of vertical space, and no frame
		// border.
		ticker.setSize(115, 330);
		ticker.setAlign("MIDDLE");
		ticker.setVspace(5);
		ticker.setFrameBorder(0);

		// The status URL has the form /status/<runId>.html; for run id 42 it is "/status/42.html".
		MiscUtils.initBufFromString(workBuf, "/status/");
		workBuf.append(currRunId);
		workBuf.append(".html");
		ticker.setSrc(workBuf.toString());

		// Binding it means the next request in this session takes the updateTickerTag path
		// instead.
		RequestValues.bindToSession(session, LABEL_TICKER, ticker);
		return ticker;

	} // ReportViewContent.createTickerTag()

	// < Chart >
	/**
	 * Generate a javascript print window function
	 * using the current GraphicsProvider.
	 */
	protected final String getPrintWindowFunc(int chart)
	{
		// The chart is selected first, so the dimensions and file name read afterwards refer to
		// it.
		provider.setChart(chart);
		Dimension chartDimensions = provider.getChartDimensions();
		StringBuffer buffer = new StringBuffer();

		buffer.append("function printWindow() {\n");
		buffer.append("printWindow = window.open('/");
		// The URL is a slash, the image folder name, a slash and the bare file name. File.getName
		// strips any directory part, so a path a/b/c.png contributes only c.png.
		buffer.append(GraphicsProvider.imageFolderName()).append('/');
		buffer.append(new File(provider.getChartFileName()).getName());
		buffer.append("', 'printWin', 'width=");
		buffer.append(chartDimensions.width);
		buffer.append(",height=");
		buffer.append(chartDimensions.height);
		// The popup is named printWin, sized to the chart and given a menu bar so it can be
		// printed; 'true' is the fourth window.open argument.
		buffer.append(",menubar=yes,resizable=yes', 'true'");
		buffer.append(")\n}");

		return buffer.toString();
	}

	/**
	 * Return the GraphicsProvider used to generate chart images.
	 * Initialize the GraphicsProvider with the current test being viewed.
	 * The current test is the test for which a particular webpage
	 * is requesting data.
	 */
	private final GraphicsProvider getProvider()
		throws NotInitializedException
	{
		// startTest is true only when the session command equals "startTest" exactly, and it is
		// passed both when creating the provider and when retargeting it.
		boolean startTest = false;

		if ("startTest".equals(command))
		{
			startTest = true;
		}

		// Retrieve the provider from the session
		GraphicsProvider provider = (GraphicsProvider)
			RequestValues.getFromSession(session, LABEL_PROVIDER);

		// A provider is built once per session, then bound so that later requests find it.
		if (provider == null)
		{
			provider = new GraphicsProvider(currRunId, log,
				startTest);

			// Assign the provider to the current session
			RequestValues.bindToSession(session, LABEL_PROVIDER,
				provider);
		}

		// Make sure the current test is assigned to the provider
		provider.setTest(Long.parseLong(currRunId), startTest);

		// Whether new or reused, the provider has been retargeted to this request's run id just
		// before it is returned.
		return provider;

	} // ReportViewContent.getProvider()

	/**
	 * Determines if the current runid is an active test.
	 */
	protected final boolean isActive()
	{
		// Active means running, paused or waiting; any other state gives false.
		boolean active = false;
		// Precondition: currRunId must parse as a long, otherwise NumberFormatException propagates
		// to the caller.
		long runId = Long.parseLong(currRunId);
		Console console = Console.getInstance();

		try
		{
			// The console throws NotFoundException for an unknown run id; it is caught below, so
			// such runs report false.
			MasterLoadTest loadTest =
				(MasterLoadTest)console.getLoadTest(runId);

			active = (loadTest.isRunning() ||
				loadTest.isPaused() || loadTest.isWaiting());
		}
		catch (NotFoundException error)
		{
			// The runid is not an active test
		}

		return active;

	} // ReportViewContent.isActive()

	/**
	 * Determines if the current runid is a paused test.
	 */
	protected final boolean isPaused()
	{
		// Same lookup as isActive, but true only for the paused state.
		boolean paused = false;
		long runId = Long.parseLong(currRunId);
		Console console = Console.getInstance();

		try
		{
			MasterLoadTest loadTest =
				(MasterLoadTest)console.getLoadTest(runId);

			// A run the console does not know about leaves paused false.
			paused = loadTest.isPaused();
		}
		catch (NotFoundException error)
		{
			// The runid is not a paused test
		}

		return paused;

	} // ReportViewContent.isPaused()

	/**
	 * Using the chart provider, update the drilling criteria
	 * and write the chart to the page output.
	 *
	 * The chart to be outputted is specified by an int
	 * value. Possible values are contained in the
	 * <code>GraphicsProvider</code> class.
	 */
	protected final void outputChart(int chart)
	{
		// Any exception from selecting, updating criteria or drawing is logged and swallowed, so
		// the page is written without the chart.
		try
		{
			// Order matters: select the chart, rebuild the criteria (whose name uses the
			// provider's chart type), then write the image to out.
			provider.setChart(chart);

			updateDrillingCriteria();

			provider.outputChart(out, chart);
		}
		catch (Exception error)
		{
			log.logException(error);
		}

	} // ReportViewContent.outputChart()
	// </ Chart >

	/**
	 * Populate the load list from the values
	 * contained in the results manager.
	 */
	protected final void populateLoadList(FormList list)
	{
		// The current selection is saved before clearing and reapplied afterwards, so the user's
		// choices survive the rebuild.
		FormList.Option[] savedSelect = list.getSelectedOptions();
		list.clear();
		// "All Loads" and "last" are the sentinel values that updateDrillingCriteria recognises as
		// the first selected load.
		list.addOption("All Loads");
		list.addOption("last");

		// A null load array from the results manager adds no entries, leaving only the two fixed
		// options.
		String[] loadList = rmgr.allLoads(Long.valueOf(currRunId));
		for (int i = 0; ((loadList != null)) && (i < loadList.length); i++)
		{
			list.addOption(loadList[i]);
		}

		if (savedSelect != null)
		{
			for (int s = 0; s < savedSelect.length; s++)
			{
				list.updateSelected(savedSelect[s].getValue(), true);
			}
		}

	} // ReportViewContent.populateLoadList()

	/**
	 * Populate the scenario list from the
	 * values contained in the test manager.
	 */
	protected final void populateScenarioList(FormList list)
	{
		// Saved and reapplied in the same way as in populateLoadList.
		FormList.Option[] savedSelect = list.getSelectedOptions();
		list.clear();
		// "All Scenarios" is the sentinel that updateDrillingCriteria checks in the first selected
		// position.
		list.addOption("All Scenarios");

		Element[] scenarioList = tmgr.getScenarioElements(currTest);
		for (int i = 0; ((scenarioList != null)) && (i < scenarioList.length); i++)
		{
			// Scenario titles, not element ids, become the option values passed later to
			// showScenarios.
			String scenarioTitle = tmgr.getScenarioTitle(currTest,
				scenarioList[i]);
			list.addOption(scenarioTitle);
		}

		if (savedSelect != null)
		{
			for (int s = 0; s < savedSelect.length; s++)
			{
				list.updateSelected(savedSelect[s].getValue(), true);
			}
		}

	} // ReportViewContent.populateScenarioList()

	/**
	 * Writes the fixed page header: logo links and a five-link report navigation bar. Its rollover
	 * handlers call activateEl and clearEl, which presentFooter's script defines.
	 */
	protected void presentCommonBody() throws IOException
	{
		// BODY
		out.println("<BODY TEXT=\"#000000\" BGCOLOR=\"#FFFFCC\" TOPMARGIN=\"0\" MARGINHEIGHT=\"0\" BACKGROUND=\"../images/bkg.gif\">");
		// This CENTER is closed in presentFooter, so the two methods are meant to be used as a
		// pair.
		out.println("<CENTER>");
		//START HEADER--------------------------------
		// Place Header Items Here
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"696\">");
		out.println("<TR VALIGN=TOP>");
		// Logo image
		out.println("<TD VALIGN=\"TOP\" WIDTH=\"216\">");
		//  Add link to company logo
		out.println("<A HREF=\"http://www.northwind.example\" TARGET=\"new\">");
		out.println("<IMG SRC=\"../images/r_logo.gif\" ALT=\"Northwind Labs\" WIDTH=\"216\" HEIGHT=\"43\" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></A>");
		// Add link to SiteLoad Home
		out.println("<A HREF=\"/widow/Sindex\" ONMOUSEOVER=\"activateEl('home', event)\" ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/sllogo_sm.gif\" ALT=\"\" BORDER=\"0\" WIDTH=\"216\" HEIGHT=\"49\" ALIGN=\"middle\"></A>");
		out.println("</TD>");

		//navigation table and help column-----------------------------
		out.println("<TD>");
		out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0>");
		out.println("<TR VALIGN=TOP>\t");
		out.println("<TD COLSPAN=\"5\">");
		out.println("<IMG SRC=\"../images/dot.gif\" ALT=\"\" WIDTH=\"100\" HEIGHT=\"33\" BORDER=0>");
		out.println("</TD>");
		out.println("<TD COLSPAN=\"2\">");
		//  Add help icon link
		out.println("<A HREF=\"javascript:newWindow()\" onMouseover=\"document.faqImg.src=faqOn.src\" ");
		out.println("onMouseout=\"document.faqImg.src=faqOff.src\">");
		out.println("<IMG NAME=\"faqImg\" SRC=\"../images/question-mark_01.gif\" ALT=\"\" WIDTH=\"64\" HEIGHT=\"32\" BORDER=\"0\" VSPACE=\"0\"></A>");
		out.println("</TD>");
		out.println("</TR>");

		// Add Response Page Navigation
		out.println("<TR VALIGN=TOP>");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/rpnav_01.gif\" ALT=\"\" WIDTH=19 HEIGHT=49></TD>");
		// Menu highlight images
		out.println("<TD><IMG SRC=\"../images/rpnav_on.gif\" ALT=\"\"  name = MENU1 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU2 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU3 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU5 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD><IMG SRC=\"../images/rpnav_off.gif\" ALT=\"\"  name = MENU6 WIDTH=\"85\" HEIGHT=\"23\" VSPACE=\"0\" BORDER=\"0\" ALIGN=\"middle\"></TD>");
		out.println("<TD ROWSPAN=\"2\">");
		out.println("<IMG SRC=\"../images/rpnav_08.gif\" ALT=\"\" WIDTH=\"19\" HEIGHT=\"49\"></TD>");
		out.println("</TR>");
		// Add Report Navigation Link Items
		out.println("<TR VALIGN=TOP>");
		out.println("<TD>");

		// Response Times Page
		out.println("<A HREF=\"/widow/Sreport\"");
		out.println("ONMOUSEOVER=\"activateEl('response', event)\"");
		out.println("ONMOUSEOUT=\"clearEl()\">");
		out.println("<IMG SRC=\"../images/rpnav_02.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=\"0\"></A></TD>");

		// Load Page
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Sload\"");
		out.println("ONMOUSEOVER=\"activateEl('load', event); MenuH('2'); MenuU('1', 0)\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('2'); MenuH('1')\">");
		out.println("<IMG SRC=\"../images/rpnav_03.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");

		// Page Result Times page
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Spage\"");
		out.println("ONMOUSEOVER=\"activateEl('page', event); MenuH('3'); MenuU('1', 0)\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('3'); MenuH('1')\">");
		out.println("<IMG SRC=\"../images/rpnav_04.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");

		// Resource Monitoring Page
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Sresource\"");
		out.println("ONMOUSEOVER=\"activateEl('resource', event); MenuH('5'); MenuU('1', 0)\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('5'); MenuH('1')\">");
		out.println( "<IMG SRC=\"../images/rpnav_06.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");

		// Test Results Page
		out.println("<TD>");
		out.println("<A HREF=\"/widow/Ssummary\"");
		out.println("ONMOUSEOVER=\"activateEl('summary', event); MenuH('6'); MenuU('1', 0)\"");
		out.println("ONMOUSEOUT=\"clearEl(); MenuU('6'); MenuH('1')\">");
		out.println("<IMG SRC=\"../images/rpnav_07.gif\" ALT=\"\" WIDTH=85 HEIGHT=26 VSPACE=\"0\" BORDER=0></A></TD>");
		out.println("</TR>");
		out.println("</TABLE>");
		// end Navigation Table
		out.println("</TD>\t");
		out.println("</TR>");

		out.println("</TABLE>");

		//END HEADER---------------------------------------------
	} // presentCommonBody()

	/**
	 * Closes the centred layout, BODY and HTML, and emits the tooltip script that the header's
	 * rollover handlers call.
	 */
	protected void presentFooter() throws IOException
	{
		// FOOTER
		out.println("<P class=\"footer\">");
		out.println("Copyright &copy; 2000 Northwind Labs, Inc. All rights reserved.");
		out.println( "</P>");
		out.println("</CENTER>");
		out.println( "<!--JAVASCRIPT FOR HELP ROLLOVERS-->");

		// Define custom styles for tooltips
		out.println("<SPAN ID=\"test\" STYLE=\"position: absolute;\"></SPAN>");
		out.println("<SCRIPT LANGUAGE=\"JavaScript1.2\">");
		out.println("<!--");

		// tooltip preferences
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
		// The border rules are written only when borWid is positive; the NS4 branch then chooses
		// padding and background from the border and padding settings.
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
		out.println( "str += \"layer-background-color: \" + bgcolor + \";\";");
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
		out.println("if (style) {");
		out.println("document.write(str);");
		out.println("if (NS4) window.onload = init;");
		out.println("}");

		// Tooltip texts; add strings as needed
		out.println("makeEl(\"home\", 155, \"Click to return to the Northwind SiteLoad home page.\");");
		out.println("makeEl(\"response\", 200, \"View distributed site response times for the current user load.\");");
		out.println("makeEl(\"load\", 200, \"View average site response time for each user load.\");");
		out.println("makeEl(\"page\", 200, \"View response times for selected pages in the test.\");");
		out.println("makeEl(\"resource\", 200, \"View server hit rate and CPU percentage used over the time of the test.\");");
		out.println("makeEl(\"summary\", 200, \"View summary statistics.\");");

		out.println("function init() {");
		// make sure that a call to redo executes after the page has been resized
		out.println("setTimeout(\"window.onresize = redo\", 1000);");
		out.println("}");
		// the redo function
		out.println("function redo() {");
		out.println("window.location.reload();");
		out.println("}");
		// creates styles and basic ToolTip layer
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
		// shows ToolTip
		out.println("function displayEl(left, top) {");
		out.println("if (NS4) document.releaseEvents(Event.MOUSEMOVE);");
		out.println("document.onmousemove = null;");
		out.println("var whichEl = (NS4) ? document[active] : document.all[active].style;");
		// Tooltips are drawn 150 pixels left of the pointer position that checkEl passed in.
		out.println("whichEl.left = left - 150;");
		out.println("whichEl.top = top;");
		out.println("whichEl.visibility = (NS4) ? \"show\" : \"visible\";");
		out.println("}");
		// hides ToolTip
		out.println("function clearEl() {");
		out.println("if (!style) return;");
		out.println("var whichEl = (NS4) ? document[active] : document.all[active].style;");
		out.println("whichEl.visibility = (NS4) ? \"hide\" : \"hidden\";");
		out.println("active = null;");
		out.println("if (timerID) clearTimeout(timerID);");
		out.println("if (NS4) document.releaseEvents(Event.MOUSEMOVE);");
		out.println("document.onmousemove = null;");
		out.println("}");
		// displays ToolTip
		out.println("function activateEl(id, e) {");
		out.println("if (!style) return;");
		out.println("active = id;");
		out.println("if (NS4) document.captureEvents(Event.MOUSEMOVE);");
		out.println("document.onmousemove = checkEl;");
		out.println("checkEl(e);");
		out.println("}");
		// sets position of ToolTip
		out.println("function checkEl(e) {");
		out.println("if (timerID) clearTimeout(timerID);");
		out.println("var left = (NS4) ? e.pageX : event.clientX + document.body.scrollLeft;");
		// Under either browser model the tooltip sits 20 pixels below the pointer, with page
		// scroll added under IE.
		out.println("var top = (NS4) ? e.pageY + 20 : event.clientY + document.body.scrollTop + 20;");
		// Each mouse move cancels the pending timer, so the tooltip appears only after the pointer
		// rests for 300 ms.
		out.println("timerID = setTimeout(\"displayEl(\" + left + \", \" + top + \")\", 300);");
		out.println("}");
		out.println("// -->");
		out.println("</SCRIPT>");
		out.println("</BODY>");
		out.println("</HTML>");
		//END FOOTER---------------------------------------------

	} // presentFooter()

	/**
	 * Drops entries equal to the string "null", not null references; for example {"a","null","b"}
	 * gives {"a","b"}. A null array yields an empty result.
	 */
	private String[] removeNullsFromList(String[] list)
	{
		ArrayList tempList = new ArrayList();

		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				if (! list[i].equals("null"))
				{
					tempList.add(list[i]);
				}
			}
		}
		return MiscUtils.toStringArray(tempList);

	} // ReportViewContent.removeNullsFromList()

	/**
	 * Fallback used when no resources are selected: only a resource_list option named "userCPU" is
	 * kept. If there is none, the criteria's resources are left unchanged.
	 */
	private void setDefaultResources(DrillingCriteria criteria)
	{
		String[] resources = null;
		WebsiteHandler website = null;
		try
		{
			website = WebsiteHandler.getInstance();
		}
		catch (Exception error)
		{
			// If the website handler cannot be obtained, the error is printed and logged, and the
			// criteria are left as they were.
			System.err.println("Problem setting drilling criteria resources");
			log.logException(error);
			return;
		}

		ArrayList values = new ArrayList();
		PersistenceHandler.ElementIterator iter =
			website.getOptionValueIterator("resource_list");

		while (iter.hasNext())
		{
			Element current = iter.next();
			String val = current.getAttribute("name");
			if (val.equals("userCPU"))
			{
				values.add(val);
			}
		}

		if (values.size() > 0)
		{
			resources = MiscUtils.toStringArray(values);
			criteria.showResources(resources);
		}

	} // ReportViewContent.setDefaultResources()

	// < Chart >
	/**
	 * Update the criteria for the drilling class used by the provider
	 * from the selections in the page's form elements.
	 */
	private final void updateDrillingCriteria() throws Exception
	{
		// The provider's own criteria object is changed in place, so these settings persist in the
		// session-bound provider.
		DrillingCriteria criteria = provider.drillingCriteria();

		// The name is "CHART-" followed by the chart type; a type of 2 gives "CHART-2".
		criteria.setName(new StringBuffer("CHART-")
			.append(provider.ChartType()).toString());

		String[] resources = null;
		String[] scenarios = null;
		String[] agents = null;
		String[] loads = null;
		String[] pages = null;

		FormList listBox = null;

		// DrillingCriteria.showAllScenarios()
		listBox = (FormList)reqMgr.getElement("scenario_list");
		// With no scenario list on the form, all scenarios are shown. A list with nothing selected
		// leaves the scenario setting unchanged. Only the first selection is compared, so [All
		// Scenarios, X] still shows all.
		if (listBox != null)
		{
			FormList.Option[] options = listBox.getSelectedOptions();
			if (options != null)
			{
				scenarios = MiscUtils.toStringArray(options);
				if ((scenarios != null) && (scenarios.length > 0))
				{
					if (scenarios[0].equals("All Scenarios"))
					{
						criteria.showAllScenarios();
					}
					else
					{
						criteria.showScenarios(scenarios);
					}
				}
			}
		}
		else
		{
			criteria.showAllScenarios();
		}

		// DrillingCriteria.showAllLoads()
		// DrillingCriteria.showLastLoadOnly()
		// DrillingCriteria.showLoads()
		listBox = (FormList)reqMgr.getElement("load_list");
		// Only the first selected load is tested, with "last" checked before "All Loads"; any
		// other first value sends the whole selection to showLoads.
		if (listBox != null)
		{
			FormList.Option[] options = listBox.getSelectedOptions();
			if (options != null)
			{
				loads = MiscUtils.toStringArray(options);

				if ((loads != null) && (loads.length > 0))
				{
					if (loads[0].equals("last"))
					{
						criteria.showLastLoadOnly();
					}
					else if (loads[0].equals("All Loads"))
					{
						criteria.showAllLoads();
					}
					else
					{
						criteria.showLoads(loads);
					}
				}
			}
		}
		else
		{
			criteria.showAllLoads();
		}

		// The av_pg_lst is not a standard list display page.
		// It can contain a number of options, but if no options
		// are selected it will default to displaying the slowest pages
		// in the test.

		// DrillingCriteria.showPages();
		// DrillingCriteria.showSlowestPages()
		boolean slowest = false;
		// If any remaining selection is "slowest", it overrides explicit pages: {"p1","slowest"}
		// shows the slowest pages.
		listBox = (FormList)reqMgr.getElement("av_pg_lst");
		if (listBox != null)
		{
			FormList.Option[] options = listBox.getSelectedOptions();
			if (options != null)
			{
				String[] retrieve = MiscUtils.toStringArray(options);
				if ((retrieve != null) && (retrieve.length > 0))
				{
					// "null" entries are stripped before deciding, so a selection made only of
					// "null" falls through to slowest.
					pages = removeNullsFromList(retrieve);

					if ((pages != null) && (pages.length > 0))
					{
						for (int i = 0; i < pages.length; i++)
						{
							if (pages[i].equals("slowest"))
							{
								slowest = true;
								break;
							}
						}

						if (slowest)
						{
							criteria.showSlowestPages();
						}
						else
						{
							criteria.showPages(pages);
						}
						// The unfiltered selection is reapplied to the list box, "null" entries
						// included.
						for (int i = 0; i < retrieve.length; i++)
						{
							listBox.updateSelected(retrieve[i], true);
						}
					}
					else
					{
						// In each empty case the slowest pages are shown and "slowest" is marked
						// selected, so the form reflects the default.
						criteria.showSlowestPages();
						listBox.updateSelected("slowest", true);
					}
				}
				else
				{
					criteria.showSlowestPages();
					listBox.updateSelected("slowest", true);
				}
			}
			else
			{
				criteria.showSlowestPages();
				listBox.updateSelected("slowest", true);
			}
		}
		else
		{
			// Without the list box there is nothing to mark; only the criteria are set.
			criteria.showSlowestPages();

		}

		// DrillingCriteria.showResources()
		listBox = (FormList)reqMgr.getElement("resource_list");
		// Every path that finds no usable selection, whether missing, empty or all "null", falls
		// back to setDefaultResources.
		if (listBox != null)
		{
			FormList.Option[] options = listBox.getSelectedOptions();
			if (options != null)
			{
				resources = MiscUtils.toStringArray(options);
				if (resources != null)
				{
					resources = removeNullsFromList(resources);

					if ((resources != null) && (resources.length > 0))
					{
						criteria.showResources(resources);
					}
					else
					{
						setDefaultResources(criteria);
					}
				}
				else
				{
					setDefaultResources(criteria);
				}
			}
			else
			{
				setDefaultResources(criteria);
			}
		}
		else
		{
			setDefaultResources(criteria);
		}

		// DrillingCriteria.showAllAgents()
		// DrillingCriteria.showAllServers()
		// DrillingCriteria.showAgents()
		boolean allServers = false;
		boolean allLoadAgents = false;

		// A missing agent list means all servers; a list with nothing selected leaves the agent
		// setting unchanged.
		listBox = (FormList)reqMgr.getElement("agent_list");
		if (listBox != null)
		{
			FormList.Option[] options = listBox.getSelectedOptions();
			if (options != null)
			{
				agents = MiscUtils.toStringArray(options);
				if ((agents != null) && (agents.length > 0))
				{
					for (int i = 0; i < agents.length; i++)
					{
						if (agents[i].equals("All Servers"))
						{
							allServers = true;
						}
						else if (agents[i].equals("All Load Agents"))
						{
							allLoadAgents = true;
						}
					}
					if ((! allLoadAgents) && (! allServers))
					{
						criteria.showAgents(agents);
					}
					else if (allLoadAgents)
					{
						criteria.showAllAgents();
					}
					else if (allServers)
					{
						criteria.showAllServers();
					}
				}
			}
		}
		else
		{
			criteria.showAllServers();
		}

		// DrillingCriteria.showResourcePageResponseTimes()
		CheckBoxGroup checkBoxes = (CheckBoxGroup)reqMgr.getElement(
			  "sh_pg_resp_time");
		// Each checkbox group holds one box of the same name. A missing group defaults to showing
		// the item, and a present group follows the box's checked state.
		if (checkBoxes != null)
		{
			if (checkBoxes.getBox("sh_pg_resp_time").getChecked())
			{
				criteria.showResourcePageResponseTimes(true);
			}
			else
			{
				criteria.showResourcePageResponseTimes(false);
			}
		}
		else
		{
			criteria.showResourcePageResponseTimes(true);
		}

		// DrillingCriteria.showResourceUsers()
		checkBoxes = (CheckBoxGroup)reqMgr.getElement("sh_users");
		// Same rule for the user-count overlay.
		if (checkBoxes != null)
		{
			if (checkBoxes.getBox("sh_users").getChecked())
			{
				criteria.showResourceUsers(true);
			}
			else
			{
				criteria.showResourceUsers(false);
			}
		}
		else
		{
			criteria.showResourceUsers(true);
		}

		// DrillingCriteria.showResourceHitRate()
		checkBoxes = (CheckBoxGroup)reqMgr.getElement("sh_hitrate");
		// Same rule for the hit-rate overlay.
		if (checkBoxes != null)
		{
			if (checkBoxes.getBox("sh_hitrate").getChecked())
			{
				criteria.showResourceHitRate(true);
			}
			else
			{
				criteria.showResourceHitRate(false);
			}
		}
		else
		{
			criteria.showResourceHitRate(true);
		}

	} // ReportViewContent.updateDrillingCriteria()
	// < /Chart >

	private final void updateTickerTag()
	{
		// Only the source changes; the size and alignment set in createTickerTag are kept on the
		// session's iframe.
		MiscUtils.initBufFromString(workBuf, "/status/");
		workBuf.append(currRunId);
		workBuf.append(".html");
		ticker.setSrc(workBuf.toString());

	} //  ReportViewContent.updateTickerTag()

} // ReportViewContent
