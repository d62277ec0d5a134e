// Stand-in for Minecraft's sound options screen: the game can't be had here. The master volume and
// one volume per kind of sound.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SoundOptionsScreen extends OptionsSubScreen {
    public SoundOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Music & Sound Options"));
    }

    @Override
    protected void addOptions() {
        this.addControls(this.options.soundVolumes().toArray(new OptionInstance<?>[0]));
    }
}
