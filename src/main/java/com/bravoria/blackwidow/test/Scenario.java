package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.engine.ScenarioThread;
import com.bravoria.blackwidow.options.ScenarioDefaults;
import com.bravoria.blackwidow.options.ScenarioOptions;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.rmi.ControlImpl;
import com.bravoria.blackwidow.server.AgentOrange;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.PersistenceManager;
import com.bravoria.blackwidow.servlet.persistence.TestManager;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * A test Scenario is a collection of Scripts<br>
 * It is responsible for providing or updating the Instructions and their
 * results to the Agents</p>
 * <p>
 *
 */

public class Scenario implements Serializable, Cloneable {

    static final int debug = 5;

    static final int maxUsersPerJVM = AgentOrange.getMaxUsersPerJVM();


    ScenarioOptions opt = null;
    ArrayList scripts = null;
    ScenarioThread sThread = null;
    ThreadGroup sThreadGroup = null;
    int users = 0;
    int numberOfThreads = 0;
    InstructionResultList instructionList = null;
    long testId = 0;
    ArrayList datapools = null;

    public Scenario() {
	this(new ScenarioDefaults());
    }

    /**
     *
     *  @param opt  ScenarioOptions
     */
    public Scenario(ScenarioOptions opt) {
	this.opt = opt;
	scripts = new ArrayList();
    }

    /**
     * A Scenario constructor allowing an options object to be passed in and a arraylist containing
     * a set of Scripts.
     * <p>
     * @param opt the test Option object for this Scenario
     * @param alScripts an arraylist of the Scripts to be run by this Scenario
     */
    public Scenario(ScenarioOptions opt,ArrayList alScripts) {
	this(opt);
	scripts = alScripts;
    }


    /**
     * Builds a Scenario object (from persisted script) from a specified testname.
     *
     * @param testName The name of the test
     * @param scenarioName The name of the scenario
     * @exception Exception An error occurred while reading the test or scripts.
     */
    public Scenario(String testName, String scenarioName)
      throws Exception {

      this();

      Console.getInstance().getOS().println( "Creating scenario " + getOptions().getId());

      TestManager testManager = GlobalTestManager.getInstance();
      PersistenceManager scriptManager = GlobalScriptManager.getInstance();
      WebsiteHandler websiteHandler = WebsiteHandler.getInstance();

      // get the scripts from the testManager and set them in the Scenario
      ArrayList scripts = new ArrayList();
      String scriptName;
      Element [] scriptElems =  testManager.getScriptElements(testName, scenarioName);

      for (int i=0; scriptElems != null && i<scriptElems.length; i++) {

        scriptName = scriptElems[i].getAttribute("filename");
        //make sure a filename was returned and that the file exists
        if ( scriptName != null && scriptName.length() != 0 &&
             scriptManager.documentExists(scriptName)) {
          scripts.add(new Script(scriptName));
        } // end if

      } // end for

      this.scripts = scripts;
      getOptions().setName(scenarioName);

      // get scenario specific information: user_percent, user_browser,
      // modem speed and set the scenario options

      String value;
      if ((value = testManager.getScenarioOption(testName,scenarioName,"user_percent")) != null) {
         String strValue = value;
         if (strValue.lastIndexOf("%") > -1) {
           strValue = strValue.substring(0, strValue.lastIndexOf("%"));
         }
         getOptions().setPercentage(Integer.parseInt(strValue));
      }


      // user_browser
      if ((value = testManager.getScenarioOption(testName,scenarioName,"user_browser")) != null) {
        Element elem = websiteHandler.getOptionValue("user_browser", value);
        if (elem != null) {
          getOptions().setBrowserType(elem.getAttribute("user_agent"));
        }
      }

      // modem_speed
      if ((value = testManager.getScenarioOption(testName,scenarioName,"modem_speed")) != null) {
        Element elem = websiteHandler.getOptionValue("modem_speed", value);
        if (elem != null) {
          getOptions().setLineSpeed(Long.parseLong(elem.getAttribute("line_speed")));
        }
      }

    }

    /**
     * Add a script to this scenario.
     * <p>
     *  @param script  Script
     */
    public synchronized void add(Script script) {
	scripts.add(script);
    }

    /**
     * Add to the Scenario load
     *
     * @param inc
     */
    public void addUsers(int inc) {
	users+=inc;
    }



    /**
     * A utility method which determines whether a test name is included in an ArrayList.
     * If it is, it returns true.  Otherwise, it returns false.
     * <p>
     *
     * @param name given test name to search for
     * @param arl ArrayList to search within
     * @return boolean, true if the given name is included in the passed ArrayList
     */
    public boolean alreadyLoaded (String name, ArrayList arl) {
      Object elem;
      Iterator it = arl.iterator();
      while (it.hasNext()) {
        elem = it.next();
        if (elem.equals(name)) return true;
      }
      return false;
    }


    /**
     * Creates and returns a copy of this Scenario with cloned options and
     * cloned scripts.
     * <p>
     *
     * @return The clone of this Scenario.
     */
    public Object clone ()
    {

      ArrayList script_l = new ArrayList();
      Iterator it = scripts.iterator();

      while (it.hasNext()) {

        try {

          script_l.add((Script)(((Script)(it.next())).clone()));

        } catch (java.lang.NullPointerException e) {

          e.printStackTrace(com.bravoria.blackwidow.rmi.ControlImpl.getInst().getOS());

        }

      }

      Scenario obj_scen = null;
      try {

      obj_scen = new Scenario((ScenarioOptions)(opt.clone()),script_l);

      } catch (java.lang.NullPointerException e) {

        e.printStackTrace(com.bravoria.blackwidow.rmi.ControlImpl.getInst().getOS());

      }

      return obj_scen;
    }

    /**
     * Return the datapools that this Scenario uses
     *
     * @return datapools
     */
    public ArrayList getDatapools () {
      return datapools;
    }

    /**
     * Return the list of Instructions used by the AgentOrange for this Scenario
     *
     * @returns InstructionResultList
     */

    public InstructionResultList getInstructionList() {
	return instructionList;
    }

    /**
     * Return the options used by the AgentOrange for this Scenario
     *
     * @returns opt  ScenarioOptions
     */
    public ScenarioOptions getOptions() {
	return opt;
    }

    /**
     * Return an iterator on the Scripts in the Scenario
     *
     * @returns an iterator on the Scripts in the Scenario
     */
    public Iterator getScripts() {
	return scripts.iterator();
    }

    /**
     * Returns test id
     *
     * @returns test id, if called from testit, set by setter
     */
    public long getTestId() {return testId;}


    /**
     * Return the user load for the Scenario
     * <p>
     *  @return the number of started threads
     */
    public long getUserLoad() {
	return numberOfThreads;
    }

    /**
     * Return the user load for the Scenario
     * <p>
     *  @return the number of users
     */
    public int getUsers() {
	return users;
    }

    /**
     * Increase the user load by a multiplier
     * <p>
     *  @param mult  float - multiplier to increase the user load by
     */
    public long increment(float mult) {

	int inc;

        ControlImpl.getInst().getOS().println("Scenario:increment(mult=" + mult + ")");

        inc = (int) (numberOfThreads * (mult + 1.0)) - numberOfThreads;


        if ( (inc + numberOfThreads) > maxUsersPerJVM) {

          inc =  maxUsersPerJVM - numberOfThreads;

        }

        instructionList.addUserLoad(inc);

        for (int i = 0; i < inc; i++) {

            if (sThreadGroup == null) {
                sThreadGroup = new ThreadGroup(getOptions().getName());
            }

            sThread = new ScenarioThread(sThreadGroup,this, numberOfThreads + i, instructionList, testId);
            sThread.start();
        }
        numberOfThreads += inc;
	return inc;
    }

    /**
     * Increase the user load by a specific increment
     * <p>
     *  @param inc int - number of users to increase
     */
    public long increment(int inc) {

        ControlImpl.getInst().getOS().println("Scenario:increment(inc=" + inc + ")");

        if ((inc + numberOfThreads) > maxUsersPerJVM) {

          inc =  maxUsersPerJVM - numberOfThreads;

        }

        instructionList.addUserLoad(inc);

        for (int i = 0; i < inc; i++) {

            if (sThreadGroup == null) {
                sThreadGroup = new ThreadGroup(getOptions().getName());
            }

            sThread = new ScenarioThread(sThreadGroup,this, numberOfThreads + i, instructionList, testId);
            sThread.start();
        }
        numberOfThreads += inc;

	return inc;
    }

    /**
     * Creates the datapool objects for use during this Scenario.  Only returns
     * successfully loaded datapools in the returned ArrayList
     * <p>
     *
     * @param testName
     * @param datapoolNames
     * @return ArrayList of Strings representing all the datapools which were successfully loaded
     * by this method.
     */
    public ArrayList loadDatapools (String testName, ArrayList datapoolNames) {

      String dpName;
      ArrayList retList = new ArrayList();
      Iterator scriptIt, instructionIt;
      TestScriptSubmitAction tsa;
      Script s;
      TestScriptAction tsac;
      Enumeration actElts;
      Object actElt;

      datapools = new ArrayList();

      scriptIt = this.getScripts();

      while (scriptIt.hasNext()) {
        s = (Script)(scriptIt.next());
        instructionIt = s.getInstructions();

        while (instructionIt.hasNext()) {
          tsac = (TestScriptAction) ( (TestScriptAction)(instructionIt.next())).clone();

          if (tsac instanceof TestScriptSubmitAction) {

            tsa = (TestScriptSubmitAction) tsac;

            actElts = tsa.getActionElements().elements();

            while (actElts.hasMoreElements()) {

              actElt = actElts.nextElement();
              if (actElt instanceof ActionElement) {

                dpName = ((ActionElement)(actElt)).getDatapool();
                if ((dpName != null) && (!dpName.equals("")) &&
                   !alreadyLoaded(dpName,datapoolNames) && !alreadyLoaded(dpName,retList)) {

                  Datapool dp;
                System.err.println("loadDatapools:  load " + dpName );
                  dp = new Datapool(testName, dpName);
                  dp.loadDatapool();
                  datapools.add(dp);
                  retList.add(dpName);
                }
              }
            }
          }
        }
      }

      return retList;

    }

   /**
    * Pauses this Scenario's threads
    * <p>
    */
    public void pause() {

        ControlImpl.getInst().getOS().println("Scenario:pause()");
	Thread threadSet[] = new Thread[numberOfThreads];
	sThreadGroup.enumerate(threadSet);
	for (int i = 0; i < threadSet.length; i++) {
	    if (threadSet[i] != null) {
	        ((ScenarioThread) threadSet[i]).pause();
	    }
	}
    }

    /**
     * Removes this Scenario from the Agent and stops its execution
     * <p>
     */

    public void remove() {
        ControlImpl.getInst().getOS().println("Scenario:remove()");
	sThreadGroup.interrupt();
    }

    /**
     * Resumes execution of this Scenario
     * <p>
     */

    public void resume() {
	ControlImpl.getInst().getOS().println("Scenario:resume()");
	Thread threadSet[] = new Thread[numberOfThreads];
	sThreadGroup.enumerate(threadSet);
	for (int i = 0; i < threadSet.length; i++) {
	    if (threadSet[i] != null) {
	        ((ScenarioThread) threadSet[i]).resumeExec();
	    }
	}
    }


    /**
     * This command allows a test to be run if the AgentOrange has not been initialized,
     * or resume a test if it has been suspended.  Otherwise, it will return a 0-long value.
     */
    public long run() {

	ControlImpl controlInst = ControlImpl.getInst();

	controlInst.getOS().println("Running Scenario " +
		  getOptions().getName());
	if (numberOfThreads > 0) {
	    resume();
	    return 0;
	} else {

	    if (instructionList == null) {
		controlInst.getOS().println("Scenario:run:You must specify an InstructionResultList");
		return 0;
	    }

	    instructionList.addUserLoad(numberOfThreads);

	    if (sThreadGroup == null) {
		sThreadGroup = new ThreadGroup(getOptions().getName());
	    }
	    return numberOfThreads;
	}
    }

    /**
     * Sets the instruction list to be return from the AgentOrange
     * <p>
     * @param instruction the instruction result list
     */

    public void setInstructionList(InstructionResultList instruction) {
	this.instructionList = instruction;
    }

    /**
     * Sets the Scenario options.
     * <p>
     * @param opt the Scenario options
     */

    public void setOptions(ScenarioOptions opt) {
	this.opt = opt;
    }

    /**
     * Sets the ID of the test
     *
     * @param testId (long) test id for call to testit
     */
    public void setTestId(long testId) { this.testId = testId; }

}
