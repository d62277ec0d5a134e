// Stand-in for Minecraft's tooltip flag: the game can't be had here. Advanced tooltips also show
// the item's id and how many components it carries.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
