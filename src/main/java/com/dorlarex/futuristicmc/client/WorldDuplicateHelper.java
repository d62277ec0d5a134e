/*
 * Copies a saved world's whole folder into a new, unused folder name under level storage, files
 * the copy into the selected world folder and returns whether it worked.
 */
package com.dorlarex.futuristicmc.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

public final class WorldDuplicateHelper {
    private WorldDuplicateHelper() {
    }

    public static boolean duplicate(LevelSummary summary) {
        if (summary == null) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LevelStorageSource levelSource = minecraft.getLevelSource();
        String sourceId = summary.getLevelId();
        String targetId = uniqueTargetId(levelSource, sourceId + "_copy");
        Path source = levelSource.getLevelPath(sourceId);
        Path target = levelSource.getLevelPath(targetId);

        // Sorting by path depth puts each directory before anything inside it, so parent folders
        // exist before their files are copied; the source root relativizes to an empty path, which
        // creates the target root itself.
        try (Stream<Path> paths = Files.walk(source)) {
            paths
                    .sorted(Comparator.comparingInt(path -> path.getNameCount()))
                    .forEach(path -> copyPath(source, target, path));
            WorldFolderState.addWorldToSelectedFolder(targetId);
            return true;
        } catch (RuntimeException | IOException ignored) {
            return false;
        }
    }

    private static String uniqueTargetId(LevelStorageSource levelSource, String baseId) {
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // "My World_copy" becomes "My_World_copy"; if that exists, "_2", "_3" and so on are tried
        // in turn.
        String cleanBase = baseId.replaceAll("[^A-Za-z0-9._-]", "_");
        String target = cleanBase;
        int index = 2;
        while (levelSource.levelExists(target)) {
            target = cleanBase + "_" + index;
            index++;
        }
        return target;
    }

    private static void copyPath(Path sourceRoot, Path targetRoot, Path path) {
        Path relative = sourceRoot.relativize(path);
        Path target = targetRoot.resolve(relative);
        try {
            if (Files.isDirectory(path)) {
                Files.createDirectories(target);
            } else {
                // COPY_ATTRIBUTES carries over file attributes such as modification times.
                Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
