/*
 * A result for one instruction: the AbstractResult statistics plus the scenario name and id and a
 * flag for whether this instruction loaded a page.
 */
package com.bravoria.blackwidow.result;

import java.io.Serializable;

public class InstructionResult extends AbstractResult implements Serializable, Cloneable {
  String scenarioName = null;
  long   scenarioId = 0;
  boolean pageLoadedByThisInstruction = false;

  /**
   * Default constructor.
   * 
   * @param  id The TestScriptAction id.
   */
  public InstructionResult(long id) {
    super(id);
  }
  /**
   * Default constructor.
   * 
   * @param  name The result name.
   */
  public InstructionResult(String name) {
    super(name);
  }

  /**
   * Builds a fresh result from the id and copies each statistic across. Failure counts are copied
   * element by element into the new object's own array. SLR buckets go in as an array clone, so
   * aggregating into the copy's buckets leaves this result's buckets unchanged.
   */
  public Object clone() {
    InstructionResult newResult = new InstructionResult(this.getId());
    newResult.setScenarioName(scenarioName);
    newResult.setScenarioId(scenarioId);
    newResult.setName(getName());
    newResult.setIter(getIter());
    newResult.setBigSigma(getBigSigma());
    newResult.setSumOfXSquares(getSumOfXSquares());
    newResult.setSLR(getSLR());
    newResult.setUserLoad(getUserLoad());
    newResult.fillBuckets(getBuckets());
    newResult.setSnapshot(getSnapshot());
    newResult.setPageLoaded(getPageLoaded());
    // Assumes the new object's failures array is at least as long as this one's.
    System.arraycopy(failures, 0, newResult.failures, 0, failures.length);
    newResult.setSlrBuckets(getSlrBuckets().clone());
    return newResult;
  }

  public boolean getPageLoaded() {
    return pageLoadedByThisInstruction;
  }
  public long getScenarioId() {
    return scenarioId;
  }
  public String getScenarioName() {
    return scenarioName;
  }
  public void setPageLoaded(boolean isPageLoaded) {
    pageLoadedByThisInstruction = isPageLoaded;
  }
  public void setScenarioId(long sid) {
    this.scenarioId = sid;
  }
  public void setScenarioName(String name) {
    this.scenarioName = name;
  }
  /**
   * Appends the scenario id and name, the failure counts at indexes 1 to 3 (index 0 is not
   * printed) and the page-loaded flag after the base fields.
   */
  public String toString() {
    return super.toString() + 
	    ", \"" + scenarioId +
	    "\", \"" + scenarioName + 
	    "\", " + failures[1] + 
	    ", " + failures[2] + 
	    ", " + failures[3] +
      ", " + pageLoadedByThisInstruction;

  }
}
