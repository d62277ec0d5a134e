// Stand-in for Minecraft's saved server entry: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.multiplayer;

public class ServerData {
}
