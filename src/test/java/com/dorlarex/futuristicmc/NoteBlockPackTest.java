/*
 * Checks the generated note block resource pack. Switching the overlay from On to Always On shows
 * a loading overlay, writes a zip under Futuristic-MC/resourcepacks and selects it in options.txt.
 * Switching on to Off shows the overlay again and empties the selection. checkPack opens the zip
 * and checks its metadata, the block state variants, a model and texture per variant, and one
 * texture's size and colour. A separate test calls NoteBlockMemory's colour and label functions
 * directly, including the clamp of notes to 0 to 24.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarex.futuristicmc.client.NoteBlockMemory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoteBlockPackTest {
    /**
     * The name as options.txt lists it; substring(5) drops "file/" to get the zip's file name.
     */
    private static final String PACK = "file/FuturisticMC-Generated-Noteblocks.zip";

    @TempDir
    Path gameDir;

    @Test
    void alwaysOnWritesAndSelectsThePackUnderTheBlueOverlayAndOffDeselectsIt() throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            game.send("click Options...");
            game.send("click Customize");
            game.send("click Noteblock Overlay: On");
            game.send("click Done");
            String loading = game.send("screen");
            for (String shown : List.of("overlay LoadingOverlay", "\"Loading Note Block Textures...\"", "\"Futuristic MC\"")) {
                assertTrue(loading.contains(shown), loading);
            }
            // The loading overlay must draw a percentage in white somewhere on screen.
            assertTrue(loading.matches("(?s).*text [\\d,]+ #FFFFFFFF \"\\d+%\".*"), loading);
            // The bar (y 211 to 221 in the 480x270 window): its dark blue inside and the blue progress.
            assertTrue(loading.matches("(?s).*fill \\d+,212 \\d+,220 #FF08111F.*fill \\d+,213 \\d+,219 #FF1D8DFF.*"), loading);
            assertFalse(loading.contains("mojangstudios"), loading);
            waitForReload(game);
            // The options file must list only the generated pack once the reload is over.
            assertTrue(options().contains("resourcePacks:[\"" + PACK + "\"]"), options());
            checkPack(gameDir.resolve("Futuristic-MC/resourcepacks").resolve(PACK.substring(5)));

            game.send("click Customize");
            game.send("click Noteblock Overlay: Always On");
            game.send("click Done");
            assertTrue(game.send("screen").contains("\"Loading Note Block Textures...\""));
            waitForReload(game);
            // After switching to Off the pack list in options.txt is empty.
            assertTrue(options().contains("resourcePacks:[]"), options());
            assertEquals(0, game.quit());
        }
    }

    /** pack.mcmeta, every instrument, note and powered variant, and a model and a labelled 128x128 picture for each. */
    private static void checkPack(Path zipPath) throws Exception {
        try (ZipFile zip = new ZipFile(zipPath.toFile())) {
            String meta = new String(zip.getInputStream(zip.getEntry("pack.mcmeta")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(meta.contains("\"pack_format\": 69"), meta);
            JsonObject variants = new JsonParser().parse(new InputStreamReader(
                zip.getInputStream(zip.getEntry("assets/minecraft/blockstates/note_block.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("variants");
            // One variant for each instrument, each of 25 notes and both powered states:
            // instruments × 25 × 2.
            assertEquals(NoteBlockInstrument.values().length * 25 * 2, variants.entrySet().size());
            for (Map.Entry<String, ?> variant : variants.entrySet()) {
                // Strips the "futuristic_mc:" namespace so the model name maps onto paths under
                // assets/futuristic_mc.
                String model = variants.getAsJsonObject(variant.getKey()).get("model").getAsString().substring("futuristic_mc:".length());
                assertTrue(zip.getEntry("assets/futuristic_mc/models/" + model + ".json") != null, model);
                assertTrue(zip.getEntry("assets/futuristic_mc/textures/" + model + ".png") != null, model);
            }
            // A powered variant points at a model named by instrument and note alone.
            assertEquals("futuristic_mc:block/noteblock_generated/wither_skeleton_24",
                variants.getAsJsonObject("instrument=wither_skeleton,note=24,powered=true").get("model").getAsString());
            BufferedImage flute7 = ImageIO.read(zip.getInputStream(zip.getEntry("assets/futuristic_mc/textures/block/noteblock_generated/flute_7.png")));
            assertEquals(128, flute7.getWidth());
            assertEquals(128, flute7.getHeight());
            // The ring around the label has the note's colour.
            assertEquals(NoteBlockMemory.darkNoteColor(7), flute7.getRGB(15, 64));
        }
    }

    @Test
    void noteColoursAndFaceLabelsFollowTheNoteClampedTo0To24() {
        // Note 0: red 0.35, green near the top of the wave, blue below zero clamped to 0.
        assertEquals(0xFF59E900, NoteBlockMemory.darkNoteColor(0));
        assertEquals(0xFFF9002E, NoteBlockMemory.darkNoteColor(7));
        // Notes above 24 take the colour of 24, and notes below 0 take the colour of 0.
        assertEquals(NoteBlockMemory.darkNoteColor(24), NoteBlockMemory.darkNoteColor(99));
        assertEquals(NoteBlockMemory.darkNoteColor(0), NoteBlockMemory.darkNoteColor(-5));
        // faceLabel gives the note number and a note name; 30 is clamped to 24 first, giving "24
        // F#".
        assertEquals("7 C#", NoteBlockMemory.faceLabel(7));
        assertEquals("24 F#", NoteBlockMemory.faceLabel(30));
    }

    private String options() throws Exception {
        return Files.readString(gameDir.resolve("options.txt"));
    }

    /** The reload takes at least 2 s; the overlay goes when it is done. */
    static void waitForReload(GameSession game) throws Exception {
        for (int i = 0; i < 60 && game.send("screen").contains("overlay LoadingOverlay"); i++) {
            game.send("wait 250");
        }
        assertFalse(game.send("screen").contains("overlay LoadingOverlay"));
    }
}
