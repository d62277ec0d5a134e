/*
 * Replaces the default sprite of AbstractButton widgets. Under birchafication, BirchUiRenderer
 * draws the button; under the modern look, fills draw a border, a vertical gradient, a top
 * highlight and a bottom shadow line. Either way the original sprite drawing is cancelled. With
 * neither flag on, the default sprite is drawn. The colours match those AbstractWidgetStyleMixin
 * uses for generic widgets.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public abstract class ButtonMixin {
    @Inject(method = "extractDefaultSprite", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$extractBlueButtonSprite(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        // Casting through Object is needed because the mixin class does not extend the target; at
        // runtime this is the button.
        AbstractWidget button = (AbstractWidget) (Object) this;
        int x = button.getX();
        int y = button.getY();
        int width = button.getWidth();
        int height = button.getHeight();
        boolean hovered = button.isHoveredOrFocused();
        boolean active = button.isActive();

        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawWidget(graphics, x, y, width, height, hovered, active);
            ci.cancel();
            return;
        }

        if (!CustomizeState.modernLookEnabled()) {
            return;
        }

        int border = active ? 0xFF063A78 : 0xFF3F4E61;
        // Inactive buttons are grey whatever the hover state; active ones get a lighter gradient
        // when hovered or focused.
        int topColor = !active ? 0xFF506070 : (hovered ? 0xFF2F9DFF : 0xFF1673D1);
        int bottomColor = !active ? 0xFF344050 : (hovered ? 0xFF116CD4 : 0xFF0A4E9E);

        graphics.fill(x, y, x + width, y + height, border);
        graphics.fillGradient(x + 1, y + 1, x + width - 1, y + height - 1, topColor, bottomColor);
        graphics.fill(x + 2, y + 2, x + width - 2, y + 3, hovered ? 0x66FFFFFF : 0x44FFFFFF);
        // A dark translucent line one pixel above the bottom edge, shading the lower rim.
        graphics.fill(x + 1, y + height - 2, x + width - 1, y + height - 1, 0x77001645);
        ci.cancel();
    }
}
