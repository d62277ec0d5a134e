/*
 * Lays out a centered column with a Crash Protection button and a Done button, draws the title
 * above it, and shows the screen it was opened from when closed. The Crash Protection screen gets
 * this screen as its parent, so leaving that screen comes back here.
 */
package com.dorlarex.futuristicmc.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Settings that are used less often than those on Customize; for now its one entry opens the
 * Crash Protection settings.
 */
public class AdvancedSettingsScreen extends Screen {
	/**
	 * Screen shown again by onClose, whether it is reached from Done or from Escape.
	 */
	private final Screen lastScreen;

	public AdvancedSettingsScreen(Screen lastScreen) {
		super(Component.literal("Advanced Settings"));
		this.lastScreen = lastScreen;
	}

	@Override
	protected void init() {
		// Same widths as CrashProtectionScreen: 320 at most and 200 at least.
		int buttonWidth = Math.min(320, Math.max(200, this.width - 32));
		// Centers the column: at width 480 the width is min(320, max(200, 448)) = 320, so left is
		// 240 - 160 = 80.
		int left = this.width / 2 - buttonWidth / 2;
		this.addRenderableWidget(Button.builder(Component.literal("Crash Protection..."), button -> this.minecraft.setScreenAndShow(new CrashProtectionScreen(this)))
			.bounds(left, 56, buttonWidth, 20)
			.build());
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
			.bounds(left, this.height - 32, buttonWidth, 20)
			.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		// Called first so that the title lands over the background.
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.centeredText(this.font, this.title, this.width / 2, 32, BirchUiRenderer.textColor(0xFFFFFFFF));
	}

	@Override
	public void onClose() {
		this.minecraft.setScreenAndShow(this.lastScreen);
	}
}
