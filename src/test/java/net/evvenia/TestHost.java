/*
 * Starts the stand-in host with the mod, as the start command does, in the game folder the tests
 * run in (a fresh config folder each time), for the tests to act on and read.
 */
package net.evvenia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import stubs.host.Host;

public final class TestHost {
    private TestHost() {
    }

    public static Host start() {
        Path gameDir = Path.of("").toAbsolutePath();
        Path config = gameDir.resolve("config");
        if (Files.exists(config)) {
            try (Stream<Path> files = Files.walk(config)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Host host = new Host(gameDir);
        host.start();
        return host;
    }
}
