/*
 * Holds the scenarios of one load test on an agent and passes each control call on to them. Run,
 * pause and resume walk every scenario in turn, and remove tears each one down and drops it from
 * the collection. Increment forwards to a single scenario looked up by id. State is set to 1 on
 * construction, 2 by run and resume, and 3 by pause. Diagnostic lines go to the stream taken from
 * the ControlImpl singleton when the instance is created.
 */
package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.options.TestOptions;
import com.bravoria.blackwidow.rmi.ControlImpl;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.Iterator;

/**
 *  The AgentLoadTest.
 */

public class AgentLoadTest extends AbstractLoadTest {
   /**
    * When true, add, increment, lookup, pause, remove, resume and run print trace lines, though
    * run prints its header lines regardless.
    */
   boolean debug = true;
   TestOptions opt = null;
   /** Output stream provided by the control instance */
   PrintStream out = ControlImpl.getInstance().getOS();

   /**
    * The no-args constructor.
    */
   public AgentLoadTest() {
      setCurrentState(1);
   }

   /**
    * The constructor.
    */
   public AgentLoadTest(long id) {
      setCurrentState(1);
      // No superclass constructor is named here, so the id goes onto whatever options getOptions
      // returns after the superclass no-args constructor.
      getOptions().setId(id);
   }

   /**
    * The constructor.
    */
   public AgentLoadTest(TestOptions o) {
      super(o);
      setCurrentState(1);
   }

   /**
    * add.
    *
    * @param s
    */
   public synchronized void add(Scenario s) throws RemoteException {
      // Synchronized like remove, so a scenario cannot be added while the collection is being
      // emptied.
      if (debug)
         out.println("Adding Scenario to Load Test " + getOptions().getId() + " (sid=" + s.getOptions().getId() + ")");
      addScenario(s);
   }

   /**
    * increment.
    *
    * @param scenarioId -
    * @param multiplier -
    * @return long
    */
   public long increment(long scenarioId, float multiplier) {
      long total = 0;
      if (debug)
         out.println("ALT:increment(mult=" + multiplier + ")");
      try {
         // A missing id is caught below and yields 0 rather than an exception; otherwise the
         // result is what the scenario's increment returns.
         Scenario s = getScenario(scenarioId);
         total += s.increment(multiplier);
      } catch (NotFoundException e) {
         out.println("Could not find scenario " + scenarioId);
      }
      return total;
   }

   /**
    * increment.
    *
    * @param scenarioId -
    * @param inc -
    * @return long
    */
   public long increment(long scenarioId, int inc) {
      long total = 0;
      if (debug)
         out.println("ALT:increment(inc=" + inc + ")");
      try {
         Scenario s = getScenario(scenarioId);
         total += s.increment(inc);
      } catch (NotFoundException e) {
         out.println("Could not find scenario " + scenarioId);
      }
      return total;
   }

   /**
    * lookup.
    *
    * @param id -
    * @return Scenario
    */
   public Scenario lookup(long id) throws NotFoundException {
      Scenario result = null;
      if (debug)
         out.println("ALT:lookup(id=" + id + ")");
      result = getScenario(id);
      return result;
   }

   /**
    * Pause the load tests.
    */
   public void pause() {
      if (debug)
         out.println("Pausing Load Test " + getOptions().getId());
      setCurrentState(3);
      Scenario s;
      Iterator i = getScenarios();
      while (i.hasNext()) {
         s = (Scenario) i.next();
         s.pause();
      }
   }

   /**
    * Removes all scenarios of this load test.
    */
   public synchronized void remove() {
      Scenario s;
      if (debug)
         out.println("Removing Load Test " + getOptions().getId());
      Iterator i = getScenarios();
      while (i.hasNext()) {
         s = (Scenario) i.next();
         s.remove();
         // Removing through the iterator empties the collection while walking it, so the
         // collection must support iterator removal.
         i.remove();
      }
   }

   /**
    * Resume the load tests.
    */
   public void resume() {
      if (debug)
         out.println("Resuming Load Test " + getOptions().getId());
      setCurrentState(2);
      Scenario s;
      Iterator i = getScenarios();
      while (i.hasNext()) {
         s = (Scenario) i.next();
         s.resume();
      }
   }

   /**
    * Run the scenarios.
    */
   public long run() {
      long total = 0;
      out.println("Running Load Test " + getOptions().getId());
      out.println(this);
      Scenario s;
      setCurrentState(2);
      Iterator i = getScenarios();
      while (i.hasNext()) {
         s = (Scenario) i.next();
         try {
            // Every scenario gets the same instruction result list; if fetching it throws
            // RemoteException, the scenario still runs with the list it already had.
            s.setInstructionList(getInstructionResultList());
         } catch (RemoteException e) {
         }
         s.setTestId(getOptions().getId());
         if (debug)
            out.println("Running Scenario " + s.getOptions().getName());
         // Results are summed across scenarios; for example, scenarios returning 3 and 5 make run
         // return 8.
         total += s.run();
      }
      return total;
   }
}
