/*
 * Builds mod jars in a temporary mods folder, serves catalogue data from a JSON file over local
 * HTTP, and drives the Mods screen through a game session. It checks the drawn text, colours,
 * positions and clipping in the screen dump. The single test runs list loading, the details panel
 * in narrow and wide windows, renaming and the folder button in order. Each step starts from the
 * state the last one left. The catalogue server is stopped in finally, so it does not outlive a
 * failed assertion. modJar is also used by MenusTest.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;
import net.minecraft.server.StandInModCatalogue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModsScreenTest {
    @TempDir
    Path gameDir;

    /** A small mod jar in the game's mods folder: only its fabric.mod.json. */
    static void modJar(Path mods, String id, String name) throws IOException {
        // Creates the folder if needed and names the jar after the id; the only entry declares
        // version 1.2.0 and description "Local <id>.", which is why a row reads "<id>  1.2.0".
        Files.createDirectories(mods);
        try (ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(mods.resolve(id + ".jar")))) {
            jar.putNextEntry(new ZipEntry("fabric.mod.json"));
            jar.write(("{\"schemaVersion\":1,\"id\":\"" + id + "\",\"version\":\"1.2.0\",\"name\":\"" + name
                    + "\",\"description\":\"Local " + id + ".\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    void modsScreenShowsCatalogueInfoDetailsRenamesAndOpensTheFolder() throws Exception {
        // Port 0 picks a free port; the base address is handed to the game as system properties on
        // its command line below.
        HttpServer catalogue = StandInModCatalogue.start(0, Path.of("../stubs/mod-catalogue.json"));
        String api = "http://127.0.0.1:" + catalogue.getAddress().getPort();
        modJar(gameDir.resolve("mods"), "tinyhopper", "Tiny Hopper Tweaks");
        modJar(gameDir.resolve("mods"), "glowlanterns", "Glow Lanterns");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/futuristic_mc.properties"), "modsButtonEnabled=true\n");
        try (GameSession game = GameSession.start(gameDir, "-Dfuturistic_mc.modrinthApi=" + api,
                "-Dfuturistic_mc.curseForgeApi=" + api)) {
            // A click replies with an empty string; only the folder button's reply carries text,
            // checked at the end.
            assertEquals("", game.send("click Mods"));
            String list = game.send("screen");
            // The first dump still shows the placeholder, before any catalogue reply has arrived.
            assertTrue(list.contains("\"Checking CurseForge / Modrinth...\""), list);
            // The icon is fetched once the row's info is in.
            list = game.waitFor("mod_media_icons/glowlanterns");
            // Sorted by name; the catalogue's mod with its source, title, downloads, summary and icon.
            assertTrue(list.contains("text 116,77 #FFFFFFFF \"Glow Lanterns\""), list);
            assertTrue(list.contains("\"glowlanterns  1.2.0\""), list);
            assertTrue(list.contains("\"Modrinth: Glow Lanterns  90311 downloads\""), list);
            assertTrue(list.contains("\"Lanterns that glow brighter at night.\""), list);
            assertTrue(list.contains("blit futuristic_mc:mod_media_icons/glowlanterns 76,78 32x32"), list);
            assertTrue(list.contains("text 116,145 #FFFFFFFF \"Tiny Hopper Tweaks\""), list);
            // Tiny Hopper Tweaks is absent from the catalogue file, so its row shows "Mod Not
            // Found!" in its own colour and a "?" where the icon goes.
            assertTrue(list.contains("text 116,171 #FFBFD7FF \"Mod Not Found!\""), list);
            assertTrue(list.contains("text 89,157 #FF8FD0FF \"?\""), list);

            // Narrow: the details cover the list, scroll 24 a notch, and a click in them closes them.
            game.send("click 200 100");
            String details = game.send("screen");
            assertTrue(details.contains("text 72,140 #FFFFFFFF \"Author: \""), details);
            assertTrue(details.contains("\"Click this mod again to close\""), details);
            // One notch down (-1) moves the details text up 24, from y 140 to 116.
            game.send("scroll 240 150 -1");
            assertTrue(game.send("screen").contains("text 72,116 #FFFFFFFF \"Author: \""));
            game.send("click 240 150");
            assertFalse(game.send("screen").contains("Author: "));

            // Wide: the details sit beside the list; clicking the row again closes them.
            game.send("resize 800 450");
            game.send("click 100 100");
            details = game.send("screen");
            for (String text : new String[] {"Author: ", "Mirelle", "Followers: ", "2048", "Client: ", "required",
                    "Server: ", "optional", "glow-lanterns", "Project ID: ", "decoration, lighting", "fabric, quilt",
                    "26.1, 26.1.1, 26.2", "Links", "https://discord.gg/glowlanterns", "Description"}) {
                // In the wide layout every detail label and value must be drawn at an x from 400
                // to 499, which the pattern's "4\d\d" checks, in any colour.
                assertTrue(Pattern.compile("text 4\\d\\d,\\d+ #FF\\w{6} " + Pattern.quote("\"" + text + "\"")).matcher(details).find(),
                        text + "\n" + details);
            }
            game.send("click 100 100");
            assertFalse(game.send("screen").contains("Author: "));

            // ✎: a new name shows in the row, Cancel keeps it, a blank name brings the old one back.
            rename(game, "Lantern Lights", "Done");
            assertTrue(game.send("screen").contains("text 70,77 #FFFFFFFF \"Lantern Lights\""));
            rename(game, "Nope", "Cancel");
            assertTrue(game.send("screen").contains("text 70,77 #FFFFFFFF \"Lantern Lights\""));
            rename(game, "", "Done");
            assertTrue(game.send("screen").contains("text 70,77 #FFFFFFFF \"Glow Lanterns\""));

            // Scrolled part way, the top row is clipped to the list, below Open Mods Folder.
            game.send("resize 480 200");
            game.send("scroll 240 100 -1");
            String scrolled = game.send("screen");
            // The scissor begins at y 72 while the first row's fill begins at 22, so the top of
            // that row is clipped under Open Mods Folder.
            assertTrue(scrolled.contains("scissor 70,72 410,182\n  fill 70,22 410,84 "), scrolled);
            // The button's reply is "open" followed by the absolute mods path.
            assertEquals("open " + gameDir.resolve("mods").toAbsolutePath() + "\n", game.send("click Open Mods Folder"));
        } finally {
            catalogue.stop(0);
        }
    }

    /**
     * Opens the edit screen with ✎ and focuses the box. It then sends key 259 fourteen times, each
     * removing one character, which clears names of up to fourteen characters such as "Lantern
     * Lights". It types the new name, checks the edit screen is showing and leaves with the given
     * button.
     */
    private static void rename(GameSession game, String name, String button) throws IOException {
        game.send("click ✎");
        game.send("click Mod name");
        for (int i = 0; i < 14; i++) {
            game.send("key 259");
        }
        game.send("type " + name);
        assertTrue(game.send("screen").startsWith("screen ModNameEditScreen \"Edit Mod Name\""));
        game.send("click " + button);
    }
}
