// Stand-in for Fabric Loader's API: Fabric Loader (the host program) can't be had on this machine, so
// this plain stand-in gives the mod the members it calls.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public interface ModOrigin {
    /** The mod's jar file or folder; empty for the built-in containers. */
    List<Path> getPaths();
}
