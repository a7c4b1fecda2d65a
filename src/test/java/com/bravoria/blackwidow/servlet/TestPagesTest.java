package com.bravoria.blackwidow.servlet;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the test, scenario, user load, requirement, option and agent pages, through the console's servlets. */
public class TestPagesTest {
    private static ConsoleServer console;
    private static File tests;

    @BeforeClass
    public static void start() throws Exception {
        console = new ConsoleServer();
        tests = new File(console.home, "xmldata/test");
        for (String name : new String[] {"Script 1.xml", "Script 2.xml"}) {
            Files.writeString(new File(console.home, "xmldata/script/" + name).toPath(),
                "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><script><title>" + name.replace(".xml", "")
                + "</title><options></options><body><browse page=\"Home\" for=\"5000\"/></body></script>");
            GlobalScriptManager.getInstance().addScript(name);
        }
        console.get("/widow/Sindex");
    }

    @AfterClass
    public static void stop() throws Exception {
        console.stop();
    }

    /** Creates a test from both scripts through the script page and returns its file name. */
    private static String createTest(String scenario) throws Exception {
        Set<String> before = new HashSet<>(Arrays.asList(tests.list()));
        assertTrue(console.post("/widow/Sscript?cmd=creDefTest", null, "/widow/Stest").contains("VALUE=\"Scenario 1\""));
        console.post("/widow/Sview", "scenario_name=" + scenario.replace(' ', '+') + "&added=Script+1.xml&added=Script+2.xml", "/widow/Sscript");
        for (String name : tests.list())
            if (!before.contains(name)) {
                waitFor(name, "<title>" + scenario + "</title>");
                return name;
            }
        throw new AssertionError("no test was created");
    }

    /** Waits for the test file, which the managers write on a thread of their own, to hold the text. */
    private static String waitFor(String test, String text) throws Exception {
        File file = new File(tests, test);
        String xml = "";
        for (int i = 0; i < 100 && !xml.contains(text); i++) {
            Thread.sleep(50);
            xml = file.exists() ? Files.readString(file.toPath()) : "";
        }
        assertTrue(xml, xml.contains(text));
        return xml;
    }

    private static String q(String name) {
        return name.replace(" ", "%20");
    }

    @Test
    public void createTestFromScriptsListAndDeleteIt() throws Exception {
        String test = createTest("Login flow");
        String xml = waitFor(test, "filename=\"Script 2.xml\"");
        assertTrue(xml.contains("<script filename=\"Script 1.xml\""));
        assertTrue(console.get("/widow/Stest").contains("/widow/Sview?tname=" + test));

        console.post("/widow/Stest?tname=" + q(test), null, "/widow/Stest");
        assertFalse(new File(tests, test).exists());
        assertFalse(console.get("/widow/Stest").contains("tname=" + test));
    }

    @Test
    public void renameTestRefusesTheNameOfAnotherTest() throws Exception {
        String test = createTest("First");
        String other = createTest("Second");
        assertTrue(console.post("/widow/Stestname?tname=" + q(test), null, "/widow/Sview").contains("VALUE=\"" + test.replace(".xml", "") + "\""));
        String page = console.post("/widow/Sview", "test_name=Checkout", "/widow/Stestname");
        assertTrue(page.contains("Checkout"));
        assertTrue(new File(tests, "Checkout.xml").exists());
        assertFalse(new File(tests, test).exists());

        console.post("/widow/Stestname?tname=Checkout.xml", null, "/widow/Sview");
        page = console.post("/widow/Sview", "test_name=" + q(other.replace(".xml", "")), "/widow/Stestname");
        assertTrue(page.contains("You cannot change a test name to the name of an existing test."));
        assertTrue(new File(tests, "Checkout.xml").exists());
    }

    @Test
    public void addEditAndDeleteScenarioKeepsThePercentagesInTheFile() throws Exception {
        String test = createTest("Login flow");
        console.get("/widow/Saddscenario?tname=" + q(test));
        console.post("/widow/Sview", "scenario_name=Browse&added=Script+2.xml", "/widow/Saddscenario");
        waitFor(test, "<title>Browse</title>");

        assertTrue(console.get("/widow/Seditscenario?tname=" + q(test) + "&stitle=Browse").contains("VALUE=\"Browse\""));
        console.post("/widow/Sview", "scenario_name=Search+only&added=Script+1.xml", "/widow/Seditscenario");
        String xml = waitFor(test, "<title>Search only</title>");
        assertTrue(xml.contains("<user_percent>50%</user_percent>"));

        String page = console.post("/widow/Sview?tname=" + q(test) + "&stitle=Login%20flow", null, "/widow/Sview");
        assertFalse(page.contains("Login flow"));
        xml = waitFor(test, "<user_percent>100%</user_percent>");
        assertFalse(xml.contains("Login flow"));
    }

    @Test
    public void editUserLoadAndRequirementsAreStoredAndShownAgain() throws Exception {
        String test = createTest("Load");
        assertTrue(console.get("/widow/Sedit_ul?tname=" + q(test)).contains("NAME=\"user_percent0\""));
        String page = console.post("/widow/Sview_ul", "users=40&user_percent0=80%25&user_browser0=Nav+4.08%2FLinux%2Fi486"
            + "&modem_speed0=56k&add_number_user=20&add_user=percent&ramp_up_minutes=3&stop_test=minutes_exceeded"
            + "&no_minutes_exceeded=45", "/widow/Sedit_ul");
        assertTrue(page.contains("80%"));
        String xml = waitFor(test, "<users>40</users>");
        assertTrue(xml.contains("<add_user>percent</add_user>"));
        assertTrue(xml.contains("<stop_test>minutes_exceeded</stop_test>"));
        assertTrue(xml.contains("<modem_speed>56k</modem_speed>"));
        page = console.get("/widow/Sedit_ul?tname=" + q(test));
        assertTrue(page.contains("<OPTION SELECTED>80%"));
        assertTrue(page.contains("VALUE=\"minutes_exceeded\" CHECKED"));
        assertFalse(page.contains("VALUE=\"auto_add_users\" CHECKED"));

        console.get("/widow/Sedit_slr?tname=" + q(test));
        assertTrue(console.post("/widow/Sview_slr", "SLR_percent=95&SLR=4", "/widow/Sedit_slr").contains("95%"));
        xml = waitFor(test, "<SLR>4</SLR>");
        assertTrue(xml.contains("<SLR_percent>95</SLR_percent>"));
        assertTrue(console.get("/widow/Sedit_slr?tname=" + q(test)).contains("VALUE=\"95\""));
        assertTrue(console.get("/widow/Soptions?tname=" + q(test)).contains("Servers to Monitor"));
    }

    @Test
    public void globalOptionsAndVersion() throws Exception {
        console.get("/widow/Sedit_testoptions");
        String page = console.post("/widow/Stestoptions", "monitor_interval=7&SLR_percent=85&SLR=6", "/widow/Sedit_testoptions");
        assertTrue(page.contains("85"));
        String site = Files.readString(new File(console.home, "xmldata/widowsite/widowsite.xml").toPath());
        assertTrue(site.contains("<SLR>6</SLR>"));
        assertTrue(site.contains("<monitor_interval>7</monitor_interval>"));
        assertTrue(console.get("/widow/Sedit_testoptions").contains("VALUE=\"85\""));
        // a test created afterwards takes the global requirement
        String test = createTest("After global");
        assertTrue(console.get("/widow/Sview_slr?tname=" + q(test)).contains("85%</FONT> of pages should download in <FONT COLOR=\"#339900\">6</FONT>"));
        assertTrue(console.get("/widow/Sversion").contains("Version"));
    }

    @Test
    public void viewAndEditAnAgent() throws Exception {
        assertTrue(console.get("/widow/Sview_testagents?aname=localhost").contains("Load Agent"));
        // an agent the site does not know leaves the page working for the next one
        assertTrue(console.get("/widow/Sedit_testagents?aname=nowhere").contains("nowhere"));
        assertTrue(console.get("/widow/Sedit_testagents?aname=localhost").contains("VALUE=\"L\" CHECKED"));
        String page = console.post("/widow/Sview_testagents", "agent_type=M&agent_status=false", "/widow/Sedit_testagents");
        assertTrue(page.contains("Monitor Agent"));
        String site = Files.readString(new File(console.home, "xmldata/widowsite/widowsite.xml").toPath());
        assertTrue(site, site.contains("<agent enabled=\"false\" name=\"localhost\" type=\"M\"/>"));
        assertTrue(console.get("/widow/Sedit_testagents?aname=localhost").contains("VALUE=\"M\" CHECKED"));
    }
}
