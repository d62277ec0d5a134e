/*
 * Lets the player set a replacement display name for one mod. The text field is prefilled from
 * ModDisplayNames, Done writes the field back through ModDisplayNames.set, and Cancel writes
 * nothing. Both buttons leave through onClose, which shows the screen this one was opened from.
 */
package com.dorlarex.futuristicmc.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ModNameEditScreen extends Screen {
    private final Screen lastScreen;
    private final String modId;
    private final String originalName;
    private EditBox nameEdit;

    public ModNameEditScreen(Screen lastScreen, String modId, String originalName) {
        super(Component.literal("Edit Mod Name"));
        this.lastScreen = lastScreen;
        this.modId = modId;
        this.originalName = originalName;
    }

    @Override
    protected void init() {
        // Layout is a 200-pixel column centred on the screen: with width 400, centerX is 200 and
        // panelX is 100, so the field spans x 100 to 300 at y 82 and the buttons sit 30 pixels
        // lower.
        int centerX = this.width / 2;
        int panelX = centerX - 100;
        int fieldY = 82;
        int controlsY = fieldY + 30;

        this.nameEdit = this.addRenderableWidget(new EditBox(
                this.font,
                panelX,
                fieldY,
                200,
                20,
                Component.literal("Mod name")
        ));
        this.nameEdit.setMaxLength(80);
        // originalName is passed as the second argument of the lookup, so the prefilled value
        // depends on ModDisplayNames as well as on this mod's own name.
        this.nameEdit.setValue(ModDisplayNames.get(this.modId, this.originalName));

        // Done and Cancel are each 98 wide with a 4-pixel gap, so together they fill the same 200
        // pixels as the field (100 to 198 and 202 to 300 in the example above).
        this.addRenderableWidget(Button.builder(
                CommonComponents.GUI_DONE,
                button -> {
                    // The name is stored before closing, so the previous screen can read the new
                    // value as soon as it is shown again.
                    ModDisplayNames.set(this.modId, this.nameEdit.getValue());
                    this.onClose();
                }
        ).bounds(panelX, controlsY, 98, 20).build());

        this.addRenderableWidget(Button.builder(
                CommonComponents.GUI_CANCEL,
                button -> this.onClose()
        ).bounds(panelX + 102, controlsY, 98, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        graphics.centeredText(this.font, this.title, centerX, 34, 0xFFFFFFFF);
        // The mod id is drawn left-aligned with the field at y 68, just above it, in an opaque
        // light-blue ARGB colour.
        graphics.text(this.font, this.modId, centerX - 100, 68, 0xFF8FD0FF);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }
}
