// Stand-in for Minecraft's overlay: the game can't be had here. Drawn over the screen while it is
// set, as the resource reload's loading overlay is.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Lacks Minecraft's isPauseScreen, which is true there by default.
 */
public abstract class Overlay {
    public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);
}
