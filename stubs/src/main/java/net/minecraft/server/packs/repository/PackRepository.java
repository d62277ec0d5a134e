// Stand-in for Minecraft's pack repository: the game can't be had here. It asks its sources for
// the packs on disk when reloaded and keeps which of them are selected, in order (the last one on
// top).
package net.minecraft.server.packs.repository;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.validation.DirectoryValidator;

public class PackRepository {
    /** Mutable: the mod's accessor adds its own folder source to it. */
    private final Set<RepositorySource> sources = new LinkedHashSet<>();
    private Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = new ArrayList<>();

    /**
     * The game's own repository: the packs in the resource pack folder. The validator keeps no
     * state, so a fresh one is as good as the game's.
     */
    public PackRepository(Path resourcePackFolder) {
        // Only the folder source; the game's client repository also has a source for the built-in
        // vanilla pack.
        this.sources.add(new FolderRepositorySource(resourcePackFolder, PackType.CLIENT_RESOURCES, PackSource.DEFAULT, new DirectoryValidator()));
    }

    /** Asks every source for its packs again; the selected ones that are still there stay selected. */
    public void reload() {
        List<String> selectedIds = getSelectedIds();
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : this.sources) {
            source.loadPacks(pack -> found.putIfAbsent(pack.getId(), pack));
        }
        this.available = found;
        this.selected = rebuildSelected(selectedIds);
    }

    public void setSelected(Collection<String> ids) {
        this.selected = rebuildSelected(ids);
    }

    /**
     * Unlike the game, no required pack is added and none is held at a fixed position; only the
     * given ids found in available are kept.
     */
    private List<Pack> rebuildSelected(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>();
        for (String id : ids) {
            Pack pack = this.available.get(id);
            if (pack != null && !packs.contains(pack)) {
                packs.add(pack);
            }
        }
        return packs;
    }

    public boolean addPack(String id) {
        Pack pack = this.available.get(id);
        if (pack == null || this.selected.contains(pack)) {
            return false;
        }
        List<Pack> packs = new ArrayList<>(this.selected);
        packs.add(pack);
        this.selected = packs;
        return true;
    }

    public boolean removePack(String id) {
        Pack pack = this.available.get(id);
        if (pack == null || !this.selected.contains(pack)) {
            return false;
        }
        List<Pack> packs = new ArrayList<>(this.selected);
        packs.remove(pack);
        this.selected = packs;
        return true;
    }

    public Collection<String> getAvailableIds() {
        return new ArrayList<>(this.available.keySet());
    }

    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (Pack pack : this.selected) {
            ids.add(pack.getId());
        }
        return ids;
    }

    public List<Pack> getSelectedPacks() {
        return new ArrayList<>(this.selected);
    }
}
