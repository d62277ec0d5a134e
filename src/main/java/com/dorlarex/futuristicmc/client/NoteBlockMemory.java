/*
 * When handlePickedNote is called with Control held while aiming at a note block in creative mode,
 * the inventory gets a note block stack carrying that block's note and instrument. It reuses a
 * matching stack first, then an empty hotbar slot, then the selected slot. Each changed slot is
 * sent through the creative slot path. The picked note is remembered for a short countdown that
 * tick advances, so note can report it for note block stacks that carry no note data. The other
 * static helpers read note data back from stacks and turn note values 0 to 24 into pitch names,
 * labels, instrument abbreviations and colors.
 */
package com.dorlarex.futuristicmc.client;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;

public final class NoteBlockMemory {
    private static final String NOTE_KEY = "FuturisticMCNote";
    private static final String INSTRUMENT_KEY = "FuturisticMCInstrument";
    /**
     * Indexed by note value 0 to 24, so notes 0, 12 and 24 are all "F#" and note 6 is "C"; every
     * lookup goes through cleanNote, so the index stays inside the 25 entries.
     */
    private static final String[] PITCHES = {"F#", "G", "G#", "A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#"};
    /**
     * -1 means no remembered note; remember sets it, and tick resets it to -1 once rememberedTicks
     * reaches zero.
     */
    private static int rememberedNote = -1;
    /**
     * Countdown set to 10 by remember and lowered by one per tick call; note only uses
     * rememberedNote while this is above zero.
     */
    private static int rememberedTicks;

    private NoteBlockMemory() {
    }

    /**
     * Returns false without touching anything unless a player, level and game mode exist, Control
     * is held, the hit is a note block and the player is in creative; every path that changes the
     * inventory or the selection returns true.
     */
    public static boolean handlePickedNote(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.level == null || minecraft.gameMode == null || !minecraft.hasControlDown()) {
            return false;
        }
        if (!(minecraft.hitResult instanceof BlockHitResult hitResult)) {
            return false;
        }

        BlockState state = minecraft.level.getBlockState(hitResult.getBlockPos());
        if (!state.is(Blocks.NOTE_BLOCK)) {
            return false;
        }
        if (!minecraft.gameMode.getPlayerMode().isCreative()) {
            return false;
        }

        int note = state.getValue(NoteBlock.NOTE);
        NoteBlockInstrument instrument = state.getValue(NoteBlock.INSTRUMENT);
        Inventory inventory = minecraft.player.getInventory();
        int selectedSlot = inventory.getSelectedSlot();
        ItemStack selected = inventory.getSelectedItem();

        // A stack already holding the same note and instrument is reused before a new one is made,
        // so repeated picks do not fill the inventory.
        int matchingSlot = findMatchingNoteBlock(inventory, note, instrument);
        if (matchingSlot >= 0) {
            // A hotbar match only needs selecting. A match in the main inventory is swapped with
            // the selected slot, so the held stack moves to where the match was. The inequality
            // check keeps a slot from being swapped with itself.
            if (Inventory.isHotbarSlot(matchingSlot)) {
                inventory.setSelectedSlot(matchingSlot);
            } else if (matchingSlot != selectedSlot) {
                ItemStack matching = inventory.getItem(matchingSlot);
                inventory.setItem(matchingSlot, selected);
                inventory.setItem(selectedSlot, matching);
                syncCreativeSlot(minecraft, matchingSlot);
                syncCreativeSlot(minecraft, selectedSlot);
            }
            remember(note);
            return true;
        }

        ItemStack notedBlock = new ItemStack(Items.NOTE_BLOCK);
        setNote(notedBlock, note, instrument);

        int emptyHotbarSlot = findEmptyHotbarSlot(inventory);
        if (emptyHotbarSlot >= 0) {
            inventory.setItem(emptyHotbarSlot, notedBlock);
            inventory.setSelectedSlot(emptyHotbarSlot);
            syncCreativeSlot(minecraft, emptyHotbarSlot);
            remember(note);
            return true;
        }

        // The selected slot is excluded because it is about to be overwritten; if it holds an item
        // and another slot is empty, that item is moved there first, otherwise the note block
        // replaces it.
        int emptySlot = findFirstEmptySlot(inventory, selectedSlot);
        if (!selected.isEmpty() && emptySlot >= 0) {
            inventory.setItem(emptySlot, selected);
            syncCreativeSlot(minecraft, emptySlot);
        }
        inventory.setItem(selectedSlot, notedBlock);
        syncCreativeSlot(minecraft, selectedSlot);
        remember(note);
        return true;
    }

    /**
     * Restarts the countdown, so note can fall back to this value for the next 10 tick calls.
     */
    private static void remember(int note) {
        rememberedNote = note;
        rememberedTicks = 10;
    }

    /**
     * Prefers the note stored on the stack itself; only a note block stack with no note data falls
     * back to the remembered pick, and null, empty or other stacks give an empty result.
     */
    public static OptionalInt note(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !stack.is(Items.NOTE_BLOCK)) {
            return OptionalInt.empty();
        }

        OptionalInt itemNote = itemNote(stack);
        if (itemNote.isPresent()) {
            return itemNote;
        }

        if (rememberedTicks > 0 && rememberedNote >= 0) {
            return OptionalInt.of(cleanNote(rememberedNote));
        }

        return OptionalInt.empty();
    }

    /**
     * Looks first at the custom data key written by setNote, then at the block state component,
     * and answers "harp" for null, empty or non note block stacks and when neither source names an
     * instrument.
     */
    public static String instrument(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !stack.is(Items.NOTE_BLOCK)) {
            return "harp";
        }

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null && !customData.isEmpty()) {
            CompoundTag tag = customData.copyTag();
            if (tag.contains(INSTRUMENT_KEY)) {
                return tag.getStringOr(INSTRUMENT_KEY, "harp");
            }
        }

        BlockItemStateProperties blockState = stack.get(DataComponents.BLOCK_STATE);
        if (blockState != null) {
            NoteBlockInstrument instrument = blockState.get(NoteBlock.INSTRUMENT);
            if (instrument != null) {
                return instrument.getSerializedName();
            }
        }

        return "harp";
    }

    /**
     * Adds two yellow lines such as "Note: 6" and "Pitch: C", and nothing when note is empty.
     */
    public static void appendTooltip(ItemStack stack, List<Component> lines) {
        OptionalInt note = note(stack);
        if (note.isPresent()) {
            int cleanNote = cleanNote(note.getAsInt());
            lines.add(Component.literal("Note: " + cleanNote).withStyle(ChatFormatting.YELLOW));
            lines.add(Component.literal("Pitch: " + pitchName(cleanNote)).withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Pitch first, then number, so 6 gives "C 6"; faceLabel below gives the reverse, "6 C".
     */
    public static String pitchLabel(int note) {
        int cleanNote = cleanNote(note);
        return PITCHES[cleanNote] + " " + cleanNote;
    }

    public static String faceLabel(int note) {
        int cleanNote = cleanNote(note);
        return cleanNote + " " + pitchName(cleanNote);
    }

    /**
     * Turns a serialized name like "iron_xylophone" into "Iron Xylophone"; empty pieces from
     * doubled or edge underscores are skipped, so "_bit_" gives "Bit".
     */
    public static String displayName(String serializedName) {
        String[] parts = serializedName.split("_");
        StringBuilder label = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (!label.isEmpty()) {
                label.append(' ');
            }
            label.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return label.toString();
    }

    /**
     * Maps each listed serialized instrument name to a two letter abbreviation; any other name,
     * including one in different case, gives "??".
     */
    public static String instrumentIcon(String serializedName) {
        return switch (serializedName) {
            case "harp" -> "HP";
            case "basedrum" -> "BD";
            case "snare" -> "SN";
            case "hat" -> "HH";
            case "bass" -> "BS";
            case "flute" -> "FL";
            case "bell" -> "BL";
            case "guitar" -> "GT";
            case "chime" -> "CH";
            case "xylophone" -> "XY";
            case "iron_xylophone" -> "IX";
            case "cow_bell" -> "CB";
            case "didgeridoo" -> "DG";
            case "bit" -> "BT";
            case "banjo" -> "BJ";
            case "pling" -> "PL";
            case "trumpet" -> "TR";
            case "trumpet_exposed" -> "TE";
            case "trumpet_oxidized" -> "TO";
            case "trumpet_weathered" -> "TW";
            case "zombie" -> "ZO";
            case "skeleton" -> "SK";
            case "creeper" -> "CR";
            case "dragon" -> "DR";
            case "wither_skeleton" -> "WS";
            case "piglin" -> "PG";
            case "custom_head" -> "HD";
            default -> "??";
        };
    }

    public static String pitchName(int note) {
        return PITCHES[cleanNote(note)];
    }

    /**
     * Spreads the clamped note over one turn of a sine wave, with the three channels a third of a
     * turn apart. For note 0 the phases are 0, 1/3 and 2/3, giving red 89, green 233 and blue 0
     * after clamping, so the color is 0xFF59E900 with full alpha.
     */
    public static int darkNoteColor(int note) {
        int cleanNote = cleanNote(note);
        float pitch = cleanNote / 24.0F;
        int red = noteParticleChannel(pitch);
        int green = noteParticleChannel(pitch + 0.33333334F);
        int blue = noteParticleChannel(pitch + 0.6666667F);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private static int noteParticleChannel(float phase) {
        // The sine is scaled by 0.65 around 0.35, so a channel spans about -0.3 to 1.0; negatives
        // are clamped to zero before rounding onto 0 to 255.
        float value = Math.max(0.0F, (float) Math.sin(phase * (float) (Math.PI * 2.0)) * 0.65F + 0.35F);
        return Math.round(value * 255.0F);
    }

    /**
     * Must be called regularly for the remembered note to expire; once the count is zero it stays
     * there and the note is cleared on each call.
     */
    public static void tick() {
        if (rememberedTicks > 0) {
            rememberedTicks--;
        }
        if (rememberedTicks == 0) {
            rememberedNote = -1;
        }
    }

    /**
     * Writes the clamped note and instrument both into custom data, which itemNote and instrument
     * read first, and into the block state component, which gives a placed block those properties.
     * Other block state entries already on the stack are kept, and only these two are replaced.
     */
    private static void setNote(ItemStack stack, int note, NoteBlockInstrument instrument) {
        int cleanNote = cleanNote(note);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(NOTE_KEY, cleanNote);
            tag.putString(INSTRUMENT_KEY, instrument.getSerializedName());
        });

        BlockItemStateProperties blockState = stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY);
        stack.set(DataComponents.BLOCK_STATE, blockState
                .with(NoteBlock.NOTE, cleanNote)
                .with(NoteBlock.INSTRUMENT, instrument));
    }

    /**
     * Custom data wins over the block state component; a present key that is not an int reads as
     * 0. Every result is clamped to 0 to 24.
     */
    private static OptionalInt itemNote(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null && !customData.isEmpty()) {
            CompoundTag tag = customData.copyTag();
            if (tag.contains(NOTE_KEY)) {
                return OptionalInt.of(cleanNote(tag.getIntOr(NOTE_KEY, 0)));
            }
        }

        BlockItemStateProperties blockState = stack.get(DataComponents.BLOCK_STATE);
        if (blockState != null) {
            Integer note = blockState.get(NoteBlock.NOTE);
            if (note != null) {
                return OptionalInt.of(cleanNote(note));
            }
        }

        return OptionalInt.empty();
    }

    /**
     * Scans the main inventory from slot 0, so hotbar slots are checked first and the lowest
     * matching slot wins; the requested note is clamped the same way as stored notes before
     * comparing.
     */
    private static int findMatchingNoteBlock(Inventory inventory, int note, NoteBlockInstrument instrument) {
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = inventory.getItem(slot);
            OptionalInt stackNote = itemNote(stack);
            if (stack.is(Items.NOTE_BLOCK) && stackNote.isPresent() && stackNote.getAsInt() == cleanNote(note)
                    && instrument(stack).equals(instrument.getSerializedName())) {
                return slot;
            }
        }
        return -1;
    }

    private static int findFirstEmptySlot(Inventory inventory, int selectedSlot) {
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            if (slot != selectedSlot && inventory.getItem(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Checks only hotbar slots, lowest first, and gives -1 when all are filled.
     */
    private static int findEmptyHotbarSlot(Inventory inventory) {
        for (int slot = 0; slot < Inventory.SELECTION_SIZE; slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Sends the stack now in that slot through the creative item path under its creative menu slot
     * id.
     */
    private static void syncCreativeSlot(Minecraft minecraft, int inventorySlot) {
        minecraft.gameMode.handleCreativeModeItemAdd(minecraft.player.getInventory().getItem(inventorySlot), creativeSlotId(inventorySlot));
    }

    // The creative menu numbers hotbar slots after the main inventory slots.
    private static int creativeSlotId(int inventorySlot) {
        // For example, hotbar slot 3 becomes 39, while main slot 20 stays 20.
        return Inventory.isHotbarSlot(inventorySlot) ? 36 + inventorySlot : inventorySlot;
    }

    /**
     * Clamps to the 0 to 24 note range, so -3 becomes 0 and 30 becomes 24.
     */
    private static int cleanNote(int note) {
        return Math.max(0, Math.min(24, note));
    }
}
