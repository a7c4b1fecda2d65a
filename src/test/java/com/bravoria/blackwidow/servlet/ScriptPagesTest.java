package com.bravoria.blackwidow.servlet;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the script editor, datapool and agent installation pages, through the console's servlets. */
public class ScriptPagesTest {
    private static ConsoleServer console;

    @BeforeClass
    public static void start() throws Exception {
        console = new ConsoleServer();
        for (String name : new String[] {"Script 1.xml", "Script 2.xml"}) {
            Files.writeString(new File(console.home, "xmldata/script/" + name).toPath(),
                "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><script><title>" + name.replace(".xml", "")
                + "</title><options></options><body><browse page=\"Home\" for=\"5000\"/>"
                + "<form match=\"1-2\"><type formfield=\"text\" name=\"user\" data=\"John\"/><submit formfield=\"submit\" name=\"go\"/></form>"
                + "<browse page=\"Welcome\" for=\"3000\"/></body></script>");
            GlobalScriptManager.getInstance().addScript(name);
        }
        console.get("/widow/Sindex");
    }

    @AfterClass
    public static void stop() throws Exception {
        console.stop();
    }

    /** Waits for the file, which the script manager writes on a thread of its own, to hold the text. */
    private static String waitFor(String path, String text) throws Exception {
        File file = new File(console.home, path);
        String xml = "";
        for (int i = 0; i < 100 && !xml.contains(text); i++) {
            Thread.sleep(50);
            xml = file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : ""; // as the script manager writes it
        }
        assertTrue(xml, xml.contains(text));
        return xml;
    }

    @Test
    public void listAndDeleteAScript() throws Exception {
        assertTrue(console.get("/widow/Stestscripts").contains("sname=Script 2.xml"));
        String page = console.post("/widow/Stestscripts?sname=Script%202.xml", null, "/widow/Stestscripts");
        assertFalse(page.contains("sname=Script 2.xml"));
        assertFalse(new File(console.home, "xmldata/script/Script 2.xml").exists());
    }

    @Test
    public void editAScriptItsPageAndItsDataFromAnUploadedDatapool() throws Exception {
        String page = console.post("/widow/Sedit_script?sname=Script%201.xml", null, "/widow/Stestscripts");
        assertTrue(page.contains("VALUE=\"Script 1\""));
        assertTrue(page.contains("NAME=\"edit_3\""));
        assertTrue(page.contains("prespg=datapool&sname=Script 1.xml&aOrd=1"));

        // rename the script and open its first page
        page = console.post("/widow/Sedit_script", "script_name=Login+test&sname=Script+1.xml&edit_0.x=3&edit_0.y=4", "/widow/Sedit_script");
        assertTrue(page.contains("VALUE=\"Home\""));
        assertTrue(page.contains("VALUE=\"5\""));
        page = console.post("/widow/Sedit_script", "page=Start+page&browse=12&sname=Script+1.xml&aOrd=0&done.x=1&done.y=1", "/widow/Sedit_script");
        assertTrue(page.contains("Start page"));
        String xml = waitFor("xmldata/script/Script 1.xml", "user_page=\"Start page\"");
        assertTrue(xml.contains("for=\"12000\""));
        assertTrue(xml.contains("<title>Login test</title>"));

        // a browse time that is no number is refused with a message; the page name is saved
        console.post("/widow/Sedit_script", "script_name=Login+test&sname=Script+1.xml&edit_0.x=3&edit_0.y=4", "/widow/Sedit_script");
        page = console.post("/widow/Sedit_script", "page=Landing&browse=abc&sname=Script+1.xml&aOrd=0&done.x=1&done.y=1", "/widow/Sedit_script");
        assertTrue(page.contains("The browse time must be a whole number of seconds; it was not changed."));
        xml = waitFor("xmldata/script/Script 1.xml", "user_page=\"Landing\"");
        assertTrue(xml.contains("for=\"12000\""));

        // a typed value is stored and shown as typed, accents too, and the CSV lands among the datapools
        console.post("/widow/Sedit_script?prespg=datapool&sname=Script%201.xml&aOrd=1", null, "/widow/Sedit_script");
        page = console.postMultipart("/widow/Sedit_script", new String[] {"which_data", "user_data", "user_entry", "Jane Müller",
            "pool_list", "null", "col_list", "null", "import.x", "1"}, "datapool_file", "people.csv",
            "first,last,city\nJohn,Smith,Oslo\nMary,Jones,Rome\n", "/widow/Sedit_script");
        assertTrue(page.contains("HREF=\"/datapool/people.csv\""));
        assertTrue(page.contains("VALUE=\"Jane Müller\""));
        waitFor("xmldata/script/Script 1.xml", "data=\"Jane Müller\"");
        assertTrue(new File(console.home, "datapool/people.csv").exists());

        page = console.postMultipart("/widow/Sedit_script", new String[] {"which_data", "datapool", "user_entry", "Jane Doe",
            "pool_list", "people", "col_list", "city", "done.x", "1"}, "datapool_file", "", "", "/widow/Sedit_script");
        assertTrue(page.contains("random value from people column city"));
        xml = waitFor("xmldata/script/Script 1.xml", "pcol=\"city\"");
        assertTrue(xml.contains("pool=\"people\""));
        assertTrue(console.post("/widow/Sedit_script?sname=Script%201.xml", null, "/widow/Stestscripts").contains("VALUE=\"Login test\""));
    }

    @Test
    public void installAnAgent() throws Exception {
        // the new agent takes the place of localhost, so that its probe stays on this computer
        console.post("/widow/Stestagents?aname=localhost", null, "/widow/Stestagents");
        assertTrue(console.get("/widow/Sinfo_testagents").contains("<OPTION SELECTED>Linux"));
        String page = console.post("/widow/Sinstall_agents", "tcpip_name=localhost&agent_type=M&os=Solaris", "/widow/Sinfo_testagents");
        assertTrue(page.contains("solaris_bw_agent.exe"));
        String site = Files.readString(new File(console.home, "xmldata/widowsite/widowsite.xml").toPath());
        assertTrue(site, site.contains("<agent enabled=\"true\" name=\"localhost\" type=\"M\"/>"));
        assertTrue(console.get("/widow/Stestagents").contains("aname=localhost"));
    }
}
