// Stand-in for Fabric Loader's mod container: Fabric Loader (the host program) can't be had on this
// machine, so a mod here is what its fabric.mod.json says plus the jar or folder it came from.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Only id, name, version, description and mixins are read; dependencies, entrypoints and the rest
 * are ignored, whereas Fabric Loader checks dependencies before the game starts.
 */
public final class StandInMod implements ModContainer, ModMetadata, ModOrigin {
    private final String id;
    private final String name;
    private final Version version;
    private final String description;
    private final List<String> mixinConfigs;
    /** The jar file or folder, or null for a built-in container. */
    private final Path codePath;
    private final Supplier<Path> root;

    private StandInMod(String id, String name, String version, String description, List<String> mixinConfigs,
                       Path codePath, Supplier<Path> root) {
        this.id = id;
        this.name = name;
        // The version is kept as plain text and never compared, whereas Fabric Loader parses it as
        // a semantic version where it can.
        this.version = new FriendlyVersion(version);
        this.description = description;
        this.mixinConfigs = List.copyOf(mixinConfigs);
        this.codePath = codePath;
        this.root = root;
    }

    /** A container the host provides itself ({@code minecraft}, {@code fabricloader}): no file, no mixins. */
    static StandInMod builtIn(String id, String name, String version, Supplier<Path> root) {
        return new StandInMod(id, name, version, "", List.of(), null, root);
    }

    /**
     * Reads a mod from a jar or an exploded mod folder; null when it holds no fabric.mod.json.
     */
    static StandInMod read(Path path) throws IOException {
        Path codePath = path.toAbsolutePath().normalize();
        Path rootPath;
        FileSystem zip = null;
        if (Files.isDirectory(codePath)) {
            rootPath = codePath;
        } else if (Files.isRegularFile(codePath)) {
            zip = FileSystems.newFileSystem(codePath, (ClassLoader) null);
            rootPath = zip.getPath("/");
        } else {
            throw new IOException("No mod at " + codePath);
        }
        Path json = rootPath.resolve("fabric.mod.json");
        if (!Files.isRegularFile(json)) {
            if (zip != null) {
                zip.close();
            }
            return null;
        }
        JsonObject object;
        try (Reader reader = Files.newBufferedReader(json, StandardCharsets.UTF_8)) {
            object = new JsonParser().parse(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Unreadable fabric.mod.json in " + codePath + ": " + e.getMessage(), e);
        }
        String id = string(object, "id", null);
        String version = string(object, "version", null);
        if (id == null || version == null) {
            throw new IOException("fabric.mod.json in " + codePath + " lacks \"id\" or \"version\"");
        }
        List<String> mixins = new ArrayList<>();
        if (object.has("mixins")) {
            for (JsonElement entry : object.getAsJsonArray("mixins")) {
                // An entry is a config name, or {"config": name, "environment": "client"|"server"|"*"}.
                if (entry.isJsonObject()) {
                    JsonObject config = entry.getAsJsonObject();
                    if (!"server".equals(string(config, "environment", "*"))) {
                        mixins.add(config.get("config").getAsString());
                    }
                } else {
                    mixins.add(entry.getAsString());
                }
            }
        }
        Path finalRoot = rootPath;
        return new StandInMod(id, string(object, "name", id), version, string(object, "description", ""), mixins,
                codePath, () -> finalRoot);
    }

    private static String string(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    /** The mixin config names from fabric.mod.json (the client and common ones). */
    public List<String> mixinConfigs() {
        return mixinConfigs;
    }

    /** The jar file or folder the mod's classes and resources come from; null for a built-in container. */
    public Path codePath() {
        return codePath;
    }

    @Override
    public Optional<ModContainer> getContainingMod() {
        return Optional.empty();
    }

    @Override
    public ModMetadata getMetadata() {
        return this;
    }

    @Override
    public ModOrigin getOrigin() {
        return this;
    }

    @Override
    public Path getRootPath() {
        return root.get();
    }

    @Override
    public List<Path> getPaths() {
        return codePath == null ? List.of() : List.of(codePath);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return id + " " + version.getFriendlyString() + (codePath == null ? "" : " (" + codePath + ")");
    }

    private record FriendlyVersion(String text) implements Version {
        @Override
        public String getFriendlyString() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
