package com.dorlarex.futuristicmc.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Shows a title and a message wrapped to the screen, with one button back to the screen given.
 */
public class SimpleMessageScreen extends Screen {
	private final Screen lastScreen;
	private final Component message;

	/**
	 * Title and message are used as literal text, not as translation keys.
	 */
	public SimpleMessageScreen(Screen lastScreen, String title, String message) {
		super(Component.literal(title));
		this.lastScreen = lastScreen;
		this.message = Component.literal(message);
	}

	@Override
	protected void init() {
		// A 200-wide button, centred, with its top 32 pixels above the bottom edge.
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> this.onClose())
			.bounds(this.width / 2 - 100, this.height - 32, 200, 20)
			.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.centeredText(this.font, this.title, this.width / 2, 24, BirchUiRenderer.textColor(0xFFFFFFFF));
		// The message keeps 24 pixels free on each side and is 360 wide at most.
		int textWidth = Math.min(360, this.width - 48);
		graphics.textWithWordWrap(this.font, this.message, this.width / 2 - textWidth / 2, 48, textWidth, 0xFFD7E6F8);
	}

	@Override
	public void onClose() {
		this.minecraft.setScreenAndShow(this.lastScreen);
	}
}
