package com.bravoria.blackwidow.servlet;

import static org.junit.Assert.*;

import com.bravoria.blackwidow.ConsoleServer;

import org.junit.Test;

public class ConsoleStartTest {

    @Test
    public void startupSetsTheHomeFolderAndThePagesServeFromIt() throws Exception {
        ConsoleServer console = new ConsoleServer();
        try {
            assertTrue(console.get("/widow/Sindex").contains("/widow/Stest"));
            assertTrue(console.get("/widow/Stestagents").contains("localhost"));
            assertTrue(console.get("/widow/Stestoptions").contains("90"));
            assertTrue(console.get("/bw.css").contains("font-family"));
        } finally {
            console.stop();
        }
    }
}
