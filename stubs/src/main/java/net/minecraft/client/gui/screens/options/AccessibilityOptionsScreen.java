// Stand-in for Minecraft's accessibility options screen: the game can't be had here. Its controls
// are the options that options(Options) returns.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AccessibilityOptionsScreen extends OptionsSubScreen {
    public AccessibilityOptionsScreen(Screen lastScreen, Options options) {
        // Plain English title, where the game uses a translated one.
        super(lastScreen, options, Component.literal("Accessibility Settings"));
    }

    private static OptionInstance<?>[] options(Options options) {
        return new OptionInstance<?>[] {
            options.narrator(),
            options.showSubtitles(),
            options.highContrast(),
            options.autoJump(),
            options.textBackgroundOpacity(),
            options.glintSpeed(),
            options.glintStrength(),
            options.hideLightningFlash(),
            options.darkMojangStudiosBackground()
        };
    }

    @Override
    protected void addOptions() {
        this.addControls(options(this.options));
    }
}
