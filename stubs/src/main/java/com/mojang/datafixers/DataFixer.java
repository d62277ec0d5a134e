// Stand-in for the game's data fixer: the game can't be had here. It only names the version that
// world data is brought up to when a world is optimized.
package com.mojang.datafixers;

import net.minecraft.world.level.storage.LevelStorageSource;

public class DataFixer {
    /** The game version that fixed world data is written for. */
    public String targetVersionName() {
        return LevelStorageSource.GAME_VERSION_NAME;
    }
}
