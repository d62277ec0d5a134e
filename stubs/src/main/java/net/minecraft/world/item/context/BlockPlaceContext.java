// Stand-in for Minecraft's block placing context: the game can't be had here. Where a block is
// being placed, in which level, with which item in hand.
package net.minecraft.world.item.context;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class BlockPlaceContext {
    private final ClientLevel level;
    private final BlockPos pos;
    private final ItemStack itemInHand;

    public BlockPlaceContext(ClientLevel level, BlockPos pos, ItemStack itemInHand) {
        this.level = level;
        this.pos = pos;
        this.itemInHand = itemInHand;
    }

    /** The level, or null when placing outside of one. */
    public ClientLevel getLevel() {
        return level;
    }

    public BlockPos getClickedPos() {
        return pos;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
