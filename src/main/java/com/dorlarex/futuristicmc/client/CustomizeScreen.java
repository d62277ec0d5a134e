/*
 * Main Customize menu: a column of toggles and links that scrolls by whole rows, plus a fixed Done
 * button. Scrolling changes scrollOffset and rebuilds every widget, so init lays out each row from
 * contentTop minus the offset and clips rows that fall outside the content band. Toggles write to
 * CustomizeState at once and relabel themselves; closing applies the generated note block pack and
 * then returns to the previous screen. The public futuristicMc$ members toggle the birch setting
 * from a search query and show a removal toast.
 */
package com.dorlarex.futuristicmc.client;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CustomizeScreen extends Screen {
	/**
	 * Preferred top of the first row; contentTop keeps a quarter of the screen height between
	 * MIN_CONTENT_TOP and this.
	 */
	private static final int CONTENT_TOP = 64;
	private static final int MIN_CONTENT_TOP = 42;
	/**
	 * Row spacing, also the scroll distance per wheel notch and the slack above the content top in
	 * clipButton.
	 */
	private static final int ROW_STEP = 24;
	private final Screen lastScreen;
	private Button modsButtonToggle;
	private Button modernLookToggle;
	private Button noteBlockOverlayToggle;
	/**
	 * Pixels the rows are shifted up, kept between 0 and maxScroll; as a field it survives the
	 * rebuild that follows each scroll.
	 */
	private int scrollOffset;

	public CustomizeScreen(Screen lastScreen) {
		super(Component.literal("Customize"));
		this.lastScreen = lastScreen;
	}

	@Override
	protected void init() {
		int buttonWidth = Math.min(320, Math.max(200, this.width - 32));
		int left = this.width / 2 - buttonWidth / 2;
		// For example a 200-high screen has contentTop 50, so with offset 24 the first row is
		// placed at y 26.
		int y = contentTop() - this.scrollOffset;
		this.modsButtonToggle = this.addRenderableWidget(Button.builder(modsButtonText(), button -> {
				CustomizeState.setModsButtonEnabled(!CustomizeState.modsButtonEnabled());
				this.modsButtonToggle.setMessage(modsButtonText());
			})
			.bounds(left, y, buttonWidth, 20)
			.build());
		clipButton(this.modsButtonToggle);
		y += ROW_STEP;
		this.modernLookToggle = this.addRenderableWidget(Button.builder(modernLookText(), button -> {
				CustomizeState.setModernLookEnabled(!CustomizeState.modernLookEnabled());
				this.modernLookToggle.setMessage(modernLookText());
			})
			.bounds(left, y, buttonWidth, 20)
			.build());
		clipButton(this.modernLookToggle);
		y += ROW_STEP;
		this.noteBlockOverlayToggle = this.addRenderableWidget(Button.builder(noteBlockOverlayText(), button -> {
				CustomizeState.cycleNoteBlockOverlayMode();
				this.noteBlockOverlayToggle.setMessage(noteBlockOverlayText());
			})
			.bounds(left, y, buttonWidth, 20)
			.build());
		clipButton(this.noteBlockOverlayToggle);
		y += ROW_STEP;
		// Rows that need no stored field are added and clipped in one step.
		addClippedButton(Button.builder(Component.literal("Advanced Settings..."), button -> this.minecraft.setScreenAndShow(new AdvancedSettingsScreen(this)))
			.bounds(left, y, buttonWidth, 20)
			.build());
		y += ROW_STEP;
		addClippedButton(Button.builder(Component.literal("Resource Packs"), button -> openResourcePacks())
			.bounds(left, y, buttonWidth, 20)
			.build());
		y += ROW_STEP;
		// Done is neither scrolled nor clipped; it stays 32 pixels above the bottom.
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
			.bounds(left, this.height - 32, buttonWidth, 20)
			.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.centeredText(this.font, this.title, this.width / 2, 20, BirchUiRenderer.textColor(0xFFFFFFFF));
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		int oldOffset = this.scrollOffset;
		// A notch up (amount 1) lowers the offset by 24; a notch down raises it. For example
		// offset 24 with maxScroll 30 and amount -1 gives 48, clamped to 30.
		this.scrollOffset = Math.max(0, Math.min(maxScroll(), this.scrollOffset - (int) Math.round(verticalAmount * ROW_STEP)));
		if (oldOffset != this.scrollOffset) {
			// rebuildWidgets runs init again, placing every row from the new offset; if the offset
			// did not change, the event goes to the superclass instead.
			this.rebuildWidgets();
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public void onClose() {
		// Runs before the screen switch, so it takes effect on Done and on any other close that
		// goes through onClose.
		NoteBlockGeneratedPack.applyNow(this.minecraft);
		this.minecraft.setScreenAndShow(this.lastScreen);
	}

	public static void futuristicMc$toggleBirchFromSearch() {
		CustomizeState.setBirchaficationEnabled(!CustomizeState.birchaficationEnabled());
	}

	private void openResourcePacks() {
		Path packDir = this.minecraft.gameDirectory.toPath().resolve("resourcepacks");
		this.minecraft.setScreenAndShow(new PackSelectionScreen(
			this.minecraft.getResourcePackRepository(),
			repository -> {
				// Once the pack screen confirms, the selection goes to options.updateResourcePacks
				// and this same screen, with its scroll offset, is shown again.
				this.minecraft.options.updateResourcePacks(repository);
				this.minecraft.setScreenAndShow(this);
			},
			packDir,
			Component.literal("Resource Packs")
		));
	}

	private void addClippedButton(Button button) {
		this.addRenderableWidget(button);
		clipButton(button);
	}

	// Buttons scrolled outside the content area are hidden and disabled.
	private void clipButton(Button button) {
		// Rows show from one row above the content top down to 60 pixels above the bottom; with
		// contentTop 50 on a 200-high screen, rows from y 26 to 140 stay visible and one at y 2 is
		// hidden.
		boolean visible = button.getY() >= contentTop() - ROW_STEP && button.getY() <= this.height - 60;
		button.visible = visible;
		button.active = visible;
	}

	private int maxScroll() {
		// Five is the number of scrolling rows built in init; adding a row there means raising
		// this count.
		int rows = 5;
		int contentHeight = rows * ROW_STEP;
		// For example height 240 gives contentTop 60 and a visible height of 120, so 5 × 24 = 120
		// fits and maxScroll is 0; height 200 gives 50 and 90, so maxScroll is 30.
		int visibleHeight = Math.max(0, this.height - 60 - contentTop());
		return Math.max(0, contentHeight - visibleHeight);
	}

	private int contentTop() {
		return Math.max(MIN_CONTENT_TOP, Math.min(CONTENT_TOP, this.height / 4));
	}

	public boolean futuristicMc$runWoodSearchCommand(String rawQuery) {
		// Null becomes empty and returns false; the match is a case-insensitive substring test, so
		// "Birch planks" also toggles the setting.
		String query = rawQuery == null ? "" : rawQuery.trim().toLowerCase(Locale.ROOT);
		if (query.contains("birch")) {
			futuristicMc$toggleBirchFromSearch();
			return true;
		}
		return false;
	}

	public static void futuristicMc$showRemovedToast(String woodName) {
		Minecraft minecraft = Minecraft.getInstance();
		// Uses the PERIODIC_NOTIFICATION id, so a newer call updates a toast already shown under
		// that id instead of stacking another.
		SystemToast.addOrUpdate(minecraft.getToastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION, Component.literal(woodName + " Removed"), Component.literal("Futuristic MC"));
	}

	public boolean futuristicMc$isWoodOptionWidget(AbstractWidget widget) {
		return false;
	}

	private static Component modsButtonText() {
		return Component.literal("Mods Button: " + (CustomizeState.modsButtonEnabled() ? "On" : "Off"));
	}

	private static Component modernLookText() {
		return Component.literal("Modern Look: " + (CustomizeState.modernLookEnabled() ? "On" : "Off"));
	}

	private static Component noteBlockOverlayText() {
		return Component.literal("Noteblock Overlay: " + CustomizeState.noteBlockOverlayModeName());
	}

	private static Component birchaficationText() {
		return Component.literal("Birch: " + (CustomizeState.birchaficationEnabled() ? "On" : "Off"));
	}
}
