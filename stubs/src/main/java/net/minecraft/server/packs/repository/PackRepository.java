// Stand-in for Minecraft's pack repository: the game can't be had here. (placeholder: to be filled)
package net.minecraft.server.packs.repository;

public class PackRepository {
    public PackRepository(java.nio.file.Path folder) {
    }
}
