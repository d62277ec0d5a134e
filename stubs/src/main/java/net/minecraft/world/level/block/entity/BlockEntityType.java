// Stand-in for Minecraft's block entity type: the game can't be had here. Names the kind of block
// entity that a stack's block entity data is for.
package net.minecraft.world.level.block.entity;

public final class BlockEntityType {
    public static final BlockEntityType COMMAND_BLOCK = new BlockEntityType("command_block");

    private final String id;

    private BlockEntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
