// Stand-in for Minecraft's pack format numbers: the game can't be had here. The stand-in's own
// format number for 26.2 client resources, written into pack.mcmeta by packs made for it.
package net.minecraft.server.packs.metadata.pack;

import net.minecraft.server.packs.PackType;

public final class PackFormat {
    /** The stand-in's own client resource format for 26.2. */
    public static final int CLIENT_RESOURCES = 69;

    private PackFormat() {
    }

    public static int lastPreMinorVersion(PackType type) {
        return switch (type) {
            case CLIENT_RESOURCES -> CLIENT_RESOURCES;
        };
    }
}
