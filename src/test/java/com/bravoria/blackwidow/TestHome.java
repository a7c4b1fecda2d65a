package com.bravoria.blackwidow;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * A copy of the shipped home folder in a fresh temporary folder, for one test JVM:
 * what git tracks under home/, without what a console run left there.
 */
public class TestHome {
    public static File make() throws IOException {
        Path to = Files.createTempDirectory("bwhome");
        Process git = new ProcessBuilder("git", "ls-files", "home").start();
        String[] tracked = new String(git.getInputStream().readAllBytes(), "UTF-8").split("\n");
        for (String name : tracked) {
            if (name.isEmpty()) continue;
            Path target = to.resolve(name.substring("home/".length()));
            Files.createDirectories(target.getParent());
            Files.copy(Paths.get(name), target, StandardCopyOption.REPLACE_EXISTING);
        }
        new File(to.toFile(), "logs").mkdirs();
        new File(to.toFile(), "xmldata/test").mkdirs();
        new File(to.toFile(), "xmldata/script").mkdirs();
        return to.toFile();
    }
}
