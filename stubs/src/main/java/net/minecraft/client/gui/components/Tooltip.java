// Stand-in for Minecraft's widget tooltip: the game can't be had here; shown while the widget is
// hovered.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) {
    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
