package com.bravoria.blackwidow.rmi;

import com.bravoria.blackwidow.exception.EntryExistsException;
import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.perfmon.LinuxPerfMonitor;
import com.bravoria.blackwidow.perfmon.OperatingSystem;
import com.bravoria.blackwidow.perfmon.PerformanceMonitor;
import com.bravoria.blackwidow.perfmon.SolarisPerfMonitor;
import com.bravoria.blackwidow.perfmon.WindowsPerfMonitor;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.result.ResourceResult;
import com.bravoria.blackwidow.result.ResourceResultList;
import com.bravoria.blackwidow.test.AgentLoadTest;
import com.bravoria.blackwidow.test.Datapool;
import com.bravoria.blackwidow.test.DatapoolDirector;
import com.bravoria.blackwidow.test.Scenario;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ControlImpl is the class that is running on every 
 * agent machine and controls its AgentLoadTest(s).
 * ControlImpl implements the Control interface 
 * for direct access by the controller.
 * 
 * Messages are written to the agent's log file, or to stderr
 * if the log file cannot be opened.
 */
public class ControlImpl extends UnicastRemoteObject implements Control {
    static int debug = 5; // 0 - none, 1-5 is standard logging, > 5 high amount of logging
    ResourceResultList          resourceResults = null;
    PerformanceMonitor perfMonitor = null;
    HashMap agents = null;
    int osType = 0;
    PrintStream out = System.err;
    static ControlImpl instance = null;
    String agentName = null;


    /**
     * Constructor for ControlImpl.
     * 
     * @param osType the operating system type of the agent.
     * @param name the name of agent.
     * @throws RemoteException
     */
    public ControlImpl(int osType, String name) throws RemoteException {
        instance = this;
        agentName = name;
        String logDir = "" + ".." + File.separatorChar +"logs" + File.separatorChar;
        File f = new File(logDir);
        if (!f.isDirectory()) {
            try {
                f.mkdirs();
            }
            catch (Exception e) {
                out.println("Error creating log directory." + e);
                out.println("Cannot create Agent.log file." + e);
            }
        }

        String agentLog = name + ".log";
        try {
            FileOutputStream os =
                new FileOutputStream(logDir + agentLog, true);
            out = new PrintStream(os);
        }
        catch (FileNotFoundException e) {
            out.println("FileNotFound Exception creating OutputStream");
        }

        out.println();
        out.println();
        out.println("Starting Agent at: " + new Date());

        out.println("Initializing Resource Monitoring");
        initialize();

        resourceResults = new ResourceResultList();

        // Need to make sure that the threshold is correct for whatever 
        // resource we are monitoring.
        resourceResults.add("runQueue", false, 10);
        resourceResults.add("pagesIn", false, 500);
        resourceResults.add("pagesOut", false, 500);
        resourceResults.add("diskXfers0", false, 50);
        resourceResults.add("diskXfers1", false, 50);
        resourceResults.add("diskXfers2", false, 50);
        resourceResults.add("diskXfers3", false, 50);
        resourceResults.add("userCPU", false, 100);
        resourceResults.add("systemCPU", false, 100);
        resourceResults.add("percentMemory", false, 100);
        resourceResults.add("percentDisk", false, 100);
        
        this.osType = osType;
        switch(osType) {
            case OperatingSystem.LINUX:
                perfMonitor = new LinuxPerfMonitor();
                break;
            case OperatingSystem.HPUX:
            case OperatingSystem.AIX:
                // no monitor available for these types
                break;
            case OperatingSystem.SOLARIS:
                perfMonitor = new SolarisPerfMonitor();
                break;
            default:
                perfMonitor = new WindowsPerfMonitor();
                break;
        }
        
        if (perfMonitor != null)
            perfMonitor.initialize();
    }

    /**
     * Adds a scenario a particular LoadTest
     * indicated by the provided LoadTest ID.
     * 
     * @param lid the Load Test's ID
     * @param scen the Scenario to add.
     * @exception EntryExistsException already exists
     */
    public synchronized void add(long lid, Scenario scen) throws RemoteException, EntryExistsException {
        if(debug > 5) out.println("add...");        
        if(debug > 4) out.println("add(id=" + lid + ","
         + "Scenario=(sid=" + scen.getOptions().getId() + "))");  

        Long id = new Long(lid); // longs as keys in Hashtables have to be Longs (objects)
        if (!agents.containsKey(id)) { // if a LoadTest does not already exist for this ID create one
            AgentLoadTest loadTest= new AgentLoadTest(lid);
            agents.put(id, loadTest);
        }
        // now we have a LoadTest for this id
        AgentLoadTest loadTest = (AgentLoadTest) agents.get(id);
        
        loadTest.add(scen);

        // Write out each datapool of the scenario and register it with the agent's DatapoolDirector
        DatapoolDirector dpd = DatapoolDirector.getInstance();
        Iterator dpI = scen.getDatapools().iterator();
        while(dpI.hasNext()) {
            Datapool datapool = (Datapool) dpI.next();
            datapool.setdatapoolDirectory(".." + File.separatorChar + "datapool" + File.separatorChar);
            datapool.writeDatapool();
            datapool.agentInitialization();
            dpd.add(datapool.getdatapoolName(), datapool);
        }

        if(debug > 5) out.println("...add");        
    }

    /**
     * Attempts to clean up all resources used.
     * <p>
     * <code>NOTE: the garbage collector does not guarantee that a finializer method
     * will be invoked, so don't rely on this method! The agent must be killed!</code>
     */
    public void finalize() {
        if(debug > 5) out.println("finalize...");        
        out.close();
        if (perfMonitor != null)
            perfMonitor.destroy();
        if(debug > 5) out.println("...finalize");        
    }

    /**
     * Returns the agent name.
     * @return the agent name
     */
    public String getAgent() {
        return agentName;
    }

    public static ControlImpl getInst() {
        return ControlImpl.getInstance();
    }
    
    /**
     * Returns the most recently created instance of ControlImpl.
     * @return this instance of ControlImpl
     */
    public static ControlImpl getInstance() {
        return instance;
    }

    /**
     * Returns the instruction result table corresponding to the provided LoadTest id.
     * 
     * @param lid the id of the LoadTest whose InstructionResultList is requested.
     * @throws RemoteException
     * @throws NotFoundException thrown when a LoadTest does not exist for the given id
     * @see #setInstructionResultList(long,InstructionResultList)
     */
    public InstructionResultList getInstructionResultList(long lid)
        throws RemoteException, NotFoundException {
        Long id = new Long(lid);

        if(debug > 5) out.println("getInstructionResultList...");  
        if (agents.containsKey(id)) 
        { // if there is a LoadTest for this id
            AgentLoadTest lt = (AgentLoadTest) agents.get(id);
            InstructionResultList result = lt.getInstructionResultList();
            if(debug > 5) out.println("...getInstructionResultList");  
            return result;
        }
        else
        {
            throw new NotFoundException();
        }
    }

    /**
     * Returns the output stream to which this ControlImpl is currently
     * writing errors and messages.
     * @return the output stream currently being used.
     */    
    public PrintStream getOS() {
        return getOutputStream();    
    }

    /**
     * Returns the output stream to which this ControlImpl is currently
     * writing errors and messages.
     * @return the output stream currently being used.
     */    
    public PrintStream getOutputStream() {
        if(debug > 5) out.println("getOutputStream...getOutputStream");        
        return out;    
    }

    /**
     * Samples the performance monitor and returns the updated resource results.
     *
     * @return the list of resource results of this agent
     */ 
    public ResourceResultList getResourceResultList()
        throws RemoteException {
        if(debug > 5) out.println("getResourceResultList...");
        
        // with no monitor for this operating system the results stay as they are
        if (perfMonitor == null)
            return resourceResults;

        // tell PerfMon to grab a sample
        perfMonitor.sample();

        // get a list of the resource results
        ResourceResultList list = resourceResults;
        
        // go through each entry and put the result in
        Iterator haveResourceObjects = resourceResults.getResourceObjects();
        while(haveResourceObjects.hasNext()) {
            try {
              String objectName = (String)haveResourceObjects.next();
              ResourceResult result = (ResourceResult) list.getResult(objectName);
              
              if(objectName.equals("runQueue")) {
                  result.update(perfMonitor.getRunQueue());
              }
              else if(objectName.equals("pagesIn")) {
                  result.update(perfMonitor.getPagesIn());
              }
            else if(objectName.equals("pagesOut")) {
                result.update(perfMonitor.getPagesOut());
            }
            else if(objectName.equals("diskXfers0")) {
                result.update(perfMonitor.getDiskXfers(0));
            }
            else if(objectName.equals("diskXfers1")) {
                result.update(perfMonitor.getDiskXfers(1));
            }
            else if(objectName.equals("diskXfers2")) {
                result.update(perfMonitor.getDiskXfers(2));
            }
            else if(objectName.equals("diskXfers3")) {
                result.update(perfMonitor.getDiskXfers(3));
            }
            else if(objectName.equals("userCPU")) {
                result.update(perfMonitor.getUserCPU());
            }
            else if(objectName.equals("systemCPU")) {
                result.update(perfMonitor.getSystemCPU());
            }
            else if(objectName.equals("percentMemory")) {
                result.update(perfMonitor.getPercentMemory());
            }
            else if(objectName.equals("percentDisk")) {
                result.update(perfMonitor.getPercentDisk());
            }
            } catch (NotFoundException e) {
                out.println("Caught NotFoundException getting resource result - this should not be the case.");
            }
        }

        if(debug > 5) out.println("...getResourceResultList");
        return list;
    }

    /**
     * Returns the iterator of scenarios associated with the given LoadTest id.
     * @return the iterator of scenarios associated with the given LoadTest id.
     */
    public Iterator getScenarios(long id) throws RemoteException {
        if(debug > 5) out.println("getScenarios...");  
        if(debug > 5) out.println("getScenarios(id=" + id + ")");  
        
        Long key = new Long(id);
        
        if (agents.containsKey(key)) // if there is a LoadTest for this id
        {
            AgentLoadTest lt = (AgentLoadTest) agents.get(key);
            return lt.getScenarios(); 
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the virtual user load for a given scenario.
     * 
     * @param id the LoadTest id
     * @param sid the Scenario id
     */
    public long getUserLoad(long id, long sid) throws RemoteException {
        if(debug > 4) out.println("getUserLoad(" + id + "," + sid + ")");

        Long key = new Long(id);
        
        Scenario scen;
        
        try 
        {
            AgentLoadTest loadTest= (AgentLoadTest)agents.get(key);
            scen = loadTest.getScenario(sid);
        }
        catch (Exception e) {
            out.println("Unexpected exception caught - " + e);
            scen = new Scenario();
        }

        return scen.getUserLoad();
    }
    
    /**
     * Add users to the given LoadTest according to the given
     * multiplier for the given scenario.
     */
    public long increment(long id, long sid, float mult) throws RemoteException {
        if(debug > 5) out.println("increment...");  
        if(debug > 4) out.println("increment(id=" + id + ",mult=" + mult + ")");  
    
        Long key = new Long(id);
        
        long usersAdded = 0;
        
        if (agents.containsKey(key)) // if there is a LoadTest for this id
        {
            AgentLoadTest lt = (AgentLoadTest) agents.get(key);
            usersAdded = lt.increment(sid, mult);
            if(debug > 4) out.println("Added " + usersAdded + " users");  
        };
        // else we do nothing

        if(debug > 5) out.println("...increment");  
        return usersAdded;
    }

    /**
     * Add users to the given LoadTest according to the given
     * increment for the given scenario.
     */

    public long increment(long id, long sid, int inc) throws RemoteException {
        if(debug > 5) out.println("increment...");  
        if(debug > 4) out.println("increment(id=" + id + ",inc=" + inc + ")");  
    
        Long key = new Long(id);
        
        long usersAdded = 0;
        
        if (agents.containsKey(key)) // if there is a LoadTest for this id
        {
            AgentLoadTest lt = (AgentLoadTest) agents.get(key);
            usersAdded = lt.increment(sid, inc);
            if(debug > 4) out.println("Added " + usersAdded + " users");  
        }
       // else we do nothing

        if(debug > 5) out.println("...increment");  
        return usersAdded;
    }

    private synchronized void initialize() {
        if(debug > 5) out.println("initialize...");  
        // table of AgentLoadTests keyed by LoadTest id
        agents = new HashMap();
        if(debug > 5) out.println("...initialize");  
    }

    /**
     * Pause the LoadTest indicated by the provided id.
     */
    public void pause(long id) throws RemoteException,NotFoundException {
        Long key = new Long(id);
        
        if(debug > 5) out.println("pause...");  
        if(debug > 4) out.println("pause(id=" + id + ")");  
        
        if (!agents.containsKey(key)) {
            throw new NotFoundException();
        }

        AgentLoadTest lt = (AgentLoadTest) agents.get(key);
        lt.pause();

        if(debug > 5) out.println("...pause");  
    }
    
    /**
     * A test to make sure that the controller can connect to this ControlImpl
     * @return a boolean always returing true!
     */
    public boolean ping() throws RemoteException {
        if(debug > 5) out.println("ping...ping");  
        return true;
    }

    /**
     * Removes the a LoadTest.
     * @param id the id of the LoadTest to remove
     * @exception RemoteException 
     * @exception NotFoundException
     */
    public synchronized void remove(long id) throws RemoteException,NotFoundException {
        Long key = new Long(id);
        if(debug > 5) out.println("remove...");  
        if(debug > 4) out.println("remove(id=" + id + ")");  
        
        if (!agents.containsKey(key)) {
            throw new NotFoundException();
        }

        AgentLoadTest lt = (AgentLoadTest) agents.get(key);
        lt.remove();
        agents.remove(key);

        if(debug > 5) out.println("...remove");  
    }

    /**
     * Resumes the LoadTest indicated by the provided id.
     */
    public void resume(long id) throws RemoteException,NotFoundException {
        Long key = new Long(id);
        
        if(debug > 5) out.println("resume...");  
        if(debug > 4) out.println("resume(id=" + id + ")");  
        
        if (!agents.containsKey(key)) {
            throw new NotFoundException();
        }

        AgentLoadTest lt = (AgentLoadTest) agents.get(key);
        lt.resume();

        if(debug > 5) out.println("...resume");  
    }

    /**
     * Starts the LoadTest indicated by the provided id.
     */
    public long run(long id) throws RemoteException, NotFoundException {
        Long key = new Long(id);
        
        if(debug > 5) out.println("run...");  
        if(debug > 4) out.println("run(id=" + id + ")");  
        
        if (!agents.containsKey(key)) // if there is no LoadTest for this id
        {
            throw new NotFoundException();
        }

        long usersAdded = 0;
        
        AgentLoadTest lt = (AgentLoadTest) agents.get(key);
        usersAdded = lt.run();
        if(debug > 4) out.println("Added " + usersAdded + " users");  

        if(debug > 5) out.println("...run");  
        return usersAdded;
    }

    /**
     * Sets the result list indicated by the provided id.
     */
    public void setInstructionResultList(long id, InstructionResultList IRList) throws RemoteException {
        if(debug > 5) out.println("setInstructionResultList...");  
        if(debug > 5) out.println("setInstructionResultList(id=" + id + ")");  

        Long key = new Long(id);
        
        AgentLoadTest lt = null;
        
        if (!agents.containsKey(key)) // if there is no LoadTest for this id
        { // we do not have a load tester yet so create one to receive the result list

            lt = new AgentLoadTest(id);
            agents.put(key, lt);
        } else {
            // we already have a LoadTest that we got the result list for
            lt = (AgentLoadTest) agents.get(key);
        }

        lt.setInstructionResultList(IRList);
        if(debug > 5) out.println("...setInstructionResultList");  
    }
}
