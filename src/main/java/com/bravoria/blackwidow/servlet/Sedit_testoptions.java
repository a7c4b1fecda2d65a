/*
 * Serves the edit test options page. Both session hooks are empty, so a request binds nothing to
 * the session and sendBody simply builds an EditTestOptionsPage and presents it.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.EditTestOptionsPage;
import com.bravoria.blackwidow.servlet.page.PageContent;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements the Edit Test Options page servlet.
 */
public class Sedit_testoptions extends BWHttpServlet {
    /**
     * Destroy the servlet.
     */
    public void destroy() {
    }

    /**
     * Get Servlet information.
     */
    public String getServletInfo() {
        return null;
    }

    /**
     * Initializes the servlet.
     */
    public void init( ServletConfig config ) throws ServletException {
        super.init( config );
    }

    /**
     * Process an existing session.
     */
    protected void processExistingSession( HttpServletRequest request ) throws ServletException {
    }

    /**
     * Process a new session.
     */
    protected void processNewSession( HttpServletRequest request ) throws ServletException {
    }

    public void sendBody( HttpServletRequest request, HttpServletResponse response )
          throws ServletException, IOException {
        // All content comes from EditTestOptionsPage; this servlet adds no state of its own before
        // presenting it.
        PageContent page = new EditTestOptionsPage( request, response, log );
        page.presentPage();
    }

    /**
     * Set header information.
     */
    protected void setHeaders( HttpServletResponse response ) throws ServletException {
        // Only the content type is set here; no character encoding is named.
        response.setContentType( "text/html" );
    }
}
