/*
 * A screen with centered buttons for Iris shader tasks. It can open the Iris shader-pack screen
 * through reflection, open the shaderpacks folder, or start the Iris deletion flow. Closing it
 * returns to the screen it was opened from.
 */
package com.dorlarex.futuristicmc.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class IrisShaderManagementScreen extends Screen {
	private final Screen lastScreen;

	public IrisShaderManagementScreen(Screen lastScreen) {
		super(Component.literal("Shaders"));
		this.lastScreen = lastScreen;
	}

	@Override
	protected void init() {
		// The column is at most 260 wide and keeps 16 px margins on narrow windows. At width 400
		// it is 260 wide starting at x 70; at width 200 it is 168 wide.
		int width = Math.min(260, this.width - 32);
		int left = this.width / 2 - width / 2;
		int top = this.height / 2 - 44;

		addRenderableWidget(Button.builder(Component.literal("Open Iris Shader Menu"), button -> openIrisScreen())
			.bounds(left, top, width, 20)
			.build());

		addRenderableWidget(Button.builder(Component.literal("Open Shader Packs Folder"), button -> openShaderPacksFolder())
			.bounds(left, top + 24, width, 20)
			.build());

		addRenderableWidget(Button.builder(Component.literal("Delete Iris"), button -> IrisIntegration.confirmDelete(this))
			.bounds(left, top + 48, width - 30, 20)
			.build());

		// A small button with the same action as Delete. It sits in the 30 px freed beside Delete
		// and leaves a 6 px gap.
		addRenderableWidget(Button.builder(Component.literal("X"), button -> IrisIntegration.confirmDelete(this))
			.bounds(left + width - 24, top + 48, 24, 20)
			.build());

		addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
			.bounds(left, this.height - 32, width, 20)
			.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		// The translucent backdrop and title are drawn before super, so the widgets render on top
		// of them.
		graphics.fill(0, 0, this.width, this.height, 0xAA050914);
		graphics.centeredText(this.font, this.title, this.width / 2, 24, 0xFFFFFFFF);
		super.extractRenderState(graphics, mouseX, mouseY, delta);
	}

	@Override
	public void onClose() {
		this.minecraft.setScreenAndShow(lastScreen);
	}

	private void openShaderPacksFolder() {
		try {
			Path shaderpacks = FabricLoader.getInstance().getGameDir().resolve("shaderpacks");
			Files.createDirectories(shaderpacks);
			// Starts explorer.exe directly. If it cannot be launched, the exception is swallowed
			// and nothing opens.
			new ProcessBuilder("explorer.exe", shaderpacks.toAbsolutePath().toString()).start();
		} catch (Exception ignored) {
		}
	}

	private void openIrisScreen() {
		// Try the current and the legacy Iris package; fall back to the folder if neither loads
		for (String className : new String[] {
			"net.irisshaders.iris.gui.screen.ShaderPackScreen",
			"net.coderbot.iris.gui.screen.ShaderPackScreen"
		}) {
			try {
				Class<?> screenClass = Class.forName(className);
				// The Iris screen is built through its constructor that takes a parent Screen,
				// with this screen as the parent so it can return here.
				Object screen = screenClass.getConstructor(Screen.class).newInstance(this);
				this.minecraft.setScreenAndShow((Screen) screen);
				return;
			} catch (Exception ignored) {
			}
		}

		openShaderPacksFolder();
	}
}
