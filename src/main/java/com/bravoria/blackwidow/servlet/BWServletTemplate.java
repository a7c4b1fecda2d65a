package com.bravoria.blackwidow.servlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Intended to be used as a template for new HTTP servlet class
 * implementations.
 */
public abstract class BWServletTemplate extends BWHttpServlet {

    private static final String LABEL_PROVIDER = "BWServletTemplate.contentprovider";
    
    /**
     * @see javax.servlet.GenericServlet#getServletInfo()
     */
    public String getServletInfo() {
        // return servlet info here
        return null;
    }
    
    /**
     * Called when the servlet is placed into service.
     *                                             
     * @param config A ServletConfig object containing information about 
     *               servlet variables and parameters.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /**
     * @see com.bravoria.blackwidow.servlet.BWHttpServlet#processExistingSession(HttpServletRequest)
     */
    protected void processExistingSession(HttpServletRequest req) throws ServletException {
        
    }
    
    /**
     * @see com.bravoria.blackwidow.servlet.BWHttpServlet#processNewSession(HttpServletRequest)
     */
    protected void processNewSession(HttpServletRequest req) throws ServletException {
        // set session values for user here    	
    }

    /**
     * @see com.bravoria.blackwidow.servlet.BWHttpServlet#setHeaders(HttpServletResponse)
     */
    protected void setHeaders(HttpServletResponse res) throws ServletException {
        res.setContentType("text/html");
    }
    
}
