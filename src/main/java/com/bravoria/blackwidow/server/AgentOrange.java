package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.rmi.Control;
import com.bravoria.blackwidow.test.BlackIce;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The orange policy fills one agent up to the per-JVM user limit before
 * moving on to the next one, within the virtual tester license.
 */
public class AgentOrange{
	static final int debug = 5;

	
	static final int maxUsersPerJVM = 100;

	PrintStream out;
	ArrayList agentList;
	ArrayList usersList;
/**
 * <code>license</code> is the virtual tester limit read from BlackIce.
 */
	int license;


	public AgentOrange(PrintStream output) {
		license = BlackIce.getValue();
		out = output;
		agentList = new ArrayList();
		usersList = new ArrayList();
	}

	/**
	* Asks the agent at the given index to start users for the test.
	* 
	* @param	testid	A unique ID for the test
	* @param	runid	A unique ID associated with each run of the test
	*			drawn from the id sequence for this installation of SiteLoad
	* @param	index	The position of the agent in the agent list
	* @param	number	The number of users to be added to the test
	* @return			The number of users the agent started
	*/
	protected int add(long testid, long runid, int index, int number){
		Control c = ((Agent)agentList.get( index )).getControl();
		int added = 0;

		try {		
			added = (int)c.increment(testid, runid, number);
		} catch (RemoteException e) {
			Agent tempAgent = (Agent)agentList.get(index);
			out.println("Error communicating with agent "+tempAgent.getName()+" - "+e);
		}

		return added;
	}
	
	/**
	 * Adds an agent to this scheduler.
	 */
	public synchronized void add(Agent agent){
		out.println("Adding agent "+agent.getName()+" to Orange list");
		agentList.add(agent);
		usersList.add(new Integer(0));
	}

	/**
	 * Spreads the requested users over the agents, filling each agent
	 * up to maxUsersPerJVM before moving on, within the license limit.
	 * Returns the number of users started.
	 */
	public synchronized int addUsers(long id, long runid, int number) {
		int indexer=0;
		int exsistingUsers=0;
		int actuallyAdded=0;
		int userLeftToAdd = number;
		int total = 0;

		int startedLoadAgents = 0;
	
		while(userLeftToAdd>0 && indexer<usersList.size()){
			int existingAgent = ((Integer)usersList.get( indexer )).intValue();
			actuallyAdded=0;
			exsistingUsers=0;
			for(int j=0;j<usersList.size();j++){				
				exsistingUsers += ((Integer)usersList.get( j )).intValue();
			}
/*
if it tests true, we have met the maximum virtual users our license allows.
The users left to add are cut down to the number the license still allows.
 */
			if(exsistingUsers+userLeftToAdd>license){
			userLeftToAdd = (exsistingUsers>=license)
			? 0
			: (license-exsistingUsers);
				out.println("Virtual Tester License has been met or exceeded");
 			}else{					
//If we find that the agent currently being examined is still allowed to hold
//more users, let's add some users
				if(existingAgent<maxUsersPerJVM){
					actuallyAdded = add(id, runid, indexer, userLeftToAdd);
					userLeftToAdd -= actuallyAdded;
					total += actuallyAdded;
					usersList.set(indexer, new Integer(existingAgent+actuallyAdded));
					out.println("Started "+actuallyAdded+" users at "+new Date()+"; "+userLeftToAdd + " remaining");
					if(actuallyAdded==0){
						indexer++;
					}
		} else {
				add(id, runid, indexer, 0);
					indexer++;
				}

				if(userLeftToAdd<=0){
					indexer = 0;
				}

			}//end else
		}//end while

		return total;
	}


	public static int getMaxUsersPerJVM(){
		return maxUsersPerJVM;
	}
}
