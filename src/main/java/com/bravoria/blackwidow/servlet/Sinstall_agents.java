/*
 * Shows the agent installation page and, when the request came from the test-agent information
 * page, records the agent described in that form. processExistingSession reads the form model
 * stored in the session under InfoTestAgentsPage.reqmgr and applies the request to it. It then
 * adds the agent to the website document, writes that document, registers the agent with
 * AgentManager and remembers the chosen OS. sendBody renders InstallAgentsPage whether or not that
 * work succeeded.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.server.AgentManager;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.page.InstallAgentsPage;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Sinstall_agents extends BWHttpServlet {
    
    public void init(ServletConfig config) throws ServletException {
        
        super.init(config);
        
    }
    
    protected void processNewSession(HttpServletRequest req)
    throws ServletException {
        
        // nothing to be done
        
    }
    
    protected void processExistingSession(HttpServletRequest req)
    throws ServletException {
        
        // If the referer is the info_testagents servlet, then
        // we need to add the agent information from the request
        // to the website document and write it out.
        
        String referer = req.getHeader("referer");
        // getSession(false) returns the existing session and never creates a new one.
        HttpSession ssn = req.getSession(false);
        
        try {
            // A substring test: a referer containing /Sinfo_testagents anywhere triggers agent
            // creation, while a missing referer header skips it.
            if (referer != null &&
            referer.indexOf("/Sinfo_testagents") > -1) {
                RequestManager reqmgr = (RequestManager)RequestValues.getFromSession
                (ssn,"InfoTestAgentsPage.reqmgr");
                
                // Without the stored form model nothing can be read, so the method logs, returns,
                // and leaves the website document and the agent registry untouched.
                if (reqmgr == null)  {
                    log.logMessage("No RequestManager found in session");
                    return;
                }
                // The values below are read from the stored form elements, not from the request
                // itself, so this update must come first.
                reqmgr.updateElements(req);
                
                // Create a new agent, add it to the website document and
                // then rewrite the document.
                
                WebsiteHandler wh = WebsiteHandler.getInstance();
                
                // The cast must match the element stored as tcpip_name; a mismatch throws
                // ClassCastException, which the catch at the end logs.
                String hostname = ((TextField)
                reqmgr.getElement ("tcpip_name")).getValue();
                // Only a checked L button yields "L"; any other state yields "M". For example,
                // with the other button selected, type is "M" and the agent is later registered as
                // "resource".
                String type =
                (((RadioButtonGroup)reqmgr.getElement("agent_type"))
                .getButton("L").
                getChecked()) ?
                "L" : "M";
                
                // Steps run in order inside one try block, so if writeDocument throws, the
                // AgentManager registration and the OS binding are skipped; the exception is
                // logged and not rethrown.
                wh.addAgent(wh.newAgentElement(hostname, type, true /* started */));
                wh.writeDocument();
                
                // map the agent type code to its AgentManager name
                String agenttype = (type.equals("L")) ?
                "load" : "resource";
                
                // register the agent with the AgentManager as started
                AgentManager.add(hostname, agenttype, true /* started */);
                
                // Remember the OS selected by the user
                RequestValues.bindToSession(ssn, "os",
                (((FormList)
                reqmgr.getElement ("os"))
                .getSelectedOptions()[0])
                .getValue());
            }
        }
        catch (Exception e) { log.logException(e); }
    }
    
    protected void setHeaders(HttpServletResponse resp)
    throws ServletException {
        
        // Marks the rendered page as HTML.
        resp.setContentType("text/html");
        
    }
    
    public void sendBody(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        
        // Renders InstallAgentsPage with the same request, after any agent was recorded above.
        InstallAgentsPage page = new InstallAgentsPage(req, resp, log);
        page.presentPage();
    }
    
    /**
     * Returns null instead of a description string.
     */
    public String getServletInfo() {
        return null;
    }
}
