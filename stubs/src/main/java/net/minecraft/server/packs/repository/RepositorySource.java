// Stand-in for Minecraft's repository source: the game can't be had here. A source hands the pack
// repository the packs it finds each time the repository reloads.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
