/*
 * Deletes a script on requests that come back from the scripts list or the script editor, then has
 * TestScriptsPage render the response. When such a request carries an sname parameter, that
 * script's document is removed through GlobalScriptManager.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.page.TestScriptsPage;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet handles all scripts page button requests which generate POST
 * methods.
 */
public class Stestscripts extends BWHttpServlet
{
    public Stestscripts()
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
     * Deletes the selected script.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
        // Processing a 'back' from the scripts or edit script page.
        String referer = request.getHeader("referer");
        // Either referer substring qualifies, so a submit from the edit script page can delete as
        // well; a request with no referer skips deletion.
        if (referer != null &&
           (referer.indexOf("/Stestscripts") > -1 ||
            referer.indexOf("/Sedit_script") > -1))
        {
            try 
            {
                String sName = RequestValues.getParameter(request, "sname");
                // A null sname means no delete was asked for, and nothing happens.
                if (sName != null)
                    GlobalScriptManager.getInstance().deleteDocument(sName);
            }
            catch (Exception e)
            {
                log.logException(e);
                // A failure in the delete is logged with its trace, then rethrown carrying only
                // its message, so the cause object is not attached.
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
     * Send all HTML to TestScriptsPage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
        new TestScriptsPage(request, response, log).presentPage();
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
