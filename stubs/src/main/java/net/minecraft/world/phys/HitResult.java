// Stand-in for Minecraft's hit result: the game can't be had here. What the player's crosshair is
// on; only block hits exist in the stand-in.
package net.minecraft.world.phys;

/**
 * No getType or location here, unlike Minecraft's.
 */
public abstract class HitResult {
    protected HitResult() {
    }
}
