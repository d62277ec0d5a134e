/*
 * Keeps in-memory display-name overrides keyed by mod id. A null or blank name removes the
 * override, so get falls back to the caller's default.
 */
package com.dorlarex.futuristicmc.client;

import java.util.HashMap;
import java.util.Map;

public final class ModDisplayNames {
	private static final Map<String, String> NAMES = new HashMap<>();

	private ModDisplayNames() {
	}

	public static String get(String id, String fallback) {
		return NAMES.getOrDefault(id, fallback);
	}

	public static void set(String id, String name) {
		String cleaned = name == null ? "" : name.trim();

		if (cleaned.isEmpty()) {
			NAMES.remove(id);
		} else {
			NAMES.put(id, cleaned);
		}
	}
}
