package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.CheckBoxGroup;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.TestManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * The page that edits the user load of a test: the number of users, the
 * users, browser and line speed of each scenario, the ramp up and when the
 * test stops.
 * 
 */

public class EditULPage extends NoNavBarContent {

	private RequestManager reqMgr;
	private String currTest;
	private StringBuffer workBuf = new StringBuffer(128);
	
	public static final String LABEL_REQUEST_MGR = "EditULPage.reqmgr";

	private static final String[] SCENARIO_OPTIONS = {"user_percent", "user_browser", "modem_speed"};

	public EditULPage(HttpServletRequest req, HttpServletResponse resp, BWServletLog log) throws IOException {
		super(req, resp, log);
		
		title = "Black Widow - Edit User Load";

		currTest = RequestValues.getParameter(request, "tname", true);
		if (currTest == null)
			log.logMessage("Test Name is missing from GET query");
		
		if ((reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR)) == null)	
		{
			reqMgr = createRequestManager();
		}
		else
			updateRequestManager();
	}

	/**
	 * Returns a test option, or "" when it is not set.
	 */
	private String getTestOption(TestManager tm, String option) throws Exception
	{
		String value = tm.getOption(currTest, option);
		return (value == null) ? "" : value;
	}

	private RequestManager createRequestManager() 
	{
		reqMgr = new RequestManager();

		reqMgr.addElement(new TextField("users", "", 4, -1));

		CheckBoxGroup auto = new CheckBoxGroup("auto_add_users");
		auto.createCheckBox("auto_add_users", false);
		reqMgr.addElement(auto);

		reqMgr.addElement(new TextField("add_number_user", "", 3, -1));
		reqMgr.addElement(new TextField("ramp_up_minutes", "", 3, -1));

		RadioButtonGroup addUser = new RadioButtonGroup("add_user");
		addUser.createRadioButton("fixed", true);
		addUser.createRadioButton("percent");
		reqMgr.addElement(addUser);

		CheckBoxGroup stop = new CheckBoxGroup("stop_test");
		stop.createCheckBox("slr_exceeded", false);
		stop.createCheckBox("minutes_exceeded", false);
		reqMgr.addElement(stop);

		reqMgr.addElement(new TextField("no_minutes_exceeded", "", 3, -1));

		updateRequestManager();

		RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
		
		return reqMgr;
	}

	/**
	 * Rebuilds the lists of each scenario: the user percentage, the browser
	 * and the line speed, each with the scenario's current value selected.
	 */
	private void createScenarioLists(TestManager tm, WebsiteHandler site, Element[] scenarios) throws Exception
	{
		// drop the lists of the scenarios shown last time
		for (int i = 0; reqMgr.getElement(SCENARIO_OPTIONS[0] + i) != null; i++)
		{
			for (int k = 0; k < SCENARIO_OPTIONS.length; k++)
				reqMgr.removeElement(SCENARIO_OPTIONS[k] + i);
		}

		for (int i = 0; scenarios != null && i < scenarios.length; i++)
		{
			for (int k = 0; k < SCENARIO_OPTIONS.length; k++)
			{
				FormList list = new FormList(SCENARIO_OPTIONS[k] + i, 1);
				String current = tm.getScenarioOption(currTest, scenarios[i], SCENARIO_OPTIONS[k]);
				String[] values = site.getOptionUserStrings(SCENARIO_OPTIONS[k]);
				for (int j = 0; values != null && j < values.length; j++)
					list.addOption(values[j], values[j], values[j].equals(current));
				reqMgr.addElement(list);
			}
		}
	}

	protected void presentHdrScript() throws IOException
	{
		out.println ("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
		out.println ("function isNumber(inputStr) {");
		out.println ("for (var i = 0; i < inputStr.length; i++) {");
		out.println ("var oneChar = inputStr.charAt(i)");
		out.println ("if (oneChar < \"0\" || oneChar > \"9\") {");
		out.println ("alert (\"Please make sure entries are numbers only.\")");
		out.println ("return false");
		out.println ("}");
		out.println ("}");
		out.println ("return true");
		out.println ("}\t\t");

		out.println ("function isblank(s)");
		out.println ("{");
		out.println ("for(var i = 0; i < s.length; i++) {");
		out.println ("var c = s.charAt(i);");
		out.println ("if ((c != ' ') && (c != '\\n') && (c != '\\t')) return false;");
		out.println ("}");
		out.println ("return true;");
		out.println ("}");
		
		out.println ("function verify(f)");
		out.println ("{");
		out.println ("var empty_fields = \"\";");
		out.println ("for(var i = 0; i < f.length; i++) {");
		out.println ("var e = f.elements[i];");
		out.println ("if (e.type != \"text\") continue;");
		out.println ("if ((e.value == null) || (e.value == \"\") || isblank(e.value)) {");
		out.println ("empty_fields += \"\\n          \" + e.name;");
		out.println ("continue;");
		out.println ("}");
		out.println ("if (! isNumber(e.value)) {");
		out.println ("e.focus();");
		out.println ("return false;");
		out.println ("}");
		out.println ("}");
		out.println ("if (!empty_fields) return true;");
		out.println ("alert(\"The following required field(s) are empty:\" + empty_fields + \"\\n\");");
		out.println ("return false;");
		out.println ("}");

		out.println (getShowAlertFunc("amsg"));
				
		out.println ("</SCRIPT>");
	}
	
	protected void presentPageSpecBody() throws IOException 
	{
		out.println ("<CENTER>");
		out.println ("<FORM ACTION=\"/widow/Sview_ul\" METHOD=\"POST\" onSubmit=\"return verify(this);\">");
		out.println ("<TABLE BORDER=\"0\" CELLPADDING=\"6\" CELLSPACING=\"0\" WIDTH=\"600\">");
		out.println ("<TR ALIGN=LEFT VALIGN=TOP>");
		out.println ("<TD>");
		out.println ("<P class=\"header\">Edit User Load<BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println ("font-weight: normal; line-height: 14px\"><B>User Load</B> defines the characteristics of users accessing a Web site.<BR><BR>");
		out.print (reqMgr.getElement("users"));
		out.println (" initial users.</SPAN></P>");
		out.println ("</TD>");
		out.println ("<TD>");
		out.println ("<INPUT TYPE=\"image\" SRC=\"../images/submit.gif\">");
		out.println ("</TD>");
		out.println ("</TR>");

		// one line per scenario
		try
		{
			TestManager tm = GlobalTestManager.getInstance();
			Element[] scenarios = tm.getScenarioElements(currTest);
			for (int i = 0; scenarios != null && i < scenarios.length; i++)
			{
				out.println ("<TR>");
				out.println ("<TD COLSPAN=\"2\">");
				out.println ("<P CLASS=\"text\">");
				out.println ("<SPAN STYLE=\"font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
				out.print (reqMgr.getElement("user_percent" + i));
				out.print (" of users running <B>");
				out.print (escapeHtml(tm.getScenarioTitle(currTest, scenarios[i])));
				out.print ("</B> with ");
				out.print (reqMgr.getElement("user_browser" + i));
				out.print (" browser at ");
				out.print (reqMgr.getElement("modem_speed" + i));
				out.println (" linespeed.</SPAN></P>");
				out.println ("</TD>");
				out.println ("</TR>");
			}
		}
		catch (Exception ex)
		{
			log.logException(ex);
		}

		// ramp up
		out.println ("<TR>");
		out.println ("<TD COLSPAN=\"2\">");
		out.println ("<P CLASS=\"text\"><B>Ramp Up Option</B><BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
		out.print (((CheckBoxGroup)reqMgr.getElement("auto_add_users")).getBox("auto_add_users"));
		out.print (" Automatically add ");
		out.print (reqMgr.getElement("add_number_user"));
		out.print (" ");
		out.print (((RadioButtonGroup)reqMgr.getElement("add_user")).getButton("fixed"));
		out.print (" users ");
		out.print (((RadioButtonGroup)reqMgr.getElement("add_user")).getButton("percent"));
		out.print (" percent of all users every ");
		out.print (reqMgr.getElement("ramp_up_minutes"));
		out.println (" minutes.</SPAN></P>");
		out.println ("</TD>");
		out.println ("</TR>");

		// stop test
		out.println ("<TR>");
		out.println ("<TD COLSPAN=\"2\">");
		out.println ("<P CLASS=\"text\"><B>Stop Test</B><BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px; font-weight: normal; line-height: 14px\">");
		out.print (((CheckBoxGroup)reqMgr.getElement("stop_test")).getBox("slr_exceeded"));
		out.println (" When pages exceed the requirement.<BR>");
		out.print (((CheckBoxGroup)reqMgr.getElement("stop_test")).getBox("minutes_exceeded"));
		out.print (" When ");
		out.print (reqMgr.getElement("no_minutes_exceeded"));
		out.println (" minutes have passed.</SPAN></P>");
		out.println ("</TD>");
		out.println ("</TR>");

		out.println ("</TABLE>");
		out.println ("</FORM>");
	}

	/**
	 * Escapes HTML special characters in text echoed into the page.
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Sets every element from the test document.
	 */
	private void updateRequestManager()
	{
		try
		{
			TestManager tm = GlobalTestManager.getInstance();

			((TextField)reqMgr.getElement("users")).setValue(getTestOption(tm, "users"));

			((CheckBoxGroup)reqMgr.getElement("auto_add_users")).getBox("auto_add_users")
				.setChecked(getTestOption(tm, "auto_add_users").indexOf("auto_add_users") > -1);
			((TextField)reqMgr.getElement("add_number_user")).setValue(getTestOption(tm, "add_number_user"));
			((TextField)reqMgr.getElement("ramp_up_minutes")).setValue(getTestOption(tm, "ramp_up_minutes"));
			if (getTestOption(tm, "add_user").indexOf("percent") > -1)
				((RadioButtonGroup)reqMgr.getElement("add_user")).getButton("percent").setChecked(true);
			else
				((RadioButtonGroup)reqMgr.getElement("add_user")).getButton("fixed").setChecked(true);

			String stop = getTestOption(tm, "stop_test");
			CheckBoxGroup stopGroup = (CheckBoxGroup)reqMgr.getElement("stop_test");
			stopGroup.getBox("slr_exceeded").setChecked(stop.indexOf("slr_exceeded") > -1);
			stopGroup.getBox("minutes_exceeded").setChecked(stop.indexOf("minutes_exceeded") > -1);
			((TextField)reqMgr.getElement("no_minutes_exceeded")).setValue(getTestOption(tm, "no_minutes_exceeded"));

			createScenarioLists(tm, WebsiteHandler.getInstance(), tm.getScenarioElements(currTest));
		}
		catch (Exception ex)
		{
			log.logException(ex);
		}
	}
}
