// Stand-in for Minecraft's local player: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.player;

public class LocalPlayer {
}
