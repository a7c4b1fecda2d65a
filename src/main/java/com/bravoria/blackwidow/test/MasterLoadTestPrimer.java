package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.options.ScheduleOptions;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.servlet.persistence.TestManager;
import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * This is a class for building a load test Master object from a XML file.
 * <p>
 * The MasterLoadTest is a Master Agent.
 *
 */
public class MasterLoadTestPrimer extends MasterLoadTest {


    /**
     * Constructs a LoadTest of the specified test ID
     * @param testName the test ID
     * @exception Exception An unspecified exception occurred.
     */
    public MasterLoadTestPrimer(String testName) throws Exception {
      super(testName);
    }

    /**
     * Initializes the LoadTest of the specified test ID
     * @param testName the test ID
     * @exception Exception An unspecified exception occurred.
     */
    protected synchronized void initialize(String testName) throws Exception {

        initialize();

        out.println("Adding load test " +
                       getOptions().getId() );

        try {
          com.bravoria.blackwidow.server.AgentManager.loadAgentNames();
        }  catch (NotBoundException e) {
          out.println("Error contacting Agent(s)");
          throw e;
        }  catch (RemoteException e) {
          out.println("RMI Error contacting Agent(s)");
          throw e;
        }  catch (java.io.IOException e) {
          out.println("Error reading Agent(s) from XML");
          throw e;
        }  catch (org.xml.sax.SAXException e) {
          out.println("Error parsing Agent(s) from XML");
          throw e;
        }

        agentOrange = new com.bravoria.blackwidow.server.AgentGreen(out);
        Iterator nameList = com.bravoria.blackwidow.server.AgentManager.getLoadAgents();
        while (nameList.hasNext()) {
          addLoadAgent(((com.bravoria.blackwidow.server.Agent)(nameList.next())).getName());
        }

        //instantiate options and scenarios
        TestManager tm = GlobalTestManager.getInstance();
        getOptions().setName(MiscUtils.trim(testName, ".xml"));
        String value;


        // see if the LoadTest is set up for Adding users
        // If the LoadTest is using automatically Adding Scenarios then the

        //  auto_add_users
        //  add_user
        //  ramp_up_minutes
        //  add_number_user
        //  stop_test
        //  no_minutes_exceeded
        //      these properties only make sense within the context of adding
        //       Scenarios and so are read here

        if ((value = tm.getOption(testName, "users")) != null) {
          int users = Integer.parseInt(value);
          if ( users > BlackIce.getValue()) {
            users = BlackIce.getValue();
          }
              getOptions().setScaleStart(users);
        }

        if ((value = tm.getOption(testName, "SLR")) != null) {
          getOptions().setServiceLevel(Integer.parseInt(value) * 1000);
        }

        // Scenario ramp up
        if ((value = tm.getOption(testName, "auto_add_users")) != null &&
            value.equals("auto_add_users")){
          //  auto_add_users

          getOptions().setRampType(ScheduleOptions.AUTO_SCALE);

          if((value = tm.getOption(testName, "ramp_up_minutes"))!= null){
            getOptions().setScaleInterval(Long.parseLong(value) * 60*1000);
          }

          //  add_user
          if ((value = tm.getOption(testName, "add_user")) != null) {
            String add_user = new String(value);

            //  add_number_user
            if ((value = tm.getOption(testName, "add_number_user")) != null) {

              if (add_user.equals("fixed")) {

                getOptions().setScaleIncrement(Integer.parseInt(value));

              } else {

                getOptions().setScalePercent(Integer.parseInt(value));
              }
            }
          }

        } else {

          getOptions().setRampType(ScheduleOptions.NO_SCALE);

        }

        if ((value = tm.getOption(testName, "stop_test")) != null) {

          String stop_test = new String(value);

          if (stop_test.indexOf("minutes_exceeded") > -1) {

            //  no_minutes_exceeded
            if ((value = tm.getOption(testName, "no_minutes_exceeded")) != null) {

              getOptions().setStopTime(Long.parseLong(value) * 60 *1000);

            }
          }

          if ((stop_test.indexOf("slr_exceeded") > -1) &&
              (value = tm.getOption(testName, "SLR")) != null) {

              getOptions().setStopOnServiceLevelViolation(true);
          }

        }

        //now get the scenarios and decompose the percentages and users
        //properly: each share is rounded up over the percentages so far,
        //so that the shares add up to the test's users

        int percentSoFar = 0;

        Element [] scenElems =  tm.getScenarioElements(testName);
        for (int i=0; i<scenElems.length; i++) {

          String scenarioName = tm.getScenarioTitle(testName, scenElems[i]);
          out.println("Creating a scenario for: " + scenarioName);

          Scenario scenario = new Scenario(testName, scenarioName);
          int percent = scenario.getOptions().getPercentage();

          int scen_users =  (int)Math.ceil(getOptions().getScaleStart() *
                     (percentSoFar + percent) / 100.0) -
                 (int)Math.ceil(getOptions().getScaleStart() * percentSoFar / 100.0);

          scenario.getOptions().setScaleStart(scen_users);

          int scen_inc =  (int)Math.ceil(getOptions().getScaleIncrement() *
                     (percentSoFar + percent) / 100.0) -
                 (int)Math.ceil(getOptions().getScaleIncrement() * percentSoFar / 100.0);

          scenario.getOptions().setScaleIncrement(scen_inc);
          percentSoFar += percent;

          add(scenario);
        }

        out.println("test options (" + getOptions() + ")");

    }
}
