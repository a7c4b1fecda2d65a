/*
 * Abstract base for chart data sets. Subclasses fold instruction or resource result lists into
 * their own state through the two aggregate methods, finish in postProcess, and expose x values, y
 * values, x labels and raw series for the chart. GetRequirement fills the shared service level
 * requirement, m_requirement, which subclasses read when they scale or label their output.
 */
package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.server.InstructionManager;
import com.bravoria.blackwidow.test.MasterLoadTest;

public abstract class GraphData {
  /**
   * Zero means the requirement is not known yet; subclasses call GetRequirement only while it is
   * still zero.
   */
  public long m_requirement = 0;

  /**
   * The Console's load test for the run is tried first, and its options give the service level.
   * Any exception there, including a failed cast, falls back to loading the run's results through
   * InstructionManager and asking GetSLR. If that also fails, the requirement becomes zero.
   */
  public long GetRequirement(Long TestRunId)
  {
    Console console = Console.getInstance();
    long id = TestRunId.longValue();
// See if it's on-disk
    try {
      MasterLoadTest loadTest = (MasterLoadTest) console.getLoadTest(id);
      m_requirement = loadTest.getOptions().getServiceLevel();
    } catch (Exception e) {
      try {
        // fetch it from the InstructionManager
        InstructionManager im = InstructionManager.getInstance();
        InstructionManager.loadResults(id);
        m_requirement = im.GetSLR(id);
      } catch (Exception ex) {
        m_requirement = 0;
      }
    }
    return m_requirement;
  }

  abstract void aggregate(InstructionResultList list, DrillingCriteria criteria);
  abstract void aggregate(ResourceResultList list, DrillingCriteria criteria);
  abstract void postProcess(DrillingCriteria criteria);
  public abstract double[] xData();
  public abstract double[] yData();
  public abstract String[] xLabels();
  public abstract long[] chartData(int i);
}
