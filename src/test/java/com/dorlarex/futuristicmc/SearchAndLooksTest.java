package com.dorlarex.futuristicmc;

import static com.dorlarex.futuristicmc.MenusTest.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6 and 7: the menu search, the modern and birch looks. */
class SearchAndLooksTest {
    /**
     * The outline colour drawn round a control that a result points to; the checks below look for
     * it and for its absence.
     */
    private static final String HIGHLIGHT = "#FFFFF36A";

    @TempDir
    Path gameDir;

    /** Clicks the search box, empties it and types the query. */
    private static String search(GameSession game, String query) throws Exception {
        // The search box is 8,8 180x20, so 100,18 falls inside it.
        game.send("click 100 18");
        // Each query goes into an emptied box, so one query's results never mix with the last.
        for (int i = 0; i < 12; i++) {
            game.send("key 259");
        }
        game.send("type " + query);
        return game.send("screen");
    }

    @Test
    void searchListsLocalMatchesAndShortcutsAndBirchEnterTogglesTheWoodLook() throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Options...");
            assertHas(game.send("screen"), "widget EditBox \"Search\" 8,8 180x20");
            // No local control matches: the shortcut to video settings is the only result.
            assertHas(search(game, "  BrightNess "), "widget Button \"Brightness\" 8,32 180x20\n", "\"\" 8,54 180x20 hidden inactive");
            game.send("click Brightness");
            String video = game.send("screen");
            // The outline sits 2 px outside the focused control: the slider at 88,80 150x20 gives
            // 86,78 154x24.
            assertHas(video, "screen VideoSettingsScreen", "\"Brightness: +50%\" 88,80 150x20 focused",
                "outline 86,78 154x24 " + HIGHLIGHT, "\"Brightness\"\n");
            // There the control itself matches, so the shortcut is left out.
            assertHas(video, "widget Button \"Brightness: +50%\" 8,32 180x20\n", "\"\" 8,54 180x20 hidden inactive");
            // The highlight does not last: 2600 ms on, it must be gone from the frame.
            game.send("wait 2600");
            assertFalse(game.send("screen").contains(HIGHLIGHT));
            game.send("click Done");
            // Reopened, and laid out again through a size without search: one working box, empty.
            game.send("resize 200 110");
            game.send("resize 480 270");
            String reopened = game.send("screen");
            assertFalse(reopened.contains("rightNess"));
            // With limit -1 the split keeps trailing empties, so n matches always give n + 1
            // pieces.
            assertEquals(1, reopened.split("widget EditBox \"Search\" 8,8 180x20\n", -1).length - 1, reopened);
            // Nothing matches "zzz", so no result row appears at 8,32.
            assertFalse(search(game, "zzz").contains("8,32 180x20\n"));
            // A local result outlines and focuses its control.
            assertHas(search(game, "fov"), "widget Button \"FOV: 70\" 8,32 180x20\n");
            // The first result row is 8,32 180x20; 98,42 is inside it.
            game.send("click 98 42");
            assertHas(game.send("screen"), "\"FOV: 70\" 88,77 150x20 focused", "outline 86,75 154x24 " + HIGHLIGHT);
            // That pick stays on this screen: the next screen opened is given no query.
            game.send("click Video Settings...");
            assertFalse(game.send("screen").contains(HIGHLIGHT));
            game.send("click Done");
            search(game, "birch");
            // Each Enter on "birch" flips the saved setting: the first turns it on, the second
            // off.
            game.send("key 257");
            Path config = gameDir.resolve("config/futuristic_mc.properties");
            assertHas(Files.readString(config), "birchaficationEnabled=true");
            game.send("key 257");
            assertHas(Files.readString(config), "birchaficationEnabled=false");
            // A result ending in "..." presses its button.
            assertHas(search(game, "music"), "widget Button \"Music & Sounds...\" 8,32 180x20\n", "widget Button \"Master Volume\" 8,54 ");
            game.send("click 98 42");
            assertHas(game.send("screen"), "screen SoundOptionsScreen", "widget EditBox \"Search\" 8,8 ");
            // A result drawn over a control takes the click on its label: here over Master Volume.
            search(game, "fov");
            game.send("click FOV");
            assertHas(game.send("screen"), "screen VideoSettingsScreen", "\"FOV: 70\" 88,32 150x20 focused");
            // On Customize the screen's own wood command takes birch + Enter.
            game.send("click Done");
            game.send("click Done");
            game.send("click Customize");
            search(game, "birch");
            game.send("key 257");
            assertHas(Files.readString(config), "birchaficationEnabled=true");
        }
    }

    @Test
    void modernBirchAndPlainLooksShowInTheFrame() throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Options...");
            // Modern: blue gradient buttons, the blue slider, the dark menu background.
            assertHas(game.send("screen"), "gradient 0,0 480,270 #F0101722 #F0060A12",
                "fill 86,53 394,73 #FF063A78\n  gradient 87,54 393,72 #FF1673D1 #FF0A4E9E",
                "fill 93,85 164,89 #FF1D8DFF", "fill 159,78 167,96 #FF1673D1");
            // Telemetry Data is opened for its labelled plain widget.
            game.send("click Telemetry Data...");
            // A labelled plain widget: the blue base and outline.
            assertHas(game.send("screen"), "fill 90,40 390,67 #FF063A78", "outline 90,40 300x27 #FF0F7FE6");
            game.send("click Done");
            // Birch is turned on here so that Customize and its subscreens are drawn in wood.
            search(game, "birch");
            game.send("key 257");
            game.send("click Customize");
            assertHas(game.send("screen"), "blit minecraft:textures/block/birch_log.png 0,0 480x270",
                "fill 0,0 480,270 #55FFF0BC", "blit minecraft:textures/block/birch_log.png 80,64 320x20",
                "text 213,20 #FFEAD88F \"Customize\"");
            game.send("click Advanced Settings...");
            game.send("click Crash Protection...");
            assertHas(game.send("screen"), "fill 85,122 395,126 #AA3D2A13", "blit minecraft:textures/block/birch_log.png 80,115 8x18");
            game.send("click Done");
            game.send("click Done");
            game.send("click Modern Look: On");
            game.send("click Done");
            // Birch was turned on above, so this Enter turns it off again, leaving both looks off.
            search(game, "birch");
            game.send("key 257");
            // Both looks off: the stand-in's own sprites.
            String plain = game.send("screen");
            assertHas(plain, "sprite minecraft:widget/button 86,53 308x20", "sprite minecraft:widget/slider 88,77 150x20");
            assertFalse(plain.contains("birch_log"), plain);
        }
    }
}
