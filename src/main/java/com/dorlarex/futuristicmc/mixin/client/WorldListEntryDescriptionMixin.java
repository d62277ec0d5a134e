/*
 * Replaces the description line of each world entry: after the entry is built, its info text
 * widget shows the line that WorldSummaryLine builds from the entry's LevelSummary.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.WorldSummaryLine;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.WorldSelectionList$WorldListEntry")
public abstract class WorldListEntryDescriptionMixin {
	@Shadow
	@Final
	private StringWidget infoText;

	@Shadow
	@Final
	private LevelSummary summary;

	/**
	 * At the constructor's tail both shadowed final fields are assigned, so the text that vanilla
	 * set during construction is overwritten rather than overwriting this line later.
	 */
	@Inject(method = "<init>", at = @At("TAIL"))
	private void futuristicMc$replaceWorldDescriptionLine(WorldSelectionList parent, WorldSelectionList list, LevelSummary summary, CallbackInfo ci) {
		this.infoText.setMessage(WorldSummaryLine.create(this.summary));
	}

}
