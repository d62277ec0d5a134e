// Stand-in for Minecraft's typed entity data item component: the game can't be had here. The data
// a block entity or entity placed from the item starts with, and the type it is for.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class TypedEntityData<IdType> {
    private final IdType type;
    private final CompoundTag tag;

    private TypedEntityData(IdType type, CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    /** Keeps a copy of the tag; an "id" key in it is dropped, the type stands for it. */
    public static <IdType> TypedEntityData<IdType> of(IdType type, CompoundTag tag) {
        CompoundTag copy = tag.copy();
        copy.remove("id");
        return new TypedEntityData<>(type, copy);
    }

    public CompoundTag copyTagWithoutId() {
        return tag.copy();
    }

    @Override
    public String toString() {
        return type + " " + tag;
    }
}
