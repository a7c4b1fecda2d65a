/*
 * Renders the options form with three numeric text fields: the graph refresh interval, the SLR
 * seconds and the SLR_percent share of pages. Their values come from the persistence handler's
 * stored options, falling back to 5, 8 and 90. The constructor keeps one RequestManager per
 * session under LABEL_REQUEST_MGR. The first request builds it and binds it to the session, and
 * later requests reload the stored values into the existing fields. presentHdrScript emits
 * browser-side validation, and presentPageSpecBody writes the fields into a form whose onSubmit
 * sets bounds and calls verify.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The main page used for all the global options.
 * 
 */

public class EditTestOptionsPage extends NoNavBarContent {

	/**
	 * Holds the three TextFields by name, and the same instance lives in the session across
	 * requests; rendering and updateRequestManager both look fields up by these names.
	 */
	private RequestManager reqMgr;
	
	/**
	 * Session attribute key for the RequestManager; it must stay the same between the lookup in
	 * the constructor and the bind in createRequestManager.
	 */
	public static final String LABEL_REQUEST_MGR = "EditTestOptionsPage.reqmgr";

	public EditTestOptionsPage(HttpServletRequest req, HttpServletResponse resp, BWServletLog log) throws IOException {
		super(req, resp, log);
		
		title = "Examplesoft SiteLoad - Edit Options";
		
		// The assignment inside the condition stores the session value first, so a non-null
		// manager from an earlier request is refreshed in place rather than rebuilt.
		if ((reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR)) == null)	
		{
			reqMgr = createRequestManager();
		}
		else
			updateRequestManager();
	}

	private RequestManager createRequestManager() 
	{
		reqMgr = new RequestManager();

		try
		{
			PersistenceHandler handler = WebsiteHandler.getInstance();
			// A null option means nothing has been stored yet, so the default is used; each of the
			// three fields follows this pattern with its own default.
			String monitor_interval = handler.getOption("monitor_interval");
			if (monitor_interval == null)
				monitor_interval = "5";
			// The field name must match the form.monitor_interval references in checkIt and in the
			// onSubmit handler, and the onBlur attribute calls the isNumber function emitted by
			// presentHdrScript.
			reqMgr.addElement(new TextField("monitor_interval", monitor_interval, 2, -1, "onBlur=\"isNumber(this.value)\""));
			
			String slr = handler.getOption("SLR");
			if (slr == null)
				slr = "8";
			reqMgr.addElement(new TextField("SLR", slr, 2, -1, "onBlur=\"isNumber(this.value)\""));

			String slr_percent = handler.getOption("SLR_percent");
			if (slr_percent == null)
				slr_percent = "90";
			reqMgr.addElement(new TextField("SLR_percent", slr_percent, 2, -1, "onBlur=\"isNumber(this.value)\""));
		}
		catch (Exception ex)
		{
			log.logException(ex);
		}
		
		// Binding happens after the try/catch, so a manager is stored even when reading options
		// threw, and the next request takes the updateRequestManager path.
		RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
		
		return reqMgr;
	}

	/**
	 * Emits the client-side checks. isNumber accepts only characters 0 to 9, so "1.5" and "12a"
	 * both alert and return false, while an empty string returns true; isblank treats spaces,
	 * newlines and tabs as blank.
	 */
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

		// Checks monitor_interval, then SLR_percent, then SLR, and focuses and selects the first
		// field that fails, so only one field is flagged per submit.
		out.println ("function checkIt(form) {");
		out.println ("inputStr = form.monitor_interval.value");
		out.println ("if (! isNumber(inputStr)) {");
		out.println ("form.monitor_interval.focus()");
		out.println ("form.monitor_interval.select()");
		out.println ("return false");
		out.println ("}");
		out.println ("inputStr = form.SLR_percent.value");
		out.println ("if (! isNumber(inputStr)) {");
		out.println ("form.SLR_percent.focus()");
		out.println ("form.SLR_percent.select()");
		out.println ("return false");
		out.println ("}");
		out.println ("inputStr = form.SLR.value");
		out.println ("if (! isNumber(inputStr)) {");
		out.println ("form.SLR.focus()");
		out.println ("form.SLR.select()");
		out.println ("return false");
		out.println ("}");		
		out.println ("return true");
		out.println ("}");

		out.println ("function isblank(s)");
		out.println ("{");
		out.println ("for(var i = 0; i < s.length; i++) {");
		out.println ("var c = s.charAt(i);");
		out.println ("if ((c != ' ') && (c != '\\n') && (c != '\\t')) return false;");
		out.println ("}");
		out.println ("return true;");
		out.println ("}");
		
		// Runs checkIt first, then scans required text fields: blanks are collected by name, and
		// numeric fields are compared against the min and max that onSubmit attached. For example,
		// SLR_percent of 150 with max 100 adds "The field SLR_percent must be a number that is
		// greater than 1 and less than 100."
		out.println ("function verify(f)");
		out.println ("{");
		out.println ("if (! checkIt(f) ) return false;");
		out.println ("var msg;");
		out.println ("var empty_fields = \"\";");
		out.println ("var errors = \"\";");
		out.println ("for(var i = 0; i < f.length; i++) {");
		out.println ("var e = f.elements[i];");
		out.println ("if (((e.type == \"text\") || (e.type == \"textarea\")) && !e.optional) {");
		out.println ("// first check if the field is empty");
		out.println ("if ((e.value == null) || (e.value == \"\") || isblank(e.value)) {");
		out.println ("empty_fields += \"\\n          \" + e.name;");
		out.println ("continue;");
		out.println ("}");
		out.println ("if (e.numeric || (e.min) || (e.max)) { ");
		out.println ("var v = parseFloat(e.value);");
		out.println ("if (isNaN(v) || ");
		out.println ("((e.min) && (v < e.min)) || ");
		out.println ("((e.max) && (v > e.max))) {");
		out.println ("errors += \"The field \" + e.name + \" must be a number\";");
		out.println ("if (e.min) ");
		out.println ("errors += \" that is greater than \" + e.min;");
		out.println ("if (e.max && e.min) ");
		out.println ("errors += \" and less than \" + e.max;");
		out.println ("else if (e.max)");
		out.println ("errors += \" that is less than \" + e.max;");
		out.println ("errors += \".\\n\";");
		out.println ("}");
		out.println ("}");
		out.println ("}");
		out.println ("}");
		out.println ("if (!empty_fields && !errors) return true;");
		out.println ("msg  = \"\"");
		out.println ("if (empty_fields) {");
		out.println ("msg += \"The following required field(s) are empty:\" ");
		out.println ("+ empty_fields + \"\\n\";");
		out.println ("if (errors) msg += \"\\n\";");
		out.println ("}");
		out.println ("msg += errors;");
		out.println ("alert(msg);");
		out.println ("return false;");
		out.println ("}");

		// The script text returned for "amsg" is written inside the same SCRIPT element as the
		// functions above.
		out.println (getShowAlertFunc("amsg"));
				
		out.println ("</SCRIPT>");
	}
	
	protected void presentPageSpecBody() throws IOException 
	{
		out.println ("<CENTER>");
		// The onSubmit code sets min and max as properties on the field elements just before
		// verify reads them, so these bounds exist only in this attribute.
		out.println ("<FORM ACTION=\"/widow/Stestoptions\" METHOD=\"POST\" onSubmit=\"");
		out.println ("this.monitor_interval.min = 1;");
		out.println ("this.SLR.min = 1;");
		out.println ("this.SLR_percent.min = 1;");
		out.println ("this.SLR_percent.max = 100;");
		out.println ("return verify(this);");
		out.println ("\">");
		out.println ("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"450\">");
		out.println ("<TR ALIGN=LEFT VALIGN=TOP>");
		out.println ("<TD>");
		out.println ("<P class=\"header\">Edit Options<BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println ("font-weight: normal; line-height: 14px\">Change the graph update rates and the test requirements for future tests.</SPAN></P>");
		
		// Graph
		out.println ("<P class=\"text\"><B>Edit Graph Update Rate</B><BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println ("font-weight: normal; line-height: 14px\">Define the frequency of graph");
		out.println ("updates when viewing a running test.<BR><BR>");
		out.print ("Graphs will update every ");
		// print(Object) writes the element's toString output, which is how each TextField's markup
		// reaches the page.
		out.print (reqMgr.getElement("monitor_interval"));
		out.println (" seconds");
		out.println ("</SPAN></P>");

		// Requirements		
		out.println ("<P class=\"text\"><B>Requirements</B><BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println ("font-weight: normal; line-height: 14px\">Define criteria that must be met in");
		out.println ("a successful test.<BR><BR>");
		// SLR_percent is printed before SLR so that, with the defaults, the sentence reads "90% of
		// pages should download in 8 seconds."
		out.print (reqMgr.getElement("SLR_percent"));
		out.print ("% of pages should download in ");
		out.print (reqMgr.getElement("SLR"));
		out.println (" seconds.</SPAN></P>");

		out.println ("</TD>");
		out.println ("<TD>");
		out.println ("<INPUT TYPE=\"image\" SRC=\"../images/submit.gif\">");
		out.println ("</TD>");
		out.println ("</TR>");
		out.println ("</TABLE>");
		out.println ("</FORM>");
	}
	
	/**
	 * Runs on every request after the first and overwrites the session fields with the stored
	 * options or their defaults. The casts assume the elements are the TextFields created by
	 * createRequestManager under the same names.
	 */
	private void updateRequestManager()
	{
		try
		{
			PersistenceHandler handler = WebsiteHandler.getInstance();
			String monitor_interval = handler.getOption("monitor_interval");
			if (monitor_interval == null)
				monitor_interval = "5";

			((TextField)reqMgr.getElement("monitor_interval")).setValue(monitor_interval);

			String slr = handler.getOption("SLR");

			if (slr == null)
				slr = "8";
			((TextField)reqMgr.getElement("SLR")).setValue(slr);
			
			String slr_percent = handler.getOption("SLR_percent");
			if (slr_percent == null)
				slr_percent = "90";
			((TextField)reqMgr.getElement("SLR_percent")).setValue(slr_percent);
		}
		catch (Exception ex)
		{
			log.logException(ex);
		}
	}
}
