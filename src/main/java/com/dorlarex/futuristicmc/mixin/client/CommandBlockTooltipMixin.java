/*
 * Lets CommandBlockViewer add lines to an item's tooltip after getTooltipLines has built it. The
 * result is copied into a new ArrayList before appendTooltip sees it, so the original list is
 * never changed. The return value is replaced only when appendTooltip returns true; otherwise the
 * original list is returned.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.CommandBlockViewer;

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
public abstract class CommandBlockTooltipMixin {
    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true)
    private void futuristicMc$addCommandBlockViewerTooltip(Item.TooltipContext context, Player player, TooltipFlag flag, CallbackInfoReturnable<List<Component>> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // The copy gives appendTooltip a growable list even when the returned one does not allow
        // changes.
        List<Component> lines = new ArrayList<>(cir.getReturnValue());
        if (CommandBlockViewer.appendTooltip(stack, lines)) {
            cir.setReturnValue(lines);
        }
    }
}
