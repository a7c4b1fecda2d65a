package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.TestNamePage;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet class handles request and response for the test name page.
 */
public class Stestname extends BWHttpServlet
{
    public Stestname()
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
     * Saves the current test name.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
        processSession(request);
    }
    
    /*
     * Processes the HTTP request.
     */
    protected void processNewSession(HttpServletRequest request)
        throws ServletException
    {
        processSession(request);
    }
    
    /*
     * Helper method.  Does the actual processing of the session.
     * Saves the test name in the session variable bindings.
     * if the provided value is null, it still saves it.  Code
     * that uses the value will check it.
     */
    private void processSession(HttpServletRequest request)
    {
        String tName = RequestValues.getParameter(request, "tname");
        if (tName == null)
            log.logMessage("Test Name is missing from GET query");
        HttpSession session = request.getSession(false);
        RequestValues.bindToSession(session, "tname", tName);
    }

    /**
     * Send all HTML to TestNamePage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
        new TestNamePage(request, response, log).presentPage();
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
