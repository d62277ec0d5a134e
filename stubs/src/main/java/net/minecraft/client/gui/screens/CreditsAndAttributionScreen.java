// Stand-in for Minecraft's credits and attribution screen: the game can't be had here. Its three
// buttons lead to the credits roll and to web pages in the game; there is neither here, so they do
// nothing. Done goes back.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class CreditsAndAttributionScreen extends StandInTitledScreen {
    public CreditsAndAttributionScreen(Screen lastScreen) {
        super(lastScreen, null, Component.literal("Credits & Attribution"), 15);
    }

    @Override
    protected void init() {
        int x = this.width / 2 - 105;
        int y = this.height / 2 - 36;
        for (String label : new String[] {"Credits", "Attribution", "Licenses"}) {
            this.addRenderableWidget(Button.builder(Component.literal(label), button -> { }).bounds(x, y, 210, 20).build());
            y += 24;
        }
        this.addDoneButton();
    }
}
