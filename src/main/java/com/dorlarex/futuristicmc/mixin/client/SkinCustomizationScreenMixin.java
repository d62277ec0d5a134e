/*
 * Adds a player skin preview to the skin customization screen once its options have been built.
 * The preview is 96 by 132 pixels, centred horizontally, and placed between fixed vertical limits.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.OptionsAwarePlayerSkinWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkinCustomizationScreen.class)
public abstract class SkinCustomizationScreenMixin {
    @Inject(
            method = "addOptions",
            at = @At("RETURN"))
    private void futuristicMc$addSkinPreview(final CallbackInfo ci) {
        final var minecraft = Minecraft.getInstance();
        final var width = 96;
        final var height = 132;
        final var x = minecraft.getWindow().getGuiScaledWidth() / 2 - width / 2;
        // Caps the top at 170, and raises it on shorter windows so the 132-pixel height plus a
        // 42-pixel bottom margin still fits.
        final var y = Math.min(170, minecraft.getWindow().getGuiScaledHeight() - height - 42);
        final var widget = new OptionsAwarePlayerSkinWidget(
                width,
                height,
                minecraft,
                minecraft.getEntityModels(),
                minecraft.getSkinManager().createLookup(minecraft.getGameProfile(), true));
        widget.setX(x);
        // A floor of 120 beats the bottom fit: for a scaled height of 240, y = 240 - 132 - 42 =
        // 66, which is raised to 120.
        widget.setY(Math.max(120, y));
        ((ScreenInvoker) this).futuristicMc$addRenderableWidget(widget);
    }
}
