package com.bravoria.blackwidow.result;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.rmi.Control;
import com.bravoria.blackwidow.server.Agent;
import com.bravoria.blackwidow.server.AgentManager;
import com.bravoria.blackwidow.server.Console;
import com.bravoria.blackwidow.test.LoadTest;
import com.bravoria.blackwidow.test.MasterLoadTest;
import com.bravoria.blackwidow.test.Scenario;
import com.bravoria.blackwidow.test.Script;
import com.bravoria.blackwidow.test.TestScriptAction;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.ResultsHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The ResultsManager is responsible for collecting data about each test run
 * while it is running and writing it out to an XML document.<P>
 * 
 * A single ResultsManager instance gathers the results from the agents of all
 * running tests and periodically writes the collected data to disk, so that
 * some data is saved even if the test never finishes normally.<P>
 *
 **/
public class ResultsManager {
	// Debug flag for display of processing
    boolean debug = false;
    // Manager thread that collects and saves all the results from the tests
	private ResultsManagerThread resultsManager = new ResultsManagerThread(this);
	// Singleton instance
    private static ResultsManager instance;
	static {
		try {
			instance = new ResultsManager();
		}
		catch (Exception e) {
			System.err.println(e);
		}
	}
	
	// Variables used for output of message
    private PrintStream out						= System.err;
	
	// Update time in ms
	private long monitorInterval				= 5000;
	// Default maximum service time in ms
	private long serviceLevelDefault			= 8000;
	
	// Results handlers of the open test runs, keyed by test run id
	private HashMap openTestRuns				= null;
	private HashMap runningTests				= null;

	// Reverse mapping of test ids to test names
	private static HashMap idToNameMap			= new HashMap();

	// All the current tests and the agents that we can pull results from
	private HashMap currentTests				= null;

    // Scenario map of all scenarios and its instructions that we run results for	
	private ScenarioMap scenarioMap				= null;

	private ResultsManager() {
		// Initialize stream to errors by default and reset it when we find the logs directory
        String filename = new StringBuffer( String.valueOf( Console.getInstance().getHomeDirectory() ) ).append( File.separatorChar ).append( "logs" ).append( File.separatorChar ).toString();
		String name = "ResultsManager.log";
		// Make sure the log directory exists
		File file = new File(filename);
		if (file.isDirectory() == false) {
			try {
				file.mkdir();
			}
			catch(Exception e) {
				out.println("Error creating log directory.");
                out.println(new StringBuffer( "Cannot create " ).append( name ).append( " file. " ).append( e ).toString());
			}
		}
		// Create a PrintStream to the ResultsManager.log file
		try {
            FileOutputStream fos = new FileOutputStream( new StringBuffer( String.valueOf( filename ) ).append( name ).toString(), true );
			out = new PrintStream(fos);
		}
		catch (FileNotFoundException e) {
			out.println("FileNotFound Exception creating OutputStream");
		}

		// Create new HashMap of test runs
		openTestRuns = new HashMap();
		runningTests = new HashMap();

		// Print the time the run started
		out.println();
		out.println();
        out.println(new StringBuffer( "Starting ResultsManager at: " ).append( new Date() ).toString());
	}
	
	/**
	 * allAgents
	 *
	 * Get all of the agents recorded for a given user load
	 *
	 * @param testId java.lang.Long
	 * @return java.lang.String[]
	 */ 
	public String[] allAgents(Long testId) {
		String[] result = null;
		ResultsHandler currentHandler = null;
		PersistenceHandler.ElementIterator loadIterator = null;
		Element currentLoad = null;
		PersistenceHandler.ElementIterator agentIterator = null;

		if (openTestRuns.containsKey(testId) == true)
			currentHandler = (ResultsHandler)openTestRuns.get(testId);
		else
			;
		if (currentHandler != null) {
			loadIterator = currentHandler.userloadIterator();
			currentLoad = loadIterator.next();
		}
		else
			;
		if (currentLoad != null) {
			int size = 0;
			agentIterator = PersistenceHandler.elementIterator(currentLoad);
			while (agentIterator.hasNext()) {
				agentIterator.next();
				size++;
			}
			if (size > 0) {
				result = new String[size];
				agentIterator = PersistenceHandler.elementIterator(currentLoad);
				for (int i = 0; i < size; i++) {
					result[i] = agentIterator.next().getTagName().substring(1);
				}
			}
			else
				;
		}
		else
			;
		return result;
	}
	
	/**
	 * allLoads
	 *
	 * Get all of the captured user loads for a given test
	 *
	 * @param testId java.lang.Long
	 * @return java.lang.String[]
	 */ 
	public String[] allLoads(Long testId) {
		String[] result = null;
		ResultsHandler currentHandler = null;
		PersistenceHandler.ElementIterator loadIterator = null;
		if (openTestRuns.containsKey(testId) == true)
			currentHandler = (ResultsHandler)openTestRuns.get(testId);
		else
			;
		if (currentHandler != null) {
			// Iterate through the entire collection of possible loads
			loadIterator = currentHandler.userloadIterator();
			int size = 0;
			while (loadIterator.hasNext()) {
				loadIterator.next();
				size++;
			}
			// Create result string array and populate it with the tag names
			if (size > 0) {
				result = new String[size];
				loadIterator = currentHandler.userloadIterator();
				Element currentLoad = null;
				for (int i = 0; i < size; i++) {
					currentLoad = loadIterator.next();
					result[i] = currentLoad.getTagName().substring(1);
				}
			}
			else
				;
		}
		else
			;
		return result;
	}
	
	/**
	 * allPages
	 *
	 * Get all of the captured pages for a given test.
	 *
	 * @param testId java.lang.Long
	 * @return java.lang.String[]
	 */ 
	public String[] allPages(Long testId) {
		String[] result = null;
		ResultsHandler currentHandler = null;
		PersistenceHandler.ElementIterator loadIterator = null;
		Element currentLoad = null;
		PersistenceHandler.ElementIterator agentIterator;
		Element currentAgent = null;
		Element currentTimes;

		if (openTestRuns.containsKey(testId) == true)
			currentHandler = (ResultsHandler)openTestRuns.get(testId);
		else
			;
		if (currentHandler != null) {
			loadIterator = currentHandler.userloadIterator();
			currentLoad = loadIterator.next();
		}
		else
			;
		if (currentLoad != null) {
			// Find the first load agent of the user load
			agentIterator = PersistenceHandler.elementIterator(currentLoad);
			while (agentIterator.hasNext()) {
				Element candidateAgent = agentIterator.next();
				if (isLoadAgent(candidateAgent)) {
					currentAgent = candidateAgent;
					break;
				}
				else
					;
			}
		}
		else
			;
		if (currentAgent != null) {
			currentTimes = PersistenceHandler.getFirstChildElement(currentAgent, "times");
			int size = 0;
			agentIterator = PersistenceHandler.elementIterator(currentTimes);
			while (agentIterator.hasNext()) {
				agentIterator.next();
				size++;
			}
			if (size > 0) {
				result = new String[size];
				agentIterator = PersistenceHandler.elementIterator(currentTimes);
				for (int i = 0; i < size; i++) {
					currentAgent = agentIterator.next();
					currentAgent = PersistenceHandler.getFirstChildElement(currentAgent, "n");
					result[i] = PersistenceHandler.grabTextChildren(currentAgent);
				}
			}
			else
				;
		}
		else
			;
		return result;
	}
	
	/**
	 * Start monitoring the agents used for the specified test run
	 *   catalog the results as they come in.
	 */
	public synchronized void begin(String testID, long testRunID) throws SAXException, IOException {
		Long testRunLong=new Long(testRunID);
		if (currentTests==null){currentTests = new HashMap();}
		openTestRun(testID, testRunLong.toString());
		if( ! currentTests.containsKey(testRunLong) ){
			currentTests.put( testRunLong, new Object() );
			if (this.debug) {
                out.println(new StringBuffer( "Adding test (" ).append( testRunID ).append( ")" ).toString());
			}
		}
        Iterator it =AgentManager.getInstance().getAgents();
		HashSet newSet=new HashSet();
		while(it.hasNext()){
            String agentName= (String)it.next();
            newSet.add(agentName);
			if (this.debug)
                out.println(new StringBuffer( "Adding agent (" ).append( agentName ).append( ") to monitoring pool" ).toString());
		}
		if(scenarioMap==null){
			scenarioMap=new ScenarioMap();
		}
		try{
			scenarioMap.add(testRunLong);
		}
		catch(NotFoundException nfe){
		}
		currentTests.put(testRunLong, newSet);
		if (runningTests.containsKey(testID) == true) {
			int instances = ((Integer)runningTests.get(testID)).intValue();
			runningTests.put(testID, new Integer(++instances));
		}
		else 
			runningTests.put(testID, new Integer(1));
		idToNameMap.put(testRunLong, testID);
		// start the results gathering thread if it isn't running
		if((resultsManager != null) && !resultsManager.isAlive()){
			resultsManager = new ResultsManagerThread(this);
			try{
				resultsManager.start();
			}
			catch(IllegalThreadStateException e){
			}
		}
	}
	
	/**
	 * catalogInstructionResults
	 *
	 * Catalog the instruction results for a given test.
	 *
	 * @param testId long
	 * @param userLoad long
	 * @param agent java.lang.String
	 * @param results com.bravoria.blackwidow.result.InstructionResultList
	 * @return void
	 */ 
	public synchronized void catalogInstructionResults(long testId, long userLoad, String agent, InstructionResultList results) {
		Long testWrapId = new Long(testId);
		ResultsHandler currentHandler = null;
		if (openTestRuns.containsKey(testWrapId) == true) {
			currentHandler = (ResultsHandler)openTestRuns.get(testWrapId);
			if (this.debug)
                out.println(new StringBuffer( "We already had a handler for test " ).append( testWrapId ).toString());
		}
		else
			;
		if (currentHandler == null) {
            out.println("We don't have a handler for some reason.");
			return;
		}
		else
			;
		String tagName = new StringBuffer( "U" ).append( String.valueOf( userLoad ) ).toString();
		if (this.debug)
            out.println(new StringBuffer( "catalogInstructionResults/agent=" ).append( agent ).append( "/testId=" ).append( testWrapId ).append( "/userload=" ).append( tagName ).toString());
		Element currentUserLoad = currentHandler.getOrMakeUserLoad(tagName);
		// Create user load to catalog all the agents under it
        tagName = new StringBuffer( "A" ).append( agent ).toString();
		Element currentAgent = currentHandler.getOrMakeChild(currentUserLoad, tagName);
		
		Element parElement;
		
		parElement = currentHandler.getOrMakeChildTimes(currentAgent);
		currentHandler.write(results, parElement);
	}
	
	/**
	 *	Catalog the resource results for a given test under its latest user load.
	 */
	public synchronized void catalogResourceResults(long testId, ResourceResultList results, String agent) {
		Long testWrapId = new Long(testId);
		Element currentLoad = null;
		if (openTestRuns.containsKey(testWrapId) == true) {
			ResultsHandler currentHandler = (ResultsHandler)openTestRuns.get(testWrapId);
			PersistenceHandler.ElementIterator loadIterator = currentHandler.userloadIterator();
			while (loadIterator.hasNext() == true) {
				currentLoad = loadIterator.next();
			}
			if(currentLoad != null){
				currentHandler.write(results, currentHandler.getOrMakeChildResources(
                                     currentHandler.getOrMakeChild(currentLoad,
                                         new StringBuffer( "A" ).append( agent ).toString())));
			}else{
				if (this.debug)
                    out.println(new StringBuffer( "No current load for test " ).append( String.valueOf( testWrapId ) ).toString());
			}
		}
		else;
		if (this.debug)
            out.println(new StringBuffer( "catalogResourceResults/test=" ).append( testWrapId ).append( "/agent=" ).append( agent ).toString());
	}

	/** Stop monitoring the requested test run and write out its results */
	public synchronized void end(long testId){
		Long testRunLong=new Long(testId);
		if(currentTests!=null && currentTests.containsKey(testRunLong)){
			currentTests.remove(testRunLong);
			if (this.debug)
                out.println(new StringBuffer( "Removing test (" ).append( testId ).append( ")" ).toString());
		}
		if (openTestRuns.containsKey(testRunLong) == true) {
			// Write out the test
			persistTest(testRunLong);
			// Remove the test
			openTestRuns.remove(testRunLong);
		}
		if (idToNameMap.containsKey(testRunLong) == true) { 
			String testID = (String)idToNameMap.remove(testRunLong);
			int numRuns = ((Integer)runningTests.get(testID)).intValue();
			if (--numRuns < 1)
				runningTests.remove(testID);
			else
				runningTests.put(testID, new Integer(numRuns));
		}
		else
			;
		if((currentTests!=null) && currentTests.isEmpty() && resultsManager.isAlive() ){
			resultsManager.interrupt();
		}
	}

	/**
	 * Get all the necessary Agents needed to pull results from.
	 * @return iterator of all the agent names for the testid
	 */
	private synchronized Iterator getAgents(long testRunID){
		if(currentTests.containsKey(new Long(testRunID))){
			return ((HashSet)currentTests.get(new Long(testRunID))).iterator();
		}else{
			return (new HashSet()).iterator();
		}
	}
	
	/**
	 * Retrieve the one and only instance of the ResultsManager
	 *
	 * @return the ResultsManager instance
	 */
	public static ResultsManager getInstance(){
		return instance;
	}

	/**
	 * getLastLoad
	 *
	 * Get the last recorded user load
	 *
	 * @param testId java.lang.Long
	 * @return java.lang.String
	 */ 
	public String getLastLoad(Long testId) {
		String result = null;
		ResultsHandler currentHandler = null;
		Element currentLoad = null;

		if (openTestRuns.containsKey(testId) == true)
			currentHandler = (ResultsHandler)openTestRuns.get(testId);
		else
			;
		if (currentHandler != null) {
			PersistenceHandler.ElementIterator loadIterator = currentHandler.userloadIterator();
			while (loadIterator.hasNext()) {
				currentLoad = loadIterator.next();
			}
			if (currentLoad != null)
				result = currentLoad.getTagName().substring(1);
			else
				;
		}
		else
			;
		return result;
	}

	/**
	 * isLoadAgent
	 *
	 * Determine if an agent is a load agent
	 *
	 * @param agentElement org.w3c.dom.Element
	 * @return boolean
	 */ 
	private boolean isLoadAgent(Element agentElement) {
		boolean result = false;
		Agent currentAgent;
		String agentName;
		
		agentName = agentElement.getTagName().substring(1);
		try {
            currentAgent = AgentManager.getInstance().getAgent(agentName);
			result = currentAgent.isLoadAgent();
		}
		catch (Exception e) {
			out.println(e.getMessage());
		}
		return result;
	}

	/**
	 * opened
	 *
	 * This method will tell us whether or not the direct test run is being
	 * written out to an XML document yet.
	 */
	public static synchronized boolean isOpen(Long testId) {
		synchronized (getInstance()) {
			return getInstance().idToNameMap.containsKey(testId);
		}
	}
	 
	/**
	 * opened
	 *
	 * This method will tell us whether the test has an XML session open for 
	 * any of the currently running versions of the test.
	 */
	public static synchronized boolean isOpen(String testId) {
		boolean answer = false;
		synchronized (getInstance()) {
			if (getInstance().runningTests.containsKey(testId) == true)
				answer = true;
			else
				;
		}
		return answer;
	}
	
	/**
	 * isServerAgent
	 *
	 * Determine if an agent is a server agent
	 *
	 * @param agentElement org.w3c.dom.Element
	 * @return boolean
	 */ 
	private boolean isServerAgent(Element agentElement) {
		boolean result = false;
		Agent currentAgent;
		String agentName;
		
		agentName = agentElement.getTagName().substring(1);
		try {
            currentAgent = AgentManager.getInstance().getAgent(agentName);
			result = !currentAgent.isLoadAgent();
		}
		catch (Exception e) {
			out.println(e.getMessage());
		}
		return result;
	}

	/**
	 * openTestRun
	 *
	 * Open a file to print results if we don't already have something open
	 *
	 * @param testName java.lang.String
	 * @param testId java.lang.String
	 * @return void
	 */ 
	public void openTestRun(String testName, String testId) throws SAXException, IOException {
		Long testWrapId = new Long(testId);
		if (openTestRuns.containsKey(testWrapId) == false) {
            if( !testName.endsWith( ".xml" ) )
                testName=new StringBuffer( String.valueOf( testName ) ).append( ".xml" ).toString();
            
			ResultsHandler newRun = new ResultsHandler(testName, testId);
			openTestRuns.put(testWrapId, newRun);
			if (this.debug)
                out.println(new StringBuffer( "Opened run \"" ).append( testId ).append( "\" of test \"" ).append( testName ).append( "\"." ).toString());
		}
		else
			if (this.debug)
                out.println(new StringBuffer( "Run \"" ).append( testId ).append( "\" of test \"" ).append( testName ).append( "\" was already open." ).toString());
	}
	
	/**
	 * persistAllRunningTests
	 *
	 * Write out all of the tests to an XML document on disk
	 *
	 * @return void
	 */ 
	private void persistAllRunningTests() {
		Iterator allTests = runningTestIterator();
		while (allTests.hasNext() == true) {
			persistTest((Long)allTests.next());
		}
	}
	 
	/**
	 * persistTest
	 *
	 * This method will write out the ResultsHandler data to an XML document on disk
	 *
	 * @param testRunId java.lang.Long
	 * @return void
	 */ 
	private void persistTest(Long testRunId) {
		try {
			ResultsHandler runningTest = (ResultsHandler)openTestRuns.get(testRunId);
			runningTest.writeDocument();
		}
		catch(IOException e) {
            out.println(new StringBuffer( "We failed to write " ).append( testRunId.toString() ).toString());
		}
	}
 
	private Iterator runningTestIterator(){
		return Console.getInstance().getRunning();
	}
	
	/**
	 * serverAgents
	 *
	 * Get all of the server agents recorded for a given user load
	 *
	 * @param testId java.lang.Long
	 * @return java.lang.String[]
	 */ 
	public String[] serverAgents(Long testId) {
		String[] result = null;
		ResultsHandler currentHandler = null;
		PersistenceHandler.ElementIterator loadIterator = null;
		Element currentLoad = null;
		PersistenceHandler.ElementIterator agentIterator = null;

		if (openTestRuns.containsKey(testId) == true)
			currentHandler = (ResultsHandler)openTestRuns.get(testId);
		else
			;
		if (currentHandler != null) {
			loadIterator = currentHandler.userloadIterator();
			currentLoad = loadIterator.next();
		}
		else
			;
		if (currentLoad != null) {
			int size = 0;
			agentIterator = PersistenceHandler.elementIterator(currentLoad);
			while (agentIterator.hasNext()) {
				if (isServerAgent(agentIterator.next()) == true)
					size++;
			}
			if (size > 0) {
				result = new String[size];
				agentIterator = PersistenceHandler.elementIterator(currentLoad);
				int i = 0;
				while (agentIterator.hasNext()) {
					Element currentAgent = agentIterator.next();
					if (isServerAgent(currentAgent) == true)
						result[i++] = currentAgent.getTagName().substring(1);
					else
						;
				}
			}
			else
				;
		}
		else
			;
		return result;
	}
	
	/**
	 * Set the monitor interval (time between updates for results). 
	 * @param monitorInterval time in MS of the rate to update
	 */
	public void setMonitorInterval(long monitorInterval){
		this.monitorInterval=monitorInterval;
	}
	
	/**
	 * Set the default service level.
	 * @param serviceLevelDefault the default service level, in MS.
	 */
	public void setServiceLevelDefault(long serviceLevelDefault){
		this.serviceLevelDefault=serviceLevelDefault;
	}
	
	/**
	 *	This is a convenience method to get our running tests
	 */
	final HashMap testRuns() {
		return openTestRuns;
	}

// Inner classes for handling the tasks of gathering agent results asynchronously

	private static class InstructionResultThread extends Thread {
		private final ResultsManager manager;
		Agent agent = null;
		long testId = 0;
		
		public InstructionResultThread(ResultsManager manager, Agent agnt, long id){
			super();
			this.manager = manager;
			this.agent=agnt;
			this.testId=id;
		}
		
		public void run(){
			try{
				// Get the instruction results from the master load test
				if (this.manager.debug)
                    manager.out.println(new StringBuffer( "Running InstructionResultThread (testId=" ).append( testId ).append( ")(agent=" ).append( agent.getName() ).append( ")" ).toString());
				InstructionResultList list = ((MasterLoadTest)Console.getInstance().getTest( new Long( testId ) )).getInstructionResultList();
				manager.catalogInstructionResults(testId, list.getUserLoad(), agent.getName(), list);
				try {
					// Iterate through the collected objects and print out their average time
					Iterator objects = list.getObjects();
					InstructionResult result;
					while(objects.hasNext()) {
						result = (InstructionResult)list.getResult((Long)objects.next());
						if (this.manager.debug)
                            manager.out.println(new StringBuffer( " ID " ).append( result.getId() ).append( " Iter = " ).append( result.getIter() ).append( " Average = " ).append( result.getAverage() ).append( " Users = " ).append( list.getUserLoad() ).toString());
					}
				}
				catch(NotFoundException e) { }
			}
            catch (RemoteException e) {
                manager.out.println("RMI error contacting agent:");
                manager.out.println(new StringBuffer( " " ).append( e ).toString());
            }
			catch(NotFoundException e) {
				manager.out.println("Cannot find instruction results...the test probably just finished");
			}
    	}
	}
	
	private static class ResourceResultThread extends Thread{
		private final ResultsManager manager;
		Agent agent=null;
		long testId=0;
		public ResourceResultThread(ResultsManager manager, Agent agnt, long id ){
			super();
			this.manager = manager;
			this.agent=agnt;
			this.testId=id;
		} 
		
		public void run(){
			try{
				if (this.manager.debug)
					manager.out.println("Running ResourceResultThread");
				Control control=agent.getControl();
				if(control==null){return;}
				ResourceResultList list=control.getResourceResultList();
				manager.catalogResourceResults(testId, list, agent.getName());
				
				if (this.manager.debug) {
					Object obj=list.getResult("userCPU");
					ResourceResult results = (ResourceResult)obj;
                    manager.out.println(new StringBuffer( "UserCPU = " ).append( results.getAverage() ).toString());
					obj=list.getResult("systemCPU");
					results = (ResourceResult)obj;
                    manager.out.println(new StringBuffer( "SystemCPU = " ).append( results.getAverage() ).toString());
				}
			
			}catch (RemoteException e){
				manager.out.println("RMI error contacting agent:");
				manager.out.println(new StringBuffer( "  " ).append( e ).toString());
			}catch(NotFoundException e){
				manager.out.println("Couldn't get Result for object");
			}
	
		}
	}	

	private static class ResultsManagerThread extends Thread {
		private final ResultsManager manager;
	    ResultsManagerThread(ResultsManager manager) {
	        super();
			this.manager = manager;
	    }
	    
		public void run(){
			boolean quit=false;
			while(!quit){
				try{
					Iterator it = manager.runningTestIterator();
					while(it.hasNext()){
						Long testRunId = (Long)it.next();
						long testId = testRunId.longValue();
						if (this.manager.debug)
                            manager.out.println(new StringBuffer( "Get test " ).append( testId ).toString());
						Iterator agentNames=manager.getAgents(testId);
						boolean instructionsColected=false;
						while(agentNames.hasNext()){
							String agentName=(String)agentNames.next();
							try{
								//get the agent
								Agent agnt = AgentManager.getInstance().getAgent(agentName);
								if(agnt.isLoadAgent()) {
									if (instructionsColected == false) {
										// Get instructions
										InstructionResultThread resultThread= new InstructionResultThread(manager, agnt, testId);
										resultThread.start();
										instructionsColected = true;
									}
									else
										;
								}
								else {
									//get resources
									ResourceResultThread resultThread=new ResourceResultThread(manager, agnt, testId);
									resultThread.start();
								}
							}
							catch(NotFoundException nfe){
								manager.out.println("NotFoundException? on agent");
							}
						}
						synchronized (manager) {
							manager.persistTest(testRunId);
						}
					}
					if (this.manager.debug)
                        manager.out.println("Finished cycling through tests.");
					Thread.sleep(manager.monitorInterval);
				}
				catch(InterruptedException ie) {
					//assume we were interupted meaning we're done
					manager.out.println("No longer gathering results");
					quit=true;
				}
			}//end while
			if (this.manager.debug)
                manager.out.println("Making one last pass and writing everything.");
			synchronized (manager) {
				manager.persistAllRunningTests();
			}
		}
	}

	// Class to store all the instruction IDs by scenario ID by test ID	
	public class ScenarioMap{
		HashMap testMap=null;
		public ScenarioMap(){
		}
	
		public void add(Long testId) throws NotFoundException{
			Console console=Console.getInstance();
			LoadTest test=console.getTest(testId);
			if(testMap==null){testMap=new HashMap();}
			HashMap scenarioMap=new HashMap();
			testMap.put(testId, scenarioMap);
            Iterator it =test.getScenarios();
			while(it.hasNext()){
                Scenario scenario = (Scenario)it.next();
                ArrayList instructionList=new ArrayList();
				scenarioMap.put(new Long(scenario.getOptions().getId()), instructionList);
                Iterator scripts=scenario.getScripts();
				while( scripts.hasNext() ){
					Script currentScript = (Script)scripts.next();
					Iterator actions = currentScript.getInstructions();
					while( actions.hasNext() ){
						TestScriptAction tsa =(TestScriptAction)actions.next();
						if( tsa.getOptions().getName() != null ){
							instructionList.add( new Long( tsa.getOptions().getId() ) );
						}
					}//end current script loop
				}//end script loop
			}//end scenario loop
		}
	
		public Iterator getInstructions(Long testId) throws NotFoundException{
            ArrayList list = new ArrayList();
			
			Iterator it = getScenarioIds(testId);
            while (it.hasNext()) {
				Iterator it2 = getInstructions(testId,(Long)it.next());
                while (it2.hasNext()) {
					list.add((Long)it2.next());
                }
            }
			return list.iterator();
		}
	
		public Iterator getInstructions(Long testId,Long scenId)throws NotFoundException{
			if(testMap==null){ return (new ArrayList()).iterator(); }
			if(testMap.containsKey(testId)){
					HashMap instructions=(HashMap)testMap.get(testId);
					if(instructions.containsKey(scenId)){return ((ArrayList)instructions.get(scenId)).iterator();
					}else{throw new NotFoundException();}
			}else{throw new NotFoundException();}
		}
	
		public Iterator getScenarioIds(Long testId) throws NotFoundException{
			if(testMap==null){ return (new ArrayList()).iterator(); }
			if(testMap.containsKey(testId)){
					HashMap thisMap=(HashMap)testMap.get(testId);
					return thisMap.keySet().iterator();
			}else{throw new NotFoundException();}
		}
	
		public String getScenarioName(Long testID, Long scenarioID) throws NotFoundException {
                MasterLoadTest masterTest = (MasterLoadTest)Console.getInstance().getTest(testID);
                Scenario s = masterTest.getScenario(scenarioID);
			return s.getOptions().getName();
		}	
		
	}
}
