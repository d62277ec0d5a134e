// Stand-in for Minecraft's tooltip flag: the game can't be had here. The stand-in only shows
// normal tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
