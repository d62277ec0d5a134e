// Stand-in for Minecraft's entity type: the game can't be had here. Names the kind of entity that
// a stack's entity data is for.
package net.minecraft.world.entity;

public final class EntityType {
    public static final EntityType COMMAND_BLOCK_MINECART = new EntityType("command_block_minecart");

    private final String id;

    private EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
