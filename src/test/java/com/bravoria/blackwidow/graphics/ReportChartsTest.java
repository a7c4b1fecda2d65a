package com.bravoria.blackwidow.graphics;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The four report tabs on a hand-made run (two user loads, two scenarios, one agent), each
 * through its page and the ChartServer IFRAME as one browser session visits them, in the tab
 * order Spage, Sload, Sresource, Sreport.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReportChartsTest {
    static final String RUN = "1103551234567";
    static final String TEST = "?tname=Test+1.xml&trid=" + RUN;
    static final int GREEN = 0x00ff00, YELLOW = 0xffff00, RED = 0xff0000;
    static final int USERS = 0xd26e6e, HITS = 0x990099;
    static ConsoleServer console;

    @BeforeClass
    public static void run() throws Exception {
        Assume.assumeFalse("the charts open a window: run under a display", GraphicsEnvironment.isHeadless());
        console = new ConsoleServer();
        // as in a run, the results are written once the results documents' manager has loaded
        // (it empties the results folder of the site's optimizer test when it loads)
        Class.forName("com.bravoria.blackwidow.xml.parser.ResultsManager");
        String test = new String(Files.readAllBytes(new File(console.home, "xmldata/deftest.xml").toPath()), "ISO-8859-1");
        write("xmldata/test/Test 1.xml", test.replace("</scenario></body>",
            "</scenario><scenario><title>Scenario 2</title><options></options><array_options></array_options><body></body></scenario></body>"));
        write("xmldata/results/Test 1.xml/" + RUN + "/" + RUN, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
            + "<results><title></title><options></options><body><userloads><U5><Alocalhost0></Alocalhost0></U5>"
            + "<U10><Alocalhost0></Alocalhost0></U10></userloads></body></results>");
        // SLR 8 s; at load 5 Home (scenario 1) takes 1.2 s; at load 10 Home 4 s, Search (scenario 2) 9.6 s
        write("logs/" + RUN + "/results/instructions.csv", "2\n1\n"
            + "\"11\", 5, \"Home\", 10, \"12000\", \"0\", 8000, 10, 0, 0, 0, 0, 0, 0, \"1\", \"Scenario 1\", 0, 0, 0, true\n2\n"
            + "\"11\", 10, \"Home\", 10, \"40000\", \"0\", 8000, 0, 0, 10, 0, 0, 0, 0, \"1\", \"Scenario 1\", 0, 0, 0, true\n"
            + "\"12\", 10, \"Search\", 10, \"96000\", \"0\", 8000, 0, 0, 0, 5, 0, 0, 5, \"2\", \"Scenario 2\", 0, 0, 0, true\n");
        StringBuilder res = new StringBuilder("Timestamp, \"userCPU\", \"User Load\", \"Page Loads\"\n");
        for (int i = 0; i < 40; i++) {
            res.append(1103551234567L + 5000L * i).append(", ").append(20 + i).append(", ")
               .append(i < 20 ? 5 : 10).append(", ").append(i * (i + 1)).append('\n');
        }
        write("logs/" + RUN + "/localhost0/resources/resources.csv", res.toString());
    }

    @AfterClass
    public static void stop() throws Exception {
        if (console != null) console.stop();
    }

    static void write(String path, String text) throws IOException {
        File f = new File(console.home, path);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
    }

    /** The tab's page, then its IFRAME: the chart drawn, 600x435 as the frame expects. */
    static BufferedImage show(String tab, int type, String form) throws IOException {
        String page = form == null ? console.get("/widow/" + tab + TEST) : console.post("/widow/" + tab, form, "/widow/" + tab);
        assertTrue(page, page.contains("<IFRAME src=\"/widow/ChartServer\" width=\"635\" height=\"470\""));
        assertTrue(page, page.contains("window.open('/graphics/" + RUN + "-" + type + ".png', 'printWin', 'width=600,height=435"));
        String frame = console.get("/widow/ChartServer");
        assertTrue(frame, frame.contains("<IMG SRC=\"/graphics/" + RUN + "-" + type + ".png\" ALT=\"\" WIDTH=\"600\" HEIGHT=\"435\""));
        BufferedImage png = ImageIO.read(new File(console.home, "graphics/" + RUN + "-" + type + ".png"));
        assertEquals(600, png.getWidth());
        assertEquals(435, png.getHeight());
        return png;
    }

    static int count(BufferedImage png, int rgb) {
        int n = 0;
        for (int y = 0; y < png.getHeight(); y++)
            for (int x = 0; x < png.getWidth(); x++)
                if ((png.getRGB(x, y) & 0xffffff) == rgb) n++;
        return n;
    }

    @Test
    public void a_slowestPages() throws Exception {
        BufferedImage all = show("Spage", 2, null);
        assertTrue(count(all, GREEN) > 2000 && count(all, RED) > 2000);  // Home 33 %, Search 113 %
        BufferedImage home = show("Spage", 2, "scenario_list=All+Scenarios&av_pg_lst=Home");
        assertTrue(count(home, GREEN) > 2000 && count(home, RED) < 500);  // Search left out
    }

    @Test
    public void b_meanResponsePerLoad() throws Exception {
        BufferedImage all = show("Sload", 1, null);
        assertTrue(count(all, GREEN) > 2000 && count(all, YELLOW) > 2000);  // load 5 15 %, load 10 85 %
        BufferedImage first = show("Sload", 1, "scenario_list=Scenario+1");  // load 10 50 %
        assertTrue(count(first, GREEN) > 3000 && count(first, YELLOW) < 500);
    }

    @Test
    public void c_resourcesOverTime() throws Exception {
        BufferedImage all = show("Sresource", 3, null);
        assertTrue(count(all, USERS) > 100 && count(all, HITS) > 100);
        BufferedImage cpu = show("Sresource", 3, "resource_list=userCPU&agent_list=All+Servers");
        assertTrue(count(cpu, USERS) < 20 && count(cpu, HITS) < 20);
    }

    @Test
    public void d_responseDistribution() throws Exception {
        BufferedImage all = show("Sreport", 0, null);
        assertTrue(count(all, GREEN) > 2000 && count(all, YELLOW) > 1000 && count(all, RED) > 1000);
        BufferedImage first = show("Sreport", 0, "scenario_list=Scenario+1&load_list=All+Loads");
        assertTrue(count(first, GREEN) > 2000 && count(first, YELLOW) < 500 && count(first, RED) < 500);
        BufferedImage none = show("Sreport", 0, "scenario_list=Scenario+2&load_list=5");
        assertTrue(count(none, GREEN) < 500);
    }
}
