/*
 * Asks for a folder name in a text box and hands it to a submit function. The follow-up callback
 * runs only when that function returns true, and the screen goes back to the previous one either
 * way. The two argument constructor sets it up to create a new world folder, while the full
 * constructor lets a caller supply a title, a prefilled name and its own action.
 */
package com.dorlarex.futuristicmc.client;

import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class WorldFolderNameScreen extends Screen {
    private final Screen lastScreen;
    private final String initialName;
    private final Function<String, Boolean> submitAction;
    private final Runnable afterSubmit;
    private EditBox nameBox;

    public WorldFolderNameScreen(Screen lastScreen, Runnable afterCreate) {
        this(lastScreen, Component.literal("New Folder"), "", WorldFolderState::createFolder, afterCreate);
    }

    public WorldFolderNameScreen(Screen lastScreen, Component title, String initialName, Function<String, Boolean> submitAction, Runnable afterSubmit) {
        super(title);
        this.lastScreen = lastScreen;
        // A null initial name is treated as empty, which also makes the submit button read
        // "Create" instead of "Rename".
        this.initialName = initialName == null ? "" : initialName;
        this.submitAction = submitAction;
        this.afterSubmit = afterSubmit;
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 100;
        this.nameBox = addRenderableWidget(new EditBox(this.font, left, 82, 200, 20, Component.literal("Folder name")));
        // Limits typed names to 40 characters before submitAction sees them.
        this.nameBox.setMaxLength(40);
        this.nameBox.setValue(this.initialName);
        // Focuses the box so typing goes straight into it.
        this.setFocused(this.nameBox);
        addRenderableWidget(Button.builder(Component.literal(this.initialName.isEmpty() ? "Create" : "Rename"), button -> submitAndClose())
                .bounds(left, 112, 98, 20)
                .build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .bounds(left + 102, 112, 98, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 34, 0xFFFFFFFF);
        graphics.text(this.font, "Folder name", this.width / 2 - 100, 68, 0xFF8FD0FF);
    }

    private void submitAndClose() {
        // The raw box text is passed unchanged; any trimming or validation is left to
        // submitAction.
        if (this.submitAction.apply(this.nameBox.getValue())) {
            this.afterSubmit.run();
        }
        onClose();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }
}
