package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.ResourceResultList;
import com.bravoria.blackwidow.rmi.Control;

import java.io.PrintStream;
import java.rmi.RemoteException;

/**
 * Defines a class to handle details and interactions with Rational SiteLoad
 * agents.
 */ 	
public class Agent{
	boolean debug = false;
    
	Control control = null;
	String name = "";
	
	boolean onLine = false;
	boolean resourceAgent = false;
	boolean loadAgent = false;	
	
	PrintStream out = System.err;

	public Agent() {}

	public Agent(PrintStream os) {
		out = os;
	}

	/**
	 * Prevents the load agent from being used during a test.  Subsequent
	 * calls to isAvailable or getControl on this <code>Agent</code> will 
	 * return <code>false</code> or <code>null</code> respectively.
	 */
	public void disable() {
		onLine = false;
	}

	/**
	 * The logical opposite of the disable method.  Allows this 
	 * <code>Agent</code> to enter a test.
	 */
	public void enable() {
		onLine = true;
	}

	/**
	 * Sets the enabled flag for this <code>Agent</code> to the 
	 * passed value.
	 */
	public void enable(boolean status) {
		onLine = status;
	}

	/**
	 * Returns a <code>Control</code> handle remotely that can be used
	 * by the Console to interact with the Agent when it is running a test.
	 * 
	 * @return	A <code>Control</code> object denoting the interface to the
	 * 			Agent, or <code>null</code> if the Agent is not available. 
	 */
	public Control getControl() {
		if(debug)out.println("getControl()");
		try {
			if(isAvailable()){
				return control;
			} else {
				return null;
			}
		} catch (RemoteException re) {
			out.println("Agent/getControl/Unable to contact agent:name=" + name);
			return null;
		}
	}

	public String getName(){
		return name;
	}
	
	/**
	 * Returns the Results list from this Agent.
	 */
	public ResourceResultList getResourceResultList() throws RemoteException,NotFoundException{
		if(debug)out.println("getResourceResultList()");
		
		if(control==null){
			String txt = "Agent/getResourceResultList/Connection not established:"+
				"name=" +name;
			out.println(txt);
			throw new NotFoundException(txt);
		}
		
		return control.getResourceResultList();
	}
	
	/**
	 * Returns <code>true</code> if this agent is enabled to participate 
	 * in tests and answers a ping.
	 */
	public boolean isAvailable() throws RemoteException {
		if(debug)out.println("isAvailable()");
		
		if(control==null || onLine==false){
			return false;
		}else{
			return control.ping();
		}
	}

	public boolean isLoadAgent(){
		if(debug)out.println("isLoadAgent()");
	
		try{
			boolean state = isAvailable();
			return loadAgent & state;
		}catch(RemoteException e){
			String txt = "Agent:isLoadAgent:Unable to contact agent&name="+name;
			out.println(txt);
			return false;
		}

	}
	
	public boolean isResourceAgent(){
		if(debug)out.println("isResourceAgent()");
		try{
			boolean state = isAvailable();
			return resourceAgent & state;
		}catch(RemoteException e){
			String txt = "Agent:isResourceAgent:Unable to contact agent&name="+name;
			out.println(txt);
			return false;
		}
	}
	
	/**
	 * Sets the control interface for this load agent.
	 */
	public void setControl(Control c) {
		control = c;
	}

	public void setName(String s) {
		name = s;
	}

	public void setType(String str){
		if(str.toLowerCase().equals("resource")){
			resourceAgent=true;
		}else if(str.toLowerCase().equals("load")){
			loadAgent=true;
		}
	}
}
