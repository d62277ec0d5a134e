// Stand-in for Minecraft's loading overlay: the game can't be had here. Shown over the screen while
// a resource reload runs: a red backdrop, the studio logo and a progress bar that follows the
// reload; when the reload is done it calls onFinish on the client thread.
package net.minecraft.client.gui.screens;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ReloadInstance;

public class LoadingOverlay extends Overlay {
    private static final Identifier MOJANG_STUDIOS_LOGO_LOCATION = Identifier.withDefaultNamespace("textures/gui/title/mojangstudios.png");
    private static final int BACKGROUND = 0xFFEF323D;
    private static final int LOGO_TEXTURE_WIDTH = 512;
    private static final int LOGO_TEXTURE_HEIGHT = 128;

    private final ReloadInstance reload;
    private float currentProgress;

    public LoadingOverlay(ReloadInstance reload, Consumer<Optional<Throwable>> onFinish) {
        this.reload = reload;
        reload.done().whenComplete((unused, throwable) -> onFinish.accept(Optional.ofNullable(throwable)));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // Alpha stays at one, so the overlay never fades, unlike the game's overlay, which fades
        // in and, after the reload ends, fades out.
        float alpha = 1.0F;
        int alphaBits = Math.round(alpha * 255.0F) << 24;
        // The bar follows the reload's progress directly and never goes back, unlike the game,
        // which eases it toward the progress a little each frame.
        this.currentProgress = Math.max(this.currentProgress, Math.min(1.0F, this.reload.getActualProgress()));

        graphics.fill(0, 0, width, height, alphaBits | (BACKGROUND & 0xFFFFFF));
        int logoWidth = Math.min(width * 3 / 4, height);
        int logoHeight = logoWidth / 4;
        int logoX = (width - logoWidth) / 2;
        int logoY = height / 2 - logoHeight;
        graphics.blit(RenderPipelines.GUI_TEXTURED, MOJANG_STUDIOS_LOGO_LOCATION, logoX, logoY, 0.0F, 0.0F,
            logoWidth, logoHeight, LOGO_TEXTURE_WIDTH, LOGO_TEXTURE_HEIGHT, LOGO_TEXTURE_WIDTH, LOGO_TEXTURE_HEIGHT,
            alphaBits | 0xFFFFFF);

        int barY = height * 4 / 5;
        this.extractProgressBar(graphics, logoX, barY - 5, logoX + logoWidth, barY + 5, alpha);
    }

    private void extractProgressBar(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, float alpha) {
        int color = (Math.round(alpha * 255.0F) << 24) | 0xFFFFFF;
        int progressWidth = (int) Math.ceil((x2 - x1 - 4) * this.currentProgress);
        graphics.outline(x1, y1, x2 - x1, y2 - y1, color);
        graphics.fill(x1 + 2, y1 + 2, x1 + 2 + progressWidth, y2 - 2, color);
    }
}
