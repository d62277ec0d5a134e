/*
 * Starts a full game session in a temporary directory and reads the title screen dump. The mod's
 * version line must replace the plain one, and the intro overlay must be drawn on the first frame
 * and gone after the session waits 2500. Quitting must return 0 with no Mixin text on standard
 * error.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void titleScreenShowsTheModsVersionTextAndTheIntroThenQuits() throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            String first = game.send("screen");
            assertTrue(first.startsWith("screen TitleScreen"), first);
            assertTrue(first.contains("\"Futuristic MC 26.2 (Fabric)\""), first);
            assertFalse(first.contains("\"Minecraft 26.2\""), first);
            // The intro overlay: its title and the two sweep bars over a new stratum.
            assertTrue(first.contains("stratum"), first);
            assertTrue(first.contains("\"Futuristic MC\""), first);
            // Any fill from x 0 with any alpha byte matches, so only the two sweep bars' colours
            // are pinned, not their sizes or fade.
            assertTrue(first.matches("(?s).*fill 0,\\d+ \\d+,\\d+ #..1D8DFF.*"), first);
            assertTrue(first.matches("(?s).*fill 0,\\d+ \\d+,\\d+ #..0A4E9E.*"), first);

            game.send("wait 2500");
            String later = game.send("screen");
            assertFalse(later.contains("\"Futuristic MC\""), later);
            assertTrue(later.contains("\"Futuristic MC 26.2 (Fabric)\""), later);
            assertEquals(0, game.quit());
            assertFalse(game.stderr().contains("Mixin"), game.stderr());
        }
    }
}
