/*
 * Detects a client freeze by timing completed frames from a daemon watchdog thread, and when one
 * outlasts the configured limit it leaves to the title screen with an explanation. The afterFrame
 * and beforeClientTick hooks both start the watchdog lazily and drain any pending trigger;
 * afterFrame also stamps the frame time. The watchdog polls every 25 ms, and when it fires it
 * stores the elapsed time, sets pendingTrigger and queues finishPendingTrigger on the client
 * executor. State is shared across threads through volatile statics, and the first call to see
 * pendingTrigger clears it, so later calls return early.
 */
package com.dorlarex.futuristicmc.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;

public final class CrashProtection {
	/**
	 * Five seconds: after a trigger, no new trigger fires for this long even if frames stay
	 * frozen.
	 */
	private static final long TRIGGER_COOLDOWN_NANOS = 5_000_000_000L;
	/**
	 * Fifteen seconds of grace, counted from when a loading screen was first seen.
	 */
	private static final long LOADING_GRACE_NANOS = 15_000_000_000L;

	/**
	 * Zero means no frame has been seen yet; the watchdog then seeds it with the current time so
	 * the first check does not measure from zero.
	 */
	private static volatile long lastCompletedFrameNanos;
	private static volatile long lastTriggerNanos;
	private static volatile long loadingStartedNanos;
	private static volatile boolean pendingTrigger;
	/**
	 * Freeze length captured by the watchdog at trigger time and read later, when the message is
	 * built.
	 */
	private static volatile long pendingElapsedNanos;
	private static volatile boolean watchdogStarted;

	private CrashProtection() {
	}

	public static void beforeClientTick(Minecraft minecraft) {
		ensureWatchdog();
		finishPendingTrigger(minecraft);
	}

	public static void afterFrame(Minecraft minecraft) {
		lastCompletedFrameNanos = System.nanoTime();
		ensureWatchdog();
		finishPendingTrigger(minecraft);
	}

	private static void ensureWatchdog() {
		if (watchdogStarted) {
			return;
		}
		watchdogStarted = true;
		Thread watchdog = new Thread(CrashProtection::watchdogLoop, "Futuristic MC Crash Protection");
		// As a daemon, the thread does not keep the JVM running at exit.
		watchdog.setDaemon(true);
		watchdog.start();
	}

	private static void watchdogLoop() {
		while (true) {
			try {
				Thread.sleep(25L);
			} catch (InterruptedException ignored) {
				// Restores the interrupt flag before ending the loop; nothing starts a new
				// watchdog, because watchdogStarted stays true.
				Thread.currentThread().interrupt();
				return;
			}
			checkForFrozenFrame(Minecraft.getInstance());
		}
	}

	// Runs on the watchdog thread; the actual leave is scheduled back onto the client thread.
	private static void checkForFrozenFrame(Minecraft minecraft) {
		long now = System.nanoTime();
		if (lastCompletedFrameNanos == 0L) {
			lastCompletedFrameNanos = now;
		}
		boolean loadingScreen = isLoadingScreen(minecraft);
		if (loadingScreen && loadingStartedNanos == 0L) {
			loadingStartedNanos = now;
		} else if (!loadingScreen) {
			loadingStartedNanos = 0L;
		}
		// The limit in seconds becomes nanoseconds; for example 2.5 seconds gives 2,500,000,000.
		long triggerNanos = Math.round(CustomizeState.crashProtectionSeconds() * 1_000_000_000.0);
		long elapsed = now - lastCompletedFrameNanos;
		// The check is skipped if the feature is off, the frame is not late enough, there is
		// neither a world nor a loading screen, loading grace is still running, the cooldown is
		// active, or a trigger is still unhandled.
		if (!CustomizeState.crashProtectionEnabled()
			|| elapsed < triggerNanos
			|| (minecraft.level == null && !loadingScreen)
			|| (loadingScreen && now - loadingStartedNanos < LOADING_GRACE_NANOS)
			|| now - lastTriggerNanos < TRIGGER_COOLDOWN_NANOS
			|| pendingTrigger) {
			return;
		}
		// Setting the cooldown stamp and pendingTrigger before scheduling stops the next 25 ms
		// poll from firing a second time.
		lastTriggerNanos = now;
		pendingElapsedNanos = elapsed;
		pendingTrigger = true;
		// While the client thread stays frozen this task waits in its queue; a tick or frame hook
		// may handle the trigger first, and this task then finds nothing pending.
		minecraft.execute(() -> finishPendingTrigger(minecraft));
	}

	private static void finishPendingTrigger(Minecraft minecraft) {
		if (!pendingTrigger) {
			return;
		}
		pendingTrigger = false;
		// For example 3,250,000,000 ns becomes 3.25 and prints as "3.25".
		double seconds = pendingElapsedNanos / 1_000_000_000.0;
		String reason = String.format(
			Locale.ROOT,
			"Crash Protection sent you to the main menu because no frame finished before your %.2f second limit.%n%nWhere: %s%nWhat happened: the client froze for %.2f seconds without finishing a frame.%nWhat was stopped: the next client update was skipped by leaving the world before it could continue the lag/crash.",
			CustomizeState.crashProtectionSeconds(),
			context(minecraft),
			seconds
		);
		// Records the action in progress before leaving, so crashedWorld and crashedServer can
		// match it later.
		CrashProtectionLastAction.markCrash(minecraft);
		// With no world loaded the message screen is just shown; with one, disconnect leaves the
		// world or connection first, then shows the message.
		if (minecraft.level == null) {
			minecraft.setScreenAndShow(new SimpleMessageScreen(new TitleScreen(), "Crash Protection", reason));
		} else {
			minecraft.disconnect(new SimpleMessageScreen(new TitleScreen(), "Crash Protection", reason), false);
		}
	}

	/**
	 * Tries, in order, the current server (with placeholders for a blank name or address), the
	 * integrated singleplayer server, a local server, and then a generic label.
	 */
	private static String context(Minecraft minecraft) {
		ServerData server = minecraft.getCurrentServer();
		if (server != null) {
			String name = server.name == null || server.name.isBlank() ? "Multiplayer Server" : server.name;
			String ip = server.ip == null || server.ip.isBlank() ? "unknown address" : server.ip;
			return name + " (" + ip + ")";
		}
		if (minecraft.hasSingleplayerServer()) {
			return "Singleplayer world";
		}
		if (minecraft.isLocalServer()) {
			return "Local world";
		}
		return "Unknown world/server";
	}

	private static boolean isLoadingScreen(Minecraft minecraft) {
		return false;
	}
}
