// Stand-in for Minecraft's yes/no screen: the game can't be had here.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message;
    private final Component yesButton;
    private final Component noButton;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        this(callback, title, message, CommonComponents.GUI_YES, CommonComponents.GUI_NO);
    }

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton, Component noButton) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    @Override
    protected void init() {
        // Both buttons work from the moment the screen opens, unlike the game's confirm screen,
        // which can hold its buttons inactive for a set delay.
        this.addRenderableWidget(Button.builder(this.yesButton, button -> this.callback.accept(true))
            .bounds(this.width / 2 - 155, this.height / 6 + 96, 150, 20).build());
        this.addRenderableWidget(Button.builder(this.noButton, button -> this.callback.accept(false))
            .bounds(this.width / 2 + 5, this.height / 6 + 96, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 70, 0xFFFFFFFF);
        graphics.textWithWordWrap(this.font, this.message, this.width / 2 - 150, 90, 300, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        this.callback.accept(false);
    }
}
