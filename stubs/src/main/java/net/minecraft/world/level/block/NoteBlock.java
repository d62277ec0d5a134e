// Stand-in for Minecraft's note block: the game can't be had here. Its state holds the instrument
// (from the block below) and the note 0..24.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/**
 * Unlike Minecraft's, this note block has no powered property and takes no instrument from a head
 * above.
 */
public class NoteBlock extends Block {
    public static final EnumProperty<NoteBlockInstrument> INSTRUMENT = EnumProperty.create("instrument", NoteBlockInstrument.class, NoteBlockInstrument::getSerializedName);
    public static final IntegerProperty NOTE = IntegerProperty.create("note", 0, 24);

    public NoteBlock(String id, NoteBlockInstrument instrument) {
        super(id, instrument, INSTRUMENT, NOTE);
    }

    /** The default state (note 0) with the instrument of the block below the placed position. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        if (context.getLevel() != null) {
            Block below = context.getLevel().getBlockState(context.getClickedPos().below()).getBlock();
            state = state.setValue(INSTRUMENT, below.instrument());
        }
        return state;
    }
}
