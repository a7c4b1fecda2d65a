package com.bravoria.blackwidow.rmi;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.result.ResourceResultList;

import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;

/**
 * An agent started as the README says, in a child JVM, found by the console's look-up,
 * with free and vmstat answering known readings.
 */
public class LaunchTest {

    private static void script(File dir, String name, String body) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), ("#!/bin/sh\n" + body).getBytes());
        f.setExecutable(true);
    }

    @Test(timeout = 90000)
    public void agentIsBoundInItsOwnRegistryAndReportsTheReadingsOfVmstatAndFree() throws Exception {
        File dir = Files.createTempDirectory("bwagent").toFile();
        File bin = new File(dir, "bin");
        File work = new File(dir, "agent");
        bin.mkdirs();
        work.mkdirs();
        script(bin, "free", "echo '               total        used        free      shared  buff/cache   available'\n"
            + "echo 'Mem:         1000000      200000      600000       10000      200000      700000'\n"
            + "echo 'Swap:              0           0           0'\n");
        // procps-ng layout: the header lines and the since-boot line, then one line a second
        script(bin, "vmstat", "echo 'procs -----------memory---------- ---swap-- -----io---- -system-- ------cpu-----'\n"
            + "echo ' r  b   swpd   free   buff  cache   si   so    bi    bo   in   cs us sy id wa st'\n"
            + "echo ' 9  9      0 999999   1000 100000   99   99    99    99  999  999 50 50  0  0  0'\n"
            + "for i in $(seq 60); do\n"
            + "echo ' 3  0      0 250000   1000 100000    4    5    60    70  500  900 12  7 80  1  0'; sleep 1\n"
            + "done\n");

        Process agent = start(dir, "0", "1");
        Process unmonitored = null;
        try {
            Control control = lookup("localhost0.Control");
            assertTrue(control.ping());

            ResourceResultList list = control.getResourceResultList();
            while (list.getResourceResult("userCPU").getSnapshot() == 0) {
                Thread.sleep(1000);
                list = control.getResourceResultList();
            }
            assertEquals(3, list.getResourceResult("runQueue").getSnapshot(), 0);
            assertEquals(4, list.getResourceResult("pagesIn").getSnapshot(), 0);
            assertEquals(5, list.getResourceResult("pagesOut").getSnapshot(), 0);
            assertEquals(12, list.getResourceResult("userCPU").getSnapshot(), 0);
            assertEquals(7, list.getResourceResult("systemCPU").getSnapshot(), 0);
            // 1000000 k in all, 250000 k free
            assertEquals(75, list.getResourceResult("percentMemory").getSnapshot(), 0);
            // ControlImpl's ../logs lands beside the working folder
            assertTrue(new File(dir, "logs/localhost0.log").isFile());

            // an HP-UX agent has no monitor: it starts all the same and its readings stay at 0
            unmonitored = start(dir, "1", "2");
            assertEquals(0, lookup("localhost1.Control").getResourceResultList().getResourceResult("runQueue").getSnapshot(), 0);
        } finally {
            for (Process p : new Process[] {agent, unmonitored}) {
                if (p != null) {
                    p.destroy();
                    p.waitFor();
                }
            }
        }
    }

    /** Starts an agent as the README says, in dir/agent, with dir/bin first on its PATH. */
    private static Process start(File dir, String number, String os) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.rmi.server.hostname=localhost",
            Launch.class.getName(), "localhost", number, os);
        pb.directory(new File(dir, "agent")).redirectErrorStream(true).redirectOutput(new File(dir, "agent" + number + ".out"));
        pb.environment().put("PATH", new File(dir, "bin") + File.pathSeparator + System.getenv("PATH"));
        return pb.start();
    }

    private static Control lookup(String name) throws Exception {
        while (true) {
            try {
                return (Control) LocateRegistry.getRegistry("localhost").lookup(name);
            } catch (Exception notYet) {
                Thread.sleep(500);
            }
        }
    }
}
