/*
 * Serves the page-settings panel. For an existing session it runs the inherited processRequest
 * first. Then, only when the request was submitted from this servlet's own page, it applies the
 * submission to the form model stored under PagePage.reqmgr. sendBody renders a new PagePage each
 * time.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.page.PagePage;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Spage extends BWHttpGraphicsBase {
    
    public void init(ServletConfig config) throws ServletException {
        
        super.init(config);
        
    }
    
    /**
     * processRequest always runs first; the panel-specific update below depends on the referer.
     */
    protected void processExistingSession(HttpServletRequest req)
    throws ServletException {
        
        // Process the incoming request
        processRequest(req);
        
        // Process the panel that came from this servlet's own page, if any
        String referer = req.getHeader("referer");
        
        // A substring match on /Spage; a request without a referer header skips processPage.
        if(referer != null && referer.indexOf("/Spage") > -1)
            processPage(req);
    }
    
    private void processPage(HttpServletRequest req)	{
        
        HttpSession ssn = req.getSession(false);
        
        try {
            // The model is read from the session by key, and this class never stores one itself.
            RequestManager reqmgr = (RequestManager)
            RequestValues.getFromSession(ssn, "PagePage.reqmgr");
            
            // A missing model is logged and the update is abandoned, so the page renders from
            // whatever state already exists.
            if(reqmgr == null)	{
                log.logMessage("No RequestManager found in session");
                return;
            }
            reqmgr.updateElements(req);
        }
        catch(Exception e) {
            // Errors during the update are only logged, never rethrown.
            log.logException(e);
        }
    }
    
    public void sendBody(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        
        // A new PagePage is built per request with the servlet's log.
        PagePage pagePage = new PagePage(req, resp, log);
        pagePage.presentPage();
    }
    
    public String getServletInfo() {
        return null;
    }
}
