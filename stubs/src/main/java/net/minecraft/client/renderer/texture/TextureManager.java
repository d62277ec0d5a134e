// Stand-in for Minecraft's texture manager: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
