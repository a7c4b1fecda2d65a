/*
 * Chart data for resource measurements. Aggregation ignores the list it is given: it loads the
 * run's agents and resource results, then asks the criteria to build its resource array. The axis
 * arrays and aggregateList are plain fields returned as they stand, and chartData always returns
 * null. getUserString maps a resource name to its display text from the website's resource_list
 * options.
 */
package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.server.ResourceManager;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ResourceLoadData extends ResourceData {
  static final ResourceManager ResMan = ResourceManager.getInstance();
  private ResourceResultList aggregateList = null;
  private double[] xDataArray = null;
  private String[] xLabelArray = null;
  private double[] yDataArray = null;

  public ResourceLoadData() {
    aggregateList = new ResourceResultList();
  }

  /**
   * allAgents runs before loadResults. If loading throws, a message is logged and resourceArray is
   * not called.
   */
  void ProcessResourceData(DrillingCriteria crit) {
    ResultsManager results = ResultsManager.getInstance();
    Long TestRunId = crit.GetTestRunId();
    results.allAgents(TestRunId);
    try {
      ResourceManager.loadResults(TestRunId);
    } catch (Exception ex) {
      System.err.println("Resources were not loaded for " + TestRunId.toString());
      return;
    }
    crit.resourceArray();
  }

  /**
   * Load the resource data for the test run.
   */
  void aggregate(ResourceResultList list, DrillingCriteria crit) 
    {
      System.err.println("Aggregating resources.");
      ProcessResourceData(crit);
    }

  public long[] chartData(int i) {
    return null;
  }

  private int countPoints() {
    int retval=0;
    // Counts resources by stepping the key iterator to its end.
    for (Iterator i=aggregateList.getResourceObjects(); i.hasNext(); i.next(), retval++) {
    }
    return retval;
  }

  /**
   * Returns the text of the first resource_list element whose name attribute equals resource. It
   * returns null when nothing matches, the iterator is null, or parsing or reading fails. resource
   * must not be null, because equals is called on it.
   */
  String getUserString(String resource) {
    Element element = null;
    String retval = null;
    System.err.println("Getting user string for \""+resource+"\".");
    try {
      PersistenceHandler.ElementIterator iter = WebsiteHandler.getInstance().getOptionValueIterator("resource_list");
      if (iter != null) {
        while (iter.hasNext()) {
          element = iter.next();
          if (!resource.equals(element.getAttribute("name")))
            continue;
          retval = PersistenceHandler.grabTextChildren(element);
          break;
        }
      }
    } catch (SAXException e) {
      System.err.println("SAX exception: " + e.getMessage());
    } catch (IOException ie) {
      System.err.println("IO exception: " + ie.getMessage());
    }
    System.err.println("User string for \""+resource+"\" is \""+retval+"\".");
    return retval;
  }

  void postProcess(DrillingCriteria crit) {
  }

  public double[] xData() {
    return xDataArray;
  }

  public String[] xLabels() {
    return xLabelArray;
  }

  public double[] yData() {
    return yDataArray;
  }

  private static int numberToShow = 5;
}
