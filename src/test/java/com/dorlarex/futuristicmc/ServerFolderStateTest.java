/*
 * Checks the static server folder rules in ServerFolderState, loaded once from a properties file
 * written before the first test. The tests run in a fixed order and build on one another. Folders
 * created, renamed and filled in one test are what the next test expects, so running one test
 * alone or in another order changes its results.
 */
package com.dorlarex.futuristicmc;

import static com.dorlarex.futuristicmc.client.ServerFolderState.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.multiplayer.ServerData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The server folder rules; one class, as the state is static and loads its file once. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerFolderStateTest {
    @TempDir
    static Path gameDir;

    /**
     * The address has surrounding spaces and capitals while the saved key is play.example, so PLAY
     * sitting in Friends shows that addresses are trimmed and compared without case.
     */
    static final ServerData PLAY = new ServerData("Play", " PLAY.example ", ServerData.Type.OTHER);
    static final ServerData OTHER = new ServerData("Other", "other.example", ServerData.Type.OTHER);

    @BeforeAll
    static void savedFolders() throws Exception {
        StandInLoader.setUp(gameDir, List.of());
        // Friends appears twice, once with a trailing space, and both servers name Gone, which is
        // not a folder; the first test expects Friends once and Gone dropped.
        Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("futuristic_mc_server_folders.properties"),
            "folderCount=3\nfolder.0=Friends \nfolder.1=Friends\nfolder.2=Build\n"
            + "server.play.example=Friends\u001fGone\nserver.other.example=Gone\n");
    }

    /**
     * Leaves the given folder selected, so later lines that read selectedFolder or rename or
     * remove act on the last folder passed here.
     */
    private static boolean in(String folder, ServerData server) {
        selectFolder(folder);
        return accepts(server);
    }

    @Test
    @Order(1)
    void loadKeepsKnownFoldersOnceAndMatchesAddressesIgnoringCaseAndSpaces() {
        assertEquals(List.of("Friends", "Build"), folders());
        assertTrue(in("Friends", PLAY));
        assertFalse(in("Friends", OTHER));
        assertTrue(in(ALL, OTHER));
        // Gone was only named by server entries, so it never became a folder.
        selectFolder("Gone");
        assertEquals(ALL, selectedFolder());
    }

    @Test
    @Order(2)
    void createAndRenameRefuseEmptyAllAndTakenNames() {
        // A blank name, "all" and an existing name are each refused.
        for (String name : List.of(" ", "all", "Friends")) {
            assertFalse(createFolder(name), name);
        }
        // The name is trimmed and the new folder is selected, so the refused renames that follow
        // are tried on Team.
        assertTrue(createFolder(" Team "));
        assertEquals("Team", selectedFolder());
        assertFalse(renameSelectedFolder("Build"));
        assertFalse(renameSelectedFolder("ALL"));
        selectFolder("Friends");
        // Renaming keeps the folder's place in the list and its servers: Crew takes Friends' first
        // position, and PLAY stays in it.
        assertTrue(renameSelectedFolder("Crew"));
        assertEquals(List.of("Crew", "Build", "Team"), folders());
        assertTrue(in("Crew", PLAY));
    }

    @Test
    @Order(3)
    void removeFromAllDoesNothing() {
        selectFolder(ALL);
        removeSelectedFolder(PLAY);
        assertTrue(in("Crew", PLAY));
    }

    @Test
    @Order(4)
    void dropsFromAllOnlyAddAndDropsIntoAllOnlyRemove() {
        // A drop from ALL adds without removing, so other.example ends in both Team and Build. A
        // drop onto ALL removes it from the source only. A drop onto Gone, which is no folder,
        // still takes it out of Build.
        dropServer("other.example", ALL, "Team");
        dropServer("other.example", ALL, "Build");
        assertTrue(in("Team", OTHER) && in("Build", OTHER));
        dropServer("other.example", "Team", ALL);
        assertFalse(in("Team", OTHER));
        assertTrue(in("Build", OTHER));
        dropServer("other.example", "Build", "Gone");
        assertFalse(in("Build", OTHER));
    }

    @Test
    @Order(5)
    void aDragStartsFourPixelsAwayAndHidesTheRowUntilCleared() {
        selectFolder("Crew");
        // The press is held at 100,100. The point 103,102 is less than four away and starts
        // nothing, while 100,104 is exactly four away and starts the drag.
        prepareDrag(PLAY, 100, 100);
        assertFalse(startDragIfFar(103, 102));
        assertTrue(in("Crew", PLAY));
        assertTrue(startDragIfFar(100, 104));
        // Once a drag has started, the call returns false again, so true marks only the start.
        // Until clearDrag, PLAY is hidden even from ALL.
        assertFalse(startDragIfFar(120, 120));
        assertEquals("Crew", draggedSourceFolder());
        assertFalse(in(ALL, PLAY));
        clearDrag();
        assertTrue(in(ALL, PLAY));
    }
}
