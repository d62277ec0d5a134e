// Stand-in for Minecraft's key mapping: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client;

public class KeyMapping {
    public static void click(net.minecraft.client.input.KeyEvent event) {
    }
}
