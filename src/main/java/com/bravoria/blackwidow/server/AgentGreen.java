package com.bravoria.blackwidow.server;

import java.io.PrintStream;
import java.util.Date;

/**
 * The green policy uses all available agents, asking each of them
 * to start the requested number of users.
 */
public class AgentGreen extends AgentOrange{
	
	public AgentGreen(PrintStream out) {
		super(out);
	}

	public synchronized int addUsers(long testid, long runid, int number) {
		int agentindex=0;
		int started = 0;

		while(agentindex<usersList.size()){
			started+=add(testid, runid, agentindex, number);
			out.println("Started optimizing " + started + " users at " + new Date());
			agentindex++;
		}

		return started;
	}

}
