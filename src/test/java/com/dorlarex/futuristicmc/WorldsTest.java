/*
 * Drives a full game session through its text console, sending clicks, presses, drags, scrolls,
 * typing and screen dumps, against saves and a config file in a temporary directory. Each test
 * writes small worlds, opens Singleplayer, and checks both the dumped screen and the files the
 * game wrote, read back through read. read is static and also used by WorldFolderStateTest.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 8, 9 and 10 through the console at 480x270: the folder strip spans y 50-74 ("All" at x 10,
 * the first folder at x 47, "+" at x 462, Rename and Delete at y 8); world rows start at y 83, 36
 * apart, with Play at x 333-371.
 */
class WorldsTest {
    private static final String FOLDERS = "config/futuristic_mc_world_folders.properties";

    @TempDir
    Path gameDir;

    /**
     * Writes only the name, game mode, version and last played time. A higher lastPlayed means
     * played later, and later worlds sort first unless a favourite is ahead of them.
     */
    private void world(String id, String name, String mode, long lastPlayed) throws Exception {
        Files.createDirectories(gameDir.resolve("saves/" + id));
        Files.writeString(gameDir.resolve("saves/" + id + "/level.properties"),
            "name=" + name + "\ngameMode=" + mode + "\nversionName=26.2\nlastPlayed=" + lastPlayed + "\n");
    }

    private Properties file(String path) throws Exception {
        return read(gameDir.resolve(path));
    }

    /**
     * A missing file reads as empty Properties, so getProperty returning null means that either
     * the key or the whole file is absent.
     */
    static Properties read(Path file) throws Exception {
        Properties properties = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            }
        }
        return properties;
    }

    private Properties folders() throws Exception {
        return file(FOLDERS);
    }

    @Test
    void foldersAreMadeFilledByDraggingRenamedDeletedAndGetNewWorlds() throws Exception {
        world("a", "Alpha", "survival", 2000);
        world("b", "Beta", "survival", 1000);
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Singleplayer");
            String list = game.send("screen");
            // One strip: one "All" tab and one "+".
            assertTrue(list.indexOf("\"All\"") == list.lastIndexOf("\"All\"") && list.indexOf("\"+\"") == list.lastIndexOf("\"+\""), list);

            game.send("click 463 62");
            assertTrue(game.send("screen").startsWith("screen WorldFolderNameScreen \"New Folder\""));
            game.send("click Folder name");
            // The name all is refused, so no folder.0 is written and the name screen is left open
            // for the next click.
            game.send("type all");
            game.send("click Create");
            assertEquals(null, folders().getProperty("folder.0"));
            game.send("click 463 62");
            // The name box takes typing at once.
            game.send("type Farms");
            game.send("click Create");
            assertEquals("Farms", folders().getProperty("folder.0"));

            // Alpha's row, pressed, moved past 4 px and released on the Farms tab.
            game.send("press 200 90");
            // The move goes past the 4 px start distance, so Alpha's row is drawn while dragged.
            // The release at 55,62 is on the Farms tab.
            game.send("drag 150 80");
            assertTrue(game.send("screen").contains("text 160,90 #FFFFFFFF \"Alpha\""));
            game.send("release 55 62");
            assertEquals("Farms", folders().getProperty("world.a"));
            list = game.send("screen");
            // After the drop Farms is selected: Beta is filtered out and Rename is offered.
            assertTrue(!list.contains("\"Beta\"") && list.contains("\"Rename\"") && list.contains("text 47,58 #FFFFFFFF \"Farms\""), list);

            // A world made while Farms is selected is filed there under its id, New World.
            game.send("click Create New World");
            game.send("click Create World");
            assertEquals("Farms", folders().getProperty("world.New World"));

            // 20,12 is Rename. Its box starts with the current name, so typing Mobs gives
            // FarmsMobs, and a's entry is renamed along with the folder.
            game.send("click 20 12");
            game.send("click Folder name");
            game.send("type Mobs");
            game.send("click Rename");
            assertEquals("FarmsMobs", folders().getProperty("folder.0"));
            assertEquals("FarmsMobs", folders().getProperty("world.a"));

            // 62,12 is Delete, which asks first. Yes sets the count to 0 and drops a's entry, and
            // with All shown Beta is listed again.
            game.send("click 62 12");
            assertTrue(game.send("screen").contains("Worlds stay saved and will move back to All."));
            game.send("click Yes");
            assertEquals("0", folders().getProperty("folderCount"));
            assertEquals(null, folders().getProperty("world.a"));
            assertTrue(game.send("screen").contains("\"Beta\""));
        }
    }

    @Test
    void rowsShowPlayStarTagsNoteAndTheLineAndDuplicate() throws Exception {
        world("a", "Alpha", "survival", 2000);
        world("b", "Beta", "creative", 1000);
        Files.createDirectories(gameDir.resolve("config"));
        // b is made a favourite with five tags and a note before the start, so the list loads
        // them.
        Files.writeString(gameDir.resolve(FOLDERS),
            "favorite.b=true\ntags.b=a,b,c,d,e\nnote.b=Iron farm at spawn\n");
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Singleplayer");
            // 200,90 is on the first row, which is Beta because favourites come first, so Beta's
            // note shows as the tooltip.
            game.send("move 200 90");
            String list = game.send("screen");
            // The favourite comes first although Alpha was played later.
            assertTrue(list.indexOf("\"Beta\"") < list.indexOf("\"Alpha\""), list);
            // Only three tags fit on a row, and the other two are shown as +2. Edit sits hidden
            // and inactive at the spot where Manage is drawn.
            for (String part : List.of("\"\u2605\"", "\"#a  #b  #c  +2\"", "tooltip \"Iron farm at spawn\"",
                    "text 140,95 #FF808080 \"Creative Mode, Version: 26.2 (Futuristic 1.0.0)\"", "\"Edit\" 86,242 71x20 hidden inactive")) {
                assertTrue(list.contains(part), part + "\n" + list);
            }

            game.send("click Search");
            // #c matches only Beta's tags, so Alpha leaves the list.
            game.send("type #c");
            assertFalse(game.send("screen").contains("\"Alpha\""));

            // Selects Beta, the first row, and duplicates it to b_copy, keeping the name Beta.
            game.send("click 200 90");
            game.send("click Duplicate");
            assertEquals("Beta", file("saves/b_copy/level.properties").getProperty("name"));

            // 350,92 is Play on the first row, which leaves the menus and opens world b in
            // creative.
            game.send("click 350 92");
            assertTrue(game.send("screen").startsWith("screen none\nworld b creative"));
        }
    }

    @Test
    void manageSetsFavoriteNameIconBackupOptimizeNoteAndOpensTheFolder() throws Exception {
        world("a", "Alpha", "survival", 2000);
        world("b", "Beta", "survival", 1000);
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Singleplayer");
            // Manage stays inactive until a row is selected.
            assertTrue(game.send("screen").contains("\"Manage\" 86,242 71x20 inactive"));
            game.send("click 200 90");
            game.send("click Manage");
            game.send("click Favorite: Off");
            assertEquals("true", folders().getProperty("favorite.a"));

            // The name box starts with the current name, so typing Base gives AlphaBase. Save is
            // inactive again after saving.
            game.send("click World name");
            game.send("type Base");
            game.send("click Save");
            assertEquals("AlphaBase", file("saves/a/level.properties").getProperty("name"));
            assertTrue(game.send("screen").contains("\"Save\" 336,106 64x20 inactive"));

            game.send("click Icon");
            game.send("click Set Icon");
            // A PNG holds the width in bytes 16-19 and the height in bytes 20-23, so bytes 19 and
            // 23 are their low bytes, 64 each.
            game.send("click Reset / Random Icon");
            assertTrue(game.send("screen").contains("toast \"Random Icon Set\" \"AlphaBase\""));
            byte[] png = Files.readAllBytes(gameDir.resolve("saves/a/icon.png"));
            assertEquals(64, png[19]);
            assertEquals(64, png[23]);
            game.send("click Back");

            // Backup and optimize take time, so the test waits before checking. The backup zip's
            // name ends in the world id, a.
            game.send("click Make Backup");
            game.send("wait 500");
            try (var zips = Files.list(gameDir.resolve("backups"))) {
                assertTrue(zips.findFirst().orElseThrow().toString().endsWith("_a.zip"));
            }

            game.send("click Optimize World");
            game.send("wait 300");
            assertTrue(game.send("screen").startsWith("screen WorldManagementScreen"));

            // The first Note click opens the page with the Tags and Note boxes. On Done the note
            // is saved to the folders file.
            game.send("click Note");
            game.send("click Tags");
            game.send("type iron, farm");
            game.send("click Note");
            game.send("type At spawn");
            game.send("click Done");
            assertEquals("At spawn", folders().getProperty("note.a"));

            // Open Folder is below a 270 high window until the list is scrolled.
            game.send("scroll 240 150 -3");
            assertTrue(game.send("click Open Folder").contains("open " + gameDir.resolve("saves/a").toAbsolutePath()));
            game.send("click Back");
            String list = game.send("screen");
            assertTrue(list.contains("\"AlphaBase\"") && list.contains("\"#iron  #farm\"") && list.contains("\"\u2605\""), list);
            assertTrue(list.contains("blit minecraft:worlds/a/icon"), list);
            // Back on the list, Manage is there for the next world.
            game.send("click 200 126");
            game.send("click Manage");
            assertTrue(game.send("screen").contains("text 228,48 #FFCFE8FF \"Beta\""));
        }
    }
}
