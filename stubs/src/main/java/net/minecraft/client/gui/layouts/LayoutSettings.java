// Stand-in for Minecraft's layout cell settings: the game can't be had here.
package net.minecraft.client.gui.layouts;

/**
 * Only horizontal centring exists here; Minecraft's settings also set padding and other
 * alignments.
 */
public class LayoutSettings {
    boolean centerHorizontally;

    public LayoutSettings alignHorizontallyCenter() {
        centerHorizontally = true;
        return this;
    }
}
