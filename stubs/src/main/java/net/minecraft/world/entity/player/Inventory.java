// Stand-in for Minecraft's player inventory: the game can't be had here. Slots 0..8 are the hotbar,
// 9..35 the rest of the inventory, 36..39 armour and 40 the off hand; one hotbar slot is selected.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's inventory, add never merges into a stack of the same item; it only fills an
 * empty slot.
 */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] items = new ItemStack[SLOT_OFFHAND + 1];
    private int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) {
            items[slot] = stack == null ? ItemStack.EMPTY : stack;
        }
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Invalid selected slot " + slot);
        }
        selected = slot;
    }

    /** The stack in the selected hotbar slot (the same object, not a copy). */
    public ItemStack getSelectedItem() {
        return items[selected];
    }

    public ItemStack getOffhandItem() {
        return items[SLOT_OFFHAND];
    }

    /** The first empty slot of 0..35, or -1. */
    public int getFreeSlot() {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (items[slot].isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /** Puts the stack in the selected slot if that is empty, else in the first empty slot; returns the slot or -1. */
    public int add(ItemStack stack) {
        int slot = getSelectedItem().isEmpty() ? selected : getFreeSlot();
        if (slot >= 0) {
            items[slot] = stack;
        }
        return slot;
    }
}
