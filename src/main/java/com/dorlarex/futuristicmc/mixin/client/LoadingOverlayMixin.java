/*
 * Restyles the loading overlay while NoteBlockGeneratedPack reports loading, and leaves it as
 * vanilla draws it otherwise. During that phase every blit call with the redirected signature
 * inside extractRenderState is dropped. A full-screen backdrop with a centered, outlined title
 * panel is then drawn after the vanilla frame. The progress bar is drawn here from the shadowed
 * currentProgress in place of the vanilla one. The bar follows CustomizeState, using
 * BirchUiRenderer panels when birchafication is on and flat fills otherwise.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.NoteBlockGeneratedPack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {
    /**
     * Used as a fraction of completion: it scales the inner bar width and is multiplied by 100 for
     * the percent label.
     */
    @Shadow
    private float currentProgress;

    @Redirect(
        method = "extractRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIIIIII)V"
        )
    )
    private void futuristicMc$skipMojangLogo(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier identifier, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        // Every blit with this exact signature inside extractRenderState passes through here;
        // outside the loading phase it is forwarded unchanged, and during it nothing is drawn.
        if (!NoteBlockGeneratedPack.isLoading()) {
            graphics.blit(pipeline, identifier, x, y, u, v, width, height, uWidth, vHeight, textureWidth, textureHeight, color);
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void futuristicMc$drawLoadingBrand(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!NoteBlockGeneratedPack.isLoading()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        String brand = "Loading Note Block Textures...";
        String subtitle = "Futuristic MC";
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2 - 16;
        int textWidth = minecraft.font.width(brand);
        // The panel is the title width plus 32, at least 220, but never wider than the screen
        // minus 24: a title 150 wide on a 200-wide screen gives min(176, max(182, 220)) = 176.
        int panelWidth = Math.min(graphics.guiWidth() - 24, Math.max(textWidth + 32, 220));

        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xEE041529);
        // The panel spans from 18 above to 42 below the title's y, 60 pixels in all, matching the
        // outline height on the next line.
        graphics.fill(x - panelWidth / 2, y - 18, x + panelWidth / 2, y + 42, 0xAA082E5D);
        graphics.outline(x - panelWidth / 2, y - 18, panelWidth, 60, 0xFF38A9FF);
        graphics.centeredText(minecraft.font, brand, x, y, 0xFFFFFFFF);
        graphics.centeredText(minecraft.font, subtitle, x, y + 17, 0xFF9ED8FF);
    }

    /**
     * While the note block textures load, the vanilla progress bar is replaced by a blue one.
     */
    @Inject(method = "extractProgressBar", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$extractBlueProgressBar(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, float alpha, CallbackInfo ci) {
        if (!NoteBlockGeneratedPack.isLoading()) {
            return;
        }

        // Alpha in 0..1 becomes 0..255 and is shifted into the top byte of each colour, so the
        // whole bar fades with the overlay; the shine gets half of that alpha.
        int alphaInt = Math.round(alpha * 255.0F);
        int border = (alphaInt << 24) | 0x00063A78;
        int background = (alphaInt << 24) | 0x0008111F;
        int fill = (alphaInt << 24) | 0x001D8DFF;
        int shine = ((Math.max(0, alphaInt / 2)) << 24) | 0x00FFFFFF;
        // The inner width leaves two pixels per side, the border and a line of background, and is
        // clamped to zero on very narrow bars.
        int innerWidth = Math.max(0, x2 - x1 - 4);
        // Rounding up keeps any nonzero progress visible: 100 inner pixels at progress 0.333 gives
        // a fill 34 wide.
        int progressWidth = (int) Math.ceil(innerWidth * this.currentProgress);

        if (CustomizeState.birchaficationEnabled()) {
            // The Birch look draws the outer panel, then a panel over the filled part only, tinted
            // by a translucent fill on top.
            BirchUiRenderer.drawPanel(graphics, x1, y1, x2 - x1, y2 - y1);
            BirchUiRenderer.drawPanel(graphics, x1 + 2, y1 + 2, progressWidth, Math.max(0, y2 - y1 - 4));
            graphics.fill(x1 + 2, y1 + 2, x1 + 2 + progressWidth, y2 - 2, 0x55FFF0BC);
        } else {
            // Layered fills: the full rectangle is the border, the rectangle inset by one is the
            // background, inset by two is the fill, and a one-pixel strip on the fill's top row is
            // the shine.
            graphics.fill(x1, y1, x2, y2, border);
            graphics.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, background);
            graphics.fill(x1 + 2, y1 + 2, x1 + 2 + progressWidth, y2 - 2, fill);
            graphics.fill(x1 + 2, y1 + 2, x1 + 2 + progressWidth, y1 + 3, shine);
        }

        // The label rounds to a whole percent: 0.456 shows as 46%.
        String percent = Math.round(this.currentProgress * 100.0F) + "%";
        int textX = (x1 + x2 - Minecraft.getInstance().font.width(percent)) / 2;
        int textY = y1 + (y2 - y1 - 9) / 2;
        graphics.text(Minecraft.getInstance().font, percent, textX, textY, (alphaInt << 24) | 0x00FFFFFF);
        // Cancelling at HEAD keeps the vanilla bar from also being drawn.
        ci.cancel();
    }
}
