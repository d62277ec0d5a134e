// Stand-in for Minecraft's world summary: the game can't be had here. What the world list shows of
// one world folder, read from the folder's level file (see LevelStorageSource).
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class LevelSummary implements Comparable<LevelSummary> {
    private final String levelId;
    private final String levelName;
    private final GameType gameMode;
    private final LevelVersion levelVersion;
    private final boolean experimental;
    private final boolean allowCommands;
    private final long lastPlayed;
    private final Path icon;
    private final boolean locked;

    public LevelSummary(String levelId, String levelName, GameType gameMode, LevelVersion levelVersion,
                        boolean experimental, boolean allowCommands, long lastPlayed, Path icon, boolean locked) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.gameMode = gameMode;
        this.levelVersion = levelVersion;
        this.experimental = experimental;
        this.allowCommands = allowCommands;
        this.lastPlayed = lastPlayed;
        this.icon = icon;
        this.locked = locked;
    }

    public String getLevelId() {
        return this.levelId;
    }

    /** The name shown in the list; a world without one shows its folder name. */
    public String getLevelName() {
        // Blank names also fall back to the folder name here; Minecraft only falls back on an
        // empty name.
        return this.levelName == null || this.levelName.isBlank() ? this.levelId : this.levelName;
    }

    public GameType getGameMode() {
        return this.gameMode;
    }

    public LevelVersion levelVersion() {
        return this.levelVersion;
    }

    public Component getWorldVersionName() {
        return Component.literal(this.levelVersion.minecraftVersionName());
    }

    public boolean isExperimental() {
        return this.experimental;
    }

    /** When the world was last played, in milliseconds since the epoch (0 for never). */
    public long getLastPlayed() {
        return this.lastPlayed;
    }

    /** The world's icon.png, which may not exist. */
    public Path getIcon() {
        return this.icon;
    }

    /** True while the world is open elsewhere (played, backed up, renamed...). */
    public boolean isLocked() {
        return this.locked;
    }

    /** Whether the row's main action (play) can run now. */
    public boolean primaryActionActive() {
        return !this.locked;
    }

    /** The row's info line: mode, commands, experiments and the version the world was saved with. */
    public Component getInfo() {
        // Builds plain English text, where Minecraft builds translated components.
        List<String> parts = new ArrayList<>();
        parts.add(this.gameMode.getLongDisplayName().getString());
        if (this.allowCommands) {
            parts.add("Commands");
        }
        if (this.experimental) {
            parts.add("Experiments");
        }
        parts.add("Version " + this.levelVersion.minecraftVersionName());
        return Component.literal(String.join(", ", parts));
    }

    /** Newest first; worlds played at the same time are ordered by id. */
    @Override
    public int compareTo(LevelSummary other) {
        if (this.lastPlayed != other.lastPlayed) {
            return this.lastPlayed < other.lastPlayed ? 1 : -1;
        }
        return this.levelId.compareTo(other.levelId);
    }

    @Override
    public String toString() {
        return "LevelSummary[" + this.levelId + "]";
    }
}
