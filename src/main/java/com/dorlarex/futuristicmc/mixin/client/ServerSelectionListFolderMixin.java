/*
 * Narrows the multiplayer server list to the servers that ServerFolderState accepts. After the
 * vanilla update of online servers finishes, rejected entries are removed and the list is
 * refreshed so the removal shows.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.ServerFolderState;

import java.util.List;

import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.multiplayer.ServerList;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerSelectionList.class)
public abstract class ServerSelectionListFolderMixin {
	@Shadow
	@Final
	private List<ServerSelectionList.OnlineServerEntry> onlineServers;

	@Invoker("refreshEntries")
	public abstract void futuristicMc$refreshEntries();

	@Inject(method = "updateOnlineServers", at = @At("TAIL"))
	private void futuristicMc$filterServerFolderEntries(ServerList serverList, CallbackInfo ci) {
		// Pruning happens in place on the shadowed collection and must come before the refresh,
		// which otherwise would rebuild rows from unfiltered entries.
		this.onlineServers.removeIf(entry -> !ServerFolderState.accepts(entry.getServerData()));
		this.futuristicMc$refreshEntries();
	}
}
