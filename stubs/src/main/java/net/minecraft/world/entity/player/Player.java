// Stand-in for Minecraft's player: the game can't be had here. A player has an inventory,
// permissions and a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final Inventory inventory = new Inventory();
    private PermissionSet permissions;

    protected Player(PermissionSet permissions) {
        this.permissions = permissions;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getOffhandItem() {
        return inventory.getOffhandItem();
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public abstract boolean isCreative();

    /** Command blocks can be used in creative mode with all permissions. */
    public boolean canUseGameMasterBlocks() {
        return isCreative() && permissions == PermissionSet.ALL_PERMISSIONS;
    }
}
