/*
 * Static actions for the mod's buttons. They open folders and files with the platform opener,
 * switch screens while keeping a screen to return to, copy the world seed, and leave the world.
 * They report results and failures through a system toast.
 */
package com.dorlarex.futuristicmc.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public final class FuturisticActions {
	private FuturisticActions() {
	}

	public static void openWorldFolder() {
		Minecraft minecraft = Minecraft.getInstance();

		try {
			// Only checks that a world is loaded, then opens the whole saves directory, not that
			// world's own folder.
			if (minecraft.level == null) {
				toast("World Folder", "No world is open");
				return;
			}

			openPath(minecraft.gameDirectory.toPath().resolve("saves"));
		} catch (Exception exception) {
			toast("World Folder", "Unavailable");
		}
	}

	public static void copySeedOrInfo() {
		Minecraft minecraft = Minecraft.getInstance();
		String text = "Seed unavailable on this client screen";

		// The seed is available only from the integrated server. On a remote server the
		// placeholder text is copied and shown instead.
		if (minecraft.getSingleplayerServer() != null) {
			text = Long.toString(minecraft.getSingleplayerServer().overworld().getSeed());
		}

		minecraft.keyboardHandler.setClipboard(text);
		toast("Copied", text);
	}

	public static void openResourcePacks(Screen back) {
		Minecraft minecraft = Minecraft.getInstance();
		Path packDir = minecraft.getResourcePackDirectory();

		minecraft.setScreenAndShow(new PackSelectionScreen(
			minecraft.getResourcePackRepository(),
			repository -> {
				// When the pack screen closes, the chosen packs are applied and the caller's
				// screen is shown again.
				minecraft.options.updateResourcePacks(repository);
				minecraft.setScreenAndShow(back);
			},
			packDir,
			Component.literal("Resource Packs")
		));
	}

	public static void openControls(Screen back) {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.setScreenAndShow(new ControlsScreen(back, minecraft.options));
	}

	public static void openMods(Screen back) {
		Minecraft.getInstance().setScreenAndShow(new ModsScreen(back));
	}

	public static void saveAndQuit() {
		Minecraft minecraft = Minecraft.getInstance();
		// Leaves the world and shows a new title screen.
		minecraft.disconnect(new TitleScreen(), false);
	}

	public static void openLatestLog() {
		openPath(FabricLoader.getInstance().getGameDir().resolve("logs").resolve("latest.log"));
	}

	public static void openPath(Path path) {
		try {
			if (path.getParent() != null) {
				Files.createDirectories(path.getParent());
			}

			// Paths without an extension are treated as folders and created if missing
			if (!Files.exists(path) && path.getFileName() != null && !path.getFileName().toString().contains(".")) {
				Files.createDirectories(path);
			}

			Util.getPlatform().openPath(path.toAbsolutePath().normalize());
		} catch (Exception exception) {
			// Any failure, in creating folders or in opening, ends in a toast naming the path.
			toast("Open Failed", path.toString());
		}
	}

	public static void toast(String title, String message) {
		Minecraft minecraft = Minecraft.getInstance();

		// Every toast shares one id, and addOrUpdate updates a toast already showing with that id,
		// so quick calls replace each other's text.
		SystemToast.addOrUpdate(
			minecraft.getToastManager(),
			SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
			Component.literal(title),
			Component.literal(message)
		);
	}
}
