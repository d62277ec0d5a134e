/*
 * Tests the multiplayer screens through a game session against a local status server reporting a
 * name and 3 of 20 players, plus an address on a port that was bound and then closed, so nothing
 * listens there. Each test writes a servers file with Live and Dead entries, opens Multiplayer and
 * waits for both pings to finish. It then clicks at points found in the screen dump by the at
 * helper. Server folders are saved to config/futuristic_mc_server_folders.properties, which the
 * folder test reads after each change. The status server is shared by all tests and closed once
 * after them.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.StandInStatusServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 to 14 through the console, with a stand-in status server and a dead port in the list. */
class MultiplayerTest {
    /**
     * Started once for all tests; its name and the counts 3 and 20 are what the rows and previews
     * are checked against.
     */
    static StandInStatusServer server;
    /**
     * live and dead are host:port strings: live reaches the shared server, dead a port released
     * right after it was bound.
     */
    static String live;
    static String dead;

    @TempDir
    Path gameDir;

    @BeforeAll
    static void startServer() throws Exception {
        server = new StandInStatusServer(0, "A Stand-in Server", 3, 20);
        live = "127.0.0.1:" + server.port();
        // Binding port 0 picks a free port; closing it at once leaves an address where connections
        // fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            dead = "127.0.0.1:" + closed.getLocalPort();
        }
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    /** Opens Multiplayer with the live and the dead server saved and waits for both pings. */
    private GameSession openServerList() throws Exception {
        // The colon is written as \:, the same form the folder config uses for its keys below.
        Files.writeString(gameDir.resolve("servers"), "count=2\nserver.0.name=Live\nserver.0.ip=" + live.replace(":", "\\:")
            + "\nserver.1.name=Dead\nserver.1.ip=" + dead.replace(":", "\\:") + "\n");
        GameSession game = GameSession.start(gameDir);
        game.send("click Multiplayer");
        // Both waits are needed: "No Connection" marks the dead ping done and "Join" the live one.
        game.waitFor("\"No Connection\"");
        game.waitFor("\"Join\"");
        return game;
    }

    /** "x y" of the last text drawn with this label. */
    static String at(String screen, String label) {
        // Keeps the last match of a text draw with exactly this label and adds 2 and 3 to its
        // corner to get a point inside the glyphs; "text 100,50 #FFFFFFFF "Live"" gives "102 53".
        // It fails if the label was never drawn.
        Matcher m = Pattern.compile("text (\\d+),(\\d+) #\\w+ \"" + Pattern.quote(label) + "\"").matcher(screen);
        String found = null;
        while (m.find()) {
            found = (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 3);
        }
        assertTrue(found != null, label + " not drawn in\n" + screen);
        return found;
    }

    @Test
    void serverRowsShowJoinOrNoConnectionAndTheOnlineCountAndJoinJoins() throws Exception {
        try (GameSession game = openServerList()) {
            String screen = game.send("screen");
            assertTrue(screen.contains("\"Scanning For Servers on your network\""), screen);
            assertTrue(screen.contains("\"A Stand-in Server\""), screen);
            // The online count 3 is drawn on its own, and hovering it shows "3/20".
            assertTrue(screen.contains("#FFBFD7FF \"3\""), screen);
            game.send("move " + at(screen, "3"));
            assertTrue(game.send("screen").contains("tooltip \"3/20\""), screen);
            // The dead row's button can't be pressed: the game stays on the list.
            game.send("click " + at(screen, "No Connection"));
            assertTrue(game.send("screen").startsWith("screen JoinMultiplayerScreen"));
            game.send("click " + at(screen, "Join"));
            game.waitFor("server \"Live\" " + live);
        }
    }

    @Test
    void serverFoldersCreateDragRemoveRenameAndDelete() throws Exception {
        try (GameSession game = openServerList()) {
            // The "+" label opens the screen for naming a new folder.
            game.send("click " + at(game.send("screen"), "+"));
            assertTrue(game.send("screen").startsWith("screen WorldFolderNameScreen \"New Server Folder\""));
            // The name box takes typing at once.
            game.send("type Friends");
            game.send("click Create");
            String screen = game.send("screen");
            // The tab positions come from this dump and are reused after later changes, so the
            // test relies on the tabs keeping their places.
            game.send("click " + at(screen, "All"));
            // Drag the live row onto the new tab: the folder opens with the row in it.
            String row = at(game.send("screen"), "Live");
            // A drag is press, drag steps, then release; the step to 250,90 comes before the row
            // is carried onto the Friends tab.
            game.send("press " + row);
            game.send("drag 250 90");
            game.send("drag " + at(screen, "Friends"));
            game.send("release " + at(screen, "Friends"));
            screen = game.send("screen");
            assertTrue(screen.contains("\"Live\"") && !screen.contains("\"Dead\""), screen);
            Path config = gameDir.resolve("config/futuristic_mc_server_folders.properties");
            // Folder membership is stored per address as server.<host\:port>=<folder name>.
            assertTrue(Files.readString(config).contains("server." + live.replace(":", "\\:") + "=Friends"));

            // The row must be selected inside the folder before Remove acts on it.
            game.send("click " + row);
            game.send("click " + at(screen, "Remove"));
            assertFalse(game.send("screen").contains("\"Live\""));
            // A server selected under All is added from the folder's tab.
            game.send("click " + at(screen, "All"));
            game.send("click " + at(game.send("screen"), "Dead"));
            game.send("click " + at(screen, "Friends"));
            game.send("click " + at(screen, "Add Selected"));
            assertTrue(game.send("screen").contains("\"Dead\""));
            assertTrue(Files.readString(config).contains("server." + dead.replace(":", "\\:") + "=Friends"));
            game.send("click " + at(screen, "Rename"));
            game.send("click Folder name");
            game.send("type Crew");
            game.send("click Rename");
            screen = game.send("screen");
            // Rename opens with the old name still in the box, so typing Crew appends to it,
            // giving FriendsCrew.
            assertTrue(screen.contains("\"FriendsCrew\""), screen);
            game.send("click " + at(screen, "Delete"));
            assertTrue(game.send("screen").startsWith("screen ConfirmScreen \"Delete server folder?\""));
            game.send("click Yes");
            screen = game.send("screen");
            assertTrue(screen.contains("\"Live\"") && !screen.contains("\"FriendsCrew\""), screen);
            // After the delete is confirmed, no folders are saved and the Live row shows again on
            // the list.
            assertTrue(Files.readString(config).contains("folderCount=0"));
            // The row's own double click still joins.
            game.send("doubleclick " + at(screen, "Live"));
            game.waitFor("server \"Live\" " + live);
        }
    }

    @Test
    void directConnectionPreviewsTheAddressAndCreateServerAddsIt() throws Exception {
        try (GameSession game = openServerList()) {
            game.send("click Direct Connection");
            game.send("click Create Server");
            assertTrue(game.send("screen").startsWith("screen DirectJoinServerScreen"));
            game.send("click Server Address");
            game.send("type " + live);
            // "V" at 344,116 appears once the ping succeeds and "X" once it fails, so waiting for
            // either is waiting for the ping's outcome.
            game.waitFor("widget Button \"V\" 344,116");
            // 350,125 lies inside that button, so its tooltip with the server's details is drawn.
            game.send("move 350 125");
            String screen = game.send("screen");
            assertTrue(screen.contains("\"Players: 3/20\""), screen);
            assertTrue(screen.contains("\"" + live + "\"") && screen.contains("\"A Stand-in Server\""), screen);
            // Typed back to the address already pinged, it is pinged again.
            game.send("key 259");
            game.send("type " + live.substring(live.length() - 1));
            game.waitFor("widget Button \"V\" 344,116");
            game.send("click Create Server");
            screen = game.send("screen");
            assertTrue(screen.startsWith("screen ManageServerScreen \"Create Server\""), screen);
            // The new entry's name is the host with its dots turned to spaces.
            assertTrue(screen.contains("\"127 0 0 1_\""), screen);
            game.send("click Done");
            game.waitFor("\"127 0 0 1\"");
            // It is saved as server.2, after the two entries openServerList wrote.
            assertTrue(Files.readString(gameDir.resolve("servers")).contains("server.2.name=127 0 0 1"));

            // The preview button pings the same address again: here it finds the server stopped.
            StandInStatusServer stopping = new StandInStatusServer(0, "Stopping", 1, 2);
            game.send("click Direct Connection");
            game.send("click Server Address");
            game.send("type 127.0.0.1:" + stopping.port());
            game.waitFor("widget Button \"V\" 344,116");
            stopping.close();
            game.send("click 358 126");
            game.waitFor("widget Button \"X\" 344,116");
        }
    }

    @Test
    void addServerShowsTheSamePreviewBesideTheAddressBox() throws Exception {
        try (GameSession game = openServerList()) {
            game.send("click Add Server");
            // With no name, Done stays off whatever the address.
            game.send("click Server Name");
            for (int i = 0; i < 16; i++) {
                game.send("key 259");
            }
            game.send("click Server Address");
            game.send("type " + dead);
            // Checked right after typing, before the ping result arrives.
            assertTrue(game.send("screen").contains("widget Button \"Done\" 140,181 200x20 inactive"));
            game.waitFor("widget Button \"X\" 344,106");
            game.send("move 350 115");
            String screen = game.send("screen");
            assertTrue(screen.contains("\"No connection\"") && screen.contains("\"Players: unknown\""), screen);
            // Typed back to the address already pinged, it is pinged again.
            game.send("key 259");
            game.send("type " + dead.substring(dead.length() - 1));
            game.waitFor("widget Button \"X\" 344,106");
            // quit returns the game's exit code, which must be 0.
            assertEquals(0, game.quit());
        }
    }
}
