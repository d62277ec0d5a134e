/*
 * Builds the grey one-line world summary: the game mode, "Experiments" when the world is
 * experimental, and the Minecraft version followed by this mod's version in parentheses. The parts
 * are joined with ", ".
 */
package com.dorlarex.futuristicmc.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelSummary;

public final class WorldSummaryLine {
	private WorldSummaryLine() {
	}

	public static Component create(LevelSummary summary) {
		List<String> parts = new ArrayList<>();
		parts.add(gameMode(summary.getGameMode()));
		if (summary.isExperimental()) {
			parts.add("Experiments");
		}
		parts.add("Version: " + summary.levelVersion().minecraftVersionName() + " (Futuristic " + futuristicVersion() + ")");
		return Component.literal(String.join(", ", parts)).withColor(0x808080);
	}

	/**
	 * A null mode gives "Unknown Mode"; a name such as "survival" becomes "Survival Mode"; only an
	 * empty name falls back to the display name.
	 */
	private static String gameMode(GameType gameType) {
		if (gameType == null) {
			return "Unknown Mode";
		}
		String name = gameType.getName();
		if (name != null && !name.isEmpty()) {
			return Character.toUpperCase(name.charAt(0)) + name.substring(1) + " Mode";
		}
		return gameType.getLongDisplayName().getString();
	}

	/**
	 * Returns "unknown" when no loaded mod has the id futuristic_mc.
	 */
	private static String futuristicVersion() {
		return FabricLoader.getInstance()
				.getModContainer("futuristic_mc")
				.map(mod -> mod.getMetadata().getVersion().getFriendlyString())
				.orElse("unknown");
	}
}
