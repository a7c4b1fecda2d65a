/*
 * Handles requests that come back from the test page. If the request carries a tname that names a
 * single folder, the test's document and its stored results are deleted, and TestPage then renders
 * the response.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.TestPage;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.ResultsHandler;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet handles all test page button requests which generate POST
 * methods.
 */
public class Stest extends BWHttpServlet
{
    public Stest()
    {
    }
    
    public String getServletInfo() 
    {
        return null;
    }
    
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    /**
     * Deletes the current test.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
        // Processing a 'back' from test page.
        String referer = request.getHeader("referer");
        // Only a referer that contains /Stest as a substring counts as an action from the test
        // page; a request with no referer skips deletion entirely.
        if (referer != null && referer.indexOf("/Stest") > -1)
        {
            try 
            {
                String tName = RequestValues.getParameter(request, "tname");
                // A null tname means no delete was asked for and is passed over silently; a
                // non-null name that fails isFolderName, such as "../x", is only logged and
                // nothing is removed.
                if (tName != null && !isFolderName(tName))
                {
                    log.logMessage("Invalid test name");
                }
                else if (tName != null)
                {
                    // The document is deleted before the results, so if this call throws, the
                    // results are left in place.
                    GlobalTestManager.getInstance().deleteDocument(tName);
                    ResultsHandler.deleteResults(tName);
                }
            }
            catch (Exception e)
            {
                log.logException(e);
                // The whole exception is wrapped, so its cause stays attached to the
                // ServletException.
                throw new ServletException(e);
            }

        }
    }

    /**
     * Returns true if the name denotes a single folder within its parent.
     */
    private static boolean isFolderName(String name)
    {
        // A name passes when File keeps it whole as its last component: "run1" passes, "a/b" fails
        // because getName returns "b", and "", "." and ".." are rejected outright.
        return name.length() > 0 && !name.equals(".") && !name.equals("..")
            && new File(name).getName().equals(name);
    }

    /**
     * Does nothing.
     */
    protected void processNewSession(HttpServletRequest request)
        throws ServletException
    {
    }

    /**
     * Send all HTML to TestPage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        new TestPage(request, response, log).presentPage();
    }

    /**
     * Sets content type and appropriate browser response headers.
     */
    protected void setHeaders(HttpServletResponse response)
        throws ServletException
    {
        response.setContentType("text/html");
    }
}
