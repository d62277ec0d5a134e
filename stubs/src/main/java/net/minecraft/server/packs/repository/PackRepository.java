// Stand-in for Minecraft's pack repository: the game can't be had here. (placeholder: to be filled)
package net.minecraft.server.packs.repository;

public class PackRepository {
    public PackRepository(java.nio.file.Path folder) {
    }

    // Signatures the options screens call; the packs part of the stand-in fills them.
    public java.util.Collection<String> getAvailableIds() {
        return java.util.List.of();
    }

    public java.util.List<String> getSelectedIds() {
        return java.util.List.of();
    }
}
