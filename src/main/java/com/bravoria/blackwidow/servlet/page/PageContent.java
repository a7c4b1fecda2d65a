package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Displays the page content.  Uses the Template pattern to define a
 * basic structure of the page, and lets the subclasses override key methods
 * to fill in the page content.
 */

public abstract class PageContent {
    protected HttpServletRequest request;
    protected HttpServletResponse response;
    protected HttpSession session;
    protected PrintWriter out;
    protected BWServletLog log;

    protected String title = null;

    /**
     * Constructs the page content object with the given objects. Initializes
     * the "protected" instance variables.
     *
     *      request the servlet request object.
     *      response the servlet response object.
     *      log the logger object.
     *
     * @throws IOException if something is wrong with the "out" object
     */
    protected PageContent(HttpServletRequest request,
                          HttpServletResponse response,
                          BWServletLog log)
            throws IOException {
        this.request = request;
        this.response = response;
        session = request.getSession(true);
        out = this.response.getWriter();
        this.log = log;
    }

    /**
     * Returns a showAlertWindow() function that calls window.alert() to show a
     * message to the user. Checks to see if a non-empty message exists in the
     * session under the given key, and if so uses it, else the function does
     * nothing. In addition, removes the message from the session.
     *
     * @param lenSessKey the key in the session to the message
     */
    protected final String getShowAlertFunc(String lenSessKey) {
        String deplMsg = (String) RequestValues.getFromSession(session,
                lenSessKey);

        StringBuffer showAlertBuf = new StringBuffer();
        showAlertBuf.append("function showAlertWindow() {\n");
        if ((deplMsg != null) && (deplMsg.length() > 0)) {
            showAlertBuf.append("window.alert('");
            showAlertBuf.append(escapeJsString(deplMsg));
            showAlertBuf.append("')\n");
        }
        showAlertBuf.append("}");

        // Remove the message from the session before returning, so that the next
        // time, an empty message is returned.
        RequestValues.removeFromSession(session, lenSessKey);
        return (showAlertBuf.toString());
    }

    /**
     * Escapes the given text for use inside a single-quoted JavaScript
     * string literal within a script element.
     */
    private static String escapeJsString(String s) {
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': buf.append("\\\\"); break;
            case '\'': buf.append("\\'"); break;
            case '"': buf.append("\\\""); break;
            case '\n': buf.append("\\n"); break;
            case '\r': buf.append("\\r"); break;
            case '<': buf.append("\\x3C"); break;
            case '>': buf.append("\\x3E"); break;
            case '\u2028': buf.append("\\u2028"); break;
            case '\u2029': buf.append("\\u2029"); break;
            default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Returns the definition of the JavaScript "showOptimizer" function, which
     * opens a window with the given URL, name, and size, centered on the
     * screen when possible.
     */
    protected final String getShowOptimizerFunc() {
        StringBuffer showOptBuf = new StringBuffer(100);

        showOptBuf.append("function showOptimizer(url, name, height, width) {\n");
        showOptBuf.append("var str = \"height=\" + height + \",innerHeight=\" + height;\n");
        showOptBuf.append("str += \",width=\" + width + \",innerWidth=\" + width;\n");
        showOptBuf.append("if (window.screen) {\n");
        showOptBuf.append("var ah = screen.availHeight - 30;\n");
        showOptBuf.append("var aw = screen.availWidth - 10;\n");
        showOptBuf.append("var xc = (aw - width) / 2;\n");
        showOptBuf.append("var yc = (ah - height) / 2;\n");
        showOptBuf.append("str += \",left=\" + xc + \",screenX=\" + xc;\n");
        showOptBuf.append("str += \",top=\" + yc + \",screenY=\" + yc;\n");
        showOptBuf.append("}\n");
        showOptBuf.append("return window.open(url, name, str);\n");
        showOptBuf.append("}");

        return (showOptBuf.toString());
    }

    /**
     * Presents the body of the page.
     *
     * @throws IOException if there is an output write error
     */
    protected void presentBody() throws IOException {
        presentCommonBody();
        presentPageSpecBody();
    }

    /**
     * Presents the body information that is common to several pages.
     *
     * @throws IOException if there is an output write error
     */
    protected abstract void presentCommonBody() throws IOException;

    /**
     * Presents the page's DOCTYPE line.
     *
     * @throws IOException if there is an output write error
     */
    protected void presentDocType() throws IOException {
        out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 " +
                "Transitional//EN\"");
        out.println("\"http://www.w3.org/TR/REC-html40/loose.dtd\">");
    }

    /**
     * Presents the footer of the page.
     *
     * @throws IOException if there is an output write error
     */
    protected abstract void presentFooter() throws IOException;

    /**
     * Presents any JavaScript for the header.
     *
     * @throws IOException if there is an output write error
     */
    protected abstract void presentHdrScript() throws IOException;

    /**
     * Presents the part of the page header after the page-specific "title"
     * field.
     *
     * @throws IOException if there is an output write error
     */
    protected void presentHdrSuffix() throws IOException {
        out.println("<"
                + "link rel=\"stylesheet\" href=\"../bw.css\""
                + ">");
        out.println("</HEAD>");
    }

    /**
     * Presents the header of the page.
     *
     * @throws IOException if there is an output write error
     */
    protected void presentHeader() throws IOException {
        presentPageSpecHdr();
        presentHdrScript();
        presentHdrSuffix();
    }

    /**
     * Presents the page to the user. Invokes other presentXXX() methods to
     * build the entire page.  Note that the entire page is not sent at
     * one time.
     *
     * @throws IOException if there is an output write error
     */
    public void presentPage() throws IOException {
        presentDocType();
        presentHeader();
        presentBody();
        presentFooter();
    }

    /**
     * Presents the body-specific information for the page.
     *
     * @throws IOException if there is an output write error
     */
    protected abstract void presentPageSpecBody() throws IOException;

    /**
     * Presents the leading part of the page header, just the primary "title"
     * field.
     *
     * @throws IOException if there is an output write error
     */
    protected void presentPageSpecHdr() throws IOException {
        out.println("<HTML>");
        out.println("<HEAD>");
        out.print("<TITLE>");
        out.print(title);
        out.println("</TITLE>");
        out.println("<META HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">");
    }
}
