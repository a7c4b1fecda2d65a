package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.TestResultsPage;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.ResultsHandler;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet handles all test results page button requests which generate POST
 * methods.
 */
public class Stestresults extends BWHttpServlet
{
    public Stestresults()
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
     * Deletes the results of a script run or the entire test.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
        // Processing a 'back' from test results page.
        String referer = request.getHeader("referer");
        if (referer != null && referer.indexOf("/Stestresults") > -1)
        {
            try 
            {
                String tName = RequestValues.getParameter(request, "tname");
                if (tName == null)
                {
                    log.logMessage("Test name not specified");
                    return;
                }
                String trId = RequestValues.getParameter(request, "trid");
                if (trId == null)
                {
                    log.logMessage("Run ID not specified");
                    return;
                }
                if (!isFolderName(tName) || !isFolderName(trId))
                {
                    log.logMessage("Invalid test name or run ID");
                    return;
                }
                ResultsHandler.deleteResults(tName, trId);
                // Delete test if empty.
                String[] ids = ResultsHandler.getResultsFolderNames(tName);
                if (ids == null || ids.length == 0)
                    ResultsHandler.deleteResults(tName);
            }
            catch (Exception e)
            {
                log.logException(e);
            }

        }
    }

    /**
     * Returns true if the name denotes a single folder within its parent.
     */
    private static boolean isFolderName(String name)
    {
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
     * Send all HTML to TestResultsPage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
        new TestResultsPage(request, response, log).presentPage();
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
