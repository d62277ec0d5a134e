/*
 * Keeps client-side named server folders, which servers belong to which folders, the selected
 * folder and the state of a mouse drag of a server entry, all in static fields guarded by the
 * class lock. Folder and membership methods first call load, which reads a properties file in the
 * config directory; methods that change folders or memberships then call save, which rewrites the
 * whole file. Servers are identified by their trimmed, lower-cased address. A drag runs as
 * prepareDrag on press, then startDragIfFar on movement, then dropServer with the captured key and
 * source folder, then clearDrag to reset.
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
import net.minecraft.client.multiplayer.ServerData;

public final class ServerFolderState {
    /**
     * ALL is a pseudo-folder meaning no filter; it is never added to FOLDERS, and createFolder and
     * renameSelectedFolder refuse any name equal to it ignoring case.
     */
    public static final String ALL = "All";

    private static final Path SAVE_PATH = FabricLoader.getInstance().getConfigDir().resolve("futuristic_mc_server_folders.properties");
    // Unit separator control character joins a server's folder names in one property value
    private static final String FOLDER_SEPARATOR = "\u001f";
    /**
     * Folder order as created; a folder's index here becomes its folder.N key in the saved file.
     */
    private static final List<String> FOLDERS = new ArrayList<>();
    /**
     * Maps server key to the folders holding it; load, deleteSelectedFolder, removeSelectedFolder
     * and dropServer never leave an entry with an empty set.
     */
    private static final Map<String, Set<String>> SERVER_FOLDERS = new LinkedHashMap<>();

    /**
     * Can go stale after a delete or load; selectedFolder() resets it to ALL when it no longer
     * names a folder.
     */
    private static String selectedFolder = ALL;
    /**
     * The pending fields hold the pressed server and press position before the drag threshold is
     * passed; the dragged fields are filled only once a drag has started, and an empty key means
     * none.
     */
    private static String pendingServerKey = "";
    private static String pendingServerName = "";
    private static String pendingSourceFolder = ALL;
    private static double pendingX;
    private static double pendingY;
    private static String draggedServerKey = "";
    private static String draggedServerName = "";
    private static String draggedSourceFolder = ALL;

    private static boolean loaded;

    private ServerFolderState() {
    }

    /**
     * Reads the file once per run; a failed read leaves both collections empty and clears loaded
     * again, so the next call reads the file again.
     */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        FOLDERS.clear();
        SERVER_FOLDERS.clear();

        Properties properties = new Properties();
        if (Files.exists(SAVE_PATH)) {
            try (InputStream input = Files.newInputStream(SAVE_PATH)) {
                properties.load(input);
            } catch (IOException ignored) {
                loaded = false;
                return;
            }
        }

        // parseInt turns a missing or malformed count into 0, so a missing file yields no folders.
        int folderCount = parseInt(properties.getProperty("folderCount"));
        for (int i = 0; i < folderCount; i++) {
            String folder = cleanName(properties.getProperty("folder." + i, ""));
            // Names that are blank after cleaning, or repeated, are dropped.
            if (!folder.isEmpty() && !FOLDERS.contains(folder)) {
                FOLDERS.add(folder);
            }
        }

        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith("server.")) {
                continue;
            }
            String serverKey = key.substring("server.".length());
            LinkedHashSet<String> folders = new LinkedHashSet<>();
            for (String rawFolder : properties.getProperty(key, "").split(FOLDER_SEPARATOR)) {
                String folder = cleanName(rawFolder);
                // Only names already in FOLDERS are kept, so the folder loop must run before this
                // one.
                if (FOLDERS.contains(folder)) {
                    folders.add(folder);
                }
            }
            // Servers left with no known folder get no entry.
            if (!serverKey.isEmpty() && !folders.isEmpty()) {
                SERVER_FOLDERS.put(serverKey, folders);
            }
        }
    }

    public static synchronized List<String> folders() {
        load();
        // Returns a snapshot, so later folder changes do not show in a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(FOLDERS));
    }

    public static synchronized String selectedFolder() {
        load();
        if (!ALL.equals(selectedFolder) && !FOLDERS.contains(selectedFolder)) {
            selectedFolder = ALL;
        }
        return selectedFolder;
    }

    public static synchronized void selectFolder(String folder) {
        load();
        // An unknown name falls back to ALL instead of being stored.
        selectedFolder = ALL.equals(folder) || FOLDERS.contains(folder) ? folder : ALL;
    }

    public static synchronized boolean createFolder(String folder) {
        load();
        String clean = cleanName(folder);
        // The duplicate check is case-sensitive, so Work and work can both exist, while all is
        // refused.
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
        // Goes through selectedFolder() so a stale selection counts as ALL and nothing is renamed.
        String oldName = selectedFolder();
        String clean = cleanName(newName);
        if (ALL.equals(oldName) || clean.isEmpty() || ALL.equalsIgnoreCase(clean) || FOLDERS.contains(clean)) {
            return false;
        }
        int index = FOLDERS.indexOf(oldName);
        if (index < 0) {
            return false;
        }
        FOLDERS.set(index, clean);
        // Each set removes and re-adds the name, so it moves to the end of that set's order, e.g.
        // {A, Old, B} becomes {A, B, New}.
        for (Set<String> folders : SERVER_FOLDERS.values()) {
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
        // Removing the folder can empty a set, so the next line drops those entries to keep the
        // no-empty-set rule.
        SERVER_FOLDERS.values().forEach(folders -> folders.remove(folder));
        SERVER_FOLDERS.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        selectedFolder = ALL;
        save();
    }

    public static synchronized boolean accepts(ServerData server) {
        load();
        // The server being dragged is hidden from the list until the drag is cleared.
        if (key(server).equals(draggedServerKey)) {
            return false;
        }
        String folder = selectedFolder();
        return ALL.equals(folder) || SERVER_FOLDERS.getOrDefault(key(server), Collections.emptySet()).contains(folder);
    }

    public static synchronized void addSelectedFolder(ServerData server) {
        load();
        String folder = selectedFolder();
        if (server == null || ALL.equals(folder) || !FOLDERS.contains(folder)) {
            return;
        }
        // Works on a copy and writes it back only when the folder was newly added, so an existing
        // member causes no save.
        Set<String> folders = new LinkedHashSet<>(SERVER_FOLDERS.getOrDefault(key(server), Collections.emptySet()));
        if (folders.add(folder)) {
            SERVER_FOLDERS.put(key(server), folders);
            save();
        }
    }

    public static synchronized void removeSelectedFolder(ServerData server) {
        load();
        String folder = selectedFolder();
        if (server == null || ALL.equals(folder)) {
            return;
        }
        Set<String> folders = new LinkedHashSet<>(SERVER_FOLDERS.getOrDefault(key(server), Collections.emptySet()));
        // An emptied set removes the entry entirely.
        if (folders.remove(folder)) {
            if (folders.isEmpty()) {
                SERVER_FOLDERS.remove(key(server));
            } else {
                SERVER_FOLDERS.put(key(server), folders);
            }
            save();
        }
    }

    public static synchronized void dropServer(String serverKey, String sourceFolder, String targetFolder) {
        load();
        if (serverKey == null || serverKey.isEmpty()) {
            return;
        }
        // Moving out of a folder removes it and adds the target; from ALL it only adds. E.g. with
        // {A}: source A, target B gives {B}; source ALL, target B gives {A, B}; source A, target
        // ALL gives no entry.
        Set<String> folders = new LinkedHashSet<>(SERVER_FOLDERS.getOrDefault(serverKey, Collections.emptySet()));
        if (!ALL.equals(sourceFolder)) {
            folders.remove(sourceFolder);
        }
        if (!ALL.equals(targetFolder) && FOLDERS.contains(targetFolder)) {
            folders.add(targetFolder);
        }
        if (folders.isEmpty()) {
            SERVER_FOLDERS.remove(serverKey);
        } else {
            SERVER_FOLDERS.put(serverKey, folders);
        }
        // Saves even when the membership did not change.
        save();
    }

    public static synchronized void prepareDrag(ServerData server, double mouseX, double mouseY) {
        pendingServerKey = key(server);
        // Without a usable name the display name falls back to the key.
        pendingServerName = server == null || server.name == null || server.name.isBlank() ? pendingServerKey : server.name;
        // The source folder is captured at press time, so a later folder switch does not change
        // where the server moves from.
        pendingSourceFolder = selectedFolder();
        pendingX = mouseX;
        pendingY = mouseY;
        // Any earlier drag is cancelled so the new press starts fresh.
        draggedServerKey = "";
        draggedServerName = "";
        draggedSourceFolder = ALL;
    }

    public static synchronized boolean startDragIfFar(double mouseX, double mouseY) {
        // Needs a prepared press and no drag yet, so it returns true at most once per prepareDrag.
        if (pendingServerKey.isEmpty() || !draggedServerKey.isEmpty()) {
            return false;
        }
        // Squared distance against 16: a move of (3, 3) gives 18 and starts the drag, (2, 3) gives
        // 13 and does not.
        double dx = mouseX - pendingX;
        double dy = mouseY - pendingY;
        // The drag only starts once the mouse has moved at least 4 pixels
        if (dx * dx + dy * dy < 16.0) {
            return false;
        }
        draggedServerKey = pendingServerKey;
        draggedServerName = pendingServerName;
        draggedSourceFolder = pendingSourceFolder;
        return true;
    }

    public static synchronized String draggedServerKey() {
        return draggedServerKey;
    }

    public static synchronized String draggedServerName() {
        return draggedServerName;
    }

    public static synchronized String draggedSourceFolder() {
        return draggedSourceFolder;
    }

    public static synchronized void clearDrag() {
        pendingServerKey = "";
        pendingServerName = "";
        pendingSourceFolder = ALL;
        draggedServerKey = "";
        draggedServerName = "";
        draggedSourceFolder = ALL;
    }

    private static String key(ServerData server) {
        // Lower-casing and trimming make " Host.Net " and "host.net" share folders; a null server
        // or address gives an empty key, which dropServer ignores and load skips.
        return server == null || server.ip == null ? "" : server.ip.trim().toLowerCase(Locale.ROOT);
    }

    private static String cleanName(String name) {
        // Trimming runs first, then inner line breaks become spaces, so a name stays on one line.
        return name == null ? "" : name.trim().replace('\n', ' ').replace('\r', ' ');
    }

    private static int parseInt(String value) {
        try {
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
        for (Map.Entry<String, Set<String>> entry : SERVER_FOLDERS.entrySet()) {
            // Only folders still in FOLDERS are written, and servers left with none are omitted.
            List<String> folders = entry.getValue().stream().filter(FOLDERS::contains).toList();
            if (!folders.isEmpty()) {
                properties.setProperty("server." + entry.getKey(), String.join(FOLDER_SEPARATOR, folders));
            }
        }
        try {
            // Write failures are ignored; the in-memory state keeps the change and the file keeps
            // its old content or is partly written.
            Files.createDirectories(SAVE_PATH.getParent());
            try (OutputStream output = Files.newOutputStream(SAVE_PATH)) {
                properties.store(output, "Futuristic MC server folders");
            }
        } catch (IOException ignored) {
        }
    }
}
