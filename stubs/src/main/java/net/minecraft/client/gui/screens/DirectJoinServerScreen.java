// Stand-in for Minecraft's direct connection screen: the game can't be had here. An address box;
// Join Server copies it into the server entry and calls back with true, Cancel with false.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class DirectJoinServerScreen extends Screen {
    private static final Component ENTER_IP_LABEL = Component.literal("Server Address");

    private EditBox ipEdit;
    private Button selectButton;
    private final ServerData serverData;
    private final BooleanConsumer callback;
    private final Screen lastScreen;

    public DirectJoinServerScreen(Screen lastScreen, BooleanConsumer callback, ServerData serverData) {
        super(Component.literal("Direct Connection"));
        this.lastScreen = lastScreen;
        this.callback = callback;
        this.serverData = serverData;
    }

    @Override
    protected void init() {
        this.ipEdit = new EditBox(this.font, this.width / 2 - 100, 116, 200, 20, ENTER_IP_LABEL);
        this.ipEdit.setMaxLength(128);
        // The box starts from the server entry's address and is never saved, unlike the game's
        // screen, which fills it from the last address kept in the options and saves it again on
        // leaving.
        this.ipEdit.setValue(this.serverData.ip == null ? "" : this.serverData.ip);
        this.ipEdit.setResponder(value -> this.updateSelectButtonStatus());
        this.addRenderableWidget(this.ipEdit);
        this.selectButton = this.addRenderableWidget(Button.builder(Component.literal("Join Server"), button -> this.onSelect())
            .bounds(this.width / 2 - 100, this.height / 4 + 96 + 12, 200, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.callback.accept(false))
            .bounds(this.width / 2 - 100, this.height / 4 + 120 + 12, 200, 20).build());
        this.setFocused(this.ipEdit);
        this.updateSelectButtonStatus();
    }

    private void onSelect() {
        this.serverData.ip = this.ipEdit.getValue();
        this.callback.accept(true);
    }

    @Override
    public void onClose() {
        this.callback.accept(false);
    }

    private void updateSelectButtonStatus() {
        this.selectButton.active = ServerAddress.isValidAddress(this.ipEdit.getValue());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
        graphics.text(this.font, ENTER_IP_LABEL, this.width / 2 - 100, 104, 0xFFA0A0A0);
    }
}
