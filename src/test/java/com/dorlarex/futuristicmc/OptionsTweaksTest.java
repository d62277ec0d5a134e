/*
 * Checks changes to the game's own option screens through a game session. The cases are the render
 * distance slider's range and warning, Japanese glyph variants tied to the language, the command
 * viewer key listed once in Controls, no High Contrast option in Accessibility, and a skin preview
 * placed by window size. Assertions read both the screen dump and options.txt. The final file
 * checks run after quit has returned 0.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsTweaksTest {
    /**
     * Matched with its quotes, so a longer text containing these words does not count.
     */
    private static final String WARNING = "\"Warning: high render distance can cause lag or crashes\"";

    @TempDir
    Path gameDir;

    @Test
    void renderDistanceTo64WithItsWarningGlyphsFollowTheLanguageViewerKeyOnceNoHighContrast() throws Exception {
        // Hand-edited: Japanese without its glyph variants, and the viewer key saved as B.
        Files.writeString(gameDir.resolve("options.txt"),
            "lang:ja_jp\njapaneseGlyphVariants:false\nkey_key.futuristic_mc.command_viewer:66\n");
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Options...");
            game.send("click Video Settings...");
            // The render distance slider spans 242 to 392: 315 gives 32, its right end 64.
            game.send("click 315 42");
            String at32 = game.send("screen");
            assertTrue(at32.contains("\"Render Distance: 32 chunks\""), at32);
            assertFalse(at32.contains(WARNING), at32);
            // 391 is just inside the slider's right end at 392, giving the top value 64, where the
            // warning is drawn at 78,214.
            game.send("click 391 42");
            String at64 = game.send("screen");
            assertTrue(at64.contains("\"Render Distance: 64 chunks\""), at64);
            assertTrue(at64.contains("text 78,214 #FFFFAAAA " + WARNING), at64);
            game.send("click Done");

            game.send("click Language...");
            // The file says false but the screen shows On while the language is Japanese;
            // switching to English then saves false, and switching back saves true.
            assertTrue(game.send("screen").contains("\"Japanese Glyph Variants: On\""), "corrected on load");
            game.send("click English");
            assertTrue(options().contains("japaneseGlyphVariants:false"), options());
            game.send("click 日本語");
            assertTrue(options().contains("lang:ja_jp\n") && options().contains("japaneseGlyphVariants:true"), options());
            game.send("click Done");

            game.send("click Controls...");
            String controls = game.send("screen");
            // split with -1 keeps trailing empty pieces, so the piece count minus one is the
            // number of occurrences, which must be exactly one.
            assertEquals(1, controls.split("widget StringWidget \"Open Command Viewer: B\"", -1).length - 1, controls);
            game.send("click Done");

            game.send("click Accessibility Settings...");
            String accessibility = game.send("screen");
            assertTrue(accessibility.contains("\"Show Subtitles: Off\""), accessibility);
            assertFalse(accessibility.contains("High Contrast"), accessibility);
            assertEquals(0, game.quit());
        }
        String saved = options();
        assertTrue(saved.contains("renderDistance:64"), saved);
        // The key saved as 66 must still appear exactly once after the game rewrites the file on
        // quit.
        assertEquals(1, saved.split("key_key.futuristic_mc.command_viewer:66", -1).length - 1, saved);
    }

    @Test
    void skinPreviewCentredBelowTheTogglesDrawsOnlyTheLayersTurnedOn() throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Options...");
            game.send("click Skin Customization...");
            String shown = game.send("screen");
            // 480x270: min(170, 270 - 174) is below the floor of 120.
            assertTrue(shown.matches("(?s).*blit \\S+ 192,120 96x132\n.*layers: hat jacket left_sleeve right_sleeve left_pants right_pants\".*"), shown);
            game.send("click Hat: On");
            String hatless = game.send("screen");
            assertTrue(hatless.contains("layers: jacket left_sleeve right_sleeve left_pants right_pants\""), hatless);
            // At 480x330, min(170, 330 - 174) = 156 is above the floor, so y is 156; at 600x400,
            // min(170, 226) = 170, and x is (600 - 96) / 2 = 252.
            game.send("resize 480 330");
            assertTrue(game.send("screen").contains(" 192,156 96x132"));
            game.send("resize 600 400");
            assertTrue(game.send("screen").contains(" 252,170 96x132"));
            assertEquals(0, game.quit());
        }
        // The Hat toggle is saved as modelPart_hat:false once the game has quit.
        assertTrue(options().contains("modelPart_hat:false"), options());
    }

    private String options() throws Exception {
        return Files.readString(gameDir.resolve("options.txt"));
    }
}
