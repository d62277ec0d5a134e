/*
 * Lists compatibility warnings from Fabric loader's mod list and shows them on a screen that
 * returns to the screen it was opened from. warnings() builds a fresh list on each call, and
 * rendering calls it every frame, so the screen follows the loader's current state with no
 * caching. An empty list switches the view to a single reassurance line.
 */
package com.dorlarex.futuristicmc.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CompatibilityWarningsScreen extends Screen {
	private final Screen lastScreen;

	public CompatibilityWarningsScreen(Screen lastScreen) {
		super(Component.literal("Compatibility Warnings"));
		this.lastScreen = lastScreen;
	}

	/**
	 * Each check adds at most one message, in a fixed order, so the list holds zero to three
	 * entries.
	 */
	public static List<String> warnings() {
		List<String> warnings = new ArrayList<>();
		// This is a substring test on the friendly version string; if no "minecraft" container is
		// found, orElse(false) counts it as untested and the warning is added.
		if (!FabricLoader.getInstance().getModContainer("minecraft").map(mod -> mod.getMetadata().getVersion().getFriendlyString().contains("26.2")).orElse(false)) {
			warnings.add("Minecraft version is not the tested 26.2 target.");
		}
		if (!FabricLoader.getInstance().isModLoaded("fabricloader")) {
			warnings.add("Fabric loader was not detected.");
		}
		if (FabricLoader.getInstance().isModLoaded("iris") && FabricLoader.getInstance().isModLoaded("oculus")) {
			warnings.add("Both Iris and Oculus-like shader loaders appear present.");
		}
		return warnings;
	}

	@Override
	protected void init() {
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
			.bounds(this.width / 2 - 100, this.height - 32, 200, 20)
			.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.centeredText(this.font, this.title, this.width / 2, 24, BirchUiRenderer.textColor(0xFFFFFFFF));
		List<String> warnings = warnings();
		// Warning lines start 56 pixels down and move 16 per entry, left-aligned 170 pixels left
		// of center, so three warnings sit at y 56, 72 and 88.
		int y = 56;
		if (warnings.isEmpty()) {
			graphics.centeredText(this.font, Component.literal("No known risky combinations detected."), this.width / 2, y, 0xFF8FFFC7);
			return;
		}
		for (String warning : warnings) {
			graphics.text(this.font, "- " + warning, this.width / 2 - 170, y, 0xFFFFD966);
			y += 16;
		}
	}

	@Override
	public void onClose() {
		// Returns to the screen given to the constructor.
		this.minecraft.setScreenAndShow(this.lastScreen);
	}
}
