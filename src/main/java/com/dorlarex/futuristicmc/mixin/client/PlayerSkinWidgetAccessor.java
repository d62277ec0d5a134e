/*
 * Mixin accessor that exposes the wide and slim player models held inside the vanilla skin preview
 * widget, so other code can read them.
 */
package com.dorlarex.futuristicmc.mixin.client;

import net.minecraft.client.gui.components.PlayerSkinWidget;
import net.minecraft.client.model.player.PlayerModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PlayerSkinWidget.class)
public interface PlayerSkinWidgetAccessor {
    @Accessor("wideModel")
    PlayerModel futuristicMc$wideModel();

    @Accessor("slimModel")
    PlayerModel futuristicMc$slimModel();
}
