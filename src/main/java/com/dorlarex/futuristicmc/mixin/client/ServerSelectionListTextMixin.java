/*
 * Changes the LAN-scanning label of the server list by reassigning its final static field once the
 * class initializer finishes.
 */
package com.dorlarex.futuristicmc.mixin.client;

import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerSelectionList.class)
public abstract class ServerSelectionListTextMixin {
    @Shadow @Final @Mutable
    private static Component SCANNING_LABEL;

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void futuristicMc$renameLanScanning(CallbackInfo ci) {
        // Runs once, when the class is initialized, so every later read of the label sees this
        // text.
        SCANNING_LABEL = Component.literal("Scanning For Servers on your network");
    }
}
