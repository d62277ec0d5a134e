// Stand-in for Fabric Loader's state: Fabric Loader (the host program) can't be had on this machine, so
// this holds what it would know: the game folder, its config folder and the mods (each read from its
// fabric.mod.json), beside the built-in minecraft and fabricloader containers.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class StandInLoader implements FabricLoader {
    public static final String MINECRAFT_VERSION = "26.2";
    public static final String LOADER_VERSION = "0.17.0";

    private static volatile StandInLoader instance;
    private static Path standInRoot;

    private final Path gameDir;
    private final Path configDir;
    private final Map<String, StandInMod> mods;

    private StandInLoader(Path gameDir, Path configDir, Map<String, StandInMod> mods) {
        this.gameDir = gameDir;
        this.configDir = configDir;
        this.mods = mods;
    }

    /**
     * Sets up the loader for a game folder: creates it and its config folder, and reads the mods given
     * (jars or mod folders, in order) and then the jars in {@code <gameDir>/mods}.
     */
    public static synchronized StandInLoader setUp(Path gameDir, List<Path> modPaths) throws IOException {
        Path dir = gameDir.toAbsolutePath().normalize();
        Path config = dir.resolve("config");
        Files.createDirectories(config);

        Map<String, StandInMod> mods = new LinkedHashMap<>();
        add(mods, StandInMod.builtIn("minecraft", "Minecraft", MINECRAFT_VERSION, StandInLoader::standInRoot));
        add(mods, StandInMod.builtIn("fabricloader", "Fabric Loader", LOADER_VERSION, StandInLoader::standInRoot));

        List<Path> seen = new ArrayList<>();
        for (Path path : modPaths) {
            StandInMod mod = StandInMod.read(path);
            if (mod == null) {
                throw new IOException("No fabric.mod.json in " + path.toAbsolutePath().normalize());
            }
            seen.add(mod.codePath());
            add(mods, mod);
        }
        Path modsDir = dir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            List<Path> jars;
            try (Stream<Path> files = Files.list(modsDir)) {
                jars = files.filter(p -> p.getFileName().toString().endsWith(".jar") && Files.isRegularFile(p))
                        .sorted().toList();
            }
            for (Path jar : jars) {
                if (seen.contains(jar.toAbsolutePath().normalize())) {
                    continue;
                }
                // Jars nested inside a mod are never loaded here, whereas Fabric Loader loads them
                // as mods too.
                StandInMod mod = StandInMod.read(jar);
                if (mod == null) {
                    System.err.println("[Stand-in loader] Skipping " + jar + ": it has no fabric.mod.json");
                } else {
                    add(mods, mod);
                }
            }
        }
        instance = new StandInLoader(dir, config, Collections.unmodifiableMap(mods));
        return instance;
    }

    private static void add(Map<String, StandInMod> mods, StandInMod mod) {
        StandInMod previous = mods.putIfAbsent(mod.getId(), mod);
        if (previous != null) {
            throw new IllegalStateException("Duplicate mod id '" + mod.getId() + "': " + previous + " and " + mod);
        }
    }

    /** The loader set up by the launcher (or a test); asked for before that, it fails, as the real one does. */
    public static StandInLoader get() {
        StandInLoader loader = instance;
        if (loader == null) {
            throw new IllegalStateException("The loader is not set up yet");
        }
        return loader;
    }

    /** The mods read from fabric.mod.json files (the built-in containers left out). */
    public List<StandInMod> loadedMods() {
        return mods.values().stream().filter(mod -> mod.codePath() != null).toList();
    }

    /** Root of the stand-in game's own code (its jar or class folder): what the built-in containers hold. */
    private static synchronized Path standInRoot() {
        if (standInRoot == null) {
            try {
                Path code = Path.of(StandInLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                standInRoot = Files.isDirectory(code) ? code
                        : FileSystems.newFileSystem(code, (ClassLoader) null).getPath("/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return standInRoot;
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods.values());
    }

    @Override
    public Path getConfigDir() {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configDir;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }
}
