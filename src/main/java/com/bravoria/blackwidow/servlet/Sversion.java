package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.VersionPage;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet class to display the application version.
 */
public class Sversion extends BWHttpServlet
{
    public Sversion()
    {
    }
    
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    /**
     * Does nothing.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
    }

    /**
     * Does nothing.
     */
    protected void processNewSession(HttpServletRequest request)
        throws ServletException
    {
    }

    /**
     * Send all HTML to VersionPage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        new VersionPage(request, response, log).presentPage();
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
