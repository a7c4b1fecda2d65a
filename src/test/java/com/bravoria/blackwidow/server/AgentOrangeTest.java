package com.bravoria.blackwidow.server;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.TestHome;
import com.bravoria.blackwidow.options.TestOptions;
import com.bravoria.blackwidow.result.InstructionResult;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.rmi.Control;
import com.bravoria.blackwidow.test.MasterLoadTest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The orange policy on one agent: trimming to the licence, and an agent that takes no users.
 * Then what the console keeps of a run without agents: the agents' instruction results added up, and the summary.
 */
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

    @Test(timeout = 20000)
    public void instructionResultsOfTwoAgentsAddUpWhereOneHasNoResultForAnInstruction() throws Exception {
        InstructionResultList a = new InstructionResultList(), b = new InstructionResultList();
        a.add(1L, new InstructionResult(1));
        a.add(2L, new InstructionResult(2));
        InstructionResult shop = new InstructionResult(2);
        shop.update(1200);
        b.add(2L, shop);
        a.aggregate(b);
        assertEquals(1, ((InstructionResult) a.getResult(2L)).getIter());
    }

    @Test(timeout = 20000)
    public void aRunsSummaryHasItsStartAndAStoredSummaryIsPersistedAgainWhole() throws Exception {
        File home = TestHome.make();
        Console.getInstance().setHomeDirectory(home.getPath());
        TestOptions options = new TestOptions();
        options.setId(1103551234567L);
        MasterLoadTest test = new MasterLoadTest(options);
        long before = System.currentTimeMillis();
        test.run();
        test.remove();
        long start = SummaryManager.select(1103551234567L).getStartOfTest();
        assertTrue(start + " < " + before, start >= before);

        // a stopped run's summary on disk, not yet loaded; its stop reason has a quote and a backslash
        String stored = "1 3 \"1103551234567\" \"1103551294567\"\n\"Stopped on \\\"Shop\\\" in C:\\\\logs\"\n4000 40 2\n";
        File summary = new File(home, "logs/1103551299999/results/summary.csv");
        summary.getParentFile().mkdirs();
        Files.write(summary.toPath(), stored.getBytes("ISO-8859-1"));
        SummaryManager.persist(1103551299999L);
        assertEquals("Stopped on \"Shop\" in C:\\logs", SummaryManager.select(1103551299999L).getStopReason());
        assertEquals(stored, new String(Files.readAllBytes(summary.toPath()), "ISO-8859-1"));
    }
}
