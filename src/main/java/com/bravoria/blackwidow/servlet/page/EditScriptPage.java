package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * EditScriptPage presents the UI to edit a script: its name, and a list of
 * its actions, with a button to edit each page and a link to the data of
 * each data entry action.
 * @see NoNavBarContent
 */
public class EditScriptPage extends NoNavBarContent
{
    // inner variables
    private RequestManager      reqMgr;

    // static instance variables
    public static final String    LABEL_REQUEST_MGR = "EditScriptPage.reqmgr";

    // private instance variables
    private String              currScript;
    private String              currTest;

    /*
     * Constructs a <code>EditScriptPage</code> instance.
     */
    public EditScriptPage(HttpServletRequest _request,
                          HttpServletResponse _response,
                          BWServletLog _log) throws IOException
    {
        super(_request, _response, _log);

        title = "Black Widow - Edit Script";

        currScript = RequestValues.getParameter(request, "sname", true);
        if(currScript == null)
        {
            log.logMessage("Script Name not specified");
        }
        RequestValues.bindToSession(session, "sname", currScript);
        currTest = RequestValues.getParameter(request, "tname", true);

        reqMgr = (RequestManager)RequestValues.getFromSession(session, LABEL_REQUEST_MGR);
        if(reqMgr == null)
            reqMgr = createRequestManager();
        else
            updateRequestManager();

    } // end constructor

    /*
     * Creates the request manager used to process the page. Its one element
     * is script_name, the TextField holding the title of the script.
     */
    private RequestManager createRequestManager()
    {
        reqMgr = new RequestManager();
        reqMgr.addElement(new TextField("script_name", getScriptTitle(), 30, -1));
        RequestValues.bindToSession(session, LABEL_REQUEST_MGR, reqMgr);

        return reqMgr;

    } // end createRequestManager()

    /*
     * Returns a short description of an action that has no editable part.
     */
    private String getActionDesc(Element action)
    {
        String tag = action.getTagName();
        StringBuffer buf = new StringBuffer();
        if(tag.equals("go"))
        {
            buf.append("Go ");
            buf.append(action.getAttribute("direction"));
            buf.append(" ");
            buf.append(action.getAttribute("url"));
        }
        else if(tag.equals("click"))
        {
            buf.append("Click ");
            String text = action.getAttribute("text");
            buf.append(text.length() > 0 ? text : action.getAttribute("alt"));
        }
        else
        {
            buf.append(tag);
            buf.append(" ");
            buf.append(action.getAttribute("name"));
        }
        return buf.toString();
    }

    /*
     * Returns the title of the current script.
     */
    private String getScriptTitle()
    {
        String stitle = null;
        try
        {
            if(currScript != null)
                stitle = GlobalScriptManager.getInstance().getTitle(currScript);
        }
        catch(Exception e)
        {
            log.logException(e);
        }
        return (stitle == null) ? "" : stitle;
    }

    /*
     * Prints the page's JavaScript: the check of the script name.
     */
    protected void presentHdrScript() throws IOException
    {
        out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
        out.println("function isblank(s)");
        out.println("{");
        out.println("for(var i = 0; i < s.length; i++) {");
        out.println("var c = s.charAt(i);");
        out.println("if ((c != ' ') && (c != '\\n') && (c != '\\t')) return false;");
        out.println("}");
        out.println("return true;");
        out.println("}");

        out.println("function verify(f)");
        out.println("{");
        out.println("var e = f.script_name;");
        out.println("if ((e.value == null) || (e.value == \"\") || isblank(e.value)) {");
        out.println("alert(\"Please enter a name for the script.\");");
        out.println("e.focus();");
        out.println("return false;");
        out.println("}");
        out.println("return true;");
        out.println("}");

        out.println(getShowAlertFunc("amsg"));

        out.println("</SCRIPT>");
    }

    /*
     * This method writes the EditScriptPage form: the script name, the done
     * button and one row per action of the script.
     */
    protected void presentPageSpecBody() throws IOException
    {
        StringBuffer buf = new StringBuffer(128);

        out.println("<CENTER>");
        out.println("<FORM ACTION=\"/widow/Sedit_script\" METHOD=\"POST\" onSubmit=\"return verify(this);\">");
        out.println("<TABLE WIDTH=\"650\" BORDER=\"0\" CELLPADDING=\"4\">");

        out.println("<TR VALIGN=TOP>");
        out.println("<TD COLSPAN=\"2\">");
        out.println("<P class=\"header\">Edit Script<BR>");
        out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
        out.println("font-weight: normal; line-height: 16px\">Rename the script, click <B>Edit</B>");
        out.println("to rename a page or change the time a user spends on it, or click a data");
        out.println("value to change it or to take it from a datapool.</SPAN></P>");
        out.println("<P class=\"text\"><B>Script Name: </B>");
        out.println(reqMgr.getElement("script_name"));
        out.println("</P>");
        out.println("</TD>");
        out.println("<TD ALIGN=\"RIGHT\">");
        // the done button comes first, so that Enter in the name field submits it
        out.println("<INPUT TYPE=\"image\" NAME=\"done\" SRC=\"../images/done.gif\">");
        out.println("</TD>");
        out.println("</TR>");

        Element[] actions = null;
        try
        {
            if(currScript != null)
                actions = GlobalScriptManager.getInstance().getActions(currScript);
        }
        catch(Exception e)
        {
            log.logException(e);
        }

        for(int i = 0; actions != null && i < actions.length; i++)
        {
            Element action = actions[i];
            String tag = action.getTagName();
            out.println("<TR VALIGN=TOP>");
            out.println("<TD WIDTH=\"30\"></TD>");
            out.println("<TD>");
            out.println("<SPAN STYLE=\"color:black; font-family: sans-serif; font-size: 14px;");
            out.println("font-weight: normal; line-height: 16px\">");
            if(tag.equals("browse"))
            {
                String page = action.getAttribute("user_page");
                if(page.length() == 0)
                    page = action.getAttribute("page");
                long secs = 0;
                try
                {
                    secs = Long.parseLong(action.getAttribute("for")) / 1000;
                }
                catch(NumberFormatException e)
                {
                    // shown as 0 seconds
                }
                MiscUtils.initBufFromString(buf, "<B>Page ");
                buf.append(escapeHtml(page));
                buf.append("</B>, view for <FONT COLOR=\"#339900\">");
                buf.append(secs);
                buf.append("</FONT> seconds</SPAN></TD>");
                out.println(buf.toString());
                out.println("<TD ALIGN=\"RIGHT\">");
                out.println("<INPUT TYPE=\"image\" NAME=\"edit_" + i + "\" SRC=\"../images/edit.gif\">");
                out.println("</TD>");
            }
            else if(tag.equals("type") || tag.equals("select"))
            {
                MiscUtils.initBufFromString(buf, tag.equals("type") ? "Type " : "Select option ");
                buf.append("<A HREF=\"/widow/Sedit_script?prespg=datapool&sname=");
                buf.append(escapeHtml(currScript));
                buf.append("&aOrd=");
                buf.append(i);
                buf.append("\">");
                String pool = action.getAttribute("pool");
                if(pool.length() > 0 && action.getAttribute("pcol").length() > 0)
                {
                    buf.append("random value from ");
                    buf.append(escapeHtml(pool));
                    buf.append(" column ");
                    buf.append(escapeHtml(action.getAttribute("pcol")));
                }
                else
                {
                    String data = action.getAttribute("data");
                    buf.append(data.length() > 0 ? escapeHtml(data) : "(empty)");
                }
                buf.append("</A> in ");
                buf.append(escapeHtml(action.getAttribute("formfield")));
                buf.append(" field ");
                buf.append(escapeHtml(action.getAttribute("name")));
                buf.append("</SPAN></TD>");
                out.println(buf.toString());
                out.println("<TD></TD>");
            }
            else
            {
                out.println(escapeHtml(getActionDesc(action)) + "</SPAN></TD>");
                out.println("<TD></TD>");
            }
            out.println("</TR>");
        }

        out.println("</TABLE>");

        out.println("<INPUT TYPE=\"hidden\" NAME=\"sname\" VALUE=\"" + escapeHtml(currScript) + "\">");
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
     * Refreshes the script name of an existing request manager.
     */
    private void updateRequestManager()
    {
        ((TextField)reqMgr.getElement("script_name")).setValue(getScriptTitle());

    } // end updateRequestManager()

} // end class
