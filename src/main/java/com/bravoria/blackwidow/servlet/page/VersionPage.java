/*
 * Builds a version page without a navigation bar, overriding two protected hooks of
 * NoNavBarContent. The constructor sets the title from the product name, presentHdrScript writes
 * an alert helper script into the header, and presentPageSpecBody prints the version text centred.
 */
package com.bravoria.blackwidow.servlet.page;

import com.bravoria.blackwidow.servlet.BWServletLog;
import com.bravoria.blackwidow.servlet.ServletVersion;
import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VersionPage extends NoNavBarContent
{
    private StringBuffer workBuf = new StringBuffer(128);
    private ServletVersion ver = new ServletVersion();

    public VersionPage(HttpServletRequest request,
                       HttpServletResponse response,
                       BWServletLog log)
        throws IOException
    {
        super(request, response, log);
        // With a product name of X, the title becomes "X - Version"; workBuf is only used for
        // this.
        MiscUtils.initBufFromString(workBuf, ver.getProductName());
        workBuf.append(" - Version");
        title = workBuf.toString();
    }

    protected void presentHdrScript()
        throws IOException
    {
        out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
        out.println(getShowAlertFunc("amsg"));
        out.println("</SCRIPT>");
    }

    protected void presentPageSpecBody()
        throws IOException
    {
        out.println("<CENTER>");
        out.println("<P CLASS=\"text\">");
        out.println(ver.getVersion());
        out.println("</P>");
        out.println("</CENTER>");
    }
}
