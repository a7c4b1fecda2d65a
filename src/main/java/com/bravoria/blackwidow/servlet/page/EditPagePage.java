package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * EditPagePage presents the UI to edit one page of a script: the name of
 * the page and the time, in seconds, that a user spends on it.
 * @see EditScriptPage
 */
public class EditPagePage extends NoNavBarContent
{
    // inner variables
    private RequestManager      reqMgr;

    // static instance variables
    public static final String    LABEL_REQUEST_MGR = "EditPagePage.reqmgr";

    // private instance variables
    private String              currScript;
    private String              currTest;
    private String              ord;
    private Element             currAction;

    /*
     * Constructs a <code>EditPagePage</code> instance.
     */
    public EditPagePage(HttpServletRequest _request,
                        HttpServletResponse _response,
                        BWServletLog _log) throws IOException
    {
        super(_request, _response, _log);

        title = "Black Widow - Edit Page";

        currScript = RequestValues.getParameter(request, "sname", true);
        currTest = RequestValues.getParameter(request, "tname", true);
        ord = RequestValues.getParameter(request, "aOrd", true);
        if(currScript == null || ord == null)
        {
            log.logMessage("Script Name or action ordinality not specified");
        }
        else
        {
            try
            {
                Element[] actions = GlobalScriptManager.getInstance().getActions(currScript);
                currAction = actions[Integer.parseInt(ord)];
            }
            catch(Exception e)
            {
                log.logException(e);
            }
        }

        reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR);
        if(reqMgr == null)
            reqMgr = createRequestManager();
        else
            updateRequestManager();

    } // end constructor

    /*
     * Creates the request manager used to process the page. For the page
     * form, the elements are
     *  page -> TextField containing the name of the page
     *  browse -> TextField containing the think time in seconds
     */
    private RequestManager createRequestManager()
    {
        reqMgr = new RequestManager();
        reqMgr.addElement(new TextField("page", getPageName(), 30, -1));
        reqMgr.addElement(new TextField("browse", getBrowseSeconds(), 4, -1));
        RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);

        return reqMgr;

    } // end createRequestManager()

    /*
     * Returns the think time of the page in whole seconds; it is stored in
     * milliseconds.
     */
    private String getBrowseSeconds()
    {
        if(currAction == null)
            return "";
        try
        {
            return String.valueOf(Long.parseLong(currAction.getAttribute("for")) / 1000);
        }
        catch(NumberFormatException e)
        {
            return "0";
        }
    }

    /*
     * Returns the name the user gave the page, else its recorded name.
     */
    private String getPageName()
    {
        if(currAction == null)
            return "";
        String page = currAction.getAttribute("user_page");
        if(page.length() == 0)
            page = currAction.getAttribute("page");
        return page;
    }

    /*
     * Prints the page's JavaScript: the checks of the two fields.
     */
    protected void presentHdrScript() throws IOException
    {
        out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
        out.println("function isNumber(inputStr) {");
        out.println("for (var i = 0; i < inputStr.length; i++) {");
        out.println("var oneChar = inputStr.charAt(i)");
        out.println("if (oneChar < \"0\" || oneChar > \"9\") {");
        out.println("alert (\"Please make sure entries are numbers only.\")");
        out.println("return false");
        out.println("}");
        out.println("}");
        out.println("return true");
        out.println("}");

        out.println("function verify(f)");
        out.println("{");
        out.println("if (f.page.value == \"\" || f.browse.value == \"\") {");
        out.println("alert(\"Please enter the page name and the time spent on the page.\");");
        out.println("return false;");
        out.println("}");
        out.println("if (! isNumber(f.browse.value)) {");
        out.println("f.browse.focus();");
        out.println("return false;");
        out.println("}");
        out.println("return true;");
        out.println("}");

        out.println(getShowAlertFunc("amsg"));

        out.println("</SCRIPT>");
    }

    /*
     * This method writes the EditPagePage form.
     */
    protected void presentPageSpecBody() throws IOException
    {
        out.println("<CENTER>");
        out.println("<FORM ACTION=\"/widow/Sedit_script\" METHOD=\"POST\" onSubmit=\"return verify(this);\">");
        out.println("<TABLE WIDTH=\"600\" BORDER=\"0\" CELLPADDING=\"6\">");

        out.println("<TR VALIGN=TOP>");
        out.println("<TD>");
        out.println("<P class=\"header\">Edit Page<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">Rename the page, and enter the");
        out.println("time that a user spends viewing it before the next action.</SPAN></P>");
        out.println("</TD>");
        out.println("<TD ALIGN=\"RIGHT\">");
        out.println("<INPUT TYPE=\"image\" NAME=\"done\" SRC=\"../images/done.gif\">");
        out.println("</TD>");
        out.println("</TR>");

        out.println("<TR VALIGN=TOP>");
        out.println("<TD COLSPAN=\"2\">");
        out.println("<P class=\"text\"><B>Page Name: </B>");
        out.println(reqMgr.getElement("page"));
        out.println("</P>");
        out.println("<P class=\"text\"><B>View the page for </B>");
        out.println(reqMgr.getElement("browse"));
        out.println(" seconds</P>");
        out.println("</TD>");
        out.println("</TR>");

        out.println("</TABLE>");

        out.println("<INPUT TYPE=\"hidden\" NAME=\"sname\" VALUE=\"" + escapeHtml(currScript) + "\">");
        out.println("<INPUT TYPE=\"hidden\" NAME=\"aOrd\" VALUE=\"" + escapeHtml(ord) + "\">");
        if(currTest != null)
            out.println("<INPUT TYPE=\"hidden\" NAME=\"tname\" VALUE=\"" + escapeHtml(currTest) + "\">");
        out.println("</FORM>");

    } // end presentPageSpecBody

    /*
     * Escapes HTML special characters in text echoed into the page.
     */
    private static String escapeHtml(String s)
    {
        if(s == null)
            return "";
        StringBuffer sb = new StringBuffer(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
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

    /*
     * Refreshes the elements of an existing request manager from the
     * current page action.
     */
    private void updateRequestManager()
    {
        ((TextField)reqMgr.getElement("page")).setValue(getPageName());
        ((TextField)reqMgr.getElement("browse")).setValue(getBrowseSeconds());

    } // end updateRequestManager()

} // end class
