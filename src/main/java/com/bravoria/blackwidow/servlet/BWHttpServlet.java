package com.bravoria.blackwidow.servlet;

import com.oreilly.servlet.MultipartRequest;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class BWHttpServlet extends HttpServlet {
  
  protected BWServletLog log;

  /**
   * Processes HTTP GET requests.
   * 
   * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
   */
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
  	
  	setupSession(req);
    setHeaders(resp);
    sendBody(req, resp);
  }

  /**
   * Processes HTTP POST requests.
   * 
   * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
   */  
  public void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
  
  	setupSession(req);
    setHeaders(resp);
    sendBody(req, resp);
  }
    
  /**
   * Gets RequestManager from session and updates it with values
   * of the elements in the multipart request.
   * 
   * @param req HttpServletRequest.
   * @param mr MultipartRequest.
   * @param rmKey Key under which the RequestManager is stored in the session.
   * @return Updated RequestManager.
   */
  protected RequestManager getAndUpdateReqMgr(HttpServletRequest req,
                                            MultipartRequest mr, String rmKey) {

    HttpSession session = req.getSession(false); 
    RequestManager reqMgr = (RequestManager) RequestValues.getFromSession(session, rmKey);

    if (reqMgr == null) { 
      StringBuffer sb = new StringBuffer();
      sb.append("RequestManager ");
      sb.append(rmKey);
      sb.append(" not found in session");
      log.logMessage(sb.toString());        
    } else {
      reqMgr.updateElements(mr);
    }
    
    return reqMgr;
}
  
  /**
   * Gets the RequestManager from session and updates it with values
   * of the elements in the request.
   * 
   * @param req HttpServletRequest.
   * @param rmKey Key under which the RequestManager is stored in the session.
   * @return Updated RequestManager.
   */
  protected RequestManager getAndUpdateReqMgr (HttpServletRequest req, String rmKey) {
    
    HttpSession session  = req.getSession(false);
    RequestManager reqMgr = (RequestManager) RequestValues.getFromSession(session, rmKey);

    if (reqMgr == null) { 
      StringBuffer sb = new StringBuffer();
      sb.append("RequestManager ");
      sb.append(rmKey);
      sb.append(" not found in session");
      log.logMessage(sb.toString());        
    } else {
      reqMgr.updateElements(req);
    }
    
    return reqMgr;
  }
  
  /**
   * Called from <code>doGet</code> and <code>doPost</code>
   * to write the body of the response.
   * 
   * @param req An HttpServletRequest object that
   * contains the request the client has made
   * on this servlet
   * 
   * @param resp An HttpServletResponse object that contains
   * the response the servlet returns
   * to the client
   */
  protected abstract void sendBody(HttpServletRequest req,
                                   HttpServletResponse resp) 
                                    throws ServletException, IOException;    
    
  /**
   * Called at the time new session is created.  This method lets
   * servlet to set any state associated with the session.
   * 
   * @param req An HttpServletRequest object contains request
   * client makes on this servlet.
   */    
  protected abstract void processNewSession(HttpServletRequest req) throws ServletException;
  
  /**
   * Called at the time Existing session is traversed. This method lets
   * servlet to set any state associated with the session and
   * also called each time user makes a request while still in session.
   * 
   * @param req An HttpServletRequest object contains request
   * client makes on this servlet.
   */      
  protected abstract void processExistingSession(HttpServletRequest req) throws ServletException;

  /**
   * Sets headers of the HTTP response before its body is sent.
   * 
   * @param resp An HttpServletResponse object that carries the response to the client.
   */    
  protected abstract void setHeaders(HttpServletResponse resp) throws ServletException;
  
  /**
   * Initializes the <code>HttpServlet</code> object.
   * 
   * @param config A javax.servlet.ServletConfig object containing
   * initialization parameters
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    log = new BWServletLog(config.getServletContext());
  }
  
  /**
   * Logs the parameters and headers of an HTTP request.
   * 
   * @param req A servlet request that is matched to its context in a ServletContext. 
   * Information such as
   * user session, request headers, and request parameters can be obtained from this
   * object.
   */  

 private void logRequestInfo(HttpServletRequest req) {
    Enumeration e = req.getParameterNames();
    String parm;
    String parmVal[];
    while (e.hasMoreElements()) {
	    parm = (String) e.nextElement();
	    parmVal = req.getParameterValues(parm);
	    for (int i = 0; i < parmVal.length; i++) {
	        if (i == 0) {
	            log.logMessage(new StringBuffer("Parameter: ").append(parm).toString());
	        }
	        log.logMessage(new StringBuffer("\tvalue[").append(i).append("] ").append(parmVal[i]).toString());
	    }
    }
 
    Enumeration headers = req.getHeaderNames();
	if (headers != null) {
		String headerName;
		String headerValue;
		while (headers.hasMoreElements()) {
			headerName = (String) headers.nextElement();
			headerValue = req.getHeader(headerName);
			log.logMessage(new StringBuffer("Header: ").append(headerName)
			.append(";").append("Value: ").append(headerValue).toString());
		}
	} else { log.logMessage("No header names retrieved"); }
 }
 
 /**
  * Checks if new session is created or accessed and calls the appropriate method.
  * 
  * @param req A servlet request that is matched to its context in a ServletContext.
  *    Information such as user session, request headers, and request parameters can
  *    be obtained from this object.
  */
  protected void setupSession(HttpServletRequest req) throws ServletException {
    if (req.getSession(true).isNew()) {
      processNewSession(req);
    } else {
      processExistingSession(req);
    }  	
  }
}
