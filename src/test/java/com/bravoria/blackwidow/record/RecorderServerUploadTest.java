package com.bravoria.blackwidow.record;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;
import com.bravoria.blackwidow.servlet.persistence.GlobalScriptManager;
import com.bravoria.blackwidow.test.DOMContext;
import com.bravoria.blackwidow.test.TestScriptGoAction;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Uploads of recorded actions to /widow/RecorderServer. */
public class RecorderServerUploadTest {
    private ConsoleServer console;

    @Before
    public void start() throws Exception {
        console = new ConsoleServer();
    }

    @After
    public void stop() throws Exception {
        console.stop();
    }

    private String script(String name) throws Exception {
        return new String(Files.readAllBytes(new File(console.home, "xmldata/script/" + name).toPath()), "ISO-8859-1");
    }

    @Test
    public void aFailedUploadLeavesTheNextScriptInItsOwnFile() throws Exception {
        String a = GlobalScriptManager.getInstance().createDefaultScript().getTitle();
        String b = GlobalScriptManager.getInstance().createDefaultScript().getTitle();

        // a's upload announces two actions and breaks off after the first
        HttpURLConnection c = (HttpURLConnection) new URL(console.base + "/widow/RecorderServer").openConnection();
        c.setDoOutput(true);
        try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream())) {
            out.writeObject(a);
            out.writeObject(Integer.valueOf(2));
            out.writeObject(new TestScriptGoAction(TestScriptGoAction.GO_TO, "http://127.0.0.1/a", new DOMContext(1)));
        }
        assertEquals(500, c.getResponseCode());

        Recorder recorder = new Recorder(null, new URL(console.base + "/widow/Srecord"));
        recorder.startRecording(b);
        recorder.record(new TestScriptGoAction(TestScriptGoAction.GO_TO, "http://127.0.0.1/b", new DOMContext(1)));
        recorder.stopRecording(false);

        assertTrue(script(b).contains("url=\"http://127.0.0.1/b\""));
        assertFalse(script(a).contains("http://127.0.0.1/b"));
        assertTrue(recorder.getActions().isEmpty());
    }
}
