package com.bravoria.blackwidow.servlet.persistence;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.TestHome;
import com.bravoria.blackwidow.xml.parser.TestHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.File;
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
    }
}
