/*
 * Calls CommandBlockViewer and NoteBlockMemory on item stacks built in code. read turns a command
 * block item's data into a command and a list of named settings, and save writes an edited command
 * and four flags back. The note helpers read a note and an instrument from a stack and name its
 * pitch.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarex.futuristicmc.client.CommandBlockViewer;
import com.dorlarex.futuristicmc.client.NoteBlockMemory;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

import org.junit.jupiter.api.Test;

/** The rules under jobs 16 and 17: command block data read and saved, notes and pitches. */
class ItemRulesTest {
    private static ItemStack withCustomData(ItemStack stack, CompoundTag tag) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * Joins each setting as name=value in the order read gives; orElseThrow fails the test if read
     * finds nothing.
     */
    private static String settings(ItemStack stack) {
        return CommandBlockViewer.read(stack).orElseThrow().settings().stream()
            .map(setting -> setting.name() + "=" + setting.value()).toList().toString();
    }

    @Test
    void readShowsDefaultsKnownKeysThenExtraKeysSorted() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Command", "say hi");
        tag.putInt("zeta", 1);
        tag.putInt("SuccessCount", 4);
        tag.putString("CustomName", "Door");
        tag.putInt("alpha", 2);
        ItemStack chain = withCustomData(new ItemStack(Items.CHAIN_COMMAND_BLOCK), tag);
        assertEquals("say hi", CommandBlockViewer.read(chain).orElseThrow().command());
        // Type comes from the item. Auto, Track Output, Update Last Execution and Condition Met
        // show defaults when absent. Success Count and Custom Name come from known keys. The
        // unknown keys follow sorted, alpha before zeta though added the other way round, and the
        // command is not in the list.
        assertEquals("[Type=Chain, Auto=Off, Track Output=On, Update Last Execution=On, Condition Met=Off, Success Count=4, "
            + "Custom Name=Door, alpha=2, zeta=1]", settings(chain));
    }

    @Test
    void blankCommandsOtherItemsAndMissingDataReadAsNothing() {
        CompoundTag blank = new CompoundTag();
        blank.putString("Command", "  ");
        CompoundTag command = new CompoundTag();
        command.putString("Command", "say hi");
        // A command of only spaces counts as none.
        assertTrue(CommandBlockViewer.read(withCustomData(new ItemStack(Items.COMMAND_BLOCK), blank)).isEmpty());
        // A command in the data of a non-command item is ignored.
        assertTrue(CommandBlockViewer.read(withCustomData(new ItemStack(Items.STONE), command)).isEmpty());
        assertTrue(CommandBlockViewer.read(new ItemStack(Items.REPEATING_COMMAND_BLOCK)).isEmpty());
        assertTrue(CommandBlockViewer.read(null).isEmpty());
    }

    @Test
    void saveWritesEntityDataForTheMinecartAndBlockEntityDataForBlocksKeepingOtherKeys() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Command", "old");
        tag.putInt("SuccessCount", 5);
        ItemStack minecart = new ItemStack(Items.COMMAND_BLOCK_MINECART);
        minecart.set(DataComponents.ENTITY_DATA, TypedEntityData.of(EntityType.COMMAND_BLOCK_MINECART, tag));
        // The four flags here and below map to Auto, Track Output, Condition Met and Update Last
        // Execution, as the expected settings show: true, false, true, false gives Auto On, Track
        // Output Off, Condition Met On and Update Last Execution Off.
        CommandBlockViewer.save(minecart, "say new", true, false, true, false);
        // Success Count 5 survives the save, so keys the edit does not touch stay.
        assertEquals("[Type=Minecart, Auto=On, Track Output=Off, Update Last Execution=Off, Condition Met=On, Success Count=5]", settings(minecart));
        // The minecart's data stays in entity data and none is added as block entity data.
        assertNull(minecart.get(DataComponents.BLOCK_ENTITY_DATA));

        // Data first read from custom data goes to block entity data; a null command saves blank.
        ItemStack block = withCustomData(new ItemStack(Items.REPEATING_COMMAND_BLOCK), tag);
        CommandBlockViewer.save(block, null, false, true, false, true);
        // The fallback "?" would show if the Command key were missing instead of blank.
        assertEquals("", block.get(DataComponents.BLOCK_ENTITY_DATA).copyTagWithoutId().getStringOr("Command", "?"));
        // A blank saved command makes read come back empty again.
        assertTrue(CommandBlockViewer.read(block).isEmpty());

        ItemStack stone = new ItemStack(Items.STONE);
        CommandBlockViewer.save(stone, "say hi", true, true, true, true);
        // Save leaves a non-command item without any component.
        assertTrue(stone.getComponents().isEmpty());
    }

    @Test
    void notesComeFromCustomDataBeforeTheBlockStateAndAreClamped() {
        ItemStack stateOnly = new ItemStack(Items.NOTE_BLOCK);
        stateOnly.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(NoteBlock.NOTE, 11).with(NoteBlock.INSTRUMENT, NoteBlockInstrument.BELL));
        // With no custom data, the note and instrument come from the block state.
        assertEquals(OptionalInt.of(11), NoteBlockMemory.note(stateOnly));
        assertEquals("bell", NoteBlockMemory.instrument(stateOnly));

        CompoundTag tag = new CompoundTag();
        tag.putInt("FuturisticMCNote", 30);
        tag.putString("FuturisticMCInstrument", "banjo");
        ItemStack both = withCustomData(stateOnly.copy(), tag);
        // Custom data wins over the block state, and note 30 is clamped down to 24.
        assertEquals(OptionalInt.of(24), NoteBlockMemory.note(both));
        assertEquals("banjo", NoteBlockMemory.instrument(both));

        assertEquals(OptionalInt.empty(), NoteBlockMemory.note(new ItemStack(Items.NOTE_BLOCK)));
        // Note data on a non-note-block item is ignored.
        assertEquals(OptionalInt.empty(), NoteBlockMemory.note(withCustomData(new ItemStack(Items.STONE), tag)));
        // With no instrument anywhere, harp is the default.
        assertEquals("harp", NoteBlockMemory.instrument(new ItemStack(Items.NOTE_BLOCK)));
    }

    @Test
    void pitchNamesAndLabelsFollowTheNote() {
        List<String> pitches = List.of(0, 6, 7, 12, 23, 24, -3, 99).stream().map(NoteBlockMemory::pitchName).toList();
        // Names cycle every 12 notes from F# at 0, so 6 is C, 12 and 24 are F# again, and 23 is F.
        // The out-of-range notes -3 and 99 both give F#.
        assertEquals(List.of("F#", "C", "C#", "F#", "F", "F#", "F#", "F#"), pitches);
        // The label is the pitch name followed by the note number.
        assertEquals("C# 7", NoteBlockMemory.pitchLabel(7));
    }
}
