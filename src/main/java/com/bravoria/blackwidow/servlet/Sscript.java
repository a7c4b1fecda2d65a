package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.ScriptPage;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet handles all script page button requests which generate POST
 * methods.
 */
public class Sscript extends BWHttpServlet
{
    public Sscript()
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
     * Decides what to do if a session is already active.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
        HttpSession session = request.getSession(false);

        // Processing a 'back' from test page.
        String referer = request.getHeader("referer");
        if (referer != null && referer.indexOf("/Stest") > -1)
        {
            try 
            {
                String[] processcmd = RequestValues.getParameterValues(request, "cmd");
                // Create new default test and bind it to session.
                if (processcmd != null && processcmd[0].equals("creDefTest"))
                {
                    PersistenceHandler testhandler = GlobalTestManager.getInstance().createDefaultTest();
                    testhandler.writeDocument();
                    RequestValues.bindToSession(session, "tname", testhandler.getTitle());
                }
            }
            catch (Exception e)
            {
                log.logException(e);
                throw new ServletException(e.getMessage());
            }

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
     * Send all HTML to ScriptPage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        new ScriptPage(request, response, log).presentPage();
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
