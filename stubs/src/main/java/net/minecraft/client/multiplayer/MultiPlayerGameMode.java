// Stand-in for Minecraft's client game mode controller: the game can't be had here. It holds the
// player's game mode; creative inventory changes, which the game sends to the server, are kept in a
// list and printed as "creative slot <n> <item>" (not sent outside creative mode).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType playerMode;
    private final List<CreativeSlot> sentCreativeSlots = new ArrayList<>();

    public MultiPlayerGameMode(GameType playerMode) {
        this.playerMode = playerMode;
    }

    public GameType getPlayerMode() {
        return playerMode;
    }

    public void setLocalMode(GameType playerMode) {
        this.playerMode = playerMode;
    }

    public void handleCreativeModeItemAdd(ItemStack stack, int slot) {
        if (!playerMode.isCreative()) {
            System.out.println("creative slot " + slot + " not sent: not in creative mode");
            return;
        }
        ItemStack sent = stack.copy();
        synchronized (sentCreativeSlots) {
            sentCreativeSlots.add(new CreativeSlot(slot, sent));
        }
        System.out.println("creative slot " + slot + " " + sent);
    }

    /** The creative inventory changes sent so far, oldest first. */
    public List<CreativeSlot> sentCreativeSlots() {
        synchronized (sentCreativeSlots) {
            return Collections.unmodifiableList(new ArrayList<>(sentCreativeSlots));
        }
    }

    public record CreativeSlot(int slot, ItemStack stack) {
    }
}
