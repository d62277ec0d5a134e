// Stand-in for Minecraft's client game mode controller: the game can't be had here. It holds the
// player's game mode; creative inventory changes, which the game sends to the server, are printed
// as "creative slot <n> <item>" (not sent outside creative mode).
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType playerMode;

    public MultiPlayerGameMode(GameType playerMode) {
        this.playerMode = playerMode;
    }

    public GameType getPlayerMode() {
        return playerMode;
    }

    public void handleCreativeModeItemAdd(ItemStack stack, int slot) {
        if (!playerMode.isCreative()) {
            System.out.println("creative slot " + slot + " not sent: not in creative mode");
            return;
        }
        ItemStack sent = stack.copy();
        System.out.println("creative slot " + slot + " " + sent);
    }
}
