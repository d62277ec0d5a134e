// Stand-in for Minecraft's telemetry screen: the game can't be had here. Says what telemetry is,
// with the toggle for the optional data; the stand-in sends nothing either way. Done goes back.
package net.minecraft.client.gui.screens.telemetry;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.StandInTitledScreen;
import net.minecraft.network.chat.Component;

public class TelemetryInfoScreen extends StandInTitledScreen {
    private static final Component DESCRIPTION = Component.literal(
        "The game can send data about how it runs to help improve it; optional data is sent only when turned on below. This stand-in sends nothing.");

    public TelemetryInfoScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Telemetry Data Collection"), 15);
    }

    @Override
    protected void init() {
        this.addRenderableWidget(new MultiLineTextWidget(this.width / 2 - 150, 40, 300, DESCRIPTION, this.font));
        this.addRenderableWidget(this.options.telemetryOptInExtra().createButton(this.width / 2 - 100, this.height / 2, 200));
        this.addDoneButton();
    }
}
