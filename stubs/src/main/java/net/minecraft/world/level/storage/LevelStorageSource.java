// Stand-in for Minecraft's world storage: the game can't be had here. (placeholder: to be filled)
package net.minecraft.world.level.storage;

public class LevelStorageSource {
    public LevelStorageSource(java.nio.file.Path savesFolder) {
    }
}
