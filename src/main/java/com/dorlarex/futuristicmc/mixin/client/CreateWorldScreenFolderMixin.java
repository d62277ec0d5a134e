package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.WorldFolderState;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remembers the world folder selected when the create-world screen opens, so the world created
 * there joins that folder once it shows up in the list.
 */
@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenFolderMixin {
    /**
     * At RETURN, so this runs once for each create-world screen built, after its constructor has
     * finished.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void futuristicMc$beginCreateInSelectedFolder(CallbackInfo ci) {
        WorldFolderState.beginCreateInSelectedFolder();
    }
}
