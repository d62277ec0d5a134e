/*
 * Settings screen for Crash Protection: a toggle and a slider that both write to CustomizeState as
 * they change, plus the title, an info icon with a tooltip, and wrapped help text. The slider
 * holds a 0..1 value mapped linearly onto 1 to 30 seconds, so sliderValue and secondsFromSlider
 * must stay inverses. Done returns to the screen this one was opened from.
 */
package com.dorlarex.futuristicmc.client;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CrashProtectionScreen extends Screen {
	private static final double MIN_SECONDS = 1.0;
	private static final double MAX_SECONDS = 30.0;
	private final Screen lastScreen;
	private Button enabledButton;

	public CrashProtectionScreen(Screen lastScreen) {
		super(Component.literal("Crash Protection"));
		this.lastScreen = lastScreen;
	}

	@Override
	protected void init() {
		// Width is the screen width minus 32, held between 200 and 320; a 300-wide screen gives
		// 268, and a 150-wide one gives 200.
		int buttonWidth = Math.min(320, Math.max(200, this.width - 32));
		int left = this.width / 2 - buttonWidth / 2;
		// The lambda reads enabledButton, which is assigned before any click can run, and relabels
		// it after flipping the setting.
		this.enabledButton = this.addRenderableWidget(Button.builder(enabledText(), button -> {
				CustomizeState.setCrashProtectionEnabled(!CustomizeState.crashProtectionEnabled());
				this.enabledButton.setMessage(enabledText());
			})
			.bounds(left, 86, buttonWidth, 20)
			.build());
		this.addRenderableWidget(new DelaySlider(left, 114, buttonWidth, 20));
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
			.bounds(left, this.height - 32, buttonWidth, 20)
			.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		int titleX = this.width / 2;
		int titleY = 32;
		// The info icon sits 8 pixels right of the centered title's right edge and 3 pixels above
		// the title text.
		int infoX = titleX + this.font.width(this.title) / 2 + 8;
		int infoY = titleY - 3;
		graphics.centeredText(this.font, this.title, titleX, titleY, BirchUiRenderer.textColor(0xFFFFFFFF));
		drawInfoIcon(graphics, mouseX, mouseY, infoX, infoY);
		graphics.textWithWordWrap(
			this.font,
			Component.literal("If no frame finishes before this time passes, the mod sends you to the main menu with the reason."),
			this.width / 2 - 160,
			54,
			320,
			0xFFD7E6F8
		);
	}

	@Override
	public void onClose() {
		this.minecraft.setScreenAndShow(this.lastScreen);
	}

	private static Component enabledText() {
		return Component.literal("Crash Protection: " + (CustomizeState.crashProtectionEnabled() ? "On" : "Off"));
	}

	private static double sliderValue(double seconds) {
		// Linear map from seconds to slider position: 1 s gives 0, 30 s gives 1, and 15.5 s gives
		// 0.5.
		return (seconds - MIN_SECONDS) / (MAX_SECONDS - MIN_SECONDS);
	}

	private static double secondsFromSlider(double value) {
		// Inverse of sliderValue: 0.5 gives 1 + 0.5 × 29 = 15.5 seconds.
		return MIN_SECONDS + value * (MAX_SECONDS - MIN_SECONDS);
	}

	private static String secondsText(double seconds) {
		// Locale.ROOT keeps a dot as the decimal point whatever the system locale, so 15.5 prints
		// as "15.5 seconds".
		return String.format(Locale.ROOT, "%.1f seconds", seconds);
	}

	private void drawInfoIcon(GuiGraphicsExtractor graphics, int mouseX, int mouseY, int x, int y) {
		boolean modern = CustomizeState.modernLookEnabled();
		int fill = modern ? 0xFF123254 : 0xFF777777;
		int border = modern ? 0xFF7EC8FF : 0xFFFFFFFF;
		int shine = modern ? 0x6646AAFF : 0x66FFFFFF;
		graphics.fill(x, y, x + 16, y + 16, fill);
		graphics.fill(x + 2, y + 2, x + 14, y + 4, shine);
		graphics.outline(x, y, 16, 16, border);
		graphics.centeredText(this.font, "i", x + 8, y + 4, 0xFFFFFFFF);
		// The hover test includes both edges, so the 16-pixel icon answers over a 17-pixel span.
		if (mouseX >= x && mouseX <= x + 16 && mouseY >= y && mouseY <= y + 16) {
			graphics.setTooltipForNextFrame(
				Component.literal("Sends you to the main menu with a crash reason and tries to stop the crash before it finishes."),
				mouseX,
				mouseY
			);
		}
	}

	/**
	 * Label and setting come from the same slider value: updateMessage rewrites the label and
	 * applyValue stores the seconds in CustomizeState.
	 */
	private static class DelaySlider extends AbstractSliderButton {
		DelaySlider(int x, int y, int width, int height) {
			super(x, y, width, height, Component.empty(), sliderValue(CustomizeState.crashProtectionSeconds()));
			// Called once here because the superclass is given an empty message.
			this.updateMessage();
		}

		@Override
		protected void updateMessage() {
			this.setMessage(Component.literal("Trigger After: " + secondsText(secondsFromSlider(this.value))));
		}

		@Override
		protected void applyValue() {
			CustomizeState.setCrashProtectionSeconds(secondsFromSlider(this.value));
		}
	}
}
