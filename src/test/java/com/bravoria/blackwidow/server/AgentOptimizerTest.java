package com.bravoria.blackwidow.server;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.TestHome;
import com.bravoria.blackwidow.rmi.Launch;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The optimizer, from the command line, runs the site's opttest on the agent until its time limit. */
public class AgentOptimizerTest {

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    @Test(timeout = 150000)
    public void optimizerRunsTheOptTestOnTheAgentAndCollectsItsResults() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] page = "<html><head><title>Shop</title></head><body>Shop</body></html>".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        File home = TestHome.make();
        File siteXml = new File(home, "xmldata/widowsite/widowsite.xml");
        write(siteXml, read(siteXml).replace("<opttest></opttest>", "<opttest>Opt 1.xml</opttest>"));
        write(new File(home, "xmldata/script/Home 1.xml"), "<script><title>Home 1.xml</title><options/><body>"
            + "<go direction=\"to\" url=\"http://localhost:" + site.getAddress().getPort() + "/\" frame=\"1\" frame_src=\"\" page_load=\"true\"/>"
            + "<browse page=\"Shop\" for=\"500\" frame=\"1\" page_load=\"false\"/></body></script>");
        write(new File(home, "xmldata/test/Opt 1.xml"), "<test><title>Opt 1.xml</title><options><users>1</users>"
            + "<SLR>8</SLR><SLR_percent>90</SLR_percent><auto_add_users></auto_add_users><ramp_up_minutes>10</ramp_up_minutes>"
            + "<add_number_user>1</add_number_user><add_user>fixed</add_user><stop_test>minutes_exceeded</stop_test>"
            + "<no_minutes_exceeded>1</no_minutes_exceeded><monitor_interval>5</monitor_interval></options><array_options/>"
            + "<body><scenario><title>Visitors</title><options><user_percent>100%</user_percent><user_browser>IE 5.0/WinNT</user_browser>"
            + "<modem_speed>Local</modem_speed></options><array_options/><body><script filename=\"Home 1.xml\"/></body></scenario></body></test>");

        File work = new File(home, "agent");
        work.mkdirs();
        Process agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.rmi.server.hostname=localhost",
            Launch.class.getName(), "localhost", "0", "1")
            .directory(work).redirectErrorStream(true).redirectOutput(new File(work, "agent.out")).start();
        try {
            // the optimizer waits 15 s for the agents, then runs the test for its one minute
            AgentOptimizer.main(new String[] {home.getPath()});

            assertTrue(hits.get() > 0);
            File[] runs = new File(home, "logs").listFiles(f -> f.getName().matches("[0-9]+"));
            assertEquals(1, runs.length);
            assertTrue(read(new File(runs[0], "results/summary.csv")).contains("Time limit of 1 minute has expired"));
            assertTrue(read(new File(runs[0], "results/instructions.csv")).contains("\"Visitors\""));
            String id = runs[0].getName();
            assertTrue(new File(home, "xmldata/results/Opt 1.xml/" + id + "/" + id).isFile());
        } finally {
            agent.destroy();
            agent.waitFor();
            site.stop(0);
        }
    }
}
