// Stand-in for Fabric Loader's API: Fabric Loader (the host program) can't be had on this machine, so
// this plain stand-in gives the mod the members it calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    /** The description from fabric.mod.json, or "" when it has none. */
    String getDescription();

    String getId();

    /** The name from fabric.mod.json, or the id when it has none. */
    String getName();

    Version getVersion();
}
