// Stand-in for Minecraft's singleplayer screen: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.gui.screens.worldselection;

public class SelectWorldScreen extends net.minecraft.client.gui.screens.Screen {
    public SelectWorldScreen(net.minecraft.client.gui.screens.Screen lastScreen) {
        super(net.minecraft.network.chat.Component.literal("Select World"));
    }
}
