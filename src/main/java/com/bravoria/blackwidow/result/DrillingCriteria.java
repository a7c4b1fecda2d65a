package com.bravoria.blackwidow.result;

import java.util.Date;

public class DrillingCriteria 
{
    String m_name;

        // Required parameter: ID of the test run to drill results from
        private Long testRun = null;
        private boolean hitRate = true;
        private boolean lastLoad = true;
        private boolean allLoads = false;
        private String[] loads = null;
        private String currentLoad = null;
        private boolean allScenarios = true;
        private String[] scenarios = null;
        public boolean slowestPages = true;
        public boolean allPages = false;
        private String[] pages = null;
        private boolean allServers = true;
        private boolean allAgents = false;
        private String[] agents = null;
        private String currentAgent = null;

        // Resource stuff
        private String[] resources = null;      // Resources to return

        private boolean showUserLoads = true;

        public boolean changed = true; // Has this object changed since the
                                        // last time someone looked?
        public boolean uses_resources = false;

        /**
         * Create a new criteria object for the given test run.
         */
        public DrillingCriteria (Long testRun) 
        {
                this.testRun = testRun;
                showAllLoads();
                showSlowestPages();
                setName("<default>");
        }

        public Long GetTestRunId() 
        {
                return testRun;
        }

        /**
         * Print the Strings in the array to standard error.
         */
        private void debugPrint( String array[] )
        {
            if ( array != null )
            {
                for ( int i = 0; i < array.length; i++ )
                {
                    System.err.println("    " + array[i]);
                }
            }
        }

        /**
         * Is the passed-in name a name that we are tracking?
         *
         * If all servers are selected, it is true if name is a server agent
         * of the test run (or if no server agents are known).  If all agents
         * are selected, it is true.  Otherwise, it will be true if name is in
         * the agents array.
         * @param name to test
         * @return boolean indicating if name is to be used
         */
        public boolean drillAgent(String name) 
        {
            boolean agentIs = false;

            if(allServers) 
            {
                // Any agent is a server agent
                try 
                {
                    agentIs = true;
                    String servers[] = ResultsManager.getInstance().serverAgents(testRun);
                    if(servers == null) agentIs = true;
                    else agentIs = foundNameInArray(name, servers);
                } 
                catch(Exception e) 
                {
                    System.err.println(e.getMessage());
                    agentIs = false;
                }
            } 
            else if(allAgents) 
            {
                agentIs = true;
            } 
            else 
            {
                agentIs = foundNameInArray(name, agents);
            }
            if(agentIs) currentAgent = name;
            return agentIs;
        }

        /**
         * Is the page associated with this instruction being tracked?
         * @param r InstructionResult the instruction result in question
         * @return boolean - true if the instruction's page should supply data to
         * this graph.
         */
        public boolean drillInstruction(InstructionResult r) 
        {
            boolean use = false;
            boolean dontCare = false;

            if (allPages || slowestPages) 
            {
                use = true;
                dontCare = true;
            } 
            if (dontCare == false && pages != null)     // if don't care, skip
                use = foundNameInArray(r.getName(), pages);
            return use;
        }

        /**
         * Is the passed in name one of the user loads we are tracking?
         * @param name the user load in question
         * @return boolean true if we are tracking the load
         */
        public boolean drillLoad(String name) 
        {
            boolean result = false;
            if(lastLoad) 
            {
                result = name.equals(ResultsManager.getInstance().getLastLoad(testRun));
            } 
            else if(allLoads) 
            {
                result = true;
            } 
            else 
            {
                result = foundNameInArray(name, loads);
            }
            if(result) currentLoad = name;
            return result;
        }

        /**
         * Is the passed in name one of the resources we are tracking?
         * @param name the resource to check
         * @return boolean true if we are tracking this resource
         */
        public boolean drillResource(String name) 
        {
            return foundNameInArray(name, resources);
        }

        /**
         * Is the test run we're passed one that we're tracking?
         * @param run the ID of a test run
         * @return boolean true if this run is one that we're tracking
         */
        public boolean drillTest(Long run) 
        {
            return (testRun.equals(run));
        }

        private boolean foundNameInArray(String n, String a[])
        {
            boolean result = false;
            if(a == null || n == null) return result;

            for(int i=0; i<a.length; i++) 
            {
                if(n.equalsIgnoreCase(a[i])) 
                {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Return the name of the agent we're currently drilling
         * @return String current agent name
         */
        public String getAgent() { return currentAgent; }

        /**
         * Return the name of the user load we're currently drilling
         * @return String current user load name
         */
        public String getLoad() { return currentLoad; }

        /** Return the name of this DrillingCriteria object. */
        public String getName( ) { return m_name; }

        /**
         * Return the set of resources we need to collect
         * @return String array of resources to capture
         */
        public String[] resourceArray() { return resources; }

        /**
         * Should we use the set of slowest-instruction pages if filling GraphData
         * package?
         * @return boolean true if we want to use slowest instruction data
         */
        boolean selectSlowestPages() { return slowestPages; }

        private void setChanged(boolean b) 
        {
                if(!changed) changed = b;
        }

          /** Set the name of this DrillingCriteria object, made unique by
                 * appending the current time.
                 */
                public void setName(String s)
                {
                Date d = new Date();
                m_name = s + d.getTime();
                }

        public void showAgents(String[] a) 
        {
                setChanged(true);
                agents = a;
                allServers = false;
                allAgents = false;
        }

        public void showAllAgents() 
        {
                setChanged(!allAgents || allServers);
                allAgents = true;
                allServers = false;
        }

        public void showAllLoads() 
        {
                setChanged(!allLoads || lastLoad);
                allLoads = true;
                lastLoad = false;
        }

        public void showAllPages() 
        {
                setChanged(!allPages || slowestPages);
                allPages = true;
                slowestPages = false;
        }

        public void showAllScenarios() 
        {
                setChanged(!allScenarios);
                allScenarios = true;
        }

        public void showAllServers() 
        {
                setChanged(true);
                allServers = true;
                allAgents = false;
        }

        public void showLastLoadOnly() 
        {
                setChanged(!lastLoad || allLoads);
                lastLoad = true;
                allLoads = false;
        }

        public void showLoads(String ls[]) 
        {
                setChanged(true);
                loads = ls;
                allLoads = false;
                lastLoad = false;
        }

        public boolean showPageHitRate() 
        {
                return hitRate;
        }

        public void showPages(String p[]) 
        {
                setChanged(true);
                debugPrint( p );
                pages = p;
                slowestPages = false;
                allPages = false;
        }

        public void showResourceHitRate( boolean b )
        {
            if(uses_resources) 
            {
                setChanged(true);
                hitRate = b;
            }
        }

        public void showResourcePageResponseTimes(boolean b) {
        }

        /**
         * Should this instruction result show the set of user loads when graphing
         * resource usage rather than time?
         * @return boolean true if user loads should be a horizontal axis of the
         * graph
         */
        public boolean showResourceUsers() {
                return showUserLoads;
        }

        /**
         * Sets whether to show resource usage data over time (independent
         * variable seconds) or over load (independent variable user load)
         * true set the independent variable to user load
         * false set the independent variable to time
         */
        public void showResourceUsers(boolean b) {
                if(uses_resources) {
                        setChanged(showUserLoads != b);
                        showUserLoads = b;
                }
        }

        public void showResources(String[] r) {
                if(uses_resources) {
                        setChanged(true);
                        resources = r;
                }
        }

        public void showScenarios(String[] s) {
                setChanged(true);
                scenarios = s;
                allScenarios = false;
        }

        /** Request slowest pages
        */
        public void showSlowestPages() 
        {
                setChanged(!slowestPages || allPages);
                slowestPages = true;
                allPages = false;
        }

        public boolean useAgent(String agent) 
        {
                boolean result = false;
                if(agent == null) return result;

                if(allAgents || allServers) 
                    result = true;
                else 
                {
                    for (int i = 0; i < this.agents.length; i++) 
                    {
                        if(agent.regionMatches(
                           false, 0, agents[i], 0, agents[i].length())) 
                        {
                            result = true;
                            break;
                        }
                    }
                }

                return result;
        }

        public boolean usePage(String page) 
        {
                boolean result = false;

                if(allPages || slowestPages) 
                    result = true;
                else 
                    result = foundNameInArray(page,pages);

            return result;
        }
        public boolean useScenario(String scNam) 
        {
                if(allScenarios) return true;
                else return foundNameInArray(scNam, scenarios);
        }

        public boolean useUserLoad(long load) 
        {
                boolean result = false;
                if(allLoads) result = true;
                else 
                if(lastLoad) {
                        result = load == Long.parseLong(ResultsManager.getInstance().getLastLoad(testRun));
                } else {
                        result = foundNameInArray(String.valueOf(load), loads);
                }
                return result;
        }

}
