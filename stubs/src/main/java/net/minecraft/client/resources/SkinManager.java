// Stand-in for Minecraft's skin manager: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.resources;

public class SkinManager {
}
