// Stand-in for Minecraft's telemetry screen: the game can't be had here. Says what telemetry is,
// with the toggle for the optional data; the stand-in sends nothing either way. Done goes back.
package net.minecraft.client.gui.screens.telemetry;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class TelemetryInfoScreen extends Screen {
    private static final Component DESCRIPTION = Component.literal(
        "The game can send data about how it runs to help improve it; optional data is sent only when turned on below. This stand-in sends nothing.");

    private final Screen lastScreen;
    private final Options options;

    public TelemetryInfoScreen(Screen lastScreen, Options options) {
        super(Component.literal("Telemetry Data Collection"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        this.addRenderableWidget(new MultiLineTextWidget(this.width / 2 - 150, 40, 300, DESCRIPTION, this.font));
        this.addRenderableWidget(this.options.telemetryOptInExtra().createButton(this.width / 2 - 100, this.height / 2, 200));
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
            .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
    }

    @Override
    public void removed() {
        this.options.save();
        super.removed();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }
}
