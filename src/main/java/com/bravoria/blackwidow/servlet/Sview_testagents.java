package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.server.Agent;
import com.bravoria.blackwidow.server.AgentManager;
import com.bravoria.blackwidow.servlet.html.RadioButtonGroup;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.page.ViewTestAgentsPage;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class Sview_testagents extends BWHttpServlet
{
  public String getServletInfo()
  {
    return null;
  }
    
  public void init(ServletConfig myconfig) throws ServletException
  {
    super.init(myconfig);
  }

  protected void processExistingSession(HttpServletRequest request) throws ServletException
  {
    String referer = request.getHeader("referer");
    HttpSession session = request.getSession(false);
    try {
      if((referer!=null) && (referer.indexOf("/Sedit_testagents")>-1))
      {
        RequestManager e = (RequestManager)RequestValues.getFromSession(session, "EditTestAgentsPage.reqmgr");
        if(e==null)
        {
          log.logMessage("No RequestManager found in session");
          return;
        }
        
        // update RequestManager Elements and read in new values
        e.updateElements(request);
        
        // get current agent name from session
        String agentName = (String)RequestValues.getFromSession(session, "aname");
        if(agentName==null)
        {
          log.logMessage("No current agent specified in session");
          return;
        }
        
        WebsiteHandler wmgr = WebsiteHandler.getInstance(); 
        StringBuffer buf = new StringBuffer();
        
        // get all agents in the website configuration
        Element[] agents = wmgr.getAgentElements();
        // check if we have an agent with specified name
        int j=-1;
        if(agents!=null)
          for(j=0; j<agents.length; j++)
            if(agents[j].getAttribute("name").equals(agentName))
              break;
        if((j<0) || (j==agents.length))
        {
          MiscUtils.initBufFromString(buf, "Agent '");
          buf.append(agentName);
          buf.append("' not found in website configuration");
          log.logMessage(buf.toString());
          return;
        }
        
        // get the AgentManager Agent objects of this host if available;
        // AgentManager keys them by host name and number
        ArrayList ags = new ArrayList();
        for(int i=0; AgentManager.containsKey(agentName+i); i++)
          ags.add(AgentManager.getAgent(agentName+i));
        
        // update agent type
        RadioButtonGroup radio = (RadioButtonGroup)e.getElement("agent_type");
        if(radio.getButton("L").getChecked())
        {
          // set in our agent list
          agents[j].setAttribute("type", "L");
          // set in agent manager if agent is active; as in AgentManager.add,
          // the first agent of a load host monitors resources
          for(int i=0; i<ags.size(); i++)
            ((Agent)ags.get(i)).setType(i==0 ? "resource" : "load");
        }
        else
        {
          // set in our agent list
          agents[j].setAttribute("type", "M");
          // set in agent manager if agent is active
          for(int i=0; i<ags.size(); i++)
            ((Agent)ags.get(i)).setType("resource");
        }
        
        // update status
        radio = (RadioButtonGroup)e.getElement("agent_status");
        if(radio.getButton("true").getChecked())
        {
          // set in our agent list
          agents[j].setAttribute("enabled", "true");
          // set in agent manager if agent is active
          for(int i=0; i<ags.size(); i++)
            ((Agent)ags.get(i)).enable(true);
        }
        else
        {
          // set in our agent list
          agents[j].setAttribute("enabled", "false");
          // disable agent if agent is active
          for(int i=0; i<ags.size(); i++)
            ((Agent)ags.get(i)).disable();
        }
        
        wmgr.writeDocument();
      }
    }
    catch(Exception exception)
    {
      log.logException(exception);
      throw new ServletException(exception.getMessage());
    }
  }
  
  protected void processNewSession(HttpServletRequest request) throws ServletException
  {
  }

  public void sendBody(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    ViewTestAgentsPage page = new ViewTestAgentsPage(request, response, log);
    page.presentPage();
  }

  protected void setHeaders(HttpServletResponse response) throws ServletException
  {
    response.setContentType("text/html");
  }
}
