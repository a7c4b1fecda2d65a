/*
 * Serves the load panel page. For an existing session it first runs the inherited processRequest.
 * Then, only when the referer shows the request came from this servlet's own page, it applies the
 * request to the form model stored in the session under LoadPage.reqmgr. sendBody renders a
 * LoadPage.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.page.LoadPage;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Sload extends BWHttpGraphicsBase {
    
    public void init(ServletConfig config) throws ServletException {
        
        super.init(config);
        
    }
    
    protected void processExistingSession(HttpServletRequest req)
	    throws ServletException {
        
        // Process the incoming request
        processRequest(req);
        
		// Process the panel that came from this servlet's own page, if any.
        String referer = req.getHeader("referer");
        // A referer containing /Sload anywhere qualifies; a null referer skips the panel update,
        // leaving only processRequest to run.
        if(referer != null && referer.indexOf("/Sload") > -1)
		    processLoad(req);
    }    
    
    private void processLoad(HttpServletRequest req)	{
        
        HttpSession ssn = req.getSession(false);
        
        try {
        	
        	// Reads the form model bound under LoadPage.reqmgr; this servlet only reads that key
        	// and never binds it.
        	RequestManager reqmgr = (RequestManager)RequestValues.getFromSession(ssn,"LoadPage.reqmgr");
        
			// With no model in the session there is nothing to update, so the method logs and
			// returns.
			if(reqmgr == null)	{
				log.logMessage("No RequestManager found in session");
				return;
			}            
            
            reqmgr.updateElements(req);
        }
        catch(Exception e) {
        	// Exceptions are logged and swallowed, so a failed update still lets sendBody render
        	// the page.
        	log.logException(e);
        }
    }
    
    public void sendBody(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        
        // Builds a fresh LoadPage for each request, passing the servlet's log.
        LoadPage loadPage = new LoadPage(req, resp, log);
        loadPage.presentPage();
    }
    
    public String getServletInfo() {
        return null;
    }
}
