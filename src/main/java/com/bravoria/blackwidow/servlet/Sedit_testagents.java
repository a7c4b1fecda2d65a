package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.EditTestAgentsPage;
import com.bravoria.blackwidow.servlet.page.PageContent;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Implements the Edit Test Agents page servlet. Parameter Data: Initial GET: aname Subsequent POSTS: none
 */
public class Sedit_testagents extends BWHttpServlet {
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
        processSession( request );
    }

    /**
     * Process a new session.
     */
    protected void processNewSession( HttpServletRequest request ) throws ServletException {
        processSession( request );
    }

    /**
     * Process a session: binds the aname parameter to the session.
     */
    private void processSession( HttpServletRequest request ) {
        String aname = RequestValues.getParameter( request, "aname" );
        HttpSession session = request.getSession( false );
        RequestValues.bindToSession( session, "aname", aname );
    }

    public void sendBody( HttpServletRequest request, HttpServletResponse response )
          throws ServletException, IOException {
        PageContent page = new EditTestAgentsPage( request, response, log );
        page.presentPage();
    }

    /**
     * Set header information.
     */
    protected void setHeaders( HttpServletResponse response ) throws ServletException {
        response.setContentType( "text/html" );
    }
}
