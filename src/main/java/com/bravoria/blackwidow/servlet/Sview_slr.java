/*
 * Saves service level requirement settings from an edit form into a test document, then renders
 * the SLR view page. processExistingSession saves only when the referer points at the edit page;
 * processEditSLR then reads the form state kept in the session under "EditSLRPage.reqmgr" and the
 * current test under "tname". sendBody builds a ViewSLRPage to present the page.
 */
package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.page.ViewSLRPage;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.util.RequestValues;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Sview_slr  extends BWHttpServlet
{
  public String getServletInfo()
  {
    return null;
  }
  
  public void init(ServletConfig myconfig) throws ServletException
  {
    super.init(myconfig);
  }

  /**
   * Commits "Edit Service Level Requirements" form changes to the test document.
   *
   * @param request the current request
   */
  private void processEditSLR(HttpServletRequest request) throws ServletException
  {
    HttpSession session = request.getSession(false);
    // Without a RequestManager under this key, the method logs and returns without saving anything
    // or throwing.
    RequestManager e = (RequestManager)RequestValues.getFromSession(session, "EditSLRPage.reqmgr");
    if(e==null)
    {
      log.logMessage("No RequestManager found in session");
      return;
    }
    
    // update RequestManager Elements and read in new values
    e.updateElements(request);
    
    // get current test name from session
    String testName = (String)RequestValues.getFromSession(session, "tname");
    if(testName==null)
    {
      log.logMessage("Test name not specified");
      return;
    }

    try {
      GlobalTestManager mgr = GlobalTestManager.getInstance();
      
      // set SLR percentage for test
      TextField field = (TextField)e.getElement("SLR_percent");
      // The raw field text is stored as given; no numeric or range check happens here.
      mgr.setOption(testName, "SLR_percent", field.getValue());
      
      // set SLR (response time) for test
      field = (TextField)e.getElement("SLR");
      mgr.setOption(testName, "SLR", field.getValue());
      
      // Both options are set first and the document is written once, so a write failure loses both
      // values together.
      mgr.writeDocument(testName, log);
    }
    catch(Exception exception)
    {
      log.logException(exception);
      // Unlike the missing manager or test name cases, which only log, a save failure here reaches
      // the caller as a ServletException naming the test.
      throw new ServletException("Could not save service level requirements for test " + testName, exception);
    }
  }

  protected void processExistingSession(HttpServletRequest request) throws ServletException
  {
    String referer = request.getHeader("referer");
    // A missing referer header skips saving silently.
    if((referer!=null) && (referer.indexOf("/Sedit_slr")>-1))
      processEditSLR(request);
  }
  
  protected void processNewSession(HttpServletRequest request) throws ServletException
  {
  }

  public void sendBody(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    ViewSLRPage page = new ViewSLRPage(request, response, log);
    page.presentPage();
  }

  protected void setHeaders(HttpServletResponse response) throws ServletException
  {
    response.setContentType("text/html");
  }
}
