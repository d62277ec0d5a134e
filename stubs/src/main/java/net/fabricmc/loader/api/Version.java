// Stand-in for Fabric Loader's API: Fabric Loader (the host program) can't be had on this machine, so
// this plain stand-in gives the mod the members it calls.
package net.fabricmc.loader.api;

public interface Version {
    /** The version as written in the mod's fabric.mod.json. */
    String getFriendlyString();
}
