package com.bravoria.blackwidow.server;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;
import com.bravoria.blackwidow.rmi.Launch;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.servlet.persistence.GlobalTestManager;
import com.bravoria.blackwidow.test.MasterLoadTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * A test of two scenarios started from the console's pages plays on an agent (child JVM)
 * against a site on loopback, pauses, resumes and stops on command, and leaves its results.
 */
public class ConsoleRunTest {

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + text).getBytes("ISO-8859-1"));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    private static String script(String title, String url, String then) {
        return "<script><title>" + title + "</title><options/><body>"
            + "<go direction=\"to\" url=\"" + url + "\" frame=\"1\" frame_src=\"\" page_load=\"true\"/>"
            + browse("Shop") + then + "</body></script>";
    }

    /** Think time; the page action before it is named after its page. */
    private static String browse(String page) {
        return "<browse page=\"" + page + "\" for=\"500\" frame=\"1\" page_load=\"false\"/>";
    }

    private static String scenario(String title, String script) {
        return "<scenario><title>" + title + "</title><options><user_percent>50%</user_percent>"
            + "<user_browser>IE 5.0/WinNT</user_browser><modem_speed>Local</modem_speed></options>"
            + "<array_options/><body><script filename=\"" + script + "\"/></body></scenario>";
    }

    /** Waits for the site to serve more pages than it has served so far. */
    private static void pagesFlow(AtomicInteger hits) throws Exception {
        int before = hits.get();
        while (hits.get() < before + 3) Thread.sleep(200);
    }

    @Test(timeout = 150000)
    public void aTestOfTwoScenariosRunsOnTheAgentPausesResumesStopsAndLeavesItsResults() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            hits.incrementAndGet();
            String title = exchange.getRequestURI().getPath().contains("two") ? "Page two" : "Shop";
            byte[] page = ("<html><head><title>" + title + "</title></head><body>"
                + "<a href=\"/two.html\">Page two</a></body></html>").getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        String url = "http://localhost:" + site.getAddress().getPort() + "/";
        ConsoleServer console = new ConsoleServer();
        Process agent = null;
        try {
            File xml = new File(console.home, "xmldata");
            write(new File(xml, "script/Browse 1.xml"), script("Browse 1.xml", url,
                "<click text=\"Page two\" match=\"1-1\" frame=\"1\" page_load=\"true\"/>" + browse("Page two")));
            write(new File(xml, "script/Home 1.xml"), script("Home 1.xml", url, ""));
            write(new File(xml, "test/Load 1.xml"), "<test><title>Load 1.xml</title><options><users>3</users>"
                + "<SLR>8</SLR><SLR_percent>90</SLR_percent><auto_add_users></auto_add_users>"
                + "<ramp_up_minutes>10</ramp_up_minutes><add_number_user>1</add_number_user><add_user>fixed</add_user>"
                + "<stop_test>minutes_exceeded</stop_test><no_minutes_exceeded>10</no_minutes_exceeded>"
                + "<monitor_interval>5</monitor_interval></options><array_options/><body>"
                + scenario("Browsers", "Browse 1.xml") + scenario("Visitors", "Home 1.xml") + "</body></test>");
            GlobalScriptManager.getInstance().addScript("Browse 1.xml");
            GlobalScriptManager.getInstance().addScript("Home 1.xml");
            GlobalTestManager.getInstance().addTest("Load 1.xml");

            File work = new File(console.home, "agent");
            work.mkdirs();
            agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Djava.rmi.server.hostname=localhost",
                Launch.class.getName(), "localhost", "0", "1")
                .directory(work).redirectErrorStream(true).redirectOutput(new File(work, "agent.out")).start();
            while (!new File(console.home, "logs/localhost0.log").isFile()) Thread.sleep(200);
            Thread.sleep(1000);

            String report = "/widow/Sreport?tname=Load%201.xml&cmd=";
            console.get(report + "startTest");
            long id = ((Long) Console.getInstance().getTests().next()).longValue();
            MasterLoadTest test = (MasterLoadTest) Console.getInstance().getTest(new Long(id));
            File status = new File(console.home, "status/" + id + ".html");
            pagesFlow(hits);
            // 3 users at 50 % and 50 %: 2 and 1
            assertEquals(3, test.getTotalUsers());
            assertEquals(TestStatus.RUNNING, TestStatus.getStatus(new Long(id)));
            assertTrue(console.get("/widow/Widow").contains("<td>Load 1</td><td>" + id + "</td>"));

            console.get(report + "pauseTest");
            assertEquals(TestStatus.PAUSED, TestStatus.getStatus(new Long(id)));
            assertTrue(read(status).contains("gears_pause"));
            console.get(report + "resumeTest");
            assertEquals(TestStatus.RUNNING, TestStatus.getStatus(new Long(id)));
            pagesFlow(hits);

            console.get("/widow/Widow?cmd=pause&id=" + id);
            assertEquals(TestStatus.PAUSED, TestStatus.getStatus(new Long(id)));
            console.get("/widow/Widow?cmd=run&id=" + id);
            assertEquals(TestStatus.RUNNING, TestStatus.getStatus(new Long(id)));
            assertEquals(3, test.getTotalUsers());
            assertTrue(console.get("/widow/Widow?cmd=run&id=abc").contains("Invalid Scenario ID Entered"));
            Thread.sleep(6000);

            console.get(report + "stopTest");
            assertTrue(read(status).contains("gears_done"));
            assertTrue(read(new File(console.home, "logs/" + id + "/results/summary.csv")).contains("Manually stopped"));
            assertTrue(read(new File(console.home, "logs/" + id + "/results/instructions.csv")).contains("\"Browsers\""));
            assertTrue(read(new File(console.home, "logs/" + id + "/localhost0/resources/resources.csv")).contains("\"userCPU\""));
            File results = new File(xml, "results/Load 1.xml/" + id + "/" + id);
            assertTrue(read(results).contains("<n>Page two</n>"));
            String runs = console.get("/widow/Sresults?tname=Load%201.xml");
            assertTrue(runs, runs.contains("trid=" + id));

            console.get("/widow/Stestresults?tname=Load%201.xml&trid=" + id);
            assertFalse(results.exists());
        } finally {
            if (agent != null) {
                agent.destroy();
                agent.waitFor();
            }
            console.stop();
            site.stop(0);
        }
    }
}
