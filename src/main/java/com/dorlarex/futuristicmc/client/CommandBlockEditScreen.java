/*
 * A screen for editing a command block item's command and four flags, seeded from a
 * CommandBlockViewer.Info and written back through CommandBlockViewer.save. The constructor reads
 * the flags by their display names from the info's settings. init builds the text box and the
 * toggle buttons, each of which flips its field and relabels itself. Edits live only in this
 * screen's fields until Done saves them and returns to the previous screen; Cancel or Escape
 * returns without saving.
 */
package com.dorlarex.futuristicmc.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class CommandBlockEditScreen extends Screen {
    private final Screen lastScreen;
    private final ItemStack stack;
    private final CommandBlockViewer.Info info;
    private EditBox commandBox;
    private boolean auto;
    private boolean trackOutput;
    private boolean conditional;
    private boolean updateLastExecution;
    private Button autoButton;
    private Button trackOutputButton;
    private Button conditionalButton;
    private Button updateLastExecutionButton;

    public CommandBlockEditScreen(Screen lastScreen, ItemStack stack, CommandBlockViewer.Info info) {
        super(Component.literal("Edit Command Block"));
        this.lastScreen = lastScreen;
        this.stack = stack;
        this.info = info;
        // The names must match the Setting names CommandBlockViewer.read produces, and the
        // fallbacks equal read's own defaults for missing tags.
        this.auto = setting("Auto", false);
        this.trackOutput = setting("Track Output", true);
        this.conditional = setting("Condition Met", false);
        this.updateLastExecution = setting("Update Last Execution", true);
    }

    @Override
    protected void init() {
        // The panel is at most 520 wide and keeps 12 px margins; a 400-wide screen gives a
        // 376-wide panel starting at x 12.
        int panelWidth = Math.min(this.width - 24, 520);
        int left = (this.width / 2) - panelWidth / 2;
        // Widget rows are placed from this y, while extractRenderState works out its own panel top
        // from the screen size, so both layouts must be changed together.
        int y = Math.max(24, this.height / 2 - 112);

        this.commandBox = this.addRenderableWidget(new EditBox(this.font, left + 14, y + 42, panelWidth - 28, 20, Component.literal("Command")));
        // The limit is raised before setValue so that a long stored command is not cut short when
        // loaded.
        this.commandBox.setMaxLength(Short.MAX_VALUE);
        this.commandBox.setValue(this.info.command());

        // The lambda reads autoButton, which is assigned from this same expression; it runs only
        // on a click, after the assignment, so the field is set by then.
        this.autoButton = this.addRenderableWidget(Button.builder(autoText(), button -> {
            this.auto = !this.auto;
            this.autoButton.setMessage(autoText());
        }).bounds(left + 14, y + 74, panelWidth - 28, 20).build());
        this.trackOutputButton = this.addRenderableWidget(Button.builder(trackOutputText(), button -> {
            this.trackOutput = !this.trackOutput;
            this.trackOutputButton.setMessage(trackOutputText());
        }).bounds(left + 14, y + 98, panelWidth - 28, 20).build());
        this.conditionalButton = this.addRenderableWidget(Button.builder(conditionalText(), button -> {
            this.conditional = !this.conditional;
            this.conditionalButton.setMessage(conditionalText());
        }).bounds(left + 14, y + 122, panelWidth - 28, 20).build());
        this.updateLastExecutionButton = this.addRenderableWidget(Button.builder(updateLastExecutionText(), button -> {
            this.updateLastExecution = !this.updateLastExecution;
            this.updateLastExecutionButton.setMessage(updateLastExecutionText());
        }).bounds(left + 14, y + 146, panelWidth - 28, 20).build());
        // Done and Cancel are each 100 wide with an 8 px gap, centred under the toggles.
        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.saveAndClose()).bounds((this.width / 2) - 104, y + 182, 100, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose()).bounds((this.width / 2) + 4, y + 182, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The dim layer and the panel are drawn first, and super draws the widgets on top of them.
        graphics.fill(0, 0, this.width, this.height, 0x99000000);
        int panelWidth = Math.min(this.width - 24, 520);
        int left = (this.width / 2) - panelWidth / 2;
        int top = Math.max(18, this.height / 2 - 118);
        int panelHeight = 234;

        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xEE10151D);
        graphics.outline(left, top, panelWidth, panelHeight, 0xFFFFD25B);
        graphics.fill(left, top, left + panelWidth, top + 28, 0xCC3E2600);
        graphics.centeredText(this.font, this.title, this.width / 2, top + 10, 0xFFFFF2B0);
        graphics.text(this.font, "Command", left + 14, top + 34, 0xFFFFD25B);

        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this screen.
        return false;
    }

    @Override
    public void onClose() {
        // Cancel and Escape both end here, so any edits are dropped.
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    private void saveAndClose() {
        // The text box value and the current toggle fields are what get saved, whether or not
        // anything changed.
        CommandBlockViewer.save(this.stack, this.commandBox.getValue(), this.auto, this.trackOutput, this.conditional, this.updateLastExecution);
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    private boolean setting(String name, boolean fallback) {
        for (CommandBlockViewer.Setting setting : this.info.settings()) {
            if (setting.name().equals(name)) {
                // "on" or "true" in any case means true, so read's "On" gives true; any other
                // value of a present setting, such as "Off", gives false rather than the fallback.
                return setting.value().equalsIgnoreCase("on") || setting.value().equalsIgnoreCase("true");
            }
        }

        return fallback;
    }

    private Component autoText() {
        return Component.literal("Auto: " + (this.auto ? "ON" : "OFF"));
    }

    private Component trackOutputText() {
        return Component.literal("Track Output: " + (this.trackOutput ? "ON" : "OFF"));
    }

    private Component conditionalText() {
        return Component.literal("Conditional: " + (this.conditional ? "ON" : "OFF"));
    }

    private Component updateLastExecutionText() {
        return Component.literal("Update Last Execution: " + (this.updateLastExecution ? "ON" : "OFF"));
    }
}
