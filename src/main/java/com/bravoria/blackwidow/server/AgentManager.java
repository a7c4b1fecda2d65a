/*
 * Keeps one shared registry of remote agents, keyed by host name plus an index and found through
 * each host's RMI registry. The static initializer builds the single instance. Its constructor
 * sends the shared log stream to a file, then calls loadAgentNames, which calls add once for each
 * agent host in the site XML. add tries index 0, 1, 2 and so on, storing an Agent for each one it
 * finds. Every method that touches the map is static synchronized, so they all share the class
 * lock.
 */
package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.rmi.Control;

import java.io.PrintStream;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class AgentManager{

	static final int debug=5;	//value for local debugging

	/**
	 * Replaced by the log file stream in the constructor; it stays System.err if that file cannot
	 * be opened.
	 */
	static PrintStream out = System.err;		// default output
	static HashMap agents = null;				// collection of agents
	/**
	 * Stays null if the constructor throws, and getInstance then returns null.
	 */
	private static AgentManager instance = null;

	static{ //Sets up and initializes the agent manager.
		try{ 
			instance = new AgentManager();
		}catch(Exception e){
			out.println("error initializing AgentManager - " + e);
			e.printStackTrace(out);
		}
	}
	
	private AgentManager() throws NotBoundException,RemoteException,
	java.io.IOException,org.xml.sax.SAXException {
		
		// This runs when the class is first used, so the Console home directory needs to be set
		// before then; the log goes under its logs subdirectory.
		String homedir = Console.getInstance().getHomeDirectory();
		String dirLogs = homedir +  java.io.File.separatorChar + "logs"+
			java.io.File.separatorChar;
		String logName = "AgentManager.log";
		java.io.File logs = new java.io.File(dirLogs);
		if (!logs.isDirectory()) {
			try {
				logs.mkdirs();
			} catch (Exception x) {
				out.println("Error creating log directory.");
				out.println("Cannot create " + logName + " file. "+x);
			}
		}
		try {
			java.io.FileOutputStream tempStream =
			new java.io.FileOutputStream(dirLogs+logName,true);
			// The file is opened in append mode, so each start adds to the existing log.
			out = new java.io.PrintStream(tempStream);
		} catch (java.io.FileNotFoundException fnfe) {
			out.println("FileNotFound Exception creating OutputStream");
		}
		out.println();
		out.println("Starting AgentManager at: " + 
			new java.util.Date());

		// A failure while loading agents is only logged, so the manager still exists with whatever
		// agents were added before the failure.
		try{
			loadAgentNames(); //reads the agents from the website file
		}catch(Exception e2){
			out.println("Error reading in agents from widowsite file - "+e2);
		}	
	}

	
	public synchronized static void add(String host,String type,boolean state){
		Registry registry = null;
		Control control = null;
		boolean done = false;
		int i = 0;

		out.println("Probing host \"" + host + "\" for agent installations");

		//Create the HashMap if it doesn't exist. This also assumes that
		//if agents is null we haven't loaded names yet
		if(agents==null){
			agents = new HashMap();
		}

		// Tries index 0, 1, 2 and so on; for host "HostA" the keys are "HostA0", "HostA1" and
		// onward, until the registry has no binding for the next index (NotFoundException) or the
		// registry call fails.
		while(done==false){
			try{
				registry = connectToRegistry(host);
				control = lookupControl(host, i, registry);
				Agent agent = new Agent(out);

				agents.put(host+i , agent);
				agent.setName(host+i);
				agent.setType(type);
				// setType sets flags and never clears them, so calling it twice sets both, and
				// agent 0 of a load host also serves as a resource agent.
				if(type.equals("load") && i==0){
					agent.setType("resource");
				}
				agent.enable(state);
				agent.setControl(control);
				i++;
			} catch(NotFoundException ef){
				done=true;
			} catch (RemoteException re) {
				//Don't throw an error if we get here and i > 0.
				//If i equals zero, we couldn't find any running agent
				if( i==0){
					out.println("********");
					out.println("  It would appear that no agent is running on the machine named '"+host+"' at this time");
					out.println("  Please start the agent before running tests.");
					out.println("********");
				}else{
					out.println(re);
				}
				done=true;
			}
		}
	}

	/**
	* Initiates a connection to the RMI registry.
	* 
	* @param	host	The hostname of the machine where the registry is 
	*					located
	*/
	private synchronized static Registry connectToRegistry(String host){
		Registry registry = null;
		int i = 0;
		try {
			// On failure null is returned and the error is only logged.
			registry = LocateRegistry.getRegistry(host);
			} catch (RemoteException re) {
				out.println("Unable to locate RMI Registry on host (" + host + ")");
		}
		return registry;
	}

	public synchronized static boolean containsKey(String name){
		if(agents==null){
			return false;
		}

		if(agents.containsKey(name)){
			return true;
		}else{
			return false;
		}
	}

	public synchronized static void disable(String s) {
		boolean done = false;
		int i = 0;
		// Disables s0, s1 and onward, stopping at the first missing index, so a removed index
		// hides any agents numbered after it.
		while(done==false){
			try {
				getAgent(s+i).enable(false);
				i++; //Increment I when moving to next object
			} catch (NotFoundException e) {
				done = true;
			}
		}
	}

	public synchronized static Agent getAgent(String key) throws NotFoundException{
		if(agents==null){
			throw new NotFoundException();
		}

		if(agents.containsKey(key)){
			return (Agent)agents.get(key);
		}else{
			throw new NotFoundException();
		}
	}

	public synchronized static Iterator getAgents(){
		if(agents==null){
			// Returns an empty iterator rather than null before any agents exist; the other branch
			// iterates the live key set, so the map must not change while a caller walks it.
			return new HashMap().keySet().iterator();
		}else{
			return agents.keySet().iterator();
		}
	}

	public static AgentManager getInstance(){
		return instance;
	}


	public synchronized static Iterator getLoadAgents(){
		ArrayList array = new ArrayList();

		if(agents==null){
			return new ArrayList().iterator();
		}else{
			Iterator iter = agents.keySet().iterator();
			while(iter.hasNext()){
				Object key = iter.next();
				Agent agent = (Agent)agents.get(key);
				// isLoadAgent pings the agent over RMI, so only enabled agents that answer are
				// listed, at the cost of one remote call per agent.
				if(agent.isLoadAgent()==true){
					array.add(agent);
				}
			}
			return array.iterator();
		}
	}
	
	public synchronized static Iterator getResourceAgents(){
		ArrayList array = new ArrayList();

		if(agents==null){
			return new ArrayList().iterator();
		}else{
			Iterator iter = agents.keySet().iterator();
			while(iter.hasNext()){
				Object key = iter.next();
				Agent agent = (Agent)agents.get(key);
				if(agent.isResourceAgent()==true){
					array.add(agent);
				}
			}
			return array.iterator();
		}
	}

	public synchronized static void loadAgentNames() throws NotBoundException,
	RemoteException,java.io.IOException,org.xml.sax.SAXException {
		
		out.println("Loading agent names");
		// Replaces any previous map, so agents added earlier are dropped before the XML is read.
		agents = new HashMap();
		Element[] eArray = 
			com.bravoria.blackwidow.xml.parser.WebsiteHandler.getInstance().
			getAgentElements();
		if(eArray!=null){
			for(int i=0;i<eArray.length;i++){
				Element e = eArray[i];
				// Type "L" means load and any other value means resource; enabled is true only for
				// the text "true" in any case, so a missing attribute disables the agent.
				add(e.getAttribute("name"), 
				(e.getAttribute("type").equals("L"))?"load":"resource",
				Boolean.valueOf((e.getAttribute("enabled"))).booleanValue());
			}
		}else{
			out.println("Warning: no agents found in XML file");
		}
	}

	private synchronized static Control lookupControl(String host, int i, Registry registry)
	throws NotFoundException,RemoteException{

		Control control = null;
		String lookupName;
		String s = host + i;

		//s=host+index, with lookupName being a formatted string for the RMI registry
		if( host.indexOf(".") != -1){	
			//grab everything up to the ., then append the agent index
			String truename = host.substring(0, host.indexOf(".")).toLowerCase();
			// The domain and case are dropped only from the lookup name: host "HostA.corp" at
			// index 0 looks up "hosta0.Control" but is stored under "HostA.corp0".
			lookupName = truename+i+".Control";
		}else{//no domain part, use the whole name
			// For host "Node7" at index 1 this gives "node71.Control".
			lookupName = s.toLowerCase()+".Control";
		}

		//Take the formatted value and grab the control
		try{
			control = (Control)registry.lookup(lookupName);
			out.println("Discovered agent ("+s+")");
			return control;
		}catch(NotBoundException e){
			// NotBoundException becomes NotFoundException, which add treats as the quiet end of
			// probing.
			throw new NotFoundException("Could not locate agent ("+
				lookupName +") on host ("+ s + ") - NotBoundException");
		}catch(RemoteException e){
			throw new java.rmi.RemoteException("Could not locate agent ("+
				lookupName +") on host ("+ s + ") - RemoteException");
		}
	}

	public synchronized static void removeAgent(String name){
		if(agents == null){
			return;
		}

		if(agents.containsKey(name)){
			agents.remove(name);
		}
	}
}
