// Stand-in for Fabric Loader's API: Fabric Loader (the host program) can't be had on this machine, so
// this plain stand-in gives the mod the members it calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public interface ModContainer {
    /** The mod whose jar holds this one; empty for a top-level mod (the stand-in loads no nested jars). */
    Optional<ModContainer> getContainingMod();

    ModMetadata getMetadata();

    /** Where the mod came from: its jar file or its folder (nothing for the built-in containers). */
    ModOrigin getOrigin();

    /** The mod's root: the root of a zip file system on its jar, or its folder. */
    Path getRootPath();
}
