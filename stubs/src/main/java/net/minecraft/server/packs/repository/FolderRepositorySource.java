// Stand-in for Minecraft's folder pack source: the game can't be had here. It lists the zip files
// and folders in its folder as packs with ids "file/<name>".
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.validation.DirectoryValidator;

/**
 * Lists the validator-allowed zips and folders as packs, ignoring the pack type and reading no
 * pack.mcmeta, unlike Minecraft, which skips packs lacking valid metadata.
 */
public class FolderRepositorySource implements RepositorySource {
    private final Path folder;
    private final PackSource packSource;
    private final DirectoryValidator validator;

    public FolderRepositorySource(Path folder, PackType packType, PackSource packSource, DirectoryValidator validator) {
        this.folder = folder;
        this.packSource = packSource;
        this.validator = validator;
    }

    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        if (!Files.isDirectory(this.folder)) {
            return;
        }
        List<Path> entries;
        try (Stream<Path> children = Files.list(this.folder)) {
            entries = children.sorted().collect(Collectors.toList());
        } catch (IOException e) {
            return;
        }
        for (Path entry : entries) {
            boolean zip = Files.isRegularFile(entry) && entry.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip");
            if ((zip || Files.isDirectory(entry)) && this.validator.isAllowed(entry)) {
                onLoad.accept(new Pack("file/" + entry.getFileName(), entry, this.packSource));
            }
        }
    }
}
