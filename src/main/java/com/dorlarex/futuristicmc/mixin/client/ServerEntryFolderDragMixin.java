/*
 * Hooks the start of each online server entry's mouse click so that a left click records the
 * entry's server data and cursor position in ServerFolderState as a possible folder drag.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.ServerFolderState;

import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerSelectionList.OnlineServerEntry.class)
public abstract class ServerEntryFolderDragMixin {
    @Inject(method = "mouseClicked", at = @At("HEAD"))
    private void futuristicMc$prepareServerFolderDrag(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // Other buttons leave the drag state alone, and the injection never cancels, so vanilla
        // click handling always runs.
        if (event.button() == 0) {
            ServerFolderState.prepareDrag(((ServerSelectionList.OnlineServerEntry)(Object)this).getServerData(), event.x(), event.y());
        }
    }
}
