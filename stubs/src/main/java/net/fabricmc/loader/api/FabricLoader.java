// Stand-in for Fabric Loader's API: Fabric Loader (the host program) can't be had on this machine, so
// this plain stand-in gives the mod the members it calls. The launcher fills it in before the game starts.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

import net.fabricmc.loader.impl.StandInLoader;

public interface FabricLoader {
    /** The loader of this run, set up by the launcher. */
    static FabricLoader getInstance() {
        return StandInLoader.get();
    }

    /** Every loaded mod, the built-in {@code minecraft} and {@code fabricloader} containers included. */
    Collection<ModContainer> getAllMods();

    /** {@code <gameDir>/config}; it exists. */
    Path getConfigDir();

    Path getGameDir();

    Optional<ModContainer> getModContainer(String id);

    boolean isModLoaded(String id);
}
