package com.bravoria.blackwidow.servlet.persistence;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.TestHome;
import com.bravoria.blackwidow.xml.parser.TestHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class GlobalTestManagerTest {

    @Test
    public void newTestIsCopiedFromTheSeedWithTheSiteOptions() throws Exception {
        File home = TestHome.make();
        WebsiteFiles.setRoot(home.getPath());
        assertEquals("8", WebsiteHandler.getSiteOption("SLR"));

        GlobalTestManager mgr = GlobalTestManager.getInstance();
        TestHandler created = mgr.createDefaultTest();
        String name = created.getTitle();
        assertEquals("Test 1.xml", name);
        assertTrue(new File(home, "xmldata/test/Test 1.xml").isFile());

        mgr.addTest(name);
        assertTrue(Arrays.asList(mgr.getDocumentNames()).contains(name));
        assertEquals("10", mgr.getOption(name, "users"));
        assertEquals("8", mgr.getOption(name, "SLR"));
        assertEquals("Scenario 1", mgr.getScenarioTitle(name, mgr.getFirstScenario(name)));
        assertEquals("Test 2.xml", mgr.createDefaultTest().getTitle());

        // a rename onto another test's name is refused and leaves the test as it was
        try {
            mgr.renameTest(name, "Test 2.xml");
            fail("renamed onto Test 2.xml");
        } catch (IOException expected) {
        }
        assertTrue(new File(home, "xmldata/test/Test 1.xml").isFile());
        assertEquals("10", mgr.getOption(name, "users"));

        // a test opened while its template is missing can be opened once the template is back
        File template = new File(home, "xmldata/xmltypes/test.xml");
        File aside = new File(home, "test.xml.aside");
        Files.move(template.toPath(), aside.toPath());
        try {
            mgr.addTest("Nightly.xml");
            fail("opened without its template");
        } catch (IOException expected) {
        }
        Files.move(aside.toPath(), template.toPath());
        assertTrue(mgr.addTest("Nightly.xml"));
        assertNotNull(mgr.getFirstScenario("Nightly.xml"));
    }
}
