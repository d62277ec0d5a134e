// Stand-in for Minecraft's integrated server: the game can't be had here. The singleplayer world
// being played: its id, game mode, whether commands are allowed, and its overworld (seed).
package net.minecraft.client.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;

public class IntegratedServer {
    private final String levelId;
    private final GameType defaultGameType;
    private final boolean commandsAllowed;
    private final ServerLevel overworld;

    /**
     * levelName is ignored, and nothing here keeps it.
     */
    public IntegratedServer(String levelId, String levelName, GameType defaultGameType, boolean commandsAllowed, long seed) {
        this.levelId = levelId;
        this.defaultGameType = defaultGameType;
        this.commandsAllowed = commandsAllowed;
        this.overworld = new ServerLevel(seed);
    }

    public ServerLevel overworld() {
        return this.overworld;
    }

    public String getLevelId() {
        return this.levelId;
    }

    public GameType getDefaultGameType() {
        return this.defaultGameType;
    }

    public boolean isCommandsAllowed() {
        return this.commandsAllowed;
    }
}
