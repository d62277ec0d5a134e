/*
 * Holds the client's settings in static fields and keeps them in a properties file in the Fabric
 * config directory. The static initializer loads the file once, the first time the class is used.
 * Every setter changes its field and then rewrites the whole file at once. The note block overlay
 * is a three-state mode, and changing it also calls NoteBlockGeneratedPack.markDirty. The
 * birchafication visible, enabled and oakification flags are set together, so one setter can
 * change all three.
 */
package com.dorlarex.futuristicmc.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class CustomizeState {
	/**
	 * Resolved during class initialization; load and save both read and write this single file.
	 */
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("futuristic_mc.properties");

	private static boolean modsButtonEnabled = false;
	private static boolean modernLookEnabled = true;
	private static boolean crashProtectionEnabled = true;
	private static double crashProtectionSeconds = 1.0;
	/**
	 * 0 is Off, 1 is On, 2 is Always On; the loader clamps to this range and the cycle wraps
	 * within it.
	 */
	private static int noteBlockOverlayMode = 1;
	private static boolean birchaficationVisible = false;
	private static boolean birchaficationEnabled = false;
	private static boolean oakification = false;

	static {
		load();
	}

	private CustomizeState() {
	}

	public static boolean modsButtonEnabled() {
		return modsButtonEnabled;
	}

	public static void setModsButtonEnabled(boolean enabled) {
		// Like every setter here, this saves at once; write failures are swallowed, so the new
		// value stays in memory even if the file is not updated.
		modsButtonEnabled = enabled;
		save();
	}

	public static boolean modernLookEnabled() {
		return modernLookEnabled;
	}

	public static void setModernLookEnabled(boolean enabled) {
		modernLookEnabled = enabled;
		save();
	}

	public static boolean crashProtectionEnabled() {
		return crashProtectionEnabled;
	}

	public static void setCrashProtectionEnabled(boolean enabled) {
		crashProtectionEnabled = enabled;
		save();
	}

	public static double crashProtectionSeconds() {
		return crashProtectionSeconds;
	}

	public static void setCrashProtectionSeconds(double seconds) {
		// Clamped to 1–30 seconds: 0.5 becomes 1.0, 45 becomes 30.0, and 12.5 is kept.
		crashProtectionSeconds = Math.max(1.0, Math.min(30.0, seconds));
		save();
	}

	public static boolean noteBlockOverlayEnabled() {
		return noteBlockOverlayMode != 0;
	}

	public static void setNoteBlockOverlayEnabled(boolean enabled) {
		// Enabling always gives mode 1, so turning the overlay on from Always On (2) would drop it
		// to On.
		noteBlockOverlayMode = enabled ? 1 : 0;
		save();
		NoteBlockGeneratedPack.markDirty();
	}

	public static int noteBlockOverlayMode() {
		return noteBlockOverlayMode;
	}

	public static String noteBlockOverlayModeName() {
		return switch (noteBlockOverlayMode) {
			case 2 -> "Always On";
			case 1 -> "On";
			default -> "Off";
		};
	}

	public static boolean noteBlockOverlayAlwaysOn() {
		return noteBlockOverlayMode == 2;
	}

	public static void cycleNoteBlockOverlayMode() {
		// Wraps 0 → 1 → 2 → 0.
		noteBlockOverlayMode = (noteBlockOverlayMode + 1) % 3;
		save();
		NoteBlockGeneratedPack.markDirty();
	}

	public static boolean birchaficationVisible() {
		return birchaficationVisible;
	}

	public static void setBirchaficationVisible(boolean visible) {
		birchaficationVisible = visible;

		// Hiding the option also switches it off and clears the oak selection.
		if (!visible) {
			birchaficationEnabled = false;
			oakification = false;
		}

		save();
	}

	public static boolean birchaficationEnabled() {
		return birchaficationEnabled;
	}

	public static void setBirchaficationEnabled(boolean enabled) {
		birchaficationEnabled = enabled;
		oakification = false;

		// Visibility follows the enabled flag, so disabling also hides the option; the oak
		// selection is always cleared.
		birchaficationVisible = enabled;

		save();
	}

	public static boolean oakificationEnabled() {
		// The oak selection only counts while birchafication is enabled.
		return birchaficationEnabled && oakification;
	}

	public static void setOakificationEnabled(boolean enabled) {
		birchaficationEnabled = enabled;
		// Unlike the birch setter, this marks oak as selected and keeps the option visible even
		// when enabled is false.
		oakification = true;
		birchaficationVisible = true;
		save();
	}

	public static boolean oakificationSelected() {
		return oakification;
	}

	public static void setWoodificationSearchResult(boolean visible, boolean oak) {
		// Visible and enabled both take the visible argument, and the oak selection is cleared.
		birchaficationVisible = visible;
		oakification = false;
		birchaficationEnabled = visible;
		save();
	}

	public static void setWoodificationMode(boolean oak, boolean enabled) {
		// Always leaves the option visible with the oak selection cleared; only enabled comes from
		// the arguments.
		birchaficationVisible = true;
		oakification = false;
		birchaficationEnabled = enabled;
		save();
	}

	public static boolean woodificationEnabled() {
		return birchaficationEnabled;
	}

	private static void load() {
		Properties properties = new Properties();

		// A missing or unreadable file leaves the properties empty, so every key below falls back
		// to its default.
		if (Files.exists(CONFIG_PATH)) {
			try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
				properties.load(input);
			} catch (IOException ignored) {
			}
		}

		modsButtonEnabled = Boolean.parseBoolean(properties.getProperty("modsButtonEnabled", "false"));
		modernLookEnabled = Boolean.parseBoolean(properties.getProperty("modernLookEnabled", "true"));
		crashProtectionEnabled = Boolean.parseBoolean(properties.getProperty("crashProtectionEnabled", "true"));
		crashProtectionSeconds = loadDouble(properties, "crashProtectionSeconds", 1.0, 1.0, 30.0);
		noteBlockOverlayMode = loadNoteBlockOverlayMode(properties);
		birchaficationVisible = Boolean.parseBoolean(properties.getProperty("birchaficationVisible", "false"));
		birchaficationEnabled = Boolean.parseBoolean(properties.getProperty("birchaficationEnabled", "false"));
		oakification = Boolean.parseBoolean(properties.getProperty("oakification", "false"));

		// A saved oak selection is dropped when the option was hidden.
		if (!birchaficationVisible) {
			oakification = false;
		}

		// Any oak selection that is still set resets all three woodification flags. For example,
		// visible=true, enabled=true, oakification=true loads as all false.
		if (oakification) {
			oakification = false;
			birchaficationEnabled = false;
			birchaficationVisible = false;
		}
	}

	private static void save() {
		Properties properties = new Properties();
		properties.setProperty("modsButtonEnabled", Boolean.toString(modsButtonEnabled));
		properties.setProperty("modernLookEnabled", Boolean.toString(modernLookEnabled));
		properties.setProperty("crashProtectionEnabled", Boolean.toString(crashProtectionEnabled));
		properties.setProperty("crashProtectionSeconds", Double.toString(crashProtectionSeconds));
		// Both the legacy on/off flag and the mode are written; the loader prefers the mode and
		// reads the flag only when the mode is absent or not a number.
		properties.setProperty("noteBlockOverlayEnabled", Boolean.toString(noteBlockOverlayEnabled()));
		properties.setProperty("noteBlockOverlayMode", Integer.toString(noteBlockOverlayMode));
		properties.setProperty("birchaficationVisible", Boolean.toString(birchaficationVisible));
		properties.setProperty("birchaficationEnabled", Boolean.toString(birchaficationEnabled));
		properties.setProperty("oakification", Boolean.toString(oakification));

		try {
			// Creates the config directory first so that a first save on a fresh install can open
			// the file.
			Files.createDirectories(CONFIG_PATH.getParent());

			try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
				properties.store(output, "Futuristic MC client settings");
			}
		} catch (IOException ignored) {
		}
	}

	private static int loadNoteBlockOverlayMode(Properties properties) {
		String mode = properties.getProperty("noteBlockOverlayMode");

		if (mode != null) {
			try {
				// Out-of-range values are clamped: "5" loads as 2 and "-1" as 0. Text that is not
				// a number falls through to the legacy flag.
				return Math.max(0, Math.min(2, Integer.parseInt(mode)));
			} catch (NumberFormatException ignored) {
			}
		}

		// Older configs only stored the on/off flag
		return Boolean.parseBoolean(properties.getProperty("noteBlockOverlayEnabled", "true")) ? 1 : 0;
	}

	private static double loadDouble(Properties properties, String key, double fallback, double min, double max) {
		try {
			// A missing key parses the fallback's own string, and the result is clamped, so "0.2"
			// becomes 1.0. Text that is not a number returns the fallback without clamping.
			return Math.max(min, Math.min(max, Double.parseDouble(properties.getProperty(key, Double.toString(fallback)))));
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}
}
