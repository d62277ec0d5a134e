/*
 * Customizes the title screen with an optional wooden background, a replaced version string, a
 * short intro overlay, a red compatibility-warning button and an extra Mods button. Hooks on
 * extractRenderState and extractBackground draw the wood panel, and the background hook suppresses
 * vanilla's background. The RETURN hook repaints the warning button and then the timed overlay.
 * The init hook adds both buttons: it finds the quit button by its label to place the warning
 * button, and shifts the lower widgets down to make room for Mods.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CompatibilityWarningsScreen;
import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.ModsScreen;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin {
    /**
     * Static, so the intro timer starts on the first title render of the session and does not
     * restart when the screen is reopened; -1 means it has not started yet.
     */
    @Unique
    private static long futuristicMc$firstTitleRender = -1L;
    /**
     * Stays null when there were no warnings at init, which makes drawWarningButton do nothing.
     */
    @Unique
    private Button futuristicMc$warningButton;

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void futuristicMc$extractWoodTitleBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!CustomizeState.woodificationEnabled()) {
            return;
        }
        BirchUiRenderer.drawPanel(graphics, 0, 0, graphics.guiWidth(), graphics.guiHeight());
    }

    /**
     * Draws the full-screen wood panel and cancels vanilla's background, so only the panel shows
     * behind the widgets.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$extractWoodTitleScreenBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!CustomizeState.woodificationEnabled()) {
            return;
        }
        BirchUiRenderer.drawPanel(graphics, 0, 0, graphics.guiWidth(), graphics.guiHeight());
        ci.cancel();
    }

    /**
     * Replaces the String argument (index 1) of each call in extractRenderState that matches
     * text(Font, String, int, int, int).
     */
    @ModifyArg(method = "extractRenderState", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Ljava/lang/String;III)V"), index = 1)
    private String futuristicMc$replaceVersionText(String original) {
        return "Futuristic MC 26.2 (Fabric)";
    }

    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void futuristicMc$extractFirstBootAnimation(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        futuristicMc$drawWarningButton(graphics);

        // The start time is set lazily on the first frame, so the animation measures from first
        // display rather than from class load.
        if (futuristicMc$firstTitleRender < 0L) {
            futuristicMc$firstTitleRender = System.currentTimeMillis();
        }

        long elapsed = System.currentTimeMillis() - futuristicMc$firstTitleRender;
        // After 2.2 s the overlay is no longer drawn, leaving the normal screen.
        if (elapsed > 2200L) {
            return;
        }

        // progress reaches 1 at 1800 ms. fade stays 1 until 1500 ms and then falls linearly to 0
        // at 2200 ms. Example: at 1850 ms, progress is 1, fade is 1 - 350/700 = 0.5, and alpha is
        // round(220 × 0.5) = 110.
        float progress = Math.min(1.0F, elapsed / 1800.0F);
        float fade = elapsed < 1500L ? 1.0F : Math.max(0.0F, 1.0F - ((elapsed - 1500L) / 700.0F));
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        int alpha = Math.round(220.0F * fade);
        // The top bar grows from the left to the full width while the bottom bar shrinks by the
        // same amount, so the two cross as progress rises.
        int sweep = Math.round(width * progress);
        int centerY = height / 2 + 34;

        // Moves to a new layer so the overlay covers the widgets drawn earlier in the frame.
        graphics.nextStratum();
        // The alpha is shifted into the top byte of an RGB colour. The backdrop's alpha tops out
        // at 220, so the screen stays faintly visible through it.
        graphics.fill(0, 0, width, height, (alpha << 24) | 0x050A12);
        graphics.fill(0, centerY - 16, sweep, centerY - 12, (Math.round(fade * 255.0F) << 24) | 0x1D8DFF);
        graphics.fill(0, centerY + 12, width - sweep, centerY + 16, (Math.round(fade * 255.0F) << 24) | 0x0A4E9E);
        String title = CustomizeState.woodificationEnabled() ? BirchUiRenderer.woodName() : "Futuristic MC";
        // Centres the title horizontally, using the measured width of the font.
        int textX = (width - Minecraft.getInstance().font.width(title)) / 2;
        graphics.text(Minecraft.getInstance().font, title, textX, centerY - 4, (Math.round(fade * 255.0F) << 24) | 0xFFFFFF);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void futuristicMc$addExtraTitleButtons(CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = (Screen) (Object) this;

        List<String> warnings = CompatibilityWarningsScreen.warnings();
        if (!warnings.isEmpty()) {
            String tooltipText = String.join("\n", warnings);
            // The warning button is 20×20, placed 4 px to the right of the quit button at the same
            // height. The helpers fall back to fixed positions when no quit button is found.
            int x = futuristicMc$quitButtonX() + futuristicMc$quitButtonWidth() + 4;
            int y = futuristicMc$quitButtonY();
            // Clicking opens the warnings screen with this title screen as its parent.
            futuristicMc$warningButton = Button.builder(Component.literal("!"), button -> minecraft.setScreenAndShow(new CompatibilityWarningsScreen(screen)))
                    .bounds(x, y, 20, 20)
                    .build();
            futuristicMc$warningButton.setTooltip(Tooltip.create(Component.literal(tooltipText)));
            ((ScreenInvoker) this).futuristicMc$addRenderableWidget(futuristicMc$warningButton);
        }

        if (!CustomizeState.modsButtonEnabled()) {
            return;
        }
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        // Example: a scaled height of 240 gives modsY 60 + 132 = 192.
        int modsY = height / 4 + 132;

        for (GuiEventListener child : screen.children()) {
            // Widgets from 8 px above modsY down to 30 px above the bottom move 24 px down to free
            // a row for Mods; anything in the bottom 30 px stays put.
            if (child instanceof AbstractWidget widget && widget.getY() >= modsY - 8 && widget.getY() < height - 30) {
                widget.setY(widget.getY() + 24);
            }
        }

        Button mods = Button.builder(Component.literal("Mods"), button -> minecraft.setScreenAndShow(new ModsScreen(screen)))
                .bounds(width / 2 - 100, modsY, 200, 20)
                .build();
        ((ScreenInvoker) this).futuristicMc$addRenderableWidget(mods);
    }

    /**
     * Returns the x of the first widget that looks like a quit button, otherwise width/2 + 4.
     */
    @Unique
    private int futuristicMc$quitButtonX() {
        for (GuiEventListener child : ((Screen) (Object) this).children()) {
            if (child instanceof AbstractWidget widget && futuristicMc$isQuitButton(widget)) {
                return widget.getX();
            }
        }
        return Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2 + 4;
    }

    @Unique
    private int futuristicMc$quitButtonY() {
        for (GuiEventListener child : ((Screen) (Object) this).children()) {
            if (child instanceof AbstractWidget widget && futuristicMc$isQuitButton(widget)) {
                return widget.getY();
            }
        }
        return Minecraft.getInstance().getWindow().getGuiScaledHeight() / 4 + 156;
    }

    @Unique
    private int futuristicMc$quitButtonWidth() {
        for (GuiEventListener child : ((Screen) (Object) this).children()) {
            if (child instanceof AbstractWidget widget && futuristicMc$isQuitButton(widget)) {
                return widget.getWidth();
            }
        }
        return 98;
    }

    @Unique
    private boolean futuristicMc$isQuitButton(AbstractWidget widget) {
        // Matching is by the lower-cased visible label, so any widget whose text contains "quit"
        // or "exit" counts, and the first one in children order wins.
        String message = widget.getMessage().getString().toLowerCase(Locale.ROOT);
        return message.contains("quit") || message.contains("exit");
    }

    @Unique
    private void futuristicMc$drawWarningButton(GuiGraphicsExtractor graphics) {
        // Repaints the button on every frame after vanilla rendering, so it always appears as a
        // red block with a pale outline and a "!" whatever the vanilla style.
        if (futuristicMc$warningButton == null || !futuristicMc$warningButton.visible) {
            return;
        }
        int x = futuristicMc$warningButton.getX();
        int y = futuristicMc$warningButton.getY();
        graphics.fill(x, y, x + futuristicMc$warningButton.getWidth(), y + futuristicMc$warningButton.getHeight(), 0xFFE01B24);
        graphics.outline(x, y, futuristicMc$warningButton.getWidth(), futuristicMc$warningButton.getHeight(), 0xFFFFD6D6);
        graphics.centeredText(Minecraft.getInstance().font, "!", x + futuristicMc$warningButton.getWidth() / 2, y + 6, 0xFFFFFFFF);
    }
}
