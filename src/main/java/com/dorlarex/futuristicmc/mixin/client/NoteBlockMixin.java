/*
 * Runs after vanilla picks a note block's placement state and applies any note NoteBlockMemory
 * reads from the held item to the NOTE property.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.NoteBlockMemory;

import java.util.OptionalInt;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NoteBlock.class)
public abstract class NoteBlockMixin {
    @Inject(method = "getStateForPlacement", at = @At("RETURN"), cancellable = true)
    private void futuristicMc$applyCopiedNote(BlockPlaceContext context, CallbackInfoReturnable<BlockState> cir) {
        BlockState state = cir.getReturnValue();
        // A null state means vanilla refused the placement, and that refusal is kept as is.
        if (state == null) {
            return;
        }

        OptionalInt note = NoteBlockMemory.note(context.getItemInHand());
        // With no remembered note, the vanilla state stands.
        if (note.isPresent()) {
            cir.setReturnValue(state.setValue(NoteBlock.NOTE, note.getAsInt()));
        }
    }
}
