// Stand-in for Minecraft's game mode controller: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
}
