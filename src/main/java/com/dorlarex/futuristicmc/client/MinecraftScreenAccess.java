/*
 * Reads the client's current screen by reflection, because no accessor is used. The matching field
 * is looked up once and cached. Any failure returns null, not an exception.
 */
package com.dorlarex.futuristicmc.client;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class MinecraftScreenAccess {
	private static Field screenField;
	private static boolean lookedUp;

	private MinecraftScreenAccess() {
	}

	public static Screen currentScreen(Minecraft minecraft) {
		if (minecraft == null) return null;

		Field field = screenField();
		if (field == null) return null;

		try {
			Object value = field.get(minecraft);
			return value instanceof Screen screen ? screen : null;
		} catch (IllegalAccessException | RuntimeException ignored) {
			return null;
		}
	}

	// Uses the first Screen-typed field declared on Minecraft; the lookup runs only once
	private static Field screenField() {
		if (lookedUp) return screenField;

		// Set before the scan, so a failed lookup is cached too and never retried.
		lookedUp = true;

		for (Field field : Minecraft.class.getDeclaredFields()) {
			if (Screen.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				screenField = field;
				return screenField;
			}
		}

		return null;
	}
}
