/*
 * Connects the mod to the optional Iris shader mod, which Fabric's loader detects by its id. The
 * shader entry point shows a message screen when Iris is absent and the management screen when it
 * is present. Deleting Iris goes through a confirm screen. It then tries to delete the jar Iris
 * was loaded from and stops the game.
 */
package com.dorlarex.futuristicmc.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class IrisIntegration {
	private IrisIntegration() {
	}

	public static boolean installed() {
		return FabricLoader.getInstance().isModLoaded("iris");
	}

	public static void openShaders(Screen parent) {
		Minecraft minecraft = Minecraft.getInstance();

		if (!installed()) {
			minecraft.setScreenAndShow(new SimpleMessageScreen(
				parent,
				"Shader Support Missing",
				"Install Iris manually to use shader presets. Futuristic MC will not download external mod files."
			));
			return;
		}

		minecraft.setScreenAndShow(new IrisShaderManagementScreen(parent));
	}

	public static void confirmDelete(Screen parent) {
		Minecraft minecraft = Minecraft.getInstance();

		minecraft.setScreenAndShow(new ConfirmScreen(
			accepted -> {
				// Accepting deletes and quits; cancelling returns to the caller's screen.
				if (accepted) {
					deleteIris(parent);
				} else {
					minecraft.setScreenAndShow(parent);
				}
			},
			Component.literal("Delete Iris?"),
			Component.literal("Minecraft will quit so Iris can be removed from the mods folder. Restart after deletion."),
			Component.literal("Delete"),
			Component.literal("Cancel")
		));
	}

	private static void deleteIris(Screen parent) {
		Minecraft minecraft = Minecraft.getInstance();
		Optional<ModContainer> iris = FabricLoader.getInstance().getModContainer("iris");

		// If Iris is not loaded, nothing is deleted and the game keeps running.
		if (iris.isEmpty()) {
			minecraft.setScreenAndShow(parent);
			return;
		}

		try {
			// The jar file the mod was loaded from, not the root of the file system inside it.
			Path jarPath = iris.get().getOrigin().getPaths().get(0);
			// Only a regular file whose name ends in .jar is deleted, so a directory origin is
			// left alone.
			if (Files.isRegularFile(jarPath) && jarPath.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar")) {
				try {
					Files.delete(jarPath);
				} catch (IOException locked) {
					// The jar may be locked while the game runs; retry when the JVM exits
					jarPath.toFile().deleteOnExit();
				}
			}
		} catch (Exception ignored) {
		}

		// Reached whenever Iris was found, whether or not the jar was removed.
		minecraft.stop();
	}
}
