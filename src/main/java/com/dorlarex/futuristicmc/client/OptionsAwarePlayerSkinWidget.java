package com.dorlarex.futuristicmc.client;

import com.dorlarex.futuristicmc.mixin.client.PlayerSkinWidgetAccessor;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerSkinWidget;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.PlayerModelPart;

/**
 * The skin preview on the skin customization screen, showing only the outer layers that the
 * player's skin options turn on.
 */
public class OptionsAwarePlayerSkinWidget extends PlayerSkinWidget {
	/**
	 * Kept so that each frame reads the current options rather than a copy made when the widget
	 * was built.
	 */
	private final Minecraft minecraft;

	public OptionsAwarePlayerSkinWidget(int width, int height, Minecraft minecraft, EntityModelSet models, Supplier<PlayerSkin> skin) {
		super(width, height, models, skin);
		this.minecraft = minecraft;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		// Set on every frame, so a toggle on the same screen shows at once; both models are set
		// because the skin decides which one is drawn.
		PlayerSkinWidgetAccessor accessor = (PlayerSkinWidgetAccessor) this;
		applyModelParts(accessor.futuristicMc$wideModel());
		applyModelParts(accessor.futuristicMc$slimModel());
		// The parts are set before super draws, so the toggles read on this frame already show in
		// it.
		super.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
	}

	/**
	 * Copies the six outer-layer toggles onto the model; parts not listed here keep whatever
	 * visibility they had.
	 */
	private void applyModelParts(PlayerModel model) {
		Options options = this.minecraft.options;
		model.hat.visible = options.isModelPartEnabled(PlayerModelPart.HAT);
		model.jacket.visible = options.isModelPartEnabled(PlayerModelPart.JACKET);
		model.leftSleeve.visible = options.isModelPartEnabled(PlayerModelPart.LEFT_SLEEVE);
		model.rightSleeve.visible = options.isModelPartEnabled(PlayerModelPart.RIGHT_SLEEVE);
		model.leftPants.visible = options.isModelPartEnabled(PlayerModelPart.LEFT_PANTS_LEG);
		model.rightPants.visible = options.isModelPartEnabled(PlayerModelPart.RIGHT_PANTS_LEG);
	}
}
