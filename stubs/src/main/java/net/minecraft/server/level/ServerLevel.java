// Stand-in for Minecraft's server-side level: the game can't be had here. It holds the world seed
// read from the world's level file.
package net.minecraft.server.level;

public class ServerLevel {
    private final long seed;

    public ServerLevel(long seed) {
        this.seed = seed;
    }

    public long getSeed() {
        return this.seed;
    }
}
