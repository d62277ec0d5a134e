/*
 * Builds a game folder with one world and a config that turns Crash Protection on with a 2 second
 * limit, then starts a status server and the game. It freezes the game on the title screen, in the
 * world and on the server. It checks that only freezes past the limit leave, that the message
 * names where the player was, and that the tint mark moves from the world row to the server row.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.StandInStatusServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: a hang longer than the delay leaves the world or server for the title, with the reason. */
class CrashProtectionTest {
    @TempDir
    Path gameDir;

    /**
     * Colour expected in the screen dump on the row marked by the last leave.
     */
    private static final String TINT = "#66FF3030";

    @Test
    void aLongFreezeLeavesTheWorldOrServerAndTintsItsRow() throws Exception {
        Files.createDirectories(gameDir.resolve("saves/w1"));
        Files.writeString(gameDir.resolve("saves/w1/level.properties"), "name=First World\ngameMode=survival\n");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/futuristic_mc.properties"), "crashProtectionEnabled=true\ncrashProtectionSeconds=2.0\n");
        try (StandInStatusServer server = new StandInStatusServer(0, "Stand-in", 1, 10);
             GameSession game = GameSession.start(gameDir)) {
            // Written once the server is up, since its port is known only then; the colon is
            // escaped as in a properties file.
            Files.writeString(gameDir.resolve("servers"), "count=1\nserver.0.name=Local\nserver.0.ip=127.0.0.1\\:" + server.port() + "\n");
            // On the title screen with no world nothing happens.
            game.send("freeze 3000");
            assertTrue(game.send("screen").startsWith("screen TitleScreen"));

            game.send("click Singleplayer");
            game.send("click 352 92");
            game.send("freeze 1000");
            // 1000 ms is under the 2 second limit, so the world stays open.
            assertTrue(game.send("screen").startsWith("screen none"), "a short freeze keeps the world");
            game.send("freeze 3000");
            // Gives the game time to leave after the freeze ends.
            game.send("wait 300");
            String message = game.send("screen");
            assertTrue(message.startsWith("screen SimpleMessageScreen \"Crash Protection\""), message);
            assertTrue(message.contains("finished before your 2.00 second limit.\""), message);
            assertTrue(message.contains("\"Where: Singleplayer world\""), message);
            game.send("click Back");
            game.send("click Singleplayer");
            // The world just left is tinted in the world list.
            assertTrue(game.send("screen").contains(TINT));

            game.send("click Back");
            game.send("click Multiplayer");
            game.send("click " + MultiplayerTest.at(game.waitFor("\"Join\""), "Join"));
            assertTrue(game.waitFor("server \"Local\"").contains("screen none"));
            // The next trigger waits 5 s after the last one.
            game.send("wait 5000");
            game.send("freeze 2500");
            game.send("wait 300");
            message = game.send("screen");
            // The second leave names the server by its list name and its address.
            assertTrue(message.contains("\"Where: Local (127.0.0.1:" + server.port() + ")\""), message);
            game.send("click Back");
            game.send("click Singleplayer");
            assertFalse(game.send("screen").contains(TINT), "the world's mark went with the server join");
            game.send("click Back");
            game.send("click Multiplayer");
            assertTrue(game.waitFor("\"Join\"").contains(TINT));
        }
    }
}
