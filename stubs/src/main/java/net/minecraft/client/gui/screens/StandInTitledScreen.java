// Stand-in helper, not one of Minecraft's classes: the game can't be had here, and several of its
// option screens are alike. A screen with its title drawn on top that goes back to the screen
// before when closed, offers a Done button at the bottom and saves the options (if it has them) on
// leaving.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public abstract class StandInTitledScreen extends Screen {
    protected final Screen lastScreen;
    /** Null for a screen without options. */
    protected final Options options;
    private final int titleY;

    protected StandInTitledScreen(Screen lastScreen, Options options, Component title, int titleY) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
        this.titleY = titleY;
    }

    /** Done, centred at the bottom, closes the screen. */
    protected void addDoneButton() {
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
            .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, this.titleY, 0xFFFFFFFF);
    }

    @Override
    public void removed() {
        if (this.options != null) {
            this.options.save();
        }
        super.removed();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }
}
