/*
 * Shows a screen for editing the tags and short note stored for one world, keyed by its world id.
 * Both boxes are filled from WorldFolderState when the screen is built. Done writes both values
 * back, then runs the optional afterSave callback, then returns to lastScreen. Cancel returns
 * without writing anything.
 */
package com.dorlarex.futuristicmc.client;

import java.util.StringJoiner;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class WorldInfoScreen extends Screen {
	/**
	 * Shown both as the tags box hint and in its tooltip, so the two always agree.
	 */
	private static final String EXAMPLE_TAGS = "Survival, Creative, Hardcore, Testing, Redstone, Modded";

	private final Screen lastScreen;
	private final String worldId;
	private final String worldName;
	private final Runnable afterSave;
	private EditBox tagsBox;
	private EditBox noteBox;

	public WorldInfoScreen(Screen lastScreen, String worldId, String worldName, Runnable afterSave) {
		super(Component.literal("World Info"));
		this.lastScreen = lastScreen;
		this.worldId = worldId;
		// A null or blank display name falls back to the world id, so the header line never
		// renders empty.
		this.worldName = worldName == null || worldName.isBlank() ? worldId : worldName;
		this.afterSave = afterSave;
	}

	@Override
	protected void init() {
		// Width is clamped to 220..360, otherwise 32 pixels less than the screen: width 300 gives
		// 268, width 800 gives 360, and width 200 still gives 220.
		int boxWidth = Math.min(360, Math.max(220, width - 32));
		int left = width / 2 - boxWidth / 2;

		tagsBox = addRenderableWidget(new EditBox(font, left, 92, boxWidth, 20, Component.literal("Tags")));
		tagsBox.setMaxLength(180);
		tagsBox.setHint(Component.literal(EXAMPLE_TAGS));
		// The stored tags come back joined as "a, b, c", the same comma form the hint shows.
		tagsBox.setValue(existingTags());

		noteBox = addRenderableWidget(new EditBox(font, left, 136, boxWidth, 20, Component.literal("Note")));
		noteBox.setMaxLength(140);
		noteBox.setHint(Component.literal("Short note for this world"));
		noteBox.setValue(WorldFolderState.note(worldId));

		addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> saveAndClose())
				.bounds(left, height - 56, boxWidth, 20)
				.build());
		addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
				.bounds(left, height - 32, boxWidth, 20)
				.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		// Before init has run, tagsBox is null, so the label column falls back to a 320-wide box
		// centred on the screen.
		int left = tagsBox == null ? width / 2 - 160 : tagsBox.getX();
		graphics.centeredText(font, title, width / 2, 28, BirchUiRenderer.textColor(0xFFFFFFFF));
		graphics.centeredText(font, Component.literal(worldName), width / 2, 48, 0xFFCFE8FF);
		graphics.text(font, "Tags", left, 80, 0xFFEAF6FF);
		graphics.text(font, "Note", left, 124, 0xFFEAF6FF);
		// When both boxes are hovered or focused, only the tags tooltip is shown because this
		// check comes first.
		if (tagsBox != null && tagsBox.isHoveredOrFocused()) {
			graphics.setTooltipForNextFrame(Component.literal("Comma separated tags. Example: " + EXAMPLE_TAGS), mouseX, mouseY);
		} else if (noteBox != null && noteBox.isHoveredOrFocused()) {
			graphics.setTooltipForNextFrame(Component.literal("A short note shown when hovering or selecting this world."), mouseX, mouseY);
		}
	}

	@Override
	public void onClose() {
		minecraft.setScreenAndShow(lastScreen);
	}

	private void saveAndClose() {
		// The untrimmed box text is passed as typed; the callback runs after the write so it sees
		// the new values.
		WorldFolderState.setWorldInfo(worldId, tagsBox.getValue(), noteBox.getValue());
		if (afterSave != null) {
			afterSave.run();
		}
		onClose();
	}

	/**
	 * An empty tag list yields an empty string, which leaves the box blank and shows the hint.
	 */
	private String existingTags() {
		StringJoiner joiner = new StringJoiner(", ");
		for (String tag : WorldFolderState.tags(worldId)) {
			joiner.add(tag);
		}
		return joiner.toString();
	}
}
