package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The page that renames a test.
 * 
 */

public class TestNamePage extends NoNavBarContent {

	private RequestManager reqMgr;
	
	public static final String LABEL_REQUEST_MGR = "TestNamePage.reqmgr";

	public TestNamePage(HttpServletRequest req, HttpServletResponse resp, BWServletLog log) throws IOException {
		super(req, resp, log);
		
		title = "Black Widow - Rename Test";
		
		if ((reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR)) == null)	
		{
			reqMgr = createRequestManager();
		}
		else
			updateRequestManager();
	}

	/**
	 * Returns the name of the current test without its ".xml" extension.
	 */
	private String getTestName()
	{
		String tname = RequestValues.getParameter(request, "tname", true);
		if (tname == null)
		{
			log.logMessage("Test Name is missing from GET query");
			return "";
		}
		return MiscUtils.trim(tname, ".xml");
	}

	private RequestManager createRequestManager() 
	{
		reqMgr = new RequestManager();
		reqMgr.addElement(new TextField("test_name", getTestName(), 30, -1));
		RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);
		return reqMgr;
	}

	protected void presentHdrScript() throws IOException
	{
		out.println ("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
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
		out.println ("var e = f.test_name;");
		out.println ("if ((e.value == null) || (e.value == \"\") || isblank(e.value)) {");
		out.println ("alert(\"Please enter a name for the test.\");");
		out.println ("e.focus();");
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
		out.println ("<FORM ACTION=\"/widow/Sview\" METHOD=\"POST\" onSubmit=\"return verify(this);\">");
		out.println ("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"450\">");
		out.println ("<TR ALIGN=LEFT VALIGN=TOP>");
		out.println ("<TD>");
		out.println ("<P class=\"header\">Rename Test<BR>");
		out.println ("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
		out.println ("font-weight: normal; line-height: 14px\">Enter a new name for the test. The results of the test keep their place under the new name.</SPAN></P>");
		out.println ("<P class=\"text\"><B>Test Name: </B>");
		out.println (reqMgr.getElement("test_name"));
		out.println ("</P>");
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
		((TextField)reqMgr.getElement("test_name")).setValue(getTestName());
	}
}
