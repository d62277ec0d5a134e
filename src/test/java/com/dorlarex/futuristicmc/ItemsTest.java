/*
 * Starts the game in a fresh folder with one world whose game mode and cheats the test sets, joins
 * it, and drives it with console commands: give, tooltip, key presses, clicks, looking at and
 * picking note blocks, and placing. The first test follows a command block from its tooltip
 * warning through the viewer and its edit screen to the written-back item. The second checks that
 * survival without cheats shows none of it. The last two check Ctrl picking of note blocks and
 * which hotbar slot receives the picked block.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 16 and 17 through the console, in a creative world with cheats joined from Singleplayer. */
class ItemsTest {
    @TempDir
    Path gameDir;

    /**
     * Writes level.properties with the two values, then joins from Singleplayer after a click at
     * 200,90 and Play Selected World; the caller's try block closes the returned session.
     */
    private GameSession joinWorld(String gameMode, boolean cheats) throws Exception {
        Path world = Files.createDirectories(gameDir.resolve("saves/w"));
        Files.writeString(world.resolve("level.properties"), "gameMode=" + gameMode + "\ncheats=" + cheats + "\n");
        GameSession game = GameSession.start(gameDir);
        game.send("click Singleplayer");
        game.send("click 200 90");
        game.send("click Play Selected World");
        return game;
    }

    /** V after a 200 ms pause, so a tooltip shown before does not count as hovered. */
    private static String pressViewerKey(GameSession game) throws Exception {
        // The wait comes first so that the earlier tooltip is old enough; after the key, the game
        // gets 100 ms before the screen is read.
        game.send("wait 250");
        game.send("key 86");
        game.send("wait 100");
        return game.send("screen");
    }

    @Test
    void commandBlockTooltipViewerAndEditWriteBack() throws Exception {
        try (GameSession game = joinWorld("creative", true)) {
            // Give takes key=value data separated by semicolons; the three stacks are the ones
            // tooltip, tooltip 1 and tooltip 2 then read.
            game.send("give command_block Command=say hi;auto=true");
            game.send("give command_block_minecart Command=" + "x".repeat(40) + ";zeta=3");
            game.send("give command_block");
            assertEquals("Command Block\nWARNING: Command Block Contains Command\nCommand: say hi\nClick V To View\n", game.send("tooltip"));
            // The 40-character command gives no Command line, only the warning and the V hint.
            assertEquals("Minecart with Command Block\nWARNING: Command Block Contains Command\nClick V To View\n", game.send("tooltip 1"));
            // Without a command there is no warning.
            assertEquals("Command Block\n", game.send("tooltip 2"));

            String viewer = pressViewerKey(game);
            assertTrue(viewer.startsWith("screen CommandBlockViewerScreen \"Command Viewer\""), viewer);
            // Each label is followed on the next line by its value: Type Impulse, Auto On from
            // auto=true, and Condition Met Off and Success Count 0 by default.
            assertTrue(viewer.matches("(?s).*\"Command\".*\"say hi\".*\"Type: \"[^\\n]*\\n[^\\n]*\"Impulse\".*\"Auto: \"[^\\n]*\\n[^\\n]*\"On\""
                + ".*\"Condition Met: \"[^\\n]*\\n[^\\n]*\"Off\".*\"Success Count: \"[^\\n]*\\n[^\\n]*\"0\".*"), viewer);
            // The panel is drawn over the background, not under it.
            assertTrue(viewer.indexOf("gradient 0,0 480,270") < viewer.indexOf("fill 0,0 480,270 #99000000"), viewer);
            // A second V closes the viewer.
            game.send("key 86");
            assertTrue(game.send("screen").startsWith("screen none"));

            // A tooltip just shown wins over the held block.
            game.send("tooltip 1");
            game.send("key 86");
            game.send("wait 100");
            String minecart = game.send("screen");
            // The minecart's viewer shows its type and the extra key zeta.
            assertTrue(minecart.contains("\"Minecart\"") && minecart.contains("\"zeta: \""), minecart);
            game.send("click Done");

            pressViewerKey(game);
            // Opens the edit screen from the pencil button.
            game.send("click ✎");
            game.send("click 240 80");
            for (int i = 0; i < 3; i++) {
                game.send("key 259");
            }
            // The expected command saybye is what the click at 240,80, the three presses of key
            // 259 and typing bye leave of "say hi".
            game.send("type bye");
            // V in the command box is a letter, not the viewer key.
            game.send("key 86");
            assertTrue(game.send("screen").startsWith("screen CommandBlockEditScreen"));
            game.send("click Auto: ON");
            game.send("click Conditional: OFF");
            // Done writes the edited stack back to the first hotbar slot, creative slot 36, in
            // block entity data with the flags as bytes.
            assertTrue(game.send("click Done").contains("creative slot 36 1 minecraft:command_block[minecraft:block_entity_data="
                + "minecraft:command_block {Command: \"saybye\", auto: 0b, TrackOutput: 1b, conditionMet: 1b, UpdateLastExecution: 1b}]"));
            // This Done closes the viewer.
            game.send("click Done");
            assertTrue(game.send("tooltip").contains("\nCommand: saybye\n"));

            pressViewerKey(game);
            game.send("click ✎");
            game.send("click Auto: OFF");
            // Cancel drops the Auto change and returns to the viewer.
            game.send("click Cancel");
            assertTrue(game.send("screen").startsWith("screen CommandBlockViewerScreen"));
            game.send("click Done");
            String reopened = pressViewerKey(game);
            // The reopened viewer shows the saved command and Auto Off from the earlier save.
            assertTrue(reopened.contains("\"saybye\"") && reopened.matches("(?s).*\"Auto: \"[^\\n]*\\n[^\\n]*\"Off\".*"), reopened);
        }
    }

    @Test
    void withoutCheatsInSurvivalThereIsNoWarningAndNoViewer() throws Exception {
        try (GameSession game = joinWorld("survival", false)) {
            game.send("give command_block Command=say hi");
            assertEquals("Command Block\n", game.send("tooltip"));
            // V opens nothing here.
            assertTrue(pressViewerKey(game).startsWith("screen none"));
        }
    }

    @Test
    void ctrlPickKeepsTheNoteForTooltipAndPlacing() throws Exception {
        try (GameSession game = joinWorld("creative", false)) {
            game.send("give stone");
            game.send("look note_block note=7 instrument=flute");
            // Slot 0 holds stone, so the note block goes to hotbar slot 1, sent as creative slot
            // 37. It carries the note and instrument both in custom data and in the block state.
            String picked = game.send("pick ctrl");
            assertTrue(picked.contains("creative slot 37 ") && picked.endsWith("selected 1: 1 minecraft:note_block[minecraft:custom_data="
                + "{FuturisticMCNote: 7, FuturisticMCInstrument: \"flute\"}, minecraft:block_state={note=7, instrument=flute}]\n"), picked);
            assertEquals("Note Block\nNote: 7\nPitch: C#\n", game.send("tooltip"));
            // Placing keeps note 7; the expected instrument is bass.
            assertTrue(game.send("place").startsWith("placed minecraft:note_block[instrument=bass,note=7]"));

            // The same note again selects that stack; no second one is made.
            game.send("select 0");
            // The answer is only the selection line, with no creative slot line.
            assertEquals("selected 1: " + picked.split("selected 1: ")[1], game.send("pick ctrl"));
            // Slot 2 is still empty.
            assertTrue(game.send("tooltip 2").startsWith("Air"));

            // Without Ctrl the game's plain pick gives a plain note block, which places with note 0.
            game.send("wait 700");
            // Hotbar slot 2 is creative slot 38.
            assertEquals("creative slot 38 1 minecraft:note_block\nselected 2: 1 minecraft:note_block\n", game.send("pick"));
            assertEquals("Note Block\n", game.send("tooltip"));
            assertTrue(game.send("place").startsWith("placed minecraft:note_block[instrument=bass,note=0]"));

            // The same note on another instrument is a stack of its own.
            game.send("look note_block note=7 instrument=harp");
            // The harp note block gets slot 3 instead of matching the flute stack.
            assertTrue(game.send("pick ctrl").contains("selected 3: 1 minecraft:note_block[minecraft:custom_data="
                + "{FuturisticMCNote: 7, FuturisticMCInstrument: \"harp\"}"));
        }
    }

    @Test
    void ctrlPickWithAFullHotbarTakesTheSelectedSlotAndKeepsItsItem() throws Exception {
        try (GameSession game = joinWorld("creative", false)) {
            // Nine items fill hotbar slots 0 to 8, so no hotbar slot is free.
            for (String item : new String[] {"stone", "dirt", "sand", "glass", "gold_block", "oak_planks", "diamond", "stick", "command_block"}) {
                game.send("give " + item);
            }
            game.send("select 4");
            game.send("look note_block note=24 instrument=banjo");
            String picked = game.send("pick ctrl");
            // Hotbar slot 4 is creative slot 40 (36 + 4). Its gold block moves to creative slot 9
            // first, so that item is kept.
            assertTrue(picked.startsWith("creative slot 9 1 minecraft:gold_block\ncreative slot 40 1 minecraft:note_block"), picked);
            assertTrue(picked.contains("selected 4: 1 minecraft:note_block"), picked);
        }
    }
}
