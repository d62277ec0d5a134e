/*
 * Puts a full-width Customize button above the options screen's settings grid and swaps the
 * vanilla video settings widget for a look-alike button that opens VideoSettingsScreen. The init
 * argument hook runs before the init-return hook, so the Customize button already exists when the
 * return hook scans the screen's children. That scan hides any other widget labelled "customize",
 * then hides the widget whose label contains "video" and adds a replacement at its exact bounds.
 * The three fields carry these widgets from init into later repositioning, which keeps the vanilla
 * widget hidden and copies its current bounds onto the replacement.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.CustomizeScreen;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin {
	/**
	 * Set by the children scan; stays null when no label contains "video", which turns off both
	 * the replacement and its repositioning.
	 */
	@Unique
	private AbstractWidget futuristicMc$vanillaVideoWidget;
	@Unique
	private Button futuristicMc$videoReplacement;
	/**
	 * Compared by identity in the scan, so this button survives while other widgets labelled
	 * "customize" are hidden.
	 */
	@Unique
	private Button futuristicMc$customizeButton;

	/**
	 * Index 0 swaps the element passed to addToContents for a vertical layout that holds the
	 * button and then the original element.
	 */
	@ModifyArg(
			method = "init",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/client/gui/layouts/HeaderAndFooterLayout;addToContents(Lnet/minecraft/client/gui/layouts/LayoutElement;)Lnet/minecraft/client/gui/layouts/LayoutElement;"
			),
			index = 0
	)
	private LayoutElement futuristicMc$putCustomizeAboveSettings(LayoutElement settingsGrid) {
		// The cast through Object gives this options screen as the parent of CustomizeScreen,
		// because the mixin class is not a subtype of OptionsScreen at compile time.
		futuristicMc$customizeButton = Button.builder(
				Component.literal("Customize"),
				button -> Minecraft.getInstance().setScreenAndShow(new CustomizeScreen((OptionsScreen) (Object) this))
		).width(308).build();
		// Centring each cell keeps a grid narrower than 308 under the middle of the button.
		LinearLayout content = LinearLayout.vertical().spacing(4);
		content.defaultCellSetting().alignHorizontallyCenter();
		content.addChild(futuristicMc$customizeButton);
		content.addChild(settingsGrid);
		return content;
	}

	@Inject(method = "init", at = @At("RETURN"))
	private void futuristicMc$finishOptionsMenu(CallbackInfo info) {
		Minecraft client = Minecraft.getInstance();
		Screen self = (Screen) (Object) this;
		// Cleared first so a widget found by an earlier init is not reused.
		futuristicMc$vanillaVideoWidget = null;
		futuristicMc$videoReplacement = null;
		for (GuiEventListener child : self.children()) {
			if (!(child instanceof AbstractWidget widget)) {
				continue;
			}
			String rawLabel = widget.getMessage().getString();
			// Labels are matched on their lower-cased text, so "Video Settings..." becomes "video
			// settings..." and matches.
			String label = rawLabel.toLowerCase(Locale.ROOT);
			if (label.equals("customize") && widget != futuristicMc$customizeButton) {
				widget.visible = false;
				widget.active = false;
				continue;
			}
			if (label.contains("video")) {
				// If several labels contain "video", the last one scanned wins.
				futuristicMc$vanillaVideoWidget = widget;
			}
		}
		if (futuristicMc$vanillaVideoWidget != null) {
			futuristicMc$vanillaVideoWidget.visible = false;
			futuristicMc$vanillaVideoWidget.active = false;
			// The replacement copies the vanilla label and bounds, so it looks the same in the
			// same spot.
			futuristicMc$videoReplacement = Button.builder(
					Component.literal(futuristicMc$vanillaVideoWidget.getMessage().getString()),
					button -> client.setScreenAndShow(new VideoSettingsScreen((OptionsScreen) (Object) this, client, client.options))
			).bounds(
					futuristicMc$vanillaVideoWidget.getX(),
					futuristicMc$vanillaVideoWidget.getY(),
					futuristicMc$vanillaVideoWidget.getWidth(),
					futuristicMc$vanillaVideoWidget.getHeight()
			).build();
			((ScreenInvoker) this).futuristicMc$addRenderableWidget(futuristicMc$videoReplacement);
		}
		futuristicMc$repositionCustomButtons();
	}

	/**
	 * Layout can move the hidden vanilla widget, so the replacement is re-aligned to it after
	 * every reposition.
	 */
	@Inject(method = "repositionElements", at = @At("RETURN"))
	private void futuristicMc$repositionOptionsMenuButtons(CallbackInfo info) {
		futuristicMc$repositionCustomButtons();
	}

	@Unique
	private void futuristicMc$repositionCustomButtons() {
		if (futuristicMc$vanillaVideoWidget != null) {
			futuristicMc$vanillaVideoWidget.visible = false;
			futuristicMc$vanillaVideoWidget.active = false;
		}
		if (futuristicMc$videoReplacement != null && futuristicMc$vanillaVideoWidget != null) {
			futuristicMc$setWidgetBounds(
					futuristicMc$videoReplacement,
					futuristicMc$vanillaVideoWidget.getX(),
					futuristicMc$vanillaVideoWidget.getY(),
					futuristicMc$vanillaVideoWidget.getWidth(),
					futuristicMc$vanillaVideoWidget.getHeight()
			);
			futuristicMc$videoReplacement.visible = true;
			futuristicMc$videoReplacement.active = true;
		}
	}

	@Unique
	private void futuristicMc$setWidgetBounds(AbstractWidget widget, int x, int y, int width, int height) {
		// Sets the size before the position, taking all four values from the vanilla widget.
		widget.setSize(width, height);
		widget.setX(x);
		widget.setY(y);
	}
}
