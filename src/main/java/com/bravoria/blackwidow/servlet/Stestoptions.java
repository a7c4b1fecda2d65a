/*
 * Saves edited test options. On a request whose referer contains /Sedit_testoptions, the
 * RequestManager kept in the session is updated from the submitted form. Three of its text fields
 * are then copied into the website document's options, the document is written, and
 * TestOptionsPage renders the response.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.page.TestOptionsPage;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet handles all test options page button requests which generate POST
 * methods.
 */
public class Stestoptions extends BWHttpServlet
{
    public Stestoptions()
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
     * Updates the elements of the request manager and saves the edited
     * test options.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
        String referer = request.getHeader("referer");
        // getSession(false) never creates a session, so only state stored by an earlier request is
        // read here.
        HttpSession session = request.getSession(false);
        try 
        {
            if (referer != null && referer.indexOf("/Sedit_testoptions") > -1) {
                // Whatever stored the manager must have used exactly this key string, or rm comes
                // back without it.
                RequestManager rm = (RequestManager)RequestValues.getFromSession(session, "EditTestOptionsPage.reqmgr");
                // With no manager in the session, no options are changed or saved.
                if (rm != null) {
                    // This runs before the reads below, which take their values from the manager's
                    // elements.
                    rm.updateElements(request);
                    PersistenceHandler p = WebsiteHandler.getInstance();
                    // Each element is cast to TextField. A null element, or one of another type,
                    // throws; earlier setOption calls are then made but never written.
                    p.setOption("monitor_interval", ((TextField)rm.getElement("monitor_interval")).getValue());
                    p.setOption("SLR", ((TextField)rm.getElement("SLR")).getValue());
                    p.setOption("SLR_percent", ((TextField)rm.getElement("SLR_percent")).getValue());
                    // The three options reach storage together through this one call.
                    p.writeDocument();
                }
            }
        } catch (Exception e) {
            log.logException(e);
            // Only the message survives into the ServletException; the full trace goes only to the
            // log.
            throw new ServletException(e.getMessage());
        }
    }

    /**
     * Does nothing.
     */
    protected void processNewSession(HttpServletRequest request)
        throws ServletException
    {
    }

    /**
     * Send all HTML to TestOptionsPage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
        new TestOptionsPage(request, response, log).presentPage();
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
