/*
 * Removes the high-contrast toggle from the accessibility options screen by filtering the array
 * that the screen's static options method returns.
 */
package com.dorlarex.futuristicmc.mixin.client;

import java.util.Arrays;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AccessibilityOptionsScreen.class)
public abstract class AccessibilityOptionsScreenMixin {
    @Inject(method = "options", at = @At("RETURN"), cancellable = true)
    private static void futuristicMc$hideHighContrast(Options options, CallbackInfoReturnable<OptionInstance<?>[]> cir) {
        OptionInstance<Boolean> highContrast = options.highContrast();
        // Entries are compared by reference with the instance from options.highContrast(); the
        // other entries keep their order, and if it is absent the contents stay the same.
        cir.setReturnValue(Arrays.stream(cir.getReturnValue())
            .filter(option -> option != highContrast)
            .toArray(OptionInstance[]::new));
    }
}
