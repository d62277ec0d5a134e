/*
 * Calls WorldFolderState and WorldDuplicateHelper directly against a world folders file in a
 * temporary directory. The state is static and shared by every test, and no test order is set.
 * Each test therefore undoes what it changed: it toggles b back, deletes Rails, clears t's info,
 * drops its worlds back out of folders and reselects ALL. world builds the LevelSummary values the
 * state filters and searches, and saved reads back what the state wrote to disk.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarex.futuristicmc.client.WorldDuplicateHelper;
import com.dorlarex.futuristicmc.client.WorldFolderState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraft.world.level.storage.LevelVersion;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WorldFolderState's rules and the duplicate id, called directly; the state is shared by the class. */
class WorldFolderStateTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void setUp() throws Exception {
        StandInLoader.setUp(gameDir, List.of());
        // A file that can't be read at first (a folder in its place) is read once it can be.
        Path file = Files.createDirectories(gameDir.resolve("config/futuristic_mc_world_folders.properties"));
        assertEquals(List.of(), WorldFolderState.folders());
        // The directory was just created empty, so it can be deleted and replaced by the file.
        Files.delete(file);
        // The file as a former session left it: "Ghost" is no longer a folder.
        Files.writeString(file,
            "folderCount=2\nfolder.0=Farms\nfolder.1=Mobs\nworld.a=Farms\\u001FGhost\nworld.z=Ghost\n"
                + "favorite.a=true\nfavorite.b=false\ntags.a=x\\u001Ey\nnote.a=Iron farm\n");
    }

    /**
     * The id is used as given and in capitals as the name, with version 26.2, which the "26.2"
     * search query relies on.
     */
    private static LevelSummary world(String id) {
        return new LevelSummary(id, id.toUpperCase(), GameType.SURVIVAL, new LevelVersion("26.2"), false, false, 0, Path.of("icon.png"), false);
    }

    /**
     * Reads the file on disk, so assertions see what a save wrote rather than the in-memory state.
     */
    private static Properties saved() throws Exception {
        return WorldsTest.read(gameDir.resolve("config/futuristic_mc_world_folders.properties"));
    }

    @Test
    void loadKeepsKnownFoldersAndSaveWritesThemBack() throws Exception {
        // Ghost is not kept as a folder: a is left with Farms alone, and z, whose only folder was
        // Ghost, disappears from the next save.
        assertEquals(List.of("Farms", "Mobs"), WorldFolderState.folders());
        assertEquals(List.of("Farms"), WorldFolderState.foldersFor("a"));
        assertTrue(WorldFolderState.isFavorite("a"));
        assertFalse(WorldFolderState.isFavorite("b"));
        assertEquals(List.of("x", "y"), WorldFolderState.tags("a"));

        // A toggle saves the whole file, so this one write shows the Ghost entries gone while the
        // tags and note are kept. Toggling b again afterwards restores it for the other tests.
        WorldFolderState.toggleFavorite("b");
        Properties saved = saved();
        assertEquals("Farms", saved.getProperty("world.a"));
        assertEquals(null, saved.getProperty("world.z"));
        assertEquals("true", saved.getProperty("favorite.b"));
        assertEquals("x\u001Ey", saved.getProperty("tags.a"));
        assertEquals("Iron farm", saved.getProperty("note.a"));
        WorldFolderState.toggleFavorite("b");
    }

    @Test
    void dropsMoveBetweenFoldersAndRenameRefusesTakenNames() {
        // createFolder selects the new folder, which is what the refused renames act on.
        // deleteSelectedFolder at the end leaves only Farms and Mobs for the other tests.
        assertTrue(WorldFolderState.createFolder("Rails"));
        assertEquals("Rails", WorldFolderState.selectedFolder());

        // From All a drop only adds; from a folder it moves; onto All it takes the world out.
        WorldFolderState.dropWorld("r", WorldFolderState.ALL, "Rails");
        WorldFolderState.dropWorld("r", WorldFolderState.ALL, "Mobs");
        assertEquals(List.of("Rails", "Mobs"), WorldFolderState.foldersFor("r"));
        // A move removes the source folder and appends the target, so r reads Rails, then Farms.
        WorldFolderState.dropWorld("r", "Mobs", "Farms");
        assertEquals(List.of("Rails", "Farms"), WorldFolderState.foldersFor("r"));
        WorldFolderState.dropWorld("r", "Farms", WorldFolderState.ALL);
        assertEquals(List.of("Rails"), WorldFolderState.foldersFor("r"));

        assertFalse(WorldFolderState.renameSelectedFolder("Mobs"));
        assertFalse(WorldFolderState.renameSelectedFolder("ALL"));
        WorldFolderState.deleteSelectedFolder();
    }

    @Test
    void tagsAreSplitDeduplicatedAndCutAndNotesKeptToOneShortLine() {
        // Commas and semicolons both split tags. Pieces are trimmed, blanks and the second red are
        // dropped, and the long piece is cut to its first 24 characters. In the note the line
        // break becomes a space, and 17 characters plus 200 marks are cut to 140.
        WorldFolderState.setWorldInfo("t", " red, stone;red , ,averyveryverylongtagname_overflow", "line one\nline two" + "!".repeat(200));
        assertEquals(List.of("red", "stone", "averyveryverylongtagname"), WorldFolderState.tags("t"));
        assertEquals(140, WorldFolderState.note("t").length());
        assertTrue(WorldFolderState.note("t").startsWith("line one line two!"));

        // Search also finds a world by its folder, "#tag" and note.
        for (String query : List.of("T", "26.2", "#STONE", "line two")) {
            assertTrue(WorldFolderState.acceptsSearch(world("t"), query), query);
        }
        // Plain text also matches a world's folder, Farms for a, without case.
        assertTrue(WorldFolderState.acceptsSearch(world("a"), "farms"));
        assertFalse(WorldFolderState.acceptsSearch(world("t"), "#farm"));
        // Empty text clears both the tags and the note, so t leaves nothing behind.
        WorldFolderState.setWorldInfo("t", "", "");
        assertEquals(List.of(), WorldFolderState.tags("t"));
    }

    @Test
    void aWorldCreatedWhileAFolderIsSelectedJoinsItOnce() throws Exception {
        // Remembers a and old as the visible ids. beginCreate with Farms selected takes them as
        // the snapshot, so in the next listing only new falls outside it and joins Farms.
        WorldFolderState.rememberVisibleWorlds(List.of(world("a"), world("old")));
        WorldFolderState.selectFolder("Farms");
        WorldFolderState.beginCreateInSelectedFolder();
        WorldFolderState.rememberVisibleWorlds(List.of(world("a"), world("old"), world("new")));
        assertEquals(List.of("Farms"), WorldFolderState.foldersFor("new"));
        assertEquals(List.of(), WorldFolderState.foldersFor("old"));
        // The snapshot is used once; from All nothing is pending.
        WorldFolderState.rememberVisibleWorlds(List.of(world("a"), world("later")));
        WorldFolderState.selectFolder(WorldFolderState.ALL);
        WorldFolderState.beginCreateInSelectedFolder();
        WorldFolderState.rememberVisibleWorlds(List.of(world("a"), world("last")));
        assertEquals(List.of(), WorldFolderState.foldersFor("later"));
        assertEquals(List.of(), WorldFolderState.foldersFor("last"));
        // new is taken back out so Farms holds only a for the other tests.
        WorldFolderState.dropWorld("new", "Farms", WorldFolderState.ALL);
        // A world deleted since ("old" is no longer listed) and made again under its id joins too.
        WorldFolderState.selectFolder("Farms");
        // The snapshot is now the last listing, a and last, so old falls outside it.
        WorldFolderState.beginCreateInSelectedFolder();
        WorldFolderState.rememberVisibleWorlds(List.of(world("a"), world("old")));
        assertEquals(List.of("Farms"), WorldFolderState.foldersFor("old"));
        WorldFolderState.dropWorld("old", "Farms", WorldFolderState.ALL);
    }

    @Test
    void duplicateCopiesToACleanFreeCopyIdInTheSelectedFolder() throws Exception {
        // A Minecraft built on the game directory lets the copy land under gameDir/saves.
        new Minecraft(gameDir.toFile());
        Path saves = gameDir.resolve("saves");
        Files.createDirectories(saves.resolve("My World/region"));
        Files.writeString(saves.resolve("My World/region/r.0.0"), "blocks");
        // My_World_copy already exists, so the copy of My World, with its space turned into an
        // underscore, gets the free id My_World_copy_2. The copy also joins Mobs, the selected
        // folder.
        Files.createDirectories(saves.resolve("My_World_copy"));
        WorldFolderState.selectFolder("Mobs");

        assertTrue(WorldDuplicateHelper.duplicate(world("My World")));
        assertEquals("blocks", Files.readString(saves.resolve("My_World_copy_2/region/r.0.0")));
        assertEquals(List.of("Mobs"), WorldFolderState.foldersFor("My_World_copy_2"));
        // A world with no save folder is not duplicated, and ALL is selected again for the other
        // tests.
        assertFalse(WorldDuplicateHelper.duplicate(world("missing")));
        WorldFolderState.selectFolder(WorldFolderState.ALL);
    }
}
