// Stand-in for Minecraft's game mode: the game can't be had here. The four modes, their ids as a
// world's level file stores them and the names the world list shows.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL("survival", "Survival Mode"),
    CREATIVE("creative", "Creative Mode"),
    ADVENTURE("adventure", "Adventure Mode"),
    SPECTATOR("spectator", "Spectator Mode");

    private final String name;
    private final String longDisplayName;

    GameType(String name, String longDisplayName) {
        this.name = name;
        this.longDisplayName = longDisplayName;
    }

    public String getName() {
        return this.name;
    }

    public Component getLongDisplayName() {
        return Component.literal(this.longDisplayName);
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    /** The mode with the given id, or the fallback when the id names none. */
    public static GameType byName(String name, GameType fallback) {
        for (GameType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return fallback;
    }
}
