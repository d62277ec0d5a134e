// Stand-in for Minecraft's widget text collector: the game can't be had here. It draws a widget's
// label into the frame being recorded.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public record ActiveTextCollector(GuiGraphicsExtractor graphics, AbstractWidget widget) {
    /** Centres the text inside the given box, as a widget's label sits. */
    public void acceptScrolling(Component text, int left, int top, int right, int bottom) {
        graphics.centeredText(graphics.font(), text, (left + right) / 2, (top + bottom - 8) / 2,
            widget.isActive() ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
