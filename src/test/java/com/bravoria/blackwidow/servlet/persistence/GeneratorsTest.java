package com.bravoria.blackwidow.servlet.persistence;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.xml.parser.TestHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.w3c.dom.Element;

public class GeneratorsTest {

    @Test
    public void generatedSiteAndSeedsLetTheManagersCreateTestsAndScripts() throws Exception {
        File home = Files.createTempDirectory("genhome").toFile();
        File types = new File(home, "xmldata/xmltypes");
        types.mkdirs();
        new File(home, "logs").mkdirs();
        for (File t : new File("home/xmldata/xmltypes").listFiles())
            Files.copy(t.toPath(), new File(types, t.getName()).toPath());

        String[] args = {home.getPath()};
        DefaultSiteGenerator.main(args);
        DefaultTestGenerator.main(args);
        DefaultScriptGenerator.main(args);

        assertTrue(new File(home, "xmldata/deftest.xml").isFile());
        assertTrue(new File(home, "xmldata/defscript.xml").isFile());
        for (Element agent : WebsiteHandler.getInstance().getAgentElements())
            assertEquals(-1, agent.getAttribute("name").indexOf('.'));

        TestHandler test = GlobalTestManager.getInstance().createDefaultTest();
        assertEquals("Scenario 1", test.getScenarioTitle(test.getFirstScenario()));
        assertNotNull(GlobalScriptManager.getInstance().createDefaultScript());
        assertFalse(new File(home, "xmldata/test/deftest.xml").exists());
    }
}
