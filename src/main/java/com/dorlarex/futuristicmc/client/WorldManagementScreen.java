/*
 * Lays out a scrollable column of actions for one world: favorite toggle, rename, icon, backup,
 * optimize, note and open folder. Each widget is placed at a fixed offset below CONTENT_TOP minus
 * scrollOffset. Scrolling changes the offset and calls rebuildWidgets, which reruns init and
 * recreates every widget, so state that must survive lives in fields such as renameDraft. Actions
 * that change what a world list would show run the optional afterChange callback. The Icon, Note
 * and Optimize screens are opened with this screen as their way back.
 */
package com.dorlarex.futuristicmc.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.OptimizeWorldScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldManagementScreen extends Screen {
	private static final int CONTENT_TOP = 70;
	/**
	 * Fixed bottom of the column content; maxScroll uses it to work out how far the column can
	 * move.
	 */
	private static final int CONTENT_BOTTOM = 270;
	private static final int SCROLLBAR_WIDTH = 6;
	private static final int SCROLLBAR_MIN_HEIGHT = 32;
	private static final Identifier SCROLLER_SPRITE = Identifier.withDefaultNamespace("widget/scroller");
	private static final Identifier SCROLLER_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("widget/scroller_background");

	private final Screen lastScreen;
	private final String worldId;
	private String worldName;
	private final Runnable afterChange;
	private Button favoriteButton;
	private Button saveNameButton;
	private EditBox renameBox;
	/**
	 * Holds the rename text the user typed, because each rebuild replaces renameBox with a new
	 * box.
	 */
	private String renameDraft;
	/**
	 * Scroll distance in pixels; it is reclamped in init because a resize can shrink maxScroll
	 * below it.
	 */
	private int scrollOffset;

	public WorldManagementScreen(Screen lastScreen, String worldId, String worldName, Runnable iconAction, Runnable afterChange) {
		super(Component.literal("Manage"));
		this.lastScreen = lastScreen;
		this.worldId = worldId;
		this.worldName = worldName == null || worldName.isBlank() ? worldId : worldName;
		this.renameDraft = this.worldName;
		this.afterChange = afterChange;
	}

	@Override
	protected void init() {
		int buttonWidth = Math.min(320, Math.max(200, width - 32));
		int left = width / 2 - buttonWidth / 2;
		scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
		int y = CONTENT_TOP - scrollOffset;
		favoriteButton = addScrollableWidget(Button.builder(favoriteText(), button -> toggleFavorite())
				.bounds(left, y, buttonWidth, 20)
				.build());
		// The 36-pixel step leaves room for the "Rename" label, which is drawn 11 pixels above the
		// box.
		y += 36;

		int saveWidth = 64;
		// The box takes the row width minus the 64-pixel Save button and a 6-pixel gap.
		renameBox = addScrollableWidget(new EditBox(font, left, y, buttonWidth - saveWidth - 6, 20, Component.literal("World name")));
		renameBox.setMaxLength(128);
		renameBox.setValue(renameDraft);
		renameBox.setResponder(value -> {
			renameDraft = value;
			updateSaveNameButton();
		});
		saveNameButton = addScrollableWidget(Button.builder(Component.literal("Save"), button -> saveWorldName())
				.bounds(left + buttonWidth - saveWidth, y, saveWidth, 20)
				.build());
		// setValue ran before the responder was attached, so the Save button's initial state is
		// set here instead.
		updateSaveNameButton();
		y += 24;

		// The current worldName is passed when the button is clicked, so a rename made earlier on
		// this screen is carried over.
		addScrollableWidget(Button.builder(Component.literal("Icon"), button -> minecraft.setScreenAndShow(new WorldIconScreen(this, worldId, worldName, afterChange)))
				.bounds(left, y, buttonWidth, 20)
				.build());
		y += 24;
		addScrollableWidget(Button.builder(Component.literal("Make Backup"), button -> makeBackup())
				.bounds(left, y, buttonWidth, 20)
				.build());
		y += 24;
		addScrollableWidget(Button.builder(Component.literal("Optimize World"), button -> optimizeWorld())
				.bounds(left, y, buttonWidth, 20)
				.build());
		y += 24;
		addScrollableWidget(Button.builder(Component.literal("Note"), button -> minecraft.setScreenAndShow(new WorldInfoScreen(this, worldId, worldName, afterChange)))
				.bounds(left, y, buttonWidth, 20)
				.build());
		y += 24;
		addScrollableWidget(Button.builder(Component.literal("Open Folder"), button -> openFolder())
				.bounds(left, y, buttonWidth, 20)
				.build());
		y += 24;
		// Added without the scroll handling, so Back stays pinned near the bottom and is never
		// hidden.
		addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose())
				.bounds(left, height - 32, buttonWidth, 20)
				.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.centeredText(font, title, width / 2, 28, BirchUiRenderer.textColor(0xFFFFFFFF));
		graphics.centeredText(font, Component.literal(worldName), width / 2, 48, 0xFFCFE8FF);
		// The label follows the box, so it disappears when the rename row is scrolled out of view.
		if (renameBox != null && renameBox.visible) {
			graphics.text(font, "Rename", renameBox.getX(), renameBox.getY() - 11, 0xFFEAF6FF);
		}
		drawScrollbar(graphics);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		int oldOffset = scrollOffset;
		// One wheel notch moves the offset by 24 pixels, the row spacing; an upward notch of 1.0
		// lowers the offset by 24, clamped to 0..maxScroll.
		scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int) Math.round(verticalAmount * 24.0)));
		if (oldOffset != scrollOffset) {
			rebuildWidgets();
			return true;
		}
		// At either end the offset does not change, so no rebuild happens and the event goes to
		// the base screen.
		return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public void onClose() {
		minecraft.setScreenAndShow(lastScreen);
	}

	/**
	 * The storage access is closed once the backup future completes, whether it succeeded or
	 * failed.
	 */
	private void makeBackup() {
		try {
			LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().validateAndCreateAccess(worldId);
			EditWorldScreen.makeBackupAndShowToast(access).whenComplete((ignored, throwable) -> access.safeClose());
		} catch (Exception exception) {
			toast("Backup Failed", worldName);
		}
	}

	private void optimizeWorld() {
		try {
			LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().validateAndCreateAccess(worldId);
			// The access stays open while the optimize screen runs and is closed in its callback,
			// which also comes back to this screen; if that screen can't be made, it is closed here.
			try {
				minecraft.setScreenAndShow(OptimizeWorldScreen.create(minecraft, optimized -> {
					access.safeClose();
					if (afterChange != null) {
						afterChange.run();
					}
					minecraft.setScreenAndShow(this);
				}, minecraft.getFixerUpper(), access, false));
			} catch (RuntimeException exception) {
				access.safeClose();
				throw exception;
			}
		} catch (IOException exception) {
			toast("Optimize Failed", worldName);
		} catch (Exception exception) {
			toast("World Unavailable", worldName);
		}
	}

	private void openFolder() {
		Path folder = minecraft.getLevelSource().getLevelPath(worldId);
		// Any attempt to open a missing folder is avoided; a toast reports it instead.
		if (Files.exists(folder)) {
			Util.getPlatform().openPath(folder);
		} else {
			toast("World Folder Missing", worldName);
		}
	}

	private void saveWorldName() {
		// Leading and trailing spaces are trimmed; an empty result is rejected before any storage
		// access is opened.
		String newName = renameBox == null ? "" : renameBox.getValue().trim();
		if (newName.isEmpty()) {
			toast("Rename Failed", "World name cannot be empty");
			return;
		}
		try {
			LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().validateAndCreateAccess(worldId);
			try {
				access.renameLevel(newName);
				// Local names change only after renameLevel returns, so a failure leaves the
				// header and draft unchanged.
				worldName = newName;
				renameDraft = newName;
				updateSaveNameButton();
				if (afterChange != null) {
					afterChange.run();
				}
				toast("World Renamed", worldName);
			} finally {
				access.safeClose();
			}
		} catch (Exception exception) {
			// On failure the toast shows the name the world still has.
			toast("Rename Failed", worldName);
		}
	}

	private void updateSaveNameButton() {
		if (saveNameButton == null || renameBox == null) {
			return;
		}
		String newName = renameBox.getValue().trim();
		// Save is enabled only for a changed, non-empty name; with a current name of "Home",
		// typing " Home " trims to "Home" and keeps Save disabled.
		saveNameButton.active = !newName.isEmpty() && !newName.equals(worldName);
	}

	private void toggleFavorite() {
		WorldFolderState.toggleFavorite(worldId);
		if (favoriteButton != null) {
			// The label is updated in place, so no rebuild is needed and the scroll position is
			// kept.
			favoriteButton.setMessage(favoriteText());
		}
		if (afterChange != null) {
			afterChange.run();
		}
	}

	private Component favoriteText() {
		return Component.literal("Favorite: " + (WorldFolderState.isFavorite(worldId) ? "On" : "Off"));
	}

	// Widgets scrolled outside the content area are hidden and disabled.
	private <T extends AbstractWidget> T addScrollableWidget(T widget) {
		// Widgets count as visible from y 60 down to 40 pixels above the screen bottom; at height
		// 240, a button at y 182 ends at 202 and is hidden.
		addRenderableWidget(widget);
		boolean visible = widget.getY() >= CONTENT_TOP - 10 && widget.getY() + widget.getHeight() <= height - 40;
		widget.visible = visible;
		widget.active = visible;
		return widget;
	}

	private int maxScroll() {
		// At height 240 the maximum is 270 - 200 = 70; from height 310 up it is 0 and scrolling is
		// off.
		return Math.max(0, CONTENT_BOTTOM - (height - 40));
	}

	private void drawScrollbar(GuiGraphicsExtractor graphics) {
		int maxScroll = maxScroll();
		if (maxScroll <= 0) {
			return;
		}
		int trackTop = CONTENT_TOP - 10;
		int trackBottom = height - 40;
		int trackHeight = Math.max(1, trackBottom - trackTop);
		int contentHeight = CONTENT_BOTTOM - trackTop;
		// At height 240: track 60..200 (140), content 210, thumb 140*140/210 = 93, which is above
		// the 32-pixel minimum.
		int thumbHeight = Math.min(trackHeight, Math.max(SCROLLBAR_MIN_HEIGHT, trackHeight * trackHeight / contentHeight));
		int thumbTravel = Math.max(0, trackHeight - thumbHeight);
		// Continuing at height 240, offset 35 places the thumb at 60 + 35*47/70 = 83, and the full
		// offset of 70 places it at 107.
		int thumbTop = trackTop + scrollOffset * thumbTravel / maxScroll;
		// The bar sits 6 pixels in from the right edge.
		int x = width - 6 - SCROLLBAR_WIDTH;
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_BACKGROUND_SPRITE, x, trackTop, SCROLLBAR_WIDTH, trackHeight);
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_SPRITE, x, thumbTop, SCROLLBAR_WIDTH, thumbHeight);
	}

	private void toast(String title, String message) {
		// Every toast shares one id, so addOrUpdate reuses a toast that is still showing instead
		// of stacking a new one.
		SystemToast.addOrUpdate(
				Minecraft.getInstance().getToastManager(),
				SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
				Component.literal(title),
				Component.literal(message)
		);
	}
}
