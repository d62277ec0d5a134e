// Stand-in for Minecraft's integrated server: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.server;

public class IntegratedServer {
}
