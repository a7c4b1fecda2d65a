package com.bravoria.blackwidow.servlet;

import com.bravoria.blackwidow.result.ResultsManager;
import com.bravoria.blackwidow.servlet.html.FormList;
import com.bravoria.blackwidow.servlet.html.RequestManager;
import com.bravoria.blackwidow.servlet.html.TextField;
import com.bravoria.blackwidow.servlet.html.ValueField;
import com.bravoria.blackwidow.servlet.page.ViewPage;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.TestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.RequestValues;
import com.bravoria.blackwidow.xml.parser.ResultsHandler;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class Sview extends BWHttpServlet {
    /**
     * Balances virtual users among a test's scenarios so that the virtual user percentages
     * add up to no more than 100%.
     *
     * @param 	testName		test document path
     */
    private void balanceScenarioUsers(String testName) {
      int     i;
      
      try {
        TestManager mgr = GlobalTestManager.getInstance();
        
        // get list of scenarios in document (sequential & parallel)
        Element[] scens = mgr.getScenarioElements(testName);
        if((scens==null) || (scens.length<1))
          return;
        
        // for each scenario, set virtual user percentage based on total
        // number of scenarios not to exceed 100%
        if(scens.length==1)       // set 100% user percentage for one scenario
          mgr.setScenarioOption(testName, scens[0], "user_percent", "100%");
        else if(scens.length==2)  // set 50/50 user percentage for two scenarios
        {
          mgr.setScenarioOption(testName, scens[0], "user_percent", "50%");
          mgr.setScenarioOption(testName, scens[1], "user_percent", "50%");
        }
        else if(scens.length==3)  // set 40/30/30 user percentage for three scenarios
        {
          mgr.setScenarioOption(testName, scens[0], "user_percent", "40%");
          mgr.setScenarioOption(testName, scens[1], "user_percent", "30%");
          mgr.setScenarioOption(testName, scens[2], "user_percent", "30%");
        }
        else if(scens.length==4)  // set 30/30/20/20 user percentage for four scenarios
        {
          mgr.setScenarioOption(testName, scens[0], "user_percent", "30%");
          mgr.setScenarioOption(testName, scens[1], "user_percent", "30%");
          mgr.setScenarioOption(testName, scens[2], "user_percent", "20%");
          mgr.setScenarioOption(testName, scens[3], "user_percent", "20%");
        }
        else if(scens.length==5)  // set 20% user percentage for five scenarios
        {
          for(i=0; i<scens.length; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "20%");
        }
        else if(scens.length==6)
        {
          for(i=0; i<4; i++)    // first four scenarios are 20%
            mgr.setScenarioOption(testName, scens[i], "user_percent", "20%");
          for(i=4; i<scens.length; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "10%");
        }
        else if(scens.length==7)
        {
          for(i=0; i<3; i++)    // first three scenarios are 20%
            mgr.setScenarioOption(testName, scens[i], "user_percent", "20%");
          for(i=3; i<scens.length; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "10%");
        }
        else if(scens.length==8)
        {
          for(i=0; i<2; i++)    // first two scenarios are 20%
            mgr.setScenarioOption(testName, scens[i], "user_percent", "20%");
          for(i=2; i<scens.length; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "10%");
        }
        else if(scens.length==9)
        {
          mgr.setScenarioOption(testName, scens[0], "user_percent", "20%");
          for(i=1; i<scens.length; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "10%");
        }
        else if(scens.length==10)
        {
          for(i=0; i<scens.length; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "10%");
        }
        else if(scens.length>10)  // put 10% on first 10 scenarios and 0% on all others
        {
          for(i=0; i<10; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "10%");
          for(i=10; i<scens.length; i++)
            mgr.setScenarioOption(testName, scens[i], "user_percent", "0%");
        }
      }
      catch(Exception e)
      {
        log.logException(e);
      }
    }

    public String getServletInfo()
    {
        return null;
    }

    public void init(ServletConfig myconfig)
        throws ServletException
    {
        super.init(myconfig);
    }

    private void processAddScenario(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        RequestManager e1 = getAndUpdateReqMgr(request, "AddScenarioPage.reqmgr");
        // get current test name from session
        String testName = (String)RequestValues.getFromSession(session, "tname");
        if(testName==null)
        {
          log.logMessage("Current test not specified");
          return;
        }
        try {
          GlobalTestManager testMgr = GlobalTestManager.getInstance();
          
          // get scenario title from HTML form
          TextField textfield = (TextField)e1.getElement("scenario_name");
          String scenarioName = textfield.getValue();
          
          // ensure that the scenario doesn't already exist
          boolean nameExists = false;
          Element[] scens = testMgr.getScenarioElements(testName);
          for(int j=0; j<scens.length; j++)
            if(testMgr.getScenarioTitle(testName, scens[j]).equals(scenarioName))
            {
              nameExists = true;
              RequestValues.bindToSession(session, "amsg", "You cannot change a scenario name to the name of an existing scenario. A unique name has been automatically assigned.");
              break;
            }
          if(nameExists)
          {
            // assign unique scenario name
            scenarioName = testMgr.genScenarioTitle(testName);
          }
          
          // add scenario to test document
          testMgr.addScenario(testName, scenarioName);
          
          // get last element in test document scenario list (this is most recently added scenario)
          // also get second last element in test document scenario list if at least two scenarios in document
          Element scen, scenLast;
          String value;
          Element[] scenarios = testMgr.getScenarioElements(testName);
          if((scenarios!=null) && (scenarios.length>1))
          {
            scen = scenarios[scenarios.length-1];
            scenLast = scenarios[scenarios.length-2];
            
            // get user percent setting from last scenario and update new scenario to have this as well
            value = testMgr.getScenarioOption(testName, scenLast, "user_percent");
            if(value!=null)
              testMgr.setScenarioOption(testName, scen, "user_percent", value);
            
            // get browser type setting from last scenario and update new scenario to have this as well
            value = testMgr.getScenarioOption(testName, scenLast, "user_browser");
            if(value!=null)
              testMgr.setScenarioOption(testName, scen, "user_browser", value);
            
            // get modem speed setting from last scenario and update new scenario to have this as well
            value = testMgr.getScenarioOption(testName, scenLast, "modem_speed");
            if(value!=null)
              testMgr.setScenarioOption(testName, scen, "modem_speed", value);
          }
          
          // get added scripts
          FormList formlist = (FormList)e1.getElement("added");
          FormList.Option options[] = formlist.getOptions();
          Element elements[] = new Element[options.length];
          for(int l = 0; l < options.length; l++)
            elements[l] = testMgr.newScriptElement(testName, options[l].getValue(), "");
          
          if(elements.length > 0)
            testMgr.addScripts(testName, scenarioName, elements);
          
          // balance scenario user percentages to add up to 100%
          this.balanceScenarioUsers(testName);
            
          testMgr.writeDocument(testName, log);
        }
        catch(Exception exception)
        {
          log.logException(exception);
        }
    }

    private void processEditScenario(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        RequestManager e1 = getAndUpdateReqMgr(request, "EditScenarioPage.reqmgr");
        // get current test name from session
        String testName = (String)RequestValues.getFromSession(session, "tname");
        if(testName==null)
        {
          log.logMessage("Current test not specified");
          return;
        }
        
        // get current scenario name from session
        String scenarioName = (String)RequestValues.getFromSession(session, "stitle");
        if(scenarioName==null)
        {
          log.logMessage("Current test not specified");
          return;
        }
                    
        try {
          GlobalTestManager testMgr = GlobalTestManager.getInstance();
          
          // locate scenario element in test document
          Element scen = null;
          Element[] scens = testMgr.getScenarioElements(testName);
          for(int j=0; j<scens.length; j++)
            if(testMgr.getScenarioTitle(testName, scens[j]).equals(scenarioName))
            {
              scen = scens[j];
              break;
            }
          if(scen==null)
          {
            log.logMessage("Couldn't locate scenario '"+scenarioName+"'");
            return;
          }
          
          // get added scripts
          FormList formlist = (FormList)e1.getElement("added");
          FormList.Option options[] = formlist.getOptions();
          Element elements[] = new Element[options.length];
          for(int k = 0; k < options.length; k++)
            elements[k] = testMgr.newScriptElement(testName, options[k].getValue(), "");
          
          // clear scenario scripts
          testMgr.clearScripts(testName, scenarioName);

          // add scripts for scenario in test document
          if(elements.length > 0)
            testMgr.addScripts(testName, scenarioName, elements);
                    
          // get scenario title from HTML form
          ValueField textfield = (TextField)e1.getElement("scenario_name");
          
          // if scenario title was changed, apply to test document scenario
          if(!scenarioName.equals(textfield.getValue()))
          {
            // ensure that the scenario doesn't already exist
            boolean nameExists = false;
            for(int j=0; j<scens.length; j++)
              if(textfield.getValue().equals(testMgr.getScenarioTitle(testName, scens[j])))
              {
                nameExists = true;
                RequestValues.bindToSession(session, "amsg", "You cannot change a scenario name to the name of an existing scenario.");
                break;
              }
            if(!nameExists)
              testMgr.setScenarioTitle(testName, scen, textfield.getValue());
          }
            
          testMgr.writeDocument(testName, log);
        }
        catch(Exception exception)
        {
          log.logException(exception);
        }
    }

    protected void processExistingSession(HttpServletRequest httpServletRequest)
        throws ServletException
    {
        String s = httpServletRequest.getHeader("referer");
        if(s == null)
            return;
        if(s.indexOf("/Seditscenario") > -1)
            processEditScenario(httpServletRequest);
        else if(s.indexOf("/Saddscenario") > -1)
            processAddScenario(httpServletRequest);
        else if(s.indexOf("/Srecord") > -1)
            processRecord(httpServletRequest);
        else if(s.indexOf("/Sscript") > -1)
            processScript(httpServletRequest);
        else if(s.indexOf("/Stestname") > -1)
            processTestName(httpServletRequest);
        else if(s.indexOf("/Sview") > -1 || s.indexOf("/Sedit_script") > -1)
            processView(httpServletRequest);
    }

    protected void processNewSession(HttpServletRequest httpservletrequest)
        throws ServletException
    {
    }

    private void processRecord(HttpServletRequest request)
    {      
      HttpSession session = request.getSession(false);
      RequestManager e = (RequestManager)RequestValues.getFromSession(session, "RecordPage.reqmgr");
      if(e==null)
      {
        log.logMessage("No RequestManager found in session");
        return;
      }
                
      // update RequestManager Elements and read in new values
      e.updateElements(request);
      
      // get current test, script and scenario internal names
      String testName = (String)RequestValues.getFromSession(session, "tname");
      String scriptName = (String)RequestValues.getFromSession(session, "sname");
      FormList formlist = (FormList)e.getElement("scenario_list");
      FormList.Option options[] = formlist.getSelectedOptions();
      String scenarioName = (options.length > 0) ? options[0].getValue() : null;
      if((testName==null) || (scriptName==null) || (scenarioName==null))
      {
        log.logMessage("Session is missing one of: test, script, scenario");
        return;
      }
      
                                  
      try {
        // if a test was created to record the new script into, add it
        String cmd = (String)RequestValues.getFromSession(session, "cmd");
        if("creDefTest".equals(cmd))
        {
          GlobalTestManager mngr = GlobalTestManager.getInstance();
          mngr.addTest(testName);
          RequestValues.removeFromSession(session, "cmd");
        }
        
        // add script to script list
        GlobalScriptManager scriptMngr = GlobalScriptManager.getInstance();
        scriptMngr.addScript(scriptName);
        
        // add script to test document
        GlobalTestManager testMngr = GlobalTestManager.getInstance();
        testMngr.addScript(testName, scenarioName, scriptName, "");
        
        testMngr.writeDocument(testName, log);
      }
      catch(Exception exception)
      {
        log.logException(exception);
      }
    }

    private void processScript(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        RequestManager e1 = (RequestManager)RequestValues.getFromSession(session, "ScriptPage.reqmgr");
        if(e1 == null)
        {
            log.logMessage("No RequestManager found in session");
            return;
        }
        // update RequestManager Elements and read in new values
        e1.updateElements(request);
        
        // get current test name from session
        String testName = (String)RequestValues.getFromSession(session, "tname");
        if(testName==null)
        {
          log.logMessage("Test name not specified");
          return;
        }
        try {
          GlobalTestManager gtm = GlobalTestManager.getInstance();

          // add test
          gtm.addTest(testName);
          
          // set scenario name to that specified in HTML form
          ValueField textfield = (TextField)e1.getElement("scenario_name");
          gtm.setScenarioTitle(testName, gtm.getFirstScenario(testName), textfield.getValue());
          
          // get scenario scripts
          FormList formlist = (FormList)e1.getElement("added");
          FormList.Option options[] = formlist.getOptions();
          Element elements[] = new Element[options.length];
          for(int l = 0; l < options.length; l++)
            elements[l] = gtm.newScriptElement(testName, options[l].getValue(), "");

          // clear scenario scripts
          gtm.clearScripts(testName, textfield.getValue());

          // add scripts for scenario in test document
          if(elements.length > 0)
            gtm.addScripts(testName, textfield.getValue(), elements);

          gtm.writeDocument(testName, log);
        } catch(Exception exception) {
            log.logException(exception);
        }
    }

    private void processTestName(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        RequestManager e1 = getAndUpdateReqMgr(request, "TestNamePage.reqmgr");
        // get current test name from session
        String testName = (String)RequestValues.getFromSession(session, "tname");
        if(testName==null)
        {
          log.logMessage("Test name not specified");
          return;
        }
        try {
          GlobalTestManager gtm = GlobalTestManager.getInstance();

          TextField textfield = (TextField)e1.getElement("test_name");
          StringBuffer buf = new StringBuffer();
          MiscUtils.initBufFromString(buf, textfield.getValue());
          
          // provide a ".xml" extension if one was not specified
          if(!buf.toString().endsWith(".xml"))
            buf.append(".xml");
          
          if(!buf.toString().equals(testName))
          {
            // verify that new test name is a plain file name
            String newName = buf.toString();
            if((newName.indexOf('/') > -1) || (newName.indexOf('\\') > -1)
               || !new File(newName).getName().equals(newName))
            {
              RequestValues.bindToSession(session, "amsg", "A test name cannot contain path separators.");
              return;
            }
            
            // verify that test is not currently running in result manager
            if(ResultsManager.isOpen(testName))
            {
              RequestValues.bindToSession(session, "amsg", "You cannot change a test name while the test is running.");
              return;
            }
            
            // verify that new test name is not already the name of an existing test
            if(gtm.documentExists(buf.toString()))
            {
              RequestValues.bindToSession(session, "amsg", "You cannot change a test name to the name of an existing test.");
              return;
            }
            
            // rename test document
            gtm.renameTest(testName, buf.toString());
            
            // rename results
            ResultsHandler.renameResults(testName, buf.toString());
            RequestValues.bindToSession(session, "tname", buf.toString());
          }
        }
        catch(Exception exception)
        {
          log.logException(exception);
        }
    }

    private void processView(HttpServletRequest request)
    {         
        // get current test name
        String testName = RequestValues.getParameter(request, "tname", true);
        if(testName==null)
        {
          log.logMessage("Current test was not specified");
          return;
        }
        
        // get scenario name from request
        String scenarioName = RequestValues.getParameter(request, "stitle");
        if(scenarioName==null)
        {
          log.logMessage("Scenario was not specified");
          return;
        }
        
        try {
          // remove scenario from test document
          GlobalTestManager gtm = GlobalTestManager.getInstance();
          gtm.removeScenario(testName, scenarioName);
          
          // balance scenario user percentages to add up to 100%
          this.balanceScenarioUsers(testName);
          gtm.writeDocument(testName, log);
        }
        catch(Exception exception)
        {
            log.logException(exception);
        }
    }

    public void sendBody(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws ServletException, IOException
    {
        ViewPage viewpage = new ViewPage(httpServletRequest, httpServletResponse, log);
        viewpage.presentPage();
    }

    protected void setHeaders(HttpServletResponse httpServletResponse)
        throws ServletException
    {
        httpServletResponse.setContentType("text/html");
    }
}
