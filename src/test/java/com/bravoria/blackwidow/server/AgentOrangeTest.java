package com.bravoria.blackwidow.server;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.rmi.Control;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** The orange policy on one agent: trimming to the licence, and an agent that takes no users. */
public class AgentOrangeTest {

    /** An agent whose Control starts at most max users a call. */
    private static Agent agent(final int max) {
        Agent agent = new Agent();
        agent.setName("localhost0");
        agent.setType("load");
        agent.enable(true);
        agent.setControl((Control) Proxy.newProxyInstance(Control.class.getClassLoader(),
            new Class[] {Control.class}, (proxy, method, args) -> {
                if (method.getName().equals("ping")) return Boolean.TRUE;
                if (method.getName().equals("increment")) return (long) Math.min(max, (Integer) args[2]);
                return null;
            }));
        return agent;
    }

    @Test(timeout = 20000)
    public void usersBeyondTheLicenceAreTrimmedAndTheRestStartOnTheAgent() {
        AgentOrange orange = new AgentOrange(System.err);
        orange.add(agent(100));
        // black_ice is not set: the licence allows 50 virtual testers
        assertEquals(50, orange.addUsers(1, 2, 60));
        assertEquals(0, orange.addUsers(1, 3, 5));
    }

    @Test(timeout = 20000)
    public void anAgentThatStartsNoUsersEndsTheRound() {
        AgentOrange orange = new AgentOrange(System.err);
        orange.add(agent(0));
        assertEquals(0, orange.addUsers(1, 2, 5));
    }
}
