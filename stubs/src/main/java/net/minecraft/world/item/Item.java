// Stand-in for Minecraft's item: the game can't be had here. An item has an id, a display name and,
// for block items, the block it places.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public class Item {
    private final String id;
    private final String name;
    private final Block block;

    public Item(String id, String name, Block block) {
        this.id = id;
        this.name = name;
        this.block = block;
    }

    public String id() {
        return id;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /** The block this item places, or null when it is not a block item. */
    public Block getBlock() {
        return block;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }

    /** What a tooltip is shown in; the stand-in's tooltips need nothing from it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
