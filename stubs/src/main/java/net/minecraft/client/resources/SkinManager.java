// Stand-in for Minecraft's skin manager: the game can't be had here. There is no skin server, so a
// profile's skin is one of the game's default skins, chosen from the profile as the game chooses
// one for a player without a skin of their own.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class SkinManager {
    private static final List<PlayerSkin> DEFAULT_SKINS = List.of(
        new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png"), false),
        new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/slim/alex.png"), true)
    );

    /** The skin of the profile; requireSecure has no meaning without a skin server. */
    public Supplier<PlayerSkin> createLookup(GameProfile profile, boolean requireSecure) {
        // The game picks a default skin by the profile's UUID, among more skins.
        PlayerSkin skin = DEFAULT_SKINS.get(Math.floorMod(profile.name().hashCode(), DEFAULT_SKINS.size()));
        return () -> skin;
    }
}
