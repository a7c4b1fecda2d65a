/*
 * Serves the report panel page. An existing session goes through the inherited processRequest.
 * Then, if the referer names this servlet, the submission is applied to the form model stored
 * under ReportPage.reqmgr. sendBody renders a ReportPage built fresh for the request.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.page.ReportPage;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Sreport extends BWHttpGraphicsBase {
    
    public void init(ServletConfig config) throws ServletException {
        
        super.init(config);
        
    }
    
    protected void processExistingSession(HttpServletRequest req)
    throws ServletException {
        
        // Process the incoming request
        processRequest(req);
        
        // Process the panel that came from this servlet's own page, if any
        String referer = req.getHeader("referer");
        // The referer check is a substring test for /Sreport; no referer means only processRequest
        // runs.
        if(referer != null && referer.indexOf("/Sreport") > -1)
            processReport(req);
    }
    
    private void processReport(HttpServletRequest req)	{
        
        HttpSession ssn = req.getSession(false);
        
        try {
            // This key is only read here; the model is expected to have been stored by an earlier
            // request.
            RequestManager reqmgr = (RequestManager)
            RequestValues.getFromSession(ssn, "ReportPage.reqmgr");
            
            // Returns early with a log message when the session holds no model, leaving state
            // unchanged.
            if(reqmgr == null)	{
                log.logMessage("No RequestManager found in session");
                return;
            }
            reqmgr.updateElements(req);
        }
        catch(Exception e) {
            // Any exception from the lookup or the update is logged and swallowed, so rendering
            // continues.
            log.logException(e);
        }
    }
    
    public void sendBody(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        
        // A new ReportPage is built per request with the inherited log.
        ReportPage reportPage = new ReportPage(req, resp, log);
        reportPage.presentPage();
    }
    
    public String getServletInfo() {
        return null;
    }
}
