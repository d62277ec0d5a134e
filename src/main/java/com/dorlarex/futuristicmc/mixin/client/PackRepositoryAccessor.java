/*
 * Mixin accessor that exposes PackRepository's "sources" field as the live Set of RepositorySource
 * instances it reads packs from.
 */
package com.dorlarex.futuristicmc.mixin.client;

import java.util.Set;

import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.RepositorySource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PackRepository.class)
public interface PackRepositoryAccessor {
	@Accessor("sources")
	Set<RepositorySource> futuristicMc$sources();
}
