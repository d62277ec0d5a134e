// Stand-in for Minecraft's pack folder validator: the game can't be had here. It refuses packs
// reached through symbolic links, which the stand-in does not follow.
package net.minecraft.world.level.validation;

import java.nio.file.Files;
import java.nio.file.Path;

public class DirectoryValidator {
    /** Whether a pack at this path may be loaded: it must exist and not be a symbolic link. */
    public boolean isAllowed(Path path) {
        // Refuses every symbolic link, unlike Minecraft's, which allows links whose targets match
        // its allow list.
        return Files.exists(path) && !Files.isSymbolicLink(path);
    }
}
