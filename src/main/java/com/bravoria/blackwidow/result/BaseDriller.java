package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.ResultsHandler;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Provides getGraphData and a series of protected support
 * routines that implement the bulk of the logic to read in and drill result
 * files and populate a GraphData object with the appropriate data for
 * display on a graph.
 *
 * Subclasses decide what to collect and supply the GraphData object.
 */
public abstract class BaseDriller implements ResultDriller 
{
    boolean debug = false;      // Debug: set to true turns on debugging info
    /**
     * @return true if resource results are to be collected.
     */
    abstract protected boolean collectResources();

    /**
     * @return true if time results are to be collected.
     */
    abstract protected boolean collectTimes();

    /**
     * Main driver of drilling.  Selects the test run from the known
     * results, then drills the test.
     * @param graph a GraphData object to collect the data in.
     */
    protected final void drill(GraphData graph, DrillingCriteria criteria) 
    {
        Long runId = criteria.GetTestRunId();

        if(testRuns() != null && testRuns().containsKey(runId)) 
        {
            if(criteria.drillTest(runId)) 
                drillTest((ResultsHandler)testRuns().get(runId), graph,
                   criteria );
        } 
        else 
        {
            if (debug)
                System.err.println("BaseDriller.drill(): Run ID " + 
                    criteria.GetTestRunId() + " not known to "+
                    "ResultsManager.testRuns()");
        }
    }

    protected final void drillAgent(ResultsHandler tRHandler,
                                          Element agentElement,
                                          GraphData graph,
                                          DrillingCriteria criteria) 
    {
        Element data = null;
        ResourceResultList resourceList = null;
        InstructionResultList timesList = null;

        if (collectResources()) 
        {
            data = ResultsHandler.getChildResources(agentElement);
            if (data != null) 
            {
                resourceList = tRHandler.readResources(data);
                if(resourceList != null) 
                {
                    if (debug)
                        System.err.println("            Aggregating resources.");
                    graph.aggregate(resourceList, criteria);
                }
            }
        }

        if (collectTimes()) 
        {
            data = tRHandler.getChildTimes(agentElement);
            if (data != null) 
            {
                timesList = tRHandler.readTimes(data);
                if(timesList != null) 
                {
                    if (debug)
                        System.err.println("            Aggregating times.");
                    graph.aggregate(timesList, criteria);
                }
            }
        }
    }

    /**
     * Drills a single user load.
     * @param tRHandler Test result handler object for the test run.
     * @param loadtags Element containing data from a single user load, 
     * possibly an array of ResultList objects, one per agent
     * @param graph GraphData object to aggregate the data into
     */
    protected final void drillLoad(ResultsHandler tRHandler,
                                               Element loadtags,
                                               GraphData graph,
                                               DrillingCriteria criteria) 
    {
        // Start at the agent level
        PersistenceHandler.ElementIterator ni = PersistenceHandler.elementIterator(loadtags);
        Element agentElement = null;
        String name = null;
        // Iterate across the agents
        while(ni.hasNext()) 
        {
            agentElement = ni.next();
            name = agentElement.getTagName().substring(1);
            if(criteria.drillAgent( name)) 
            {
                if (debug)
                    System.err.println("        Drilling agent " + name);
                drillAgent(tRHandler, agentElement, graph, criteria);
            }
        }
    }

    protected final void drillTest(ResultsHandler tRHandler,
                                               GraphData graph,
                                               DrillingCriteria criteria) 
    {
        if(tRHandler == null) 
        {
            return;
        }
        PersistenceHandler.ElementIterator it = tRHandler.userloadIterator();
        Element loadElement = null;
        String name = null;
        while(it.hasNext()) 
        {
            loadElement = it.next();

            // Extract name from tag, dropping its first character
            name = loadElement.getTagName().substring(1);
            if (debug)
                System.err.println("    Found load " + name);
            if(criteria.drillLoad(name)) 
            {
                if (debug)
                    System.err.println("    Drilling load " + name);
                drillLoad(tRHandler, loadElement, graph, criteria);
            }
        }
    }
    /**
     * Build the selected graph data and return it.
     * @param criteria the DrillingCriteria object that specifies what intrumentation was recorded.
     */
    public final GraphData getGraphData(DrillingCriteria criteria) 
    {
        GraphData graph = newData();
        drill(graph, criteria);
        graph.postProcess(criteria);
        return graph;
    }

    /**
     * Create and initialize a new GraphData object for the drilling results
     * @return New GraphData object.
     */
    protected abstract GraphData newData();

    /**
     * @return Map of test run IDs and ResultHandler objects that hold the data
     *  from all the test runs that have been recorded.
     */
    private final HashMap testRuns() 
    {
        return ResultsManager.getInstance().testRuns();
    }
}
