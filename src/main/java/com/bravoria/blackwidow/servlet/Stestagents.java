/*
 * Handles requests that come back from the test agents page. When an aname parameter is present,
 * each agent element in the website document whose name attribute equals it is removed. The
 * document is then saved and the agent names are reloaded, before TestAgentsPage renders the
 * response.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.server.AgentManager;
import com.bravoria.blackwidow.servlet.page.TestAgentsPage;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Servlet handles all test agents page button requests which generate POST
 * methods.
 */
public class Stestagents extends BWHttpServlet
{
    public Stestagents()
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
     * Removes the selected agents.
     */
    protected void processExistingSession(HttpServletRequest request)
        throws ServletException
    {
        // Processing a 'back' from test agents page.
        String referer = request.getHeader("referer");
        if (referer != null && referer.indexOf("/Stestagents") > -1)
        {
            try 
            {
                String aName = RequestValues.getParameter(request, "aname");
                if (aName != null)
                {
                    Element[] agents = WebsiteHandler.getInstance().getAgentElements();
                    // The null test sits in the loop condition, so a null agent array skips the
                    // loop, and the check below then skips the save.
                    for (int i = 0; (agents != null) && i < agents.length; i++)
                    {
                        // Every match is removed, so two agents sharing one name both go. DOM
                        // getAttribute returns an empty string, not null, for a missing attribute,
                        // so the equals call cannot fail on it.
                        if (agents[i].getAttribute("name").equals(aName))
                            WebsiteHandler.getInstance().removeAgent(agents[i]);
                    }
                    // The write happens whenever any agents existed, even if none matched; with
                    // three agents and no match, the document is still saved.
                    if (agents != null && agents.length > 0)
                        WebsiteHandler.getInstance().writeDocument();
                    
                    // Reload agent names in memory
                    AgentManager.getInstance();
                    // This runs only when aname was given, and after any write above.
                    AgentManager.loadAgentNames();
                }
            }
            catch (Exception e)
            {
                log.logException(e);
                // Only the message is carried into the ServletException; the stack trace survives
                // only in the log call above.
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
     * Send all HTML to TestAgentsPage class.
     */
    public void sendBody(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        new TestAgentsPage(request, response, log).presentPage();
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
