// Stand-in for Minecraft's video settings screen: the game can't be had here. Field of view, render
// and simulation distance, graphics, brightness, fullscreen, VSync and the frame rate limit.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(Screen lastScreen, Minecraft minecraft, Options options) {
        super(lastScreen, options, Component.literal("Video Settings"));
    }

    @Override
    protected void addOptions() {
        // The game's video screen offers many more options.
        this.addControls(
            this.options.fov(),
            this.options.renderDistance(),
            this.options.simulationDistance(),
            this.options.graphicsMode(),
            this.options.gamma(),
            this.options.fullscreen(),
            this.options.enableVsync(),
            this.options.framerateLimit());
    }
}
