/*
 * Remembers which world or server join was under way when Crash Protection fired, so other code
 * can ask whether a given world or server is the one that crashed. Starting a join clears the old
 * crash and sets both pendingAction and currentAction; a fully loaded world clears only
 * pendingAction. markCrash copies pendingAction, else currentAction, else the live server
 * connection, into crashedAction. The fields are plain statics with no synchronization.
 */
package com.dorlarex.futuristicmc.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

public final class CrashProtectionLastAction {
	private static Action pendingAction;
	private static Action currentAction;
	private static Action crashedAction;

	private CrashProtectionLastAction() {
	}

	public static void startWorldJoin(String levelId, String levelName) {
		start(Action.world(levelId, levelName));
	}

	public static void startServerJoin(String address, String name) {
		start(Action.server(address, name));
	}

	/**
	 * Needs both level and player, so a half-loaded join still counts as pending.
	 */
	public static void finishJoinIfWorldLoaded(Minecraft minecraft) {
		if (minecraft.level != null && minecraft.player != null) {
			pendingAction = null;
		}
	}

	public static void markCrash(Minecraft minecraft) {
		// currentAction outlives a finished join, so a crash during play is still tied to the last
		// world or server joined.
		Action action = pendingAction != null ? pendingAction : currentAction;
		if (action == null) {
			ServerData server = minecraft.getCurrentServer();
			if (server != null) {
				action = Action.server(server.ip, server.name);
			}
		}
		crashedAction = action;
		pendingAction = null;
	}

	public static boolean crashedWorld(String levelId, String levelName) {
		return crashedAction != null && crashedAction.matches("world", levelId, levelName);
	}

	public static boolean crashedServer(String address, String name) {
		return crashedAction != null && crashedAction.matches("server", address, name);
	}

	private static void start(Action action) {
		crashedAction = null;
		pendingAction = action;
		currentAction = action;
	}

	private record Action(String type, String id, String fallbackName) {
		static Action world(String levelId, String levelName) {
			return new Action("world", normalize(levelId), normalize(levelName));
		}

		static Action server(String address, String name) {
			return new Action("server", normalize(address), normalize(name));
		}

		/**
		 * Ids decide when both sides have one; otherwise names are compared, and an empty stored
		 * name never matches. For example, a stored empty id with name "my world" matches a query
		 * whose name is " My World ".
		 */
		boolean matches(String otherType, String otherId, String otherName) {
			if (!this.type.equals(otherType)) {
				return false;
			}
			String normalizedId = normalize(otherId);
			if (!this.id.isEmpty() && !normalizedId.isEmpty()) {
				return this.id.equals(normalizedId);
			}
			return !this.fallbackName.isEmpty() && this.fallbackName.equals(normalize(otherName));
		}

		private static String normalize(String value) {
			// Null becomes empty, and trimming plus lowercasing make comparisons ignore case and
			// surrounding spaces.
			return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
		}
	}
}
