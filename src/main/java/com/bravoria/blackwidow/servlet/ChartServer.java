package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.graphics.GraphicsProvider;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * ChartServer extends BWHttpServlet class.
 * This <code>HttpServlet</code> serves as a container for the
 * dynamically generated chart images.<p>
 * 
 * ChartServer will retrive a <code>GraphicsProvider</code> instance from
 * the <code>HttpSession</code> and ask it to update itself before
 * writing its HTML content.<p>
 * 
 * @see com.bravoria.blackwidow.graphics.GraphicsProvider
 */
public class ChartServer extends BWHttpServlet {
	
    /**
     * String representation for session id of GraphicsProvider.
     */
    protected static final String LABEL_PROVIDER = "graphicsprovider";
    
    /**
     * Returns information about the servlet.
     * 
     * @return always <code>null</code>.
     */
    public String getServletInfo() {
        return null;
    }
    
    /**
     * Called when the servlet is placed into service.
     * 
     * @param config The servlet configuration object.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /**
     * Called at the time Existing session is travesed. Does nothing here.
     * 
     * @param req The request to be processed.
     */
    protected void processExistingSession(HttpServletRequest req) throws ServletException {
        
    }
    
    /**
     * Called at the time new session is created. Does nothing here.
     * 
     * @param req The request to be processed.
     */
    protected void processNewSession(HttpServletRequest req) throws ServletException {

    }
    
    /**
     * Asks the <code>GraphicsProvider</code> stored in the session to update
     * its files, then writes its HTML content to the response. If no provider
     * is stored, a short message is written instead.
     * 
     * @see com.bravoria.blackwidow.graphics.GraphicsProvider#GetHTMLFileContent()
     * @see com.bravoria.blackwidow.graphics.GraphicsProvider#ForceFilesUpdate(PrintWriter)
     * 
     * @param req The HTTP servlet request.
     * @param resp The HTTP servlet response.
     */
    public void sendBody(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		PrintWriter writer = resp.getWriter();
  		HttpSession session = req.getSession(true);
        GraphicsProvider provider = (GraphicsProvider) RequestValues.getFromSession(session,LABEL_PROVIDER);
        if (provider == null)
            writer.print("ChartServer: no GraphicsProvider");
        else{
            provider.ForceFilesUpdate(writer);
            writer.print(provider.GetHTMLFileContent());
        }
    }

    /**
     * Sets header information as part of the HTTP servlet response.<p>
     *
     * Sets the content type of the response being sent to
     * the client.
     *
     * @param res The response to be sent.
     */
    protected void setHeaders(HttpServletResponse res) throws ServletException {
        res.setContentType("text/html");
    }
    
}
