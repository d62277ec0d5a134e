// Stand-in for the game's way into a singleplayer world: the game can't be had here. Opening a
// world reads its level file, stamps it as played now with the stand-in's version, and starts the
// stand-in integrated server over it; the client then enters that world.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.util.Properties;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelStorageSource;

public final class WorldOpenFlows {
    private WorldOpenFlows() {
    }

    /** Opens the world and enters it; a world that can't be opened gives a toast and nothing else. */
    public static void joinWorld(Minecraft minecraft, String levelId) {
        IntegratedServer server;
        try {
            server = startServer(minecraft.getLevelSource(), levelId);
        } catch (IOException | RuntimeException e) {
            SystemToast.addOrUpdate(minecraft.getToastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.literal("Can't Open World"), Component.literal(levelId + ": " + e.getMessage()));
            return;
        }
        minecraft.joinSingleplayer(server);
    }

    /** Reads the world's level file, marks it as played now and returns the server for it. */
    private static IntegratedServer startServer(LevelStorageSource source, String levelId) throws IOException {
        LevelStorageSource.LevelStorageAccess access = source.validateAndCreateAccess(levelId);
        try {
            Properties data = access.readLevelData();
            long seed;
            try {
                seed = Long.parseLong(data.getProperty("seed", "").trim());
            } catch (NumberFormatException missing) {
                seed = new Random().nextLong();
                data.setProperty("seed", Long.toString(seed));
            }
            data.setProperty("lastPlayed", Long.toString(System.currentTimeMillis()));
            data.setProperty("versionName", LevelStorageSource.GAME_VERSION_NAME);
            access.saveLevelData(data);
            return new IntegratedServer(
                levelId,
                data.getProperty("name", levelId),
                GameType.byName(data.getProperty("gameMode", "").trim(), GameType.SURVIVAL),
                Boolean.parseBoolean(data.getProperty("cheats", "false").trim()),
                seed
            );
        } finally {
            access.safeClose();
        }
    }
}
