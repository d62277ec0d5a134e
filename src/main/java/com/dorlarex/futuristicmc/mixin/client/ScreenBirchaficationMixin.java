/*
 * Draws the birch panel across the full screen, then covers it with a tinted fill; the order
 * matters because the fill has to sit on top of the panel.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When birchafication is enabled, replaces every screen's background with the birch panel
 * and a translucent overlay.
 */
@Mixin(Screen.class)
public abstract class ScreenBirchaficationMixin {
	/**
	 * Injecting at HEAD with cancellable lets info.cancel skip Screen's own background; with the
	 * flag off, the method returns and vanilla runs unchanged.
	 */
	@Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
	private void futuristicMc$extractBirchBackground(
			GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo info) {
		if (!CustomizeState.birchaficationEnabled()) {
			return;
		}
		Screen self = (Screen) (Object) this;
		BirchUiRenderer.drawPanel(context, 0, 0, self.width, self.height);
		// The colour is ARGB with alpha 0x55, about one third opaque, so the panel still shows
		// through.
		context.fill(0, 0, self.width, self.height, 0x55FFF0BC);
		info.cancel();
	}
}
