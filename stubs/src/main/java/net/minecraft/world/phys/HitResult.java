// Stand-in for Minecraft's hit result: the game can't be had here. (placeholder: to be filled)
package net.minecraft.world.phys;

public class HitResult {
}
