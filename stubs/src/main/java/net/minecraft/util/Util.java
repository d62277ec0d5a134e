// Stand-in for Minecraft's Util: the game can't be had here. The platform opens nothing on a
// desktop; it prints the path it would open.
package net.minecraft.util;

import java.nio.file.Path;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        public void openPath(Path path) {
            System.out.println("open " + path.toAbsolutePath());
        }
    }
}
