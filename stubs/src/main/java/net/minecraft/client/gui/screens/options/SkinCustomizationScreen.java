// Stand-in for Minecraft's skin customization screen: the game can't be had here. One toggle per
// outer skin layer, backed by the options.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerModelPart;

public class SkinCustomizationScreen extends OptionsSubScreen {
    public SkinCustomizationScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Skin Customization"));
    }

    @Override
    protected void addOptions() {
        // The game's screen also has main hand.
        for (PlayerModelPart part : PlayerModelPart.values()) {
            this.addControls(this.options.modelPart(part));
        }
    }
}
