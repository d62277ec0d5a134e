/*
 * Shows a centered 240 pixel column of skin controls and a panel with the current user's name, and
 * goes back to the screen it was opened from on Done or close. The "+" button opens a PNG-filtered
 * file chooser on its own daemon thread. Delete opens a confirmation, and either answer comes back
 * to this screen.
 */
package com.dorlarex.futuristicmc.client;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class SkinsScreen extends Screen {
    private final Screen lastScreen;

    public SkinsScreen(Screen lastScreen) {
        super(Component.literal("Skins"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Centers the 240 pixel column; extractRenderState repeats the same offset so the panel
        // lines up with the buttons.
        int left = this.width / 2 - 120;
        addRenderableWidget(Button.builder(Component.literal("+"), button -> futuristicMc$pickSkinFile())
                .bounds(left, 42, 240, 42)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Wear"), button -> {
        })
                .bounds(left, 132, 240, 20)
                .build());
        // The callback ignores the confirmed flag, so OK and Cancel both reopen this screen.
        addRenderableWidget(Button.builder(Component.literal("Delete"), button -> this.minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> this.minecraft.setScreenAndShow(this),
                        Component.literal("Delete skin?"), Component.literal("Minecraft does not expose account skin deletion here."), CommonComponents.GUI_OK, CommonComponents.GUI_CANCEL)))
                .bounds(left, 156, 240, 20)
                .build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(left + 20, this.height - 32, 200, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 16, 0xFFFFFFFF);
        int left = this.width / 2 - 120;
        // The birch style panel and the plain fill with outline cover the same 240 by 30 area,
        // between the "+" button, which ends at 84, and the button at 132.
        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawPanel(graphics, left, 94, 240, 30);
        } else {
            graphics.fill(left, 94, left + 240, 124, 0xAA101A28);
            graphics.outline(left, 94, 240, 30, 0x663E9BFF);
        }
        graphics.text(this.font, "Current Minecraft skin", left + 8, 100, 0xFFFFFFFF);
        graphics.text(this.font, this.minecraft.getUser().getName(), left + 8, 112, 0xFF8FD0FF);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    private void futuristicMc$pickSkinFile() {
        // The Swing dialog blocks until it is closed, so it runs on its own thread instead of the
        // game thread; as a daemon, it does not keep the JVM running when the game exits.
        Thread picker = new Thread(() -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Minecraft skin PNG", "png"));
            chooser.showOpenDialog(null);
        }, "Futuristic MC Skin Picker");
        picker.setDaemon(true);
        picker.start();
    }
}
