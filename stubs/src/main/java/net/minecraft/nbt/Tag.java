// Stand-in for Minecraft's NBT tag: the game can't be had here. A tag is a value in a CompoundTag;
// its toString shows the value as NBT text (5, 1b, "text", {key: value}).
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
