// Stand-in for Minecraft's pack type: the game can't be had here. A pack type names the folder
// inside a pack that holds its files; the client's resources live under assets/.
package net.minecraft.server.packs;

public enum PackType {
    /**
     * Only CLIENT_RESOURCES here; the game also has SERVER_DATA, under data/.
     */
    CLIENT_RESOURCES("assets");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return this.directory;
    }
}
