package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.test.Scenario;
import com.bravoria.blackwidow.test.Script;
import com.bravoria.blackwidow.test.TestScriptAction;
import com.bravoria.blackwidow.test.TestScriptDelayAction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * List of result objects for instructions.
 * <p>
 * An <code>InstructionResultList</code> contains a list of 
 * InstructionResult objects for each instruction in the scenario. A Core
 * uses the <code>InstructionResultList</code> maintain the results collected
 * for the instructions that the Core executes. The Reports use the 
 * <code>InstructionResultList</code> to generate reports for the instruction
 * results measured during the test run. The methods to extract the data are 
 * inherited from the <code>ResultList</code> interface.
 */

public class InstructionResultList
extends AbstractResultList
implements Serializable {

  public class Container implements Serializable {
    public TestScriptAction action;
    public InstructionResult result;

    public Container () {
    }

    public Container (TestScriptAction a, InstructionResult r) {
      action = a;
      result = r;
    }
  }
  long userLoad = 0;

  /**
   * Default constructor.
   */
  public InstructionResultList() {
  }

  /**
   * Adds a result to the map.
   *
   * @param TsaId Id of the TestScriptAction object, which became the
   *              key to retieve the <code>InstructionResult</code> object from
   *              the map.
   * @param result The <code>InstructionResult</code> object.
   */
  public synchronized void add(Long TsaId, InstructionResult result) {
    Map map = getMap();
    map.put(TsaId, result);
  }


  /**
   * This method adds the <code>InstructionResult</code> object 
   * to the ResultsList, which are part of this object. It adds the results
   * for the instructions, which are part of a single script. The number of
   * objects in the list will grow as more script instructions are added to this 
   * ResultsList.
   *
   * @param   sO       A <code>Scenario</code> object.
   * @param matchEvenDupes true -> match instructions by name, reusing the id
   *                               of an existing match
   *                       false -> add a result for every instruction, keyed by id
   * @param slr Service Level Requirement.
   */

  public synchronized void add(Object sO, boolean matchEvenDupes, long slr){

    Console console = Console.getInstance();

    Iterator iterator = ((Scenario) sO).getScripts();
    while ( iterator.hasNext() ) {
      Script script = (Script) iterator.next();
      Iterator iter = script.getInstructions();
      TestScriptAction action = null;
      while ( iter.hasNext() ) {
        action = (TestScriptAction) iter.next();
        if (matchEvenDupes)
        {
          boolean myFound = false;
          Iterator it = this.getMap().entrySet().iterator();
          while (it.hasNext() && !myFound) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = ((InstructionResult) entry.getValue()).getName();
            if (action.getOptions().getName().equals(name)) {
              System.err.println("Found a match = " + name);
              myFound = true;
              long matchedId = ((Long) entry.getKey()).longValue();
              action.getOptions().setId(matchedId);
              System.err.println("tsa=" + action);
              System.err.println("tsa.id=" + matchedId);
            }
          }
          if (!myFound) {
            long id = action.getOptions().getId();
            String sid = String.valueOf(id);
            InstructionResult result = new InstructionResult(sid);
            result.setName(action.getOptions().getName());
            getMap().put(new Long(id), result);
            System.err.println("Added TestScriptAction "+id);
          }
        } else {
          Long TsaId = new Long(action.getOptions().getId());
          InstructionResult insResult = new InstructionResult(TsaId.longValue());
          insResult.setSLR(slr);
          insResult.setName(action.getOptions().getName());
          insResult.setPageLoaded(action.isPageLoaded());
	  insResult.setScenarioName(((Scenario)sO).getOptions().getName());
	  insResult.setScenarioId(((Scenario)sO).getOptions().getId());
	  if (action.isPageLoaded()) {
	    // name the result after the first delay action from this instruction on
	    boolean reachedAction = false;
	    Iterator it = script.getInstructions();
	    while (it.hasNext()) {
	      TestScriptAction x = (TestScriptAction) it.next();
	      if (x.getOptions().getId() == action.getOptions().getId()) {
	        reachedAction = true;
              }
	      if (reachedAction && x instanceof TestScriptDelayAction) {
		TestScriptDelayAction delayAction = (TestScriptDelayAction)x;
		insResult.setName(delayAction.getOptions().getName());
		break;
              }
	    }
          }
	    
          this.getMap().put(TsaId, insResult);
        }
      }
    }
    Long   newTsaId = new Long(1);
    AbstractResult newInsResult = new InstructionResult(newTsaId.longValue());
    newInsResult.setName("ERROR CODE 1");
    this.getMap().put(newTsaId,newInsResult);

    newTsaId = new Long(2);
    newInsResult = new InstructionResult(newTsaId.longValue());
    newInsResult.setName("ERROR CODE 2");
    this.getMap().put(newTsaId,newInsResult);

    newTsaId = new Long(3);
    newInsResult = new InstructionResult(newTsaId.longValue());
    newInsResult.setName("ERROR CODE 3");
    this.getMap().put(newTsaId,newInsResult);

  }

  /**
   * Add an incremental user load.
   * Clear all the measurements and reset the user load.
   * 
   * @param users The number of virtual users to increment the load by.
   */
  public synchronized void addUserLoad(long users) {
    userLoad += users;
    Iterator objectIterator = getObjects();
    while (objectIterator.hasNext()) {
      try {
        InstructionResult result = (InstructionResult) getResult((Long) objectIterator.next());
        result.reset();
        result.setUserLoad(userLoad);
      } catch (NotFoundException e) {
      }
    }
  }

  public void aggregate(ResultList list) {
    InstructionResult thisResult = null;
    InstructionResult otherResult = null;
    long finalLoad = 0;
    Iterator objectIterator = getMap().keySet().iterator();
    while (objectIterator.hasNext()) {
      try {
        Object o = objectIterator.next();
        thisResult = (InstructionResult) getResult(o);
        otherResult = (InstructionResult) list.getResult(o);
        //
        // Aggregate BigSigma
        //
        double bigSigma      = thisResult.getBigSigma() + otherResult.getBigSigma();
        //
        // Aggregate X^2
        //
        double sumOfXSquares = thisResult.getSumOfXSquares() + otherResult.getSumOfXSquares();
        //
        // Aggregate number of iterations
        //
        long   iterations    = thisResult.getIter() + otherResult.getIter();
        
        thisResult.setBigSigma(bigSigma);
        thisResult.setSumOfXSquares(sumOfXSquares);
        thisResult.setIter(iterations);
        thisResult.setUserLoad(thisResult.getUserLoad() + otherResult.getUserLoad());
        finalLoad = thisResult.getUserLoad();

	//
	// Aggregate the buckets
	//
	long thisBuckets[] = thisResult.getSlrBuckets();
	long otherBuckets[] = otherResult.getSlrBuckets();
	for (int i = 0; i < thisBuckets.length; ++i) {
	  thisBuckets[i] += otherBuckets[i];
        }
	thisResult.setSlrBuckets(thisBuckets);

	for (int i = 1; i <= 3; ++i) {
          int x = (int) (thisResult.getFailures(i));
          int y = (int) (otherResult.getFailures(i));
	  x += y;
	  thisResult.setFailures(i, x);
        }
        //
        // I'm not aggregating Snapshots.  There's not much we can do with
        // the sum of a bunch of snapshots....
        //
      } catch (NotFoundException e) {
        continue;
      }
    }
    setUserLoad(finalLoad);
  }

  /**
   * Retrive result object from the map.
   *
   * @param id Unique ID of the object.
   * @return A instruction result object.
   */
  public Result getResult(Object id) throws NotFoundException {
    Result result = null;
    Map map = getMap();
    if ((map.containsKey((Long) id)) == true) {
      result = (Result) map.get((Long) id);
    } else {
      throw new NotFoundException();
    }
    return result;
  }

  /**
   * Return all <code>InstructionResult</code> objects in map. If map is null,
   * an empty iterator is returned.
   *
   * @return Iterator object for a list of <code>InstructionResult</code>
   *         objects in the map.
   */
  public Iterator getResults() {
    return (getMap() != null) ?
               getMap().values().iterator() :
               new HashMap().values().iterator();
  }

  public long getUserLoad() {
    return userLoad;
  }

  public void setUserLoad(long load) {
    userLoad = load;
  }

}
