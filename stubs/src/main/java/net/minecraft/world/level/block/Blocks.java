// Stand-in for Minecraft's block registry: the game can't be had here. A few blocks, enough to
// stand note blocks on and to show command blocks; byId looks one up by its id.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public final class Blocks {
    private static final Map<Identifier, Block> BY_ID = new LinkedHashMap<>();

    public static final Block AIR = register(new Block("air", NoteBlockInstrument.HARP));
    public static final Block STONE = register(new Block("stone", NoteBlockInstrument.BASEDRUM));
    public static final Block DIRT = register(new Block("dirt", NoteBlockInstrument.HARP));
    public static final Block OAK_PLANKS = register(new Block("oak_planks", NoteBlockInstrument.BASS));
    public static final Block SAND = register(new Block("sand", NoteBlockInstrument.SNARE));
    public static final Block GLASS = register(new Block("glass", NoteBlockInstrument.HAT));
    public static final Block GOLD_BLOCK = register(new Block("gold_block", NoteBlockInstrument.BELL));
    public static final Block NOTE_BLOCK = register(new NoteBlock("note_block", NoteBlockInstrument.BASS));
    public static final Block COMMAND_BLOCK = register(new Block("command_block", NoteBlockInstrument.BASEDRUM));
    public static final Block CHAIN_COMMAND_BLOCK = register(new Block("chain_command_block", NoteBlockInstrument.BASEDRUM));
    public static final Block REPEATING_COMMAND_BLOCK = register(new Block("repeating_command_block", NoteBlockInstrument.BASEDRUM));

    private Blocks() {
    }

    private static Block register(Block block) {
        BY_ID.put(Identifier.withDefaultNamespace(block.id()), block);
        return block;
    }

    /** The block with the id ("note_block" or "minecraft:note_block"), or null. */
    public static Block byId(String id) {
        // An unknown id gives null here, unlike Minecraft's block registry, which gives air.
        return BY_ID.get(Identifier.parse(id));
    }
}
