// Stand-in for Minecraft's player skin: the game can't be had here. The skin's texture and whether
// it is drawn on the slim (three-pixel arms) or the wide model.
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture, boolean slim) {
}
