// Stand-in for Minecraft's mouse button info: the game can't be had here.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
