package com.bravoria.blackwidow;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** A copy of the shipped home folder in a fresh temporary folder, for one test JVM. */
public class TestHome {
    public static File make() throws IOException {
        Path from = new File("home").toPath();
        Path to = Files.createTempDirectory("bwhome");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        new File(to.toFile(), "logs").mkdirs();
        return to.toFile();
    }
}
