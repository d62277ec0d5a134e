/*
 * Draws wood-textured GUI panels and widgets, switching between a birch and an oak log texture and
 * text tint according to the CustomizeState flags. drawWidget layers hover and disabled overlays
 * on top of drawPanel. texture, woodName and textColor query CustomizeState on every call, so a
 * flag change shows up on the next draw with nothing to reset.
 */
package com.dorlarex.futuristicmc.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class BirchUiRenderer {
    private static final Identifier BIRCH_LOG_TEXTURE = Identifier.withDefaultNamespace("textures/block/birch_log.png");
    private static final Identifier OAK_LOG_TEXTURE = Identifier.withDefaultNamespace("textures/block/oak_log.png");
    private static final int TEXTURE_SIZE = 16;

    private BirchUiRenderer() {
    }

    public static void drawPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // Zero or negative sizes draw nothing; otherwise the outline and the inner fills would be
        // given inverted rectangles.
        if (width <= 0 || height <= 0) {
            return;
        }

        graphics.blit(RenderPipelines.GUI_TEXTURED, texture(), x, y, 0.0F, 0.0F, width, height, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
        graphics.outline(x, y, width, height, 0xFF6D5A32);
        // A translucent light line just inside the top border and a dark one just inside the
        // bottom give the panel a bevelled look.
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0x55FFFFFF);
        graphics.fill(x + 1, y + height - 2, x + width - 1, y + height - 1, 0x55311F0B);
    }

    public static void drawWidget(GuiGraphicsExtractor graphics, int x, int y, int width, int height, boolean hovered, boolean active) {
        drawPanel(graphics, x, y, width, height);

        if (hovered) {
            // Both overlays stay inside the 1 px border; the disabled shade is drawn after the
            // hover tint, so a hovered inactive widget gets both.
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0x22FFFFFF);
        }

        if (!active) {
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0x99000000);
        }
    }

    public static Identifier texture() {
        return CustomizeState.oakificationEnabled() ? OAK_LOG_TEXTURE : BIRCH_LOG_TEXTURE;
    }

    public static String woodName() {
        return CustomizeState.oakificationEnabled() ? "Oak" : "Birch";
    }

    public static int textColor(int color) {
        if (!CustomizeState.woodificationEnabled()) {
            return color;
        }

        // The caller's alpha is kept, but a fully transparent colour is made opaque: 0x00FFFFFF
        // becomes 0xFFEAD88F with birch active.
        int alpha = color & 0xFF000000;
        if (alpha == 0) {
            alpha = 0xFF000000;
        }

        return alpha | (CustomizeState.oakificationEnabled() ? 0x00E8B35F : 0x00EAD88F);
    }
}
