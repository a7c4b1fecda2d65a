package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The page that edits the service level requirement of a test.
 * 
 */

public class EditSLRPage extends NoNavBarContent {

	private RequestManager reqMgr;
	
	public static final String LABEL_REQUEST_MGR = "EditSLRPage.reqmgr";

	public EditSLRPage(HttpServletRequest req, HttpServletResponse resp, BWServletLog log) throws IOException {
		super(req, resp, log);
		
		title = "Black Widow - Edit Requirements";
		
		if ((reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR)) == null)	
		{
			reqMgr = createRequestManager();
		}
		else
			updateRequestManager();
	}

	/**
	 * Returns the value of a test option, or the default when it is not set.
	 */
	private String getTestOption(String option, String defaultValue)
	{
		String value = null;
		String tname = RequestValues.getParameter(request, "tname", true);
		if (tname == null)
			log.logMessage("Test Name is missing from GET query");
		else
		{
			try
			{
				value = GlobalTestManager.getInstance().getOption(tname, option);
			}
			catch (Exception ex)
			{
				log.logException(ex);
			}
		}
		if (value == null || value.length() == 0)
			value = defaultValue;
		return value;
	}

	private RequestManager createRequestManager() 
	{
		reqMgr = new RequestManager();
		reqMgr.addElement(new TextField("SLR", getTestOption("SLR", "8"), 2, -1));
		reqMgr.addElement(new TextField("SLR_percent", getTestOption("SLR_percent", "90"), 2, -1));
		RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
		return reqMgr;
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

		out.println ("function checkIt(form) {");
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

		out.println ("function verify(f)");
		out.println ("{");
		out.println ("if (f.SLR_percent.value == \"\" || f.SLR.value == \"\") {");
		out.println ("alert(\"Please enter both requirements.\");");
		out.println ("return false;");
		out.println ("}");
		out.println ("if (! checkIt(f) ) return false;");
		out.println ("var pct = parseInt(f.SLR_percent.value, 10);");
		out.println ("if (pct < 1 || pct > 100 || parseInt(f.SLR.value, 10) < 1) {");
		out.println ("alert(\"The percentage must be between 1 and 100, and the time at least 1 second.\");");
		out.println ("return false;");
		out.println ("}");
		out.println ("return true;");
		out.println ("}");

		out.println (getShowAlertFunc("amsg"));
				
		out.println ("</SCRIPT>");
	}
	
	protected void presentPageSpecBody() throws IOException 
	{
		out.println ("<CENTER>");
		out.println ("<FORM ACTION=\"/widow/Sview_slr\" METHOD=\"POST\" onSubmit=\"return verify(this);\">");
		out.println ("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"450\">");
		out.println ("<TR ALIGN=LEFT VALIGN=TOP>");
		out.println ("<TD>");
		out.println ("<P class=\"header\">Edit Requirements<BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println ("font-weight: normal; line-height: 14px\">Define criteria that must be met in a successful test.</SPAN></P>");

		out.println ("<P class=\"text\">");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println ("font-weight: normal; line-height: 14px\">");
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
	
	private void updateRequestManager()
	{
		((TextField)reqMgr.getElement("SLR")).setValue(getTestOption("SLR", "8"));
		((TextField)reqMgr.getElement("SLR_percent")).setValue(getTestOption("SLR_percent", "90"));
	}
}
