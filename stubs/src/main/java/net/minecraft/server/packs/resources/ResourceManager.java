// Stand-in for Minecraft's resource manager: the game can't be had here. It holds the packs of the
// last reload (the selected ones, bottom to top) and looks a file up in them from the top down.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;

public class ResourceManager {
    private volatile List<LoadedPack> packs = List.of();

    /** Looks assets/<namespace>/<path> up in the loaded packs, the top one first. */
    public Optional<Resource> getResource(Identifier id) {
        List<LoadedPack> loaded = this.packs;
        for (int i = loaded.size() - 1; i >= 0; i--) {
            LoadedPack entry = loaded.get(i);
            if (!entry.namespaces().contains(id.namespace())) {
                continue;
            }
            try {
                Optional<Resource> resource = entry.pack().getResource(PackType.CLIENT_RESOURCES, id);
                if (resource.isPresent()) {
                    return resource;
                }
            } catch (IOException e) {
                // A pack that can no longer be read is passed over, as if it lacked the file.
            }
        }
        return Optional.empty();
    }

    /** Loads the given packs at once, on the calling thread (the reload does it over some ticks). */
    public void reload(List<Pack> packs) {
        List<LoadedPack> loaded = new ArrayList<>();
        for (Pack pack : packs) {
            LoadedPack.load(pack, loaded);
        }
        apply(loaded);
    }

    /** Makes these packs, bottom to top, the ones resources are looked up in. */
    public void apply(List<LoadedPack> loaded) {
        this.packs = List.copyOf(loaded);
    }

    /** A pack opened by a reload, with the namespaces it has files for. */
    public record LoadedPack(Pack pack, Set<String> namespaces) {
        /** Opens the pack and adds it to loaded; a pack that can't be read is skipped with a message. */
        static void load(Pack pack, List<LoadedPack> loaded) {
            try {
                loaded.add(new LoadedPack(pack, pack.getNamespaces(PackType.CLIENT_RESOURCES)));
            } catch (IOException e) {
                System.err.println("Skipping resource pack " + pack.getId() + ": " + e);
            }
        }
    }
}
