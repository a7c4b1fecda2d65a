package com.bravoria.blackwidow.test;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DatapoolOffsetsTest {

    @Test
    public void lastLineWithoutNewlineIsARowAndRowsEndBeforeMaxRow() throws Exception {
        File dir = Files.createTempDirectory("pool").toFile();
        File csv = new File(dir, "logins.csv");
        String text = "user,pw\nalice,s1\nbob,secret2";
        Files.write(csv.toPath(), text.getBytes("ISO-8859-1"));

        DatapoolOffsets offsets = new DatapoolOffsets(csv.getPath(), new File(dir, "logins.off").getPath());
        assertEquals(2, offsets.getMaxRow());
        int[] last = offsets.getOffsetandLength("pw", 1);
        assertEquals("secret2", text.substring(last[0], last[0] + last[1]));
        int[] first = offsets.getOffsetandLength("user", 0);
        assertEquals("alice", text.substring(first[0], first[0] + first[1]));
        assertArrayEquals(new int[] {0, 0}, offsets.getOffsetandLength("pw", 2));
    }
}
