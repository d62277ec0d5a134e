/*
 * Drives a game session through its console text commands in a temporary game directory and checks
 * the title, Options and Customize screens by matching fragments of the `screen` dump, which lists
 * each widget as label, x,y, size and flags. Each test opens its own session in
 * try-with-resources, so the game is closed even when an assertion fails. Settings land in
 * config/futuristic_mc.properties under the game directory. The Customize test reads that file
 * after each click, then reads it again from a second session to show the values persist.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2, 3 and 4: the title screen, Options, Customize and its sub-screens. */
class MenusTest {
    @TempDir
    Path gameDir;

    /**
     * Checks each fragment on its own, so a failure names the first missing fragment and prints
     * the whole dump; with no fragments it passes.
     */
    static void assertHas(String answer, String... parts) {
        for (String part : parts) {
            assertTrue(answer.contains(part), part + " in:\n" + answer);
        }
    }

    /**
     * Reads the file afresh on every call, so a check made right after a click sees what the game
     * wrote for that click; it throws if the file does not exist yet.
     */
    private String config() throws Exception {
        return Files.readString(gameDir.resolve("config/futuristic_mc.properties"));
    }

    @Test
    void titleShowsModsAndWarningButtonsAndShiftsTheRowsBelowMods() throws Exception {
        // Two shader-loader mod jars present together are what raises the compatibility warning
        // checked below.
        ModsScreenTest.modJar(gameDir.resolve("mods"), "iris", "Iris");
        ModsScreenTest.modJar(gameDir.resolve("mods"), "oculus", "Oculus");
        Files.createDirectories(gameDir.resolve("config"));
        // Written before the session starts, so the first title screen already carries the Mods
        // button.
        Files.writeString(gameDir.resolve("config/futuristic_mc.properties"), "modsButtonEnabled=true\n");
        try (GameSession game = GameSession.start(gameDir)) {
            // Mods at height/4 + 132; the Options row (and "!" beside Quit) 24 lower, the rows above stay.
            assertHas(game.send("screen"), "\"Multiplayer\" 140,139 ", "\"Mods\" 140,199 200x20",
                "\"Options...\" 140,223 ", "\"Quit Game\" 242,223 98x20", "\"!\" 344,223 20x20");
            // 350,230 lies inside the 20x20 "!" button at 344,223 (x 344 to 364, y 223 to 243), so
            // hovering it shows the tooltip.
            game.send("move 350 230");
            assertHas(game.send("screen"), "tooltip \"Both Iris and Oculus-like shader loaders appear present.\"");
            game.send("click !");
            assertHas(game.send("screen"), "screen CompatibilityWarningsScreen \"Compatibility Warnings\"",
                "\"- Both Iris and Oculus-like shader loaders appear present.\"");
            game.send("click Done");
            // On a short window the Options row is in the bottom strip and keeps its place.
            game.send("resize 480 200");
            assertHas(game.send("screen"), "screen TitleScreen", "\"Quit Game\" 242,182 ", "\"Mods\" 140,182 ");
            game.send("resize 480 270");
            game.send("click Mods");
            assertHas(game.send("screen"), "screen ModsScreen");
        }
    }

    @Test
    void optionsHasCustomizeAboveTheGridAndAReplacedVideoButton() throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            // This test has its own empty game directory with no conflicting mods, so no "!"
            // button is drawn.
            assertFalse(game.send("screen").contains("\"!\""));
            game.send("click Options...");
            // Two "Video Settings..." entries must both sit at 242,101: the hidden, inactive one
            // ends with its flags and the other with a bare newline, so the trailing \n tells them
            // apart.
            assertHas(game.send("screen"), "\"Customize\" 86,53 308x20", "\"FOV: 70\" 88,77 ",
                "\"Video Settings...\" 242,101 150x20 hidden inactive\n", "\"Video Settings...\" 242,101 150x20\n");
            game.send("resize 300 200");
            // At 300x200 both entries move together to 152,81.
            assertHas(game.send("screen"), "\"Video Settings...\" 152,81 150x20 hidden inactive\n", "\"Video Settings...\" 152,81 150x20\n");
            game.send("click Video Settings...");
            assertHas(game.send("screen"), "screen VideoSettingsScreen");
            game.send("click Done");
            game.send("click Customize");
            assertHas(game.send("screen"), "screen CustomizeScreen \"Customize\"");
        }
    }

    @Test
    void customizeSavesEachSettingAtOnceAndReadsThemBack() throws Exception {
        // An empty folder is enough for the pack list to show an unselected file/Blue entry.
        Files.createDirectories(gameDir.resolve("resourcepacks/Blue"));
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Options...");
            game.send("click Customize");
            // Toggles are clicked by their current label, so each click must name the state before
            // it; the file is checked straight away to show the write happens without pressing
            // Done.
            game.send("click Mods Button: Off");
            assertHas(config(), "modsButtonEnabled=true");
            game.send("click Modern Look: On");
            assertHas(config(), "modernLookEnabled=false");
            // Each click moves to the next mode and saves the new value: On to Always On writes 2,
            // Always On to Off writes 0 with noteBlockOverlayEnabled=false, and Off to On (second
            // session below) writes 1.
            game.send("click Noteblock Overlay: On");
            assertHas(config(), "noteBlockOverlayMode=2");
            game.send("click Noteblock Overlay: Always On");
            assertHas(config(), "noteBlockOverlayMode=0", "noteBlockOverlayEnabled=false");
            game.send("click Resource Packs");
            assertHas(game.send("screen"), "screen PackSelectionScreen", "\"[ ] file/Blue\"");
            game.send("click Done");
            game.send("click Advanced Settings...");
            game.send("click Crash Protection...");
            game.send("click Crash Protection: On");
            // 240,124 is a point on the Trigger After control; the value it gives, 15.5 seconds,
            // must show on screen and reach the file.
            game.send("click 240 124");
            assertHas(game.send("screen"), "\"Crash Protection: Off\"", "\"Trigger After: 15.5 seconds\"");
            assertHas(config(), "crashProtectionEnabled=false", "crashProtectionSeconds=15.5");
            game.send("click Done");
            assertHas(game.send("screen"), "screen AdvancedSettingsScreen");
            game.send("click Done");
            // A short window: the rows scroll, those outside the area hidden and inactive.
            game.send("resize 400 140");
            assertHas(game.send("screen"), "screen CustomizeScreen", "\"Noteblock Overlay: Off\" 40,90 320x20 hidden inactive");
            // Scrolling -5 notches at 200,80 moves the rows up, so the first row ends at y -40,
            // above the area and hidden, while Resource Packs at y 56 is inside and active.
            game.send("scroll 200 80 -5");
            assertHas(game.send("screen"), "\"Mods Button: On\" 40,-40 320x20 hidden inactive", "\"Resource Packs\" 40,56 320x20\n");
        }
        // A fresh session on the same directory must show the states the first one saved, and the
        // overlay click must rewrite its mode without losing crashProtectionSeconds.
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Options...");
            game.send("click Customize");
            assertHas(game.send("screen"), "\"Mods Button: On\"", "\"Modern Look: Off\"", "\"Noteblock Overlay: Off\"");
            game.send("click Noteblock Overlay: Off");
            assertHas(config(), "noteBlockOverlayMode=1", "crashProtectionSeconds=15.5");
        }
    }
}
