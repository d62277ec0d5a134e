// Stand-in for Minecraft's permission set: the game can't be had here. A player has all
// permissions when cheats are on, none otherwise.
package net.minecraft.server.permissions;

public final class PermissionSet {
    public static final PermissionSet ALL_PERMISSIONS = new PermissionSet("all");
    public static final PermissionSet NO_PERMISSIONS = new PermissionSet("none");

    private final String name;

    private PermissionSet(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
