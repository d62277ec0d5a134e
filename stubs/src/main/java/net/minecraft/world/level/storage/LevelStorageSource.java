// Stand-in for Minecraft's world storage: the game can't be had here. Worlds are the folders under
// <gameDir>/saves/<id>/, each with a level file of the stand-in's own (level.properties: name,
// gameMode, versionName, experimental, cheats, seed, lastPlayed) and an optional icon.png. An open
// LevelStorageAccess holds its world until closed, so one world is not changed twice at once.
// Backups are zips in <gameDir>/backups/ (the folder beside saves/).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.world.level.GameType;

public class LevelStorageSource {
    public static final String LEVEL_FILE = "level.properties";
    public static final String ICON_FILE = "icon.png";
    /** The game version the stand-in saves worlds as. */
    public static final String GAME_VERSION_NAME = "26.2";

    private static final DateTimeFormatter BACKUP_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss", Locale.ROOT);

    private final Path baseDir;
    private final Path backupDir;
    /**
     * Only this set marks a world as open, unlike Minecraft, which also locks a session.lock file
     * in the world folder.
     */
    private final Set<String> openLevels = Collections.synchronizedSet(new HashSet<>());

    public LevelStorageSource(Path savesFolder) {
        this.baseDir = savesFolder;
        this.backupDir = savesFolder.toAbsolutePath().normalize().resolveSibling("backups");
    }

    public Path getLevelPath(String levelId) {
        return this.baseDir.resolve(levelId);
    }

    public boolean levelExists(String levelId) {
        return isValidLevelId(levelId) && Files.exists(getLevelPath(levelId));
    }

    /** Every world on disk: the folders under saves/ that hold a level file, newest played first. */
    public List<LevelSummary> loadLevelSummaries() {
        List<LevelSummary> summaries = new ArrayList<>();
        if (!Files.isDirectory(this.baseDir)) {
            return summaries;
        }
        try (Stream<Path> folders = Files.list(this.baseDir)) {
            for (Path folder : (Iterable<Path>) folders.sorted()::iterator) {
                String levelId = folder.getFileName().toString();
                if (!Files.isRegularFile(folder.resolve(LEVEL_FILE))) {
                    continue;
                }
                try {
                    summaries.add(readSummary(levelId, folder));
                } catch (IOException | RuntimeException unreadable) {
                    // A folder whose level file can't be read is left out, as a broken world would be.
                    System.err.println("Can't read world " + levelId + ": " + unreadable);
                }
            }
        } catch (IOException e) {
            System.err.println("Can't list worlds in " + this.baseDir + ": " + e);
        }
        Collections.sort(summaries);
        return summaries;
    }

    /** Opens an existing world for changes; fails when the id is not a world folder or it is already open. */
    public LevelStorageAccess validateAndCreateAccess(String levelId) throws IOException {
        if (!isValidLevelId(levelId)) {
            throw new IOException("Invalid world id: " + levelId);
        }
        if (!Files.isDirectory(getLevelPath(levelId))) {
            throw new NoSuchFileException(getLevelPath(levelId).toString());
        }
        return createAccess(levelId);
    }

    /** Opens a world folder, making it when it does not exist yet (for a new world). */
    public LevelStorageAccess createAccess(String levelId) throws IOException {
        if (!isValidLevelId(levelId)) {
            throw new IOException("Invalid world id: " + levelId);
        }
        if (!this.openLevels.add(levelId)) {
            throw new IOException("World " + levelId + " is already in use");
        }
        try {
            Files.createDirectories(getLevelPath(levelId));
        } catch (IOException e) {
            this.openLevels.remove(levelId);
            throw e;
        }
        return new LevelStorageAccess(levelId);
    }

    /** A folder name that stays inside saves/. */
    public boolean isValidLevelId(String levelId) {
        if (levelId == null || levelId.isBlank() || levelId.equals(".") || levelId.equals("..")
                || levelId.contains("/") || levelId.contains("\\") || levelId.indexOf('\0') >= 0) {
            return false;
        }
        try {
            Path path = getLevelPath(levelId).normalize();
            return this.baseDir.normalize().equals(path.getParent());
        } catch (RuntimeException invalidPath) {
            return false;
        }
    }

    private LevelSummary readSummary(String levelId, Path folder) throws IOException {
        Properties data = readLevelFile(folder.resolve(LEVEL_FILE));
        long lastPlayed;
        try {
            lastPlayed = Long.parseLong(data.getProperty("lastPlayed", "").trim());
        } catch (NumberFormatException missing) {
            lastPlayed = Files.getLastModifiedTime(folder.resolve(LEVEL_FILE)).toMillis();
        }
        return new LevelSummary(
            levelId,
            data.getProperty("name", levelId),
            GameType.byName(data.getProperty("gameMode", "").trim(), GameType.SURVIVAL),
            new LevelVersion(data.getProperty("versionName", GAME_VERSION_NAME).trim()),
            Boolean.parseBoolean(data.getProperty("experimental", "false").trim()),
            Boolean.parseBoolean(data.getProperty("cheats", "false").trim()),
            lastPlayed,
            folder.resolve(ICON_FILE),
            this.openLevels.contains(levelId)
        );
    }

    static Properties readLevelFile(Path file) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        return data;
    }

    /** One open world folder. Close it (safeClose) when done so the world can be opened again. */
    public class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final Path levelPath;
        private boolean closed;

        LevelStorageAccess(String levelId) {
            this.levelId = levelId;
            this.levelPath = LevelStorageSource.this.getLevelPath(levelId);
        }

        public String getLevelId() {
            return this.levelId;
        }

        public Path getLevelPath() {
            return this.levelPath;
        }

        /** Where the world's icon.png lives (it may not exist yet); empty when the folder is gone. */
        public Optional<Path> getIconFile() {
            return Files.isDirectory(this.levelPath) ? Optional.of(this.levelPath.resolve(ICON_FILE)) : Optional.empty();
        }

        /** The level file's values; empty for a world that has none yet. */
        public Properties readLevelData() throws IOException {
            checkOpen();
            Path file = this.levelPath.resolve(LEVEL_FILE);
            return Files.exists(file) ? readLevelFile(file) : new Properties();
        }

        public void saveLevelData(Properties data) throws IOException {
            checkOpen();
            Files.createDirectories(this.levelPath);
            Path file = this.levelPath.resolve(LEVEL_FILE);
            Path temporary = this.levelPath.resolve(LEVEL_FILE + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                data.store(writer, "World " + this.levelId);
            }
            Files.move(temporary, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }

        /** Sets the world's shown name (its folder keeps its id). */
        public void renameLevel(String name) throws IOException {
            Properties data = readLevelData();
            data.setProperty("name", name.trim());
            saveLevelData(data);
        }

        /** Zips the whole world folder into the backups folder and returns the zip. */
        public Path makeWorldBackup() throws IOException {
            checkOpen();
            Files.createDirectories(backupDir);
            String base = LocalDateTime.now().format(BACKUP_TIME) + "_" + this.levelId;
            Path zip = backupDir.resolve(base + ".zip");
            for (int i = 2; Files.exists(zip); i++) {
                zip = backupDir.resolve(base + "_" + i + ".zip");
            }
            List<Path> paths;
            try (Stream<Path> walk = Files.walk(this.levelPath)) {
                paths = walk.sorted().toList();
            }
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                for (Path path : paths) {
                    String name = this.levelId + "/" + this.levelPath.relativize(path).toString().replace('\\', '/');
                    if (Files.isDirectory(path)) {
                        if (!path.equals(this.levelPath)) {
                            out.putNextEntry(new ZipEntry(name + "/"));
                            out.closeEntry();
                        }
                    } else {
                        out.putNextEntry(new ZipEntry(name));
                        Files.copy(path, out);
                        out.closeEntry();
                    }
                }
            } catch (IOException e) {
                Files.deleteIfExists(zip);
                throw e;
            }
            return zip;
        }

        /** Deletes the world folder and everything in it. */
        public void deleteLevel() throws IOException {
            checkOpen();
            if (!Files.exists(this.levelPath)) {
                return;
            }
            List<Path> paths;
            try (Stream<Path> walk = Files.walk(this.levelPath)) {
                paths = walk.sorted(Comparator.reverseOrder()).toList();
            }
            for (Path path : paths) {
                Files.delete(path);
            }
        }

        private void checkOpen() throws IOException {
            if (this.closed) {
                throw new IOException("World " + this.levelId + " was closed");
            }
        }

        @Override
        public void close() throws IOException {
            if (!this.closed) {
                this.closed = true;
                openLevels.remove(this.levelId);
            }
        }

        /** Closes without throwing. */
        public void safeClose() {
            try {
                close();
            } catch (IOException e) {
                System.err.println("Failed to close world " + this.levelId + ": " + e);
            }
        }
    }
}
