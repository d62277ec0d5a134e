// Stand-in for Minecraft's level version: the game can't be had here. The game version a world was
// last saved with, as its level file names it.
package net.minecraft.world.level.storage;

/**
 * Holds only the version name, unlike Minecraft's, which also carries the data version and
 * snapshot flag.
 */
public record LevelVersion(String minecraftVersionName) {
}
