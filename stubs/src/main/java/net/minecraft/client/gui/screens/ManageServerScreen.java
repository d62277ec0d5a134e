// Stand-in for Minecraft's add/edit server screen: the game can't be had here. Name and address
// boxes; Done copies them into the server entry and calls back with true, Cancel with false.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ManageServerScreen extends Screen {
    private static final Component NAME_LABEL = Component.literal("Server Name");
    private static final Component IP_LABEL = Component.literal("Server Address");

    private EditBox ipEdit;
    private EditBox nameEdit;
    private Button addButton;
    private final BooleanConsumer callback;
    private final ServerData serverData;

    public ManageServerScreen(Screen lastScreen, Component title, BooleanConsumer callback, ServerData serverData) {
        super(title);
        this.callback = callback;
        this.serverData = serverData;
    }

    @Override
    protected void init() {
        this.nameEdit = new EditBox(this.font, this.width / 2 - 100, 66, 200, 20, NAME_LABEL);
        this.nameEdit.setValue(this.serverData.name == null ? "" : this.serverData.name);
        this.nameEdit.setResponder(value -> this.updateAddButtonStatus());
        this.addRenderableWidget(this.nameEdit);
        this.ipEdit = new EditBox(this.font, this.width / 2 - 100, 106, 200, 20, IP_LABEL);
        this.ipEdit.setMaxLength(128);
        this.ipEdit.setValue(this.serverData.ip == null ? "" : this.serverData.ip);
        this.ipEdit.setResponder(value -> this.updateAddButtonStatus());
        this.addRenderableWidget(this.ipEdit);
        // Only name, address, Done and Cancel are offered, unlike the game's screen, which also
        // has a button for the server's resource-pack policy, so that setting is never changed
        // here.
        this.addButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onAdd())
            .bounds(this.width / 2 - 100, this.height / 4 + 96 + 18, 200, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.callback.accept(false))
            .bounds(this.width / 2 - 100, this.height / 4 + 120 + 18, 200, 20).build());
        this.setFocused(this.nameEdit);
        this.updateAddButtonStatus();
    }

    private void onAdd() {
        this.serverData.name = this.nameEdit.getValue();
        this.serverData.ip = this.ipEdit.getValue();
        this.callback.accept(true);
    }

    @Override
    public void onClose() {
        this.callback.accept(false);
    }

    private void updateAddButtonStatus() {
        this.addButton.active = ServerAddress.isValidAddress(this.ipEdit.getValue()) && !this.nameEdit.getValue().isEmpty();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 17, 0xFFFFFFFF);
        graphics.text(this.font, NAME_LABEL, this.width / 2 - 100, 53, 0xFFA0A0A0);
        graphics.text(this.font, IP_LABEL, this.width / 2 - 100, 94, 0xFFA0A0A0);
    }
}
