/*
 * Serves the resource panel page. For an existing session it runs the inherited processRequest.
 * Then, if the referer shows the form was submitted from this servlet, it pushes the request into
 * the form model stored under ResourcePage.reqmgr. sendBody renders a fresh ResourcePage.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.page.ResourcePage;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Sresource extends BWHttpGraphicsBase {
    
    public void init(ServletConfig config) throws ServletException {
        
        super.init(config);
        
    }
    
    protected void processExistingSession(HttpServletRequest req)
    throws ServletException {
        
        // Process the incoming request
        processRequest(req);
        
        // Process the panel that came from this servlet's own page, if any
        String referer = req.getHeader("referer");
        
        // A referer containing /Sresource anywhere qualifies; a null referer skips processResource
        // entirely.
        if(referer != null && referer.indexOf("/Sresource") > -1)
            processResource(req);
    }
    
    private void processResource(HttpServletRequest req)	{
        
        HttpSession ssn = req.getSession(false);
        
        try {
            // Looks up the stored model by key; a session without one takes the early return
            // below.
            RequestManager reqmgr = (RequestManager)
            RequestValues.getFromSession(ssn, "ResourcePage.reqmgr");
            
            // Logs and returns so that updateElements is never called on a null model.
            if(reqmgr == null)	{
                log.logMessage("No RequestManager found in session");
                return;
            }
            reqmgr.updateElements(req);
        }
        catch(Exception e) {
            // Exceptions are logged, not rethrown, so the request continues to sendBody.
            log.logException(e);
        }
    }
    
    public void sendBody(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        
        // Builds a new ResourcePage for each request, passing the servlet's log.
        ResourcePage resourcePage = new ResourcePage(req, resp, log);
        resourcePage.presentPage();
    }
    
    public String getServletInfo() {
        return null;
    }
}
