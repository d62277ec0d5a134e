/*
 * Lets NoteBlockMemory append lines to every item stack's tooltip after vanilla builds it,
 * returning a new list only when lines were added.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.NoteBlockMemory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class NoteBlockTooltipMixin {
    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true)
    private void futuristicMc$addCopiedNoteTooltip(Item.TooltipContext context, Player player, TooltipFlag flag, CallbackInfoReturnable<List<Component>> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Works on a copy so the additions never touch the list vanilla returned, whatever kind of
        // list that is.
        List<Component> lines = new ArrayList<>(cir.getReturnValue());
        int oldSize = lines.size();
        NoteBlockMemory.appendTooltip(stack, lines);
        // Unless lines were added, vanilla's own list object is returned, so stacks without a
        // remembered note are left alone.
        if (lines.size() != oldSize) {
            cir.setReturnValue(lines);
        }
    }
}
