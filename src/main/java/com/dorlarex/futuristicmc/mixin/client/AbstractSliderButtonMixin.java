/*
 * Replaces the slider's drawing at the start of extractWidgetRenderState. When CustomizeState's
 * birchafication flag is on, BirchUiRenderer draws the frame and handle around a flat track and
 * fill. Otherwise, when the modern-look flag is on, plain fills draw a blue frame, gradient,
 * track, fill and handle. Both styled branches draw the scrolling label, call handleCursor and
 * then cancel the original method. With neither flag on the method returns without cancelling, so
 * the default rendering runs; birchafication is checked first, so it wins when both flags are on.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSliderButton.class)
public abstract class AbstractSliderButtonMixin extends AbstractWidget {
    /**
     * The slider position, used as the fraction of the usable track width that is filled.
     */
    @Shadow
    protected double value;

    /**
     * Exists only so the class compiles as a subclass of AbstractWidget; the null message argument
     * is why the data-flow warning is suppressed.
     */
    @SuppressWarnings("DataFlowIssue")
    private AbstractSliderButtonMixin() {
        super(0, 0, 0, 0, null);
    }

    @Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$extractBlueSlider(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int x = this.getX();
        int y = this.getY();
        // Eight pixels are kept back for the handle. For a 150-wide slider at value 0.5, round(142
        // * 0.5) gives 71, so the handle starts at x + 71; Math.max turns a negative result into
        // 0.
        int fillWidth = Math.max(0, (int) Math.round((this.getWidth() - 8) * this.value));
        int handleX = x + fillWidth;
        // Centres a 4-pixel-tall track: for height 20, trackY is y + 8 and the track covers y + 8
        // to y + 12.
        int trackY = y + this.getHeight() / 2 - 2;

        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawWidget(graphics, x, y, this.getWidth(), this.getHeight(), this.isHoveredOrFocused(), this.isActive());
            graphics.fill(x + 5, trackY, x + this.getWidth() - 5, trackY + 4, 0xAA3D2A13);
            graphics.fill(x + 5, trackY, x + 5 + fillWidth, trackY + 4, this.isActive() ? 0xCCF4E2AA : 0xAA7A6A43);
            BirchUiRenderer.drawWidget(graphics, handleX, y + 1, 8, this.getHeight() - 2, this.isHoveredOrFocused(), this.isActive());
            // The label is drawn after the shapes, so it sits on top of them.
            this.extractScrollingStringOverContents(
                graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE),
                this.getMessage(),
                2
            );
            // Cancelling skips the rest of the original method, so handleCursor has to be called
            // here.
            this.handleCursor(graphics);
            ci.cancel();
            return;
        }

        // With neither style enabled, nothing is drawn and ci is not cancelled, so the default
        // slider renders.
        if (!CustomizeState.modernLookEnabled()) {
            return;
        }

        graphics.fill(x, y, x + this.getWidth(), y + this.getHeight(), 0xFF063A78);
        graphics.fillGradient(x + 1, y + 1, x + this.getWidth() - 1, y + this.getHeight() - 1, 0xFF10243A, 0xFF08111F);
        graphics.fill(x + 5, trackY, x + this.getWidth() - 5, trackY + 4, 0xFF1A2B3D);
        graphics.fill(x + 5, trackY, x + 5 + fillWidth, trackY + 4, this.isActive() ? 0xFF1D8DFF : 0xFF506070);
        graphics.fill(handleX, y + 1, handleX + 8, y + this.getHeight() - 1, this.isHoveredOrFocused() ? 0xFF46AAFF : 0xFF1673D1);
        // A one-pixel translucent white line near the top of the handle.
        graphics.fill(handleX + 1, y + 2, handleX + 7, y + 3, 0x66FFFFFF);
        this.extractScrollingStringOverContents(
            graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE),
            this.getMessage(),
            2
        );
        this.handleCursor(graphics);
        ci.cancel();
    }
}
