/*
 * Keeps the world-list organisation state for the client: user folders, which folders each world
 * belongs to, favourites, tags and short notes, plus transient drag, drop-animation and
 * pending-create state. Every public accessor calls load() first, so the properties file is read
 * lazily on first use and later calls work on the in-memory collections. Each persistent change
 * rewrites the whole file through save(). Drag state moves from prepareDrag to startDragIfFar to
 * clearDrag. A create flow runs beginCreateInSelectedFolder before the create screen and
 * rememberVisibleWorlds once the list is rebuilt, so new worlds land in the folder that was
 * selected.
 */
package com.dorlarex.futuristicmc.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.level.storage.LevelSummary;

/**
 * All state is static and every public method is synchronized on the class, so the collections are
 * only touched under that one lock.
 */
public final class WorldFolderState {
    /**
     * Pseudo-folder meaning "no filter"; it is never stored in FOLDERS, and createFolder and
     * renameSelectedFolder refuse it in any letter case.
     */
    public static final String ALL = "All";

    /**
     * One file in the loader's config directory holds folders, memberships, favourites, tags and
     * notes for all worlds.
     */
    private static final Path SAVE_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("futuristic_mc_world_folders.properties");
    private static final String FOLDER_SEPARATOR = "\u001F";
    private static final String TAG_SEPARATOR = "\u001E";

    /**
     * Folder names in user order; load and createFolder keep them unique and non-empty, and their
     * position becomes the folder.N index in the file.
     */
    private static final List<String> FOLDERS = new ArrayList<>();
    /**
     * World id to its folder set; save writes only folders still present in FOLDERS, and a world
     * with no folders is dropped from the file.
     */
    private static final Map<String, Set<String>> WORLD_FOLDERS = new LinkedHashMap<>();
    private static final Set<String> FAVORITES = new LinkedHashSet<>();
    private static final Map<String, List<String>> WORLD_TAGS = new LinkedHashMap<>();
    private static final Map<String, String> WORLD_NOTES = new LinkedHashMap<>();
    private static String selectedFolder = ALL;
    /**
     * The pending fields record a press on a world row; the dragged fields are filled only once
     * startDragIfFar sees enough movement.
     */
    private static String pendingWorldId = "";
    private static String pendingWorldName = "";
    private static String pendingSourceFolder = ALL;
    private static double pendingX;
    private static double pendingY;
    private static String draggedWorldId = "";
    private static String draggedWorldName = "";
    private static String draggedSourceFolder = ALL;
    private static String dropAnimationName = "";
    private static double dropStartX;
    private static double dropStartY;
    private static double dropEndX;
    private static double dropEndY;
    private static long dropAnimationStartedMillis;
    /**
     * Ids from the most recent rememberVisibleWorlds call, used as the before-picture for
     * beginCreateInSelectedFolder.
     */
    private static final Set<String> KNOWN_WORLD_IDS = new LinkedHashSet<>();
    private static Set<String> pendingCreateSnapshot = Collections.emptySet();
    private static String pendingCreateFolder = ALL;
    private static boolean loaded;

    private WorldFolderState() {
    }

    public static synchronized void load() {
        // Loading happens only once per session. A failed read clears the flag again, so the next
        // call reads the file again.
        if (loaded) {
            return;
        }

        loaded = true;
        FOLDERS.clear();
        WORLD_FOLDERS.clear();
        FAVORITES.clear();
        WORLD_TAGS.clear();
        WORLD_NOTES.clear();

        Properties properties = new Properties();
        if (Files.exists(SAVE_PATH)) {
            try (InputStream input = Files.newInputStream(SAVE_PATH)) {
                properties.load(input);
            } catch (IOException ignored) {
                // An unreadable file leaves every collection empty for now and is read again on the
                // next call.
                loaded = false;
                return;
            }
        }

        // Folders must be read before world keys, because each world's folder list is filtered
        // against FOLDERS; a missing or non-numeric count yields 0 and so drops every membership.
        int folderCount = parseInt(properties.getProperty("folderCount"));
        for (int i = 0; i < folderCount; i++) {
            String folder = cleanName(properties.getProperty("folder." + i, ""));
            if (!folder.isEmpty() && !FOLDERS.contains(folder)) {
                FOLDERS.add(folder);
            }
        }

        // Each value is split on the folder separator; a world whose folders are all unknown is
        // not kept, so stale entries vanish on the next save.
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith("world.")) {
                continue;
            }

            String worldId = key.substring("world.".length());
            LinkedHashSet<String> folders = new LinkedHashSet<>();
            for (String rawFolder : properties.getProperty(key, "").split(FOLDER_SEPARATOR)) {
                String folder = cleanName(rawFolder);
                if (FOLDERS.contains(folder)) {
                    folders.add(folder);
                }
            }

            if (!worldId.isEmpty() && !folders.isEmpty()) {
                WORLD_FOLDERS.put(worldId, folders);
            }
        }

        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("favorite.")) {
                String worldId = key.substring("favorite.".length());
                if (!worldId.isEmpty() && Boolean.parseBoolean(properties.getProperty(key, "false"))) {
                    FAVORITES.add(worldId);
                }
            } else if (key.startsWith("tags.")) {
                String worldId = key.substring("tags.".length());
                List<String> tags = parseTags(properties.getProperty(key, ""));
                if (!worldId.isEmpty() && !tags.isEmpty()) {
                    WORLD_TAGS.put(worldId, tags);
                }
            } else if (key.startsWith("note.")) {
                String worldId = key.substring("note.".length());
                String note = cleanNote(properties.getProperty(key, ""));
                if (!worldId.isEmpty() && !note.isEmpty()) {
                    WORLD_NOTES.put(worldId, note);
                }
            }
        }
    }

    public static synchronized List<String> folders() {
        load();
        // Returns a read-only copy, so callers can iterate while the state changes.
        return Collections.unmodifiableList(new ArrayList<>(FOLDERS));
    }

    public static synchronized String selectedFolder() {
        load();
        // A selection can point at a folder that was removed in the meantime; it falls back to ALL
        // here.
        if (!ALL.equals(selectedFolder) && !FOLDERS.contains(selectedFolder)) {
            selectedFolder = ALL;
        }

        return selectedFolder;
    }

    public static synchronized void selectFolder(String folder) {
        load();
        selectedFolder = ALL.equals(folder) || FOLDERS.contains(folder) ? folder : ALL;
    }

    public static synchronized boolean createFolder(String folder) {
        load();
        String clean = cleanName(folder);
        // ALL is compared ignoring case, so "all" or "ALL" is rejected as well as "All";
        // duplicates are compared exactly, so "Farm" and "farm" can coexist.
        if (clean.isEmpty() || ALL.equalsIgnoreCase(clean) || FOLDERS.contains(clean)) {
            return false;
        }

        FOLDERS.add(clean);
        selectedFolder = clean;
        save();
        return true;
    }

    public static synchronized boolean renameSelectedFolder(String newName) {
        load();
        // selectedFolder() may already have reset a stale selection to ALL, which then makes the
        // rename return false.
        String oldName = selectedFolder();
        String clean = cleanName(newName);
        if (ALL.equals(oldName) || clean.isEmpty() || ALL.equalsIgnoreCase(clean) || FOLDERS.contains(clean)) {
            return false;
        }

        int index = FOLDERS.indexOf(oldName);
        if (index < 0) {
            return false;
        }

        // set keeps the folder at its old position in FOLDERS, but inside each world's set the new
        // name is appended at the end, after that world's other folders.
        FOLDERS.set(index, clean);
        for (Set<String> folders : WORLD_FOLDERS.values()) {
            if (folders.remove(oldName)) {
                folders.add(clean);
            }
        }

        selectedFolder = clean;
        save();
        return true;
    }

    public static synchronized void deleteSelectedFolder() {
        load();
        String folder = selectedFolder();
        if (ALL.equals(folder)) {
            return;
        }

        FOLDERS.remove(folder);
        WORLD_FOLDERS.values().forEach(folders -> folders.remove(folder));
        // Worlds left without any folder are removed so no empty sets are kept or written.
        WORLD_FOLDERS.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        selectedFolder = ALL;
        save();
    }

    public static synchronized boolean accepts(LevelSummary summary) {
        load();
        // The world being dragged is hidden from the list until clearDrag resets draggedWorldId.
        if (summary.getLevelId().equals(draggedWorldId)) {
            return false;
        }

        String folder = selectedFolder();
        return ALL.equals(folder)
                || WORLD_FOLDERS.getOrDefault(summary.getLevelId(), Collections.emptySet()).contains(folder);
    }

    public static synchronized boolean acceptsSearch(LevelSummary summary, String filter) {
        if (!accepts(summary)) {
            return false;
        }

        // An empty or null filter matches everything the folder filter lets through; the query is
        // lower-cased once and matches compares substrings in lower case.
        String query = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            return true;
        }

        String worldId = summary.getLevelId();
        if (matches(summary.getLevelName(), query)
                || matches(worldId, query)
                || matches(summary.getWorldVersionName().getString(), query)) {
            return true;
        }

        for (String folder : foldersFor(worldId)) {
            if (matches(folder, query)) {
                return true;
            }
        }

        for (String tag : tags(worldId)) {
            // Tags also match with a leading hash, so the query "#red" finds a world tagged "red",
            // while plain "red" matches too.
            if (matches(tag, query) || matches("#" + tag, query)) {
                return true;
            }
        }

        return matches(note(worldId), query);
    }

    public static synchronized void rememberVisibleWorlds(List<LevelSummary> levels) {
        load();
        // Only the worlds listed now are known, so a deleted world's id made again counts as new.
        KNOWN_WORLD_IDS.clear();
        for (LevelSummary summary : levels) {
            KNOWN_WORLD_IDS.add(summary.getLevelId());
        }

        // Unlike selectedFolder(), this checks the listed worlds: if none of them is in the
        // selected folder, the selection falls back to ALL.
        if (!ALL.equals(selectedFolder)
                && levels.stream().noneMatch(summary -> WORLD_FOLDERS.getOrDefault(summary.getLevelId(), Collections.emptySet()).contains(selectedFolder))) {
            selectedFolder = ALL;
        }

        // Worlds that appeared since the create screen was opened go into the folder it was opened from.
        if (!ALL.equals(pendingCreateFolder)) {
            // Any listed id missing from the snapshot counts as newly created; the pending state
            // is then cleared, so this assignment happens once per create flow.
            for (LevelSummary summary : levels) {
                String worldId = summary.getLevelId();
                if (!pendingCreateSnapshot.contains(worldId)) {
                    addWorldToFolder(worldId, pendingCreateFolder);
                }
            }

            pendingCreateFolder = ALL;
            pendingCreateSnapshot = Collections.emptySet();
        }
    }

    public static synchronized void beginCreateInSelectedFolder() {
        load();
        String folder = selectedFolder();
        if (ALL.equals(folder)) {
            // Creating from ALL assigns no folder, so the snapshot is cleared rather than taken.
            pendingCreateFolder = ALL;
            pendingCreateSnapshot = Collections.emptySet();
            return;
        }

        pendingCreateFolder = folder;
        // The snapshot is taken from the IDs last listed through rememberVisibleWorlds. Worlds not
        // listed then would count as new.
        pendingCreateSnapshot = new LinkedHashSet<>(KNOWN_WORLD_IDS);
    }

    /**
     * Comparator that places favourites before other worlds and orders worlds of equal favourite
     * status with LevelSummary's own compareTo.
     */
    public static synchronized int favoriteSort(LevelSummary first, LevelSummary second) {
        boolean firstFavorite = isFavorite(first.getLevelId());
        boolean secondFavorite = isFavorite(second.getLevelId());
        if (firstFavorite != secondFavorite) {
            return firstFavorite ? -1 : 1;
        }

        return first.compareTo(second);
    }

    public static synchronized boolean isFavorite(String worldId) {
        load();
        return FAVORITES.contains(worldId);
    }

    public static synchronized void toggleFavorite(String worldId) {
        load();
        if (worldId == null || worldId.isEmpty()) {
            return;
        }

        // remove returns false when the id was absent, which turns the single call into a toggle.
        if (!FAVORITES.remove(worldId)) {
            FAVORITES.add(worldId);
        }
        save();
    }

    public static synchronized List<String> foldersFor(String worldId) {
        load();
        return Collections.unmodifiableList(new ArrayList<>(WORLD_FOLDERS.getOrDefault(worldId, Collections.emptySet())));
    }

    public static synchronized List<String> tags(String worldId) {
        load();
        return Collections.unmodifiableList(new ArrayList<>(WORLD_TAGS.getOrDefault(worldId, Collections.emptyList())));
    }

    public static synchronized String note(String worldId) {
        load();
        return WORLD_NOTES.getOrDefault(worldId, "");
    }

    public static synchronized void setWorldInfo(String worldId, String rawTags, String note) {
        load();
        if (worldId == null || worldId.isEmpty()) {
            return;
        }

        // Tags and note are replaced as a whole; blank input removes the stored entry instead of
        // keeping an empty one.
        List<String> tags = parseTags(rawTags);
        if (tags.isEmpty()) {
            WORLD_TAGS.remove(worldId);
        } else {
            WORLD_TAGS.put(worldId, tags);
        }

        String cleanNote = cleanNote(note);
        if (cleanNote.isEmpty()) {
            WORLD_NOTES.remove(worldId);
        } else {
            WORLD_NOTES.put(worldId, cleanNote);
        }
        save();
    }

    public static synchronized void moveWorld(String worldId, String folder) {
        // Moves relative to the currently selected folder, so from ALL this only adds the target
        // and keeps existing memberships.
        dropWorld(worldId, selectedFolder(), folder);
    }

    public static synchronized void dropWorld(String worldId, String sourceFolder, String targetFolder) {
        load();
        if (worldId == null || worldId.isEmpty()) {
            return;
        }

        // Works on a copy so the stored set changes only through the put or remove below. Example:
        // a world in {A, B} dropped from A onto C becomes {B, C}; with source ALL it becomes {A,
        // B, C}.
        Set<String> folders = new LinkedHashSet<>(WORLD_FOLDERS.getOrDefault(worldId, Collections.emptySet()));
        if (!ALL.equals(sourceFolder)) {
            folders.remove(sourceFolder);
        }

        // A target of ALL or an unknown folder adds nothing, so dropping there from a real folder
        // only removes that membership.
        if (!ALL.equals(targetFolder) && FOLDERS.contains(targetFolder)) {
            folders.add(targetFolder);
        }

        if (folders.isEmpty()) {
            WORLD_FOLDERS.remove(worldId);
        } else {
            WORLD_FOLDERS.put(worldId, folders);
        }

        save();
    }

    public static synchronized void addWorldToSelectedFolder(String worldId) {
        load();
        addWorldToFolder(worldId, selectedFolder());
    }

    /**
     * Not synchronized itself; its shown callers, addWorldToSelectedFolder and
     * rememberVisibleWorlds, already hold the class lock. It saves only when the folder was
     * actually new for that world.
     */
    private static void addWorldToFolder(String worldId, String folder) {
        if (worldId == null || worldId.isEmpty() || ALL.equals(folder) || !FOLDERS.contains(folder)) {
            return;
        }

        Set<String> folders = new LinkedHashSet<>(WORLD_FOLDERS.getOrDefault(worldId, Collections.emptySet()));
        if (folders.add(folder)) {
            WORLD_FOLDERS.put(worldId, folders);
            save();
        }
    }

    public static synchronized void prepareDrag(String worldId, String worldName, double mouseX, double mouseY) {
        pendingWorldId = worldId == null ? "" : worldId;
        // A blank display name falls back on the world id so the drag label is never empty for a
        // known world.
        pendingWorldName = worldName == null || worldName.isBlank() ? pendingWorldId : worldName;
        pendingSourceFolder = selectedFolder();
        pendingX = mouseX;
        pendingY = mouseY;
        // A new press cancels any drag that was still active.
        draggedWorldId = "";
        draggedWorldName = "";
        draggedSourceFolder = ALL;
    }

    public static synchronized boolean startDragIfFar(double mouseX, double mouseY) {
        // Returns true only on the call that starts the drag; later calls return false while
        // draggedWorldId stays set.
        if (pendingWorldId.isEmpty() || !draggedWorldId.isEmpty()) {
            return false;
        }

        // The drag only starts once the pointer has moved at least 4 pixels.
        double dx = mouseX - pendingX;
        double dy = mouseY - pendingY;
        // The squared distance is compared with 16, so no square root is needed. Example: a move
        // of 3 by 3 gives 18 and starts the drag, 2 by 3 gives 13 and does not.
        if (dx * dx + dy * dy < 16) {
            return false;
        }

        draggedWorldId = pendingWorldId;
        draggedWorldName = pendingWorldName;
        draggedSourceFolder = pendingSourceFolder;
        return true;
    }

    public static synchronized String draggedWorldId() {
        return draggedWorldId;
    }

    public static synchronized String draggedWorldName() {
        return draggedWorldName;
    }

    public static synchronized String draggedSourceFolder() {
        return draggedSourceFolder;
    }

    public static synchronized void clearDrag() {
        pendingWorldId = "";
        pendingWorldName = "";
        pendingSourceFolder = ALL;
        draggedWorldId = "";
        draggedWorldName = "";
        draggedSourceFolder = ALL;
    }

    public static synchronized void startDropAnimation(String worldName, double startX, double startY, double endX, double endY) {
        dropAnimationName = worldName == null ? "" : worldName;
        dropStartX = startX;
        dropStartY = startY;
        dropEndX = endX;
        dropEndY = endY;
        // The animation is driven by wall-clock time, so dropAnimation can be polled from any
        // frame.
        dropAnimationStartedMillis = System.currentTimeMillis();
    }

    public static synchronized DropAnimation dropAnimation() {
        if (dropAnimationName.isEmpty()) {
            return DropAnimation.NONE;
        }

        // The animation lasts 280 ms. Example: 140 ms after start, progress is 0.5, eased to 1 −
        // 0.5³ = 0.875, so the label is seven eighths of the way to its end point.
        double progress = (System.currentTimeMillis() - dropAnimationStartedMillis) / 280.0;
        if (progress >= 1.0) {
            // Clearing the name ends the animation, so later calls return NONE at once until
            // startDropAnimation runs again.
            dropAnimationName = "";
            return DropAnimation.NONE;
        }

        // Cubic ease-out.
        progress = 1.0 - Math.pow(1.0 - progress, 3.0);
        return new DropAnimation(
                dropAnimationName,
                dropStartX + (dropEndX - dropStartX) * progress,
                dropStartY + (dropEndY - dropStartY) * progress,
                progress);
    }

    public record DropAnimation(String worldName, double x, double y, double progress) {
        /**
         * Progress 1.0 marks the idle value as a finished animation.
         */
        public static final DropAnimation NONE = new DropAnimation("", 0.0, 0.0, 1.0);
    }

    private static String cleanName(String name) {
        // Line breaks become spaces so a name stays on one line in the properties file and in the
        // UI.
        return name == null ? "" : name.trim().replace('\n', ' ').replace('\r', ' ');
    }

    private static String cleanNote(String note) {
        String clean = note == null ? "" : note.trim().replace('\n', ' ').replace('\r', ' ');
        // Notes are capped at 140 characters after trimming and line-break replacement.
        return clean.length() <= 140 ? clean : clean.substring(0, 140);
    }

    private static List<String> parseTags(String rawTags) {
        List<String> tags = new ArrayList<>();
        if (rawTags == null || rawTags.isBlank()) {
            return tags;
        }

        // Commas, semicolons and the same separator character that save joins tags with are all
        // accepted, so both user input and stored values parse here.
        for (String rawTag : rawTags.split("[,;\u001E]")) {
            String tag = cleanName(rawTag);
            // Tags are cut to 24 characters before the duplicate check, so two long tags that share
            // the same first 24 characters are stored once.
            tag = tag.length() <= 24 ? tag : tag.substring(0, 24);
            if (!tag.isEmpty() && !tags.contains(tag)) {
                tags.add(tag);
            }
        }

        return tags;
    }

    private static boolean matches(String value, String query) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(query);
    }

    private static int parseInt(String value) {
        try {
            // Also called with null from load when the count key is absent; Integer.parseInt
            // throws NumberFormatException then, giving 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private static synchronized void save() {
        Properties properties = new Properties();
        properties.setProperty("folderCount", Integer.toString(FOLDERS.size()));
        for (int i = 0; i < FOLDERS.size(); i++) {
            properties.setProperty("folder." + i, FOLDERS.get(i));
        }

        for (Map.Entry<String, Set<String>> entry : WORLD_FOLDERS.entrySet()) {
            // Memberships are filtered against FOLDERS again, so a folder removed without cleaning
            // a world's set is not written.
            List<String> folders = entry.getValue().stream().filter(FOLDERS::contains).toList();
            if (!folders.isEmpty()) {
                properties.setProperty("world." + entry.getKey(), String.join(FOLDER_SEPARATOR, folders));
            }
        }

        for (String worldId : FAVORITES) {
            properties.setProperty("favorite." + worldId, "true");
        }

        for (Map.Entry<String, List<String>> entry : WORLD_TAGS.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                properties.setProperty("tags." + entry.getKey(), String.join(TAG_SEPARATOR, entry.getValue()));
            }
        }

        for (Map.Entry<String, String> entry : WORLD_NOTES.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                properties.setProperty("note." + entry.getKey(), entry.getValue());
            }
        }

        // The parent directory is created first in case the config directory does not exist yet; a
        // failed write is dropped and the in-memory state stays as it is.
        try {
            Files.createDirectories(SAVE_PATH.getParent());
            try (OutputStream output = Files.newOutputStream(SAVE_PATH)) {
                properties.store(output, "Futuristic MC world folders");
            }
        } catch (IOException ignored) {
        }
    }
}
