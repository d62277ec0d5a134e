// Stand-in for Minecraft's block position: the game can't be had here.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public BlockPos above() {
        return new BlockPos(x, y + 1, z);
    }

    public BlockPos below() {
        return new BlockPos(x, y - 1, z);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
