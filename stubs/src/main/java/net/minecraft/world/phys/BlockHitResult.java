// Stand-in for Minecraft's block hit result: the game can't be had here. The crosshair is on the
// block at a position.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    /**
     * Only a position is kept; Minecraft's also holds the hit face and location.
     */
    private final BlockPos pos;

    public BlockHitResult(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
