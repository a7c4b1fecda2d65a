package com.bravoria.blackwidow.test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** One Datapool is shared by all the virtual users of an agent (DatapoolDirector). */
public class DatapoolTest {

    @Test
    public void severalUsersReadWholeValuesAtOnce() throws Exception {
        File dir = Files.createTempDirectory("pool").toFile();
        String[][] rows = {{"alice", "Paris"}, {"bob", "Rome"}, {"carol-anne", "Oslo"}};
        StringBuilder csv = new StringBuilder("user,city\n");
        for (String[] r : rows)
            csv.append(r[0]).append(',').append(r[1]).append('\n');
        Files.write(new File(dir, "people.csv").toPath(), csv.toString().getBytes("ISO-8859-1"));
        Datapool pool = new Datapool(dir.getPath() + File.separator, "people");
        pool.agentInitialization();

        AtomicInteger wrong = new AtomicInteger();
        Thread[] users = new Thread[4];
        for (int u = 0; u < users.length; u++) {
            users[u] = new Thread(() -> {
                for (int i = 0; i < 20000; i++) {
                    int row = i % rows.length, col = (i / rows.length) % 2;
                    if (!rows[row][col].equals(pool.getDatapoolValue(col == 0 ? "user" : "city", row)))
                        wrong.incrementAndGet();
                }
            });
            users[u].start();
        }
        for (Thread t : users)
            t.join();
        assertEquals(0, wrong.get());
    }
}
