/*
 * Paints a backdrop under, and an outline over, generic widgets by hooking both ends of
 * extractRenderState; neither hook cancels. The HEAD hook draws before the widget's own content,
 * and the TAIL hook draws after it. Both hooks skip invisible widgets, buttons, sliders, edit
 * boxes, widgets narrower than 12 or shorter than 10, and widgets whose message is blank, so they
 * act on the same widgets. Under birchafication the head draws a BirchUiRenderer widget and the
 * tail does nothing. Under the modern look the head draws a gradient and the tail adds a blue
 * outline.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractWidget.class)
public abstract class AbstractWidgetStyleMixin {
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void futuristicMc$extractModernWidgetBase(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Casting through Object is needed because the mixin class is not declared as an
        // AbstractWidget; at runtime this is the widget.
        AbstractWidget widget = (AbstractWidget) (Object) this;
        // Buttons and sliders are restyled by ButtonMixin and AbstractSliderButtonMixin, so they
        // are skipped here along with edit boxes.
        if (!widget.visible
            || widget instanceof AbstractButton
            || widget instanceof AbstractSliderButton
            || widget instanceof EditBox) {
            return;
        }

        int x = widget.getX();
        int y = widget.getY();
        int width = widget.getWidth();
        int height = widget.getHeight();
        // A 10x10 widget is skipped on width, and a widget with a blank label is skipped whatever
        // its size.
        if (width < 12 || height < 10 || widget.getMessage().getString().isBlank()) {
            return;
        }

        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawWidget(graphics, x, y, width, height, widget.isHoveredOrFocused(), widget.isActive());
            return;
        }

        if (!CustomizeState.modernLookEnabled()) {
            return;
        }

        // Inactive widgets get grey colours whatever the hover state; active ones get a lighter
        // gradient when hovered or focused.
        int border = widget.isActive() ? 0xFF063A78 : 0xFF3F4E61;
        int topColor = !widget.isActive() ? 0xFF506070 : (widget.isHoveredOrFocused() ? 0xFF2F9DFF : 0xFF1673D1);
        int bottomColor = !widget.isActive() ? 0xFF344050 : (widget.isHoveredOrFocused() ? 0xFF116CD4 : 0xFF0A4E9E);

        graphics.fill(x, y, x + width, y + height, border);
        graphics.fillGradient(x + 1, y + 1, x + width - 1, y + height - 1, topColor, bottomColor);
        // A one-pixel highlight two pixels below the top edge, more opaque when hovered or
        // focused.
        graphics.fill(x + 2, y + 2, x + width - 2, y + 3, widget.isHoveredOrFocused() ? 0x66FFFFFF : 0x44FFFFFF);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void futuristicMc$extractModernWidgetBorder(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The outline belongs to the modern look only, matching the branch the HEAD hook took.
        if (!CustomizeState.modernLookEnabled() || CustomizeState.birchaficationEnabled()) {
            return;
        }

        AbstractWidget widget = (AbstractWidget) (Object) this;
        if (!widget.visible
            || widget instanceof AbstractButton
            || widget instanceof AbstractSliderButton
            || widget instanceof EditBox) {
            return;
        }

        int width = widget.getWidth();
        int height = widget.getHeight();
        if (width < 12 || height < 10 || widget.getMessage().getString().isBlank()) {
            return;
        }

        // Drawn at TAIL so the outline lies over whatever the widget itself drew.
        graphics.outline(widget.getX(), widget.getY(), width, height, widget.isHoveredOrFocused() ? 0xFF7EC8FF : 0xFF0F7FE6);
    }
}
