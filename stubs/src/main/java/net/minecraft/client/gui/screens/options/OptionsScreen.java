// Stand-in for Minecraft's options screen: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.gui.screens.options;

public class OptionsScreen extends net.minecraft.client.gui.screens.Screen {
    public OptionsScreen(net.minecraft.client.gui.screens.Screen lastScreen, net.minecraft.client.Options options) {
        super(net.minecraft.network.chat.Component.literal("Options"));
    }
}
