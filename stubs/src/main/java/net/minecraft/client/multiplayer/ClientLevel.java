// Stand-in for Minecraft's client level: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
