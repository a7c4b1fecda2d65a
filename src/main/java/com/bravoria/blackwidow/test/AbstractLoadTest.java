/*
 * Base class for load tests that holds the state shared by concrete implementations: an integer
 * run state, the test options, the instruction and resource result lists, and a map of scenarios
 * keyed by each scenario's option id. Registering, looking up and iterating scenarios is done
 * here. Adding, pausing, resuming, removing and running are left to subclasses and may throw
 * RemoteException. toString walks the scenarios, their scripts and each script's instructions to
 * produce an indented description.
 */
package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.exception.EntryExistsException;
import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.options.TestDefaults;
import com.bravoria.blackwidow.options.TestOptions;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.result.ResourceResultList;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AbstractLoadTest implements LoadTest, Serializable {
			/**
			 * State codes kept in currentState; a new test starts as WAITING. setCurrentState
			 * accepts any int without checking it against these.
			 */
			static final int WAITING = 1;
			static final int RUNNING = 2;
			static final int PAUSED = 3;

/* -----------------------
 * Fields
 * ----------------------- */
int						currentState		= WAITING;
TestOptions				opt					= null;
InstructionResultList	instructionResultList;
ResourceResultList		resResultList		= null;
/**
 * Maps a Long scenario id to its Scenario; adding a scenario whose id is already present replaces
 * the earlier one.
 */
HashMap					scenarios			= null;

	/**
	 * Uses TestDefaults as the options.
	 */
	public AbstractLoadTest()
	{
		this(new TestDefaults());
	}

	public  AbstractLoadTest(TestOptions base)
	{
		instructionResultList = new InstructionResultList();
		this.opt = base;

		scenarios = new HashMap();
	}

/* -----------------------
 * Methods
 * ----------------------- */
	public void addScenario(Scenario s)
	{
		// The key is the scenario's option id boxed as a Long, which matches the key built in
		// getScenario.
		scenarios.put(new Long(s.getOptions().getId()), s);
	}

	public abstract void add(Scenario s) throws EntryExistsException, RemoteException;
	public abstract void pause() throws RemoteException;
	public abstract void remove() throws RemoteException;
	public abstract void resume() throws RemoteException;

	public abstract long run() throws RemoteException;

/* -----------------------
 * Attribute Accessors
 * ----------------------- */
	public int getCurrentState()
	{
		return currentState;
	}

	public InstructionResultList getInstructionResultList() throws RemoteException
	{
		return instructionResultList;
	}

	public TestOptions getOptions()
	{
		return opt;
	}

	/**
	 * The list is built on the first call with eleven fixed rows, each added with false and the
	 * long value shown. Later calls return the same list.
	 */
	public ResourceResultList getResourceResultList() throws RemoteException
	{
		if ( resResultList == null ) {
			resResultList = new ResourceResultList();

			resResultList.add("User CPU", false, 100L);
			resResultList.add("Disk 0", false, 50L);
			resResultList.add("Disk 1", false, 50L);
			resResultList.add("Disk 2", false, 50L);
			resResultList.add("Disk 3", false, 50L);
			resResultList.add("System CPU", false, 100L);
			resResultList.add("Pct Mem", false, 100L);
			resResultList.add("Pct Disk", false, 100L);
			resResultList.add("Pages In", false, 100L);
			resResultList.add("Pages Out", false, 100L);
			resResultList.add("Run Queue", false, 10L);
		}

		return resResultList;
	}

	/**
	 * Throws NotFoundException rather than returning null when no scenario has that id.
	 */
	public Scenario getScenario(long id) throws NotFoundException
	{
		Long key = new Long(id);

		if ( scenarios.containsKey(key) ) {
			return (Scenario)scenarios.get(key);
		}

		throw new NotFoundException();
	}

	/**
	 * Iterates the live HashMap view, so adding a scenario during iteration makes the iterator
	 * throw ConcurrentModificationException.
	 */
	public Iterator getScenarioIds()
	{
		return scenarios.keySet().iterator();
	}

	public Iterator getScenarios()
	{
		return scenarios.values().iterator();
	}

	public void setCurrentState(int s)
	{
		currentState = s;
	}

	/**
	 * This and setResultList both replace the same instructionResultList field.
	 */
	public void setInstructionResultList(InstructionResultList l) throws RemoteException
	{
		instructionResultList = l;
	}

	public void setOptions(TestOptions p)
	{
		opt = p;
	}

	public void setResultList(InstructionResultList newResultList)  throws RemoteException
	{
		instructionResultList = newResultList;
	}

	/**
	 * Produces nested lines, indented two more spaces per level: test, scenario, script, action,
	 * then the action's own text beneath it. For example, scenario 5 holding script 7 with action
	 * 9 yields "  Scenario 5 is", "    Script 7 is", "      Action 9 is" and the action's
	 * toString.
	 */
	public String toString() {
		StringBuffer	retVal = new StringBuffer();

		// Build information for the test into a string buffer
		retVal.append( "Load Test " ).append( getOptions().getId() ).append( " is\n" );

		// This local iterator hides the scenarios field within the method.
		Iterator scenarios = getScenarios();
		while ( scenarios.hasNext() ) {
			Scenario scenario = (Scenario)scenarios.next();

			retVal.append( "  Scenario " ).append( scenario.getOptions().getId() ).append( " is\n" );

			Iterator scripts = scenario.getScripts();
			while ( scripts.hasNext() ) {
				Script script = (Script)scripts.next();

				retVal.append( "    Script " ).append( script.getOptions().getId() ).append( " is\n" );

				Iterator instructions = script.getInstructions();
				while ( instructions.hasNext() ) {
					TestScriptAction action = (TestScriptAction)instructions.next();

					retVal.append( "      Action " ).append( action.getOptions().getId() ).append( " is\n" );
					retVal.append( "        " ).append( action ).append( "\n" );
				}
			}
		}

		return retVal.toString();
	}
}
