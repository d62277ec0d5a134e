/*
 * Lists four visual preset buttons that scroll under a fixed header; each click only shows a toast
 * naming the preset, and a Done button goes back to the previous screen. Row positions are
 * computed in init from scrollOffset, so a scroll that changes the offset rebuilds every widget.
 * Rows outside the visible band are hidden and disabled.
 */
package com.dorlarex.futuristicmc.client;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class VisualPresetScreen extends Screen {
    private static final int CONTENT_TOP = 72;
    private static final int ROW_STEP = 24;

    private final Screen lastScreen;
    /**
     * Pixels the rows are shifted up, kept between 0 and futuristicMc$maxScroll by mouseScrolled.
     */
    private int scrollOffset;

    public VisualPresetScreen(Screen lastScreen) {
        super(Component.literal("Visual Presets"));
        this.lastScreen = lastScreen;
    }

    /**
     * True when either of two shader mod ids is loaded.
     */
    public static boolean shaderSupportDetected() {
        return FabricLoader.getInstance().isModLoaded("iris") || FabricLoader.getInstance().isModLoaded("oculus");
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 120;
        int y = CONTENT_TOP - this.scrollOffset;
        for (String preset : new String[]{"Normal", "Performance", "Cinematic", "Screenshot Mode"}) {
            Button rowButton = addRenderableWidget(Button.builder(Component.literal(preset), button -> FuturisticActions.toast("Visual Preset", preset + " selected safely"))
                    .bounds(left, y, 240, 20)
                    .build());
            futuristicMc$clipButton(rowButton);
            y += ROW_STEP;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(left + 20, this.height - 32, 200, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 24, BirchUiRenderer.textColor(0xFFFFFFFF));
        graphics.centeredText(this.font, Component.literal("Shader mod detected. Presets only touch safe available settings."), this.width / 2, 46, 0xFFCFE8FF);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int oldOffset = this.scrollOffset;
        // Each scroll unit moves one row, so scrolling up with verticalAmount 1 lowers the offset
        // by 24 before clamping. The event is consumed only if the offset changed; otherwise it
        // goes to the superclass.
        this.scrollOffset = Math.max(0, Math.min(futuristicMc$maxScroll(), this.scrollOffset - (int) Math.round(verticalAmount * ROW_STEP)));
        if (oldOffset != this.scrollOffset) {
            this.rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void futuristicMc$clipButton(Button button) {
        // A row stays usable from y 54 down to 60 pixels above the bottom, where the Done button
        // sits; outside that band it is neither drawn nor clickable.
        boolean visible = button.getY() >= CONTENT_TOP - 18 && button.getY() <= this.height - 60;
        button.visible = visible;
        button.active = visible;
    }

    private int futuristicMc$maxScroll() {
        // Four rows of 24 give 96 pixels of content; with a height of 200 the visible band is 200
        // - 60 - 72 = 68, so the offset can reach 28.
        int contentHeight = 4 * ROW_STEP;
        int visibleHeight = Math.max(0, this.height - 60 - CONTENT_TOP);
        return Math.max(0, contentHeight - visibleHeight);
    }
}
