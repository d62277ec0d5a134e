// Stand-in for Minecraft's block: the game can't be had here. A block has an id, the properties of
// its states (each defaulting to its first possible value) and the instrument a note block on top
// of it plays.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String id;
    private final NoteBlockInstrument instrument;
    private final BlockState defaultState;

    public Block(String id, NoteBlockInstrument instrument, Property<?>... properties) {
        this.id = id;
        this.instrument = instrument;
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public String id() {
        return id;
    }

    public NoteBlockInstrument instrument() {
        return instrument;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The state a block placed with the context gets, or null when it can't be placed. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
