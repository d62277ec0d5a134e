/*
 * Checks how CustomizeState reads its settings file and how BirchUiRenderer picks wood colours and
 * textures. Each test writes the file and runs the private static load, so the shared static state
 * matches the file just written. Setters called afterwards change that state until the next load.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading futuristic_mc.properties, and the wood colours. */
class SettingsRulesTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void setUp() throws Exception {
        StandInLoader.setUp(gameDir, List.of());
    }

    /** Writes the settings file and loads it again, as a start does. */
    private static void load(String properties) throws Exception {
        // The path is read from CustomizeState itself, so the file lands where load reads it. The
        // parent folder is created because the temporary directory starts empty. Both members are
        // private, hence the reflection, and null is passed because they are static.
        Field path = CustomizeState.class.getDeclaredField("CONFIG_PATH");
        path.setAccessible(true);
        Files.createDirectories(((Path) path.get(null)).getParent());
        Files.writeString((Path) path.get(null), properties);
        Method load = CustomizeState.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(null);
    }

    @Test
    void loadClampsTheDelayAndTheOverlayMode() throws Exception {
        // The delay is held to 1 to 30 and the mode to 0 to 2: 45 becomes 30, 0.2 becomes 1, 5
        // becomes 2 and -1 becomes 0.
        load("crashProtectionSeconds=45\nnoteBlockOverlayMode=5\n");
        assertEquals(30.0, CustomizeState.crashProtectionSeconds());
        assertEquals(2, CustomizeState.noteBlockOverlayMode());
        load("crashProtectionSeconds=0.2\nnoteBlockOverlayMode=-1\n");
        assertEquals(1.0, CustomizeState.crashProtectionSeconds());
        assertEquals(0, CustomizeState.noteBlockOverlayMode());
        load("crashProtectionSeconds=soon\n");
        assertEquals(1.0, CustomizeState.crashProtectionSeconds());
    }

    @Test
    void withoutAModeTheOldOnOffKeyDecides() throws Exception {
        // With no usable mode key, noteBlockOverlayEnabled decides. False gives Off, mode 0, even
        // when the mode key holds text that is not a number. An empty file gives On.
        load("noteBlockOverlayEnabled=false\n");
        assertEquals("Off", CustomizeState.noteBlockOverlayModeName());
        load("noteBlockOverlayEnabled=false\nnoteBlockOverlayMode=x\n");
        assertEquals(0, CustomizeState.noteBlockOverlayMode());
        load("");
        assertEquals("On", CustomizeState.noteBlockOverlayModeName());
    }

    @Test
    void oakNeverSurvivesARestartButBirchDoes() throws Exception {
        // With oakification in the file, load leaves the wood look off and birch hidden. The same
        // birch keys without it load birch as enabled.
        load("birchaficationVisible=true\nbirchaficationEnabled=true\noakification=true\n");
        assertFalse(CustomizeState.woodificationEnabled());
        assertFalse(CustomizeState.birchaficationVisible());
        load("birchaficationVisible=true\nbirchaficationEnabled=true\n");
        assertTrue(CustomizeState.birchaficationEnabled());
    }

    @Test
    void woodTextColourKeepsAlphaAndFollowsTheWood() throws Exception {
        load("");
        // With no wood look the colour passes through unchanged. With birch the RGB becomes EAD88F
        // and a nonzero alpha is kept, while alpha 0, as in 0x123456, becomes FF. Oak gives
        // E8B35F.
        assertEquals(0x80123456, BirchUiRenderer.textColor(0x80123456));
        CustomizeState.setBirchaficationEnabled(true);
        assertEquals(0x80EAD88F, BirchUiRenderer.textColor(0x80123456));
        assertEquals(0xFFEAD88F, BirchUiRenderer.textColor(0x123456));
        CustomizeState.setOakificationEnabled(true);
        assertEquals(0xFFE8B35F, BirchUiRenderer.textColor(0xFFFFFFFF));
        // The graphics object records each draw as a line of text in ops. The first entry is the
        // widget's oak log blit and the last is the panel's fill.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(100, 100);
        BirchUiRenderer.drawWidget(graphics, 4, 4, 20, 10, false, false);
        BirchUiRenderer.drawPanel(graphics, 0, 0, 0, 5);
        assertEquals("blit minecraft:textures/block/oak_log.png 4,4 20x10", graphics.ops().get(0));
        assertEquals("fill 5,5 23,13 #99000000", graphics.ops().get(graphics.ops().size() - 1));
        // Turning birch on again drops the oak choice.
        CustomizeState.setBirchaficationEnabled(true);
        // texture follows the current wood, birch here because turning birch on cleared oak.
        assertEquals("minecraft:textures/block/birch_log.png", BirchUiRenderer.texture().toString());
    }
}
