// Stand-in for Minecraft's resource manager: the game can't be had here. (placeholder: to be filled)
package net.minecraft.server.packs.resources;

public class ResourceManager {
}
