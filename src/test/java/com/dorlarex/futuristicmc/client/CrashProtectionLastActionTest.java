/*
 * Checks how CrashProtectionLastAction marks the last world or server join as crashed: a join is
 * recorded, markCrash flags it, and the crashed checks compare ids first, trimmed and ignoring
 * case, falling back to names only when an id is empty.
 */
package com.dorlarex.futuristicmc.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrashProtectionLastActionTest {
    @TempDir
    static Path gameDir;

    @Test
    void theCrashMarkMatchesIdsBeforeNamesIgnoringCaseAndSpacesUntilTheNextJoin() throws Exception {
        StandInLoader.setUp(gameDir, List.of());
        Minecraft minecraft = new Minecraft(gameDir.toFile());

        CrashProtectionLastAction.startWorldJoin(" World_1 ", "Alpha");
        CrashProtectionLastAction.markCrash(minecraft);
        // Trimmed, lower-cased ids match, so the differing name doesn't matter.
        assertTrue(CrashProtectionLastAction.crashedWorld("world_1", "Renamed"));
        // A differing id rules the world out although the name matches.
        assertFalse(CrashProtectionLastAction.crashedWorld("world_2", "Alpha"));
        // An empty id falls back to names: " ALPHA" matches "Alpha".
        assertTrue(CrashProtectionLastAction.crashedWorld("", " ALPHA"));
        assertFalse(CrashProtectionLastAction.crashedServer("world_1", "Alpha"));

        CrashProtectionLastAction.startServerJoin("127.0.0.1:25565", "");
        // Starting a new join drops the earlier world's mark.
        assertFalse(CrashProtectionLastAction.crashedWorld("world_1", "Alpha"));
        CrashProtectionLastAction.markCrash(minecraft);
        assertTrue(CrashProtectionLastAction.crashedServer("127.0.0.1:25565", "Other"));
        // With no id on either side only names are compared, and an empty stored name never matches.
        assertFalse(CrashProtectionLastAction.crashedServer("", ""));
    }
}
