package ice.pilots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.blackwidow.record.Browser;
import com.bravoria.blackwidow.record.BrowserEvent;
import com.bravoria.blackwidow.record.BrowserEventManager;
import com.bravoria.blackwidow.record.BrowserManager;
import com.sun.net.httpserver.HttpServer;

import ice.pilots.image.ImageComponent;
import ice.pilots.text.VisualComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/** The recorder's browser shows a plain-text page, an image and a page of an unknown type in their pilots' components. */
public class RecorderPilotsTest {
    private HttpServer server;

    @After
    public void stop() {
        Browser.closeAllBrowsers();
        server.stop(0);
    }

    @Test
    public void showsEachPageInItsPilotsComponent() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        Map<String, Object[]> pages = new HashMap<>();
        pages.put("/start.html", new Object[] {"text/html", "<html><body>start</body></html>".getBytes()});
        pages.put("/t.txt", new Object[] {"text/plain", "plain text\n".getBytes()});
        pages.put("/i.png", new Object[] {"image/png", png.toByteArray()});
        pages.put("/x.bin", new Object[] {"application/x-thing", new byte[] {1, 2, 3}});
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        server.createContext("/", ex -> {
            Object[] p = pages.get(ex.getRequestURI().getPath());
            ex.getResponseHeaders().set("Content-Type", (String) p[0]);
            ex.sendResponseHeaders(200, ((byte[]) p[1]).length);
            ex.getResponseBody().write((byte[]) p[1]);
            ex.close();
        });
        server.start();
        String site = "http://localhost:" + server.getAddress().getPort();

        BlockingQueue<Integer> loaded = new LinkedBlockingQueue<>();
        BrowserEventManager events = new BrowserEventManager();
        events.addBrowserListener(e -> {
            if (e.getId() == BrowserEvent.CONTENT_FULLY_LOADED || e.getId() == BrowserEvent.CONTENT_ERROR)
                loaded.add(e.getId());
        });
        BrowserManager browserManager = new BrowserManager(events, site + "/start.html");
        browserManager.goTo(site + "/start.html", 1);
        Browser browser = null;
        for (int i = 0; i < 100 && browser == null; i++, Thread.sleep(50))
            for (Frame f : Frame.getFrames())
                if (f instanceof Browser && f.isVisible())
                    browser = (Browser) f;

        Component text = open(browserManager, browser, loaded, site + "/t.txt");
        assertTrue(text instanceof VisualComponent);
        assertEquals(site + "/t.txt", browser.getTitle());

        Component image = open(browserManager, browser, loaded, site + "/i.png");
        assertTrue(image instanceof ImageComponent);
        for (int i = 0; i < 100 && image.getPreferredSize().width != 120; i++)
            Thread.sleep(50);
        assertEquals(new Dimension(120, 80), image.getPreferredSize());

        Component other = open(browserManager, browser, loaded, site + "/x.bin");
        assertEquals("ice.pilots.notsupported.MyComponent", other.getClass().getName());
        assertEquals(site + "/x.bin", browser.getTitle());
    }

    private Component open(BrowserManager browserManager, Browser browser, BlockingQueue<Integer> loaded, String url)
            throws Exception {
        browserManager.goTo(url, 1);
        // the start page may still end loading first: its event comes before this page's location
        Integer event;
        do
            event = loaded.poll(10, TimeUnit.SECONDS);
        while (event != null && !url.equals(browser.getTitle()));
        assertEquals(Integer.valueOf(BrowserEvent.CONTENT_FULLY_LOADED), event);
        assertEquals(1, browser.getMainPanel().getComponentCount());
        return browser.getMainPanel().getComponent(0);
    }
}
