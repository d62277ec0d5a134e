// Stand-in for Minecraft's multi-line text widget: the game can't be had here. A label wrapped to
// its width, as tall as its lines; the game's telemetry screen (TelemetryInfoScreen) shows its
// description with it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;

    public MultiLineTextWidget(int x, int y, int width, Component message, Font font) {
        super(x, y, width, font.split(message, width).size() * font.lineHeight, message);
        this.font = font;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.textWithWordWrap(font, getMessage(), getX(), getY(), getWidth(), 0xFFA0A0A0);
    }
}
