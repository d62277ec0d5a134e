// Stand-in for Minecraft's multiplayer screen: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.gui.screens.multiplayer;

public class JoinMultiplayerScreen extends net.minecraft.client.gui.screens.Screen {
    public JoinMultiplayerScreen(net.minecraft.client.gui.screens.Screen lastScreen) {
        super(net.minecraft.network.chat.Component.literal("Play Multiplayer"));
    }
}
