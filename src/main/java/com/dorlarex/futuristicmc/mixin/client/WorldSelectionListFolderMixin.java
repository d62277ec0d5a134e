/*
 * Changes two steps of the singleplayer world list. Search filtering defers to WorldFolderState.
 * The levels passed to fillLevels are copied, recorded as visible and reordered by favoriteSort
 * before the method body uses them.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.WorldFolderState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldSelectionList.class)
public abstract class WorldSelectionListFolderMixin {
	@Inject(method = "filterAccepts", at = @At("HEAD"), cancellable = true)
	private void futuristicMc$filterWorldFolders(String filter, LevelSummary summary, CallbackInfoReturnable<Boolean> cir) {
		// With a null summary the callback stays uncancelled, so the vanilla filter decides.
		if (summary == null) {
			return;
		}

		try {
			cir.setReturnValue(WorldFolderState.acceptsSearch(summary, filter));
		} catch (Exception ignored) {
			// If the folder check throws, the world is shown rather than hidden.
			cir.setReturnValue(true);
		}
	}

	@ModifyVariable(method = "fillLevels", at = @At("HEAD"), argsOnly = true)
	private List<LevelSummary> futuristicMc$sortFavoriteWorldsFirst(List<LevelSummary> levels) {
		// Sorting a copy leaves the caller's list unchanged.
		List<LevelSummary> sorted = new ArrayList<>(levels);
		WorldFolderState.rememberVisibleWorlds(sorted);
		sorted.sort(WorldFolderState::favoriteSort);
		return sorted;
	}

}
