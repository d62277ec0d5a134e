// Stand-in for Minecraft's pack source: the game can't be had here. It only tells where a pack
// came from; packs found in folders are DEFAULT.
package net.minecraft.server.packs.repository;

public final class PackSource {
    /**
     * Only DEFAULT here; the game also has BUILT_IN, FEATURE, WORLD and SERVER.
     */
    public static final PackSource DEFAULT = new PackSource("default");

    private final String name;

    private PackSource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
