/*
 * A scrollable read-only view of an Info. It draws a panel that slides up into place over about
 * 180 ms, showing the wrapped command and then each setting as a label followed by wrapped value
 * lines. Content is clipped to an inner area, and a scroll bar appears when it overflows. An edit
 * button, added only when canEdit holds, opens CommandBlockEditScreen with this screen as its
 * parent. init, extractRenderState and clampScroll each recompute the layout from the screen size,
 * so their formulas must stay in step.
 */
package com.dorlarex.futuristicmc.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class CommandBlockViewerScreen extends Screen {
    private static final int PADDING = 14;

    private final Screen lastScreen;
    private final CommandBlockViewer.Info info;
    private final ItemStack stack;
    /**
     * Set at construction, when the screen is created; it drives the slide-in animation.
     */
    private final long openedAtMillis = System.currentTimeMillis();
    /**
     * Pixels scrolled down; clampScroll keeps it between 0 and the overflow height.
     */
    private int scrollOffset;

    public CommandBlockViewerScreen(Screen lastScreen, CommandBlockViewer.Info info, ItemStack stack) {
        super(Component.literal("Command Viewer"));
        this.lastScreen = lastScreen;
        this.info = info;
        this.stack = stack;
    }

    @Override
    protected void init() {
        if (CommandBlockViewer.canEdit()) {
            // Placed in the top-right of the panel header using the same size formulas as
            // extractRenderState, but with no slide offset, so it lands in the header's final
            // position.
            this.addRenderableWidget(Button.builder(Component.literal("✎"), button -> this.minecraft.setScreenAndShow(new CommandBlockEditScreen(this, this.stack, this.info)))
                    .bounds((this.width / 2) + Math.min(this.width - 24, 520) / 2 - 38, Math.max(12, this.height / 2 - Math.min(this.height - 50, 270) / 2) + 4, 24, 20)
                    .build());
        }

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds((this.width / 2) - 50, this.height - 30, 100, 20)
                .build());
        // After a resize the wrap width and viewport change, so the old offset may exceed the new
        // maximum.
        clampScroll();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, this.width, this.height, 0x99000000);

        float progress = Math.min(1.0F, (System.currentTimeMillis() - this.openedAtMillis) / 180.0F);
        // This quadratic ease-out gives, at 90 ms, progress 0.5 and eased 0.75, so the panel sits
        // round(0.25 * 22) = 6 px below its resting place; from 180 ms on the offset is 0.
        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        int panelWidth = Math.min(this.width - 24, 520);
        int panelHeight = Math.min(this.height - 50, 270);
        int left = (this.width / 2) - panelWidth / 2;
        int top = Math.max(12, this.height / 2 - panelHeight / 2 + Math.round((1.0F - eased) * 22.0F));

        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xEE10151D);
        graphics.outline(left, top, panelWidth, panelHeight, 0xFFFFD25B);
        graphics.fill(left, top, left + panelWidth, top + 28, 0xCC3E2600);
        graphics.centeredText(this.font, this.title, this.width / 2, top + 10, 0xFFFFF2B0);

        int contentLeft = left + PADDING;
        int contentTop = top + 40;
        int contentWidth = panelWidth - PADDING * 2;
        // 42 px is kept at the bottom, so the viewport is panelHeight - 82, the same height
        // clampScroll uses.
        int contentBottom = top + panelHeight - 42;
        int y = contentTop - this.scrollOffset;

        // The scissor clips lines that have scrolled above or below the viewport.
        graphics.enableScissor(contentLeft, contentTop, contentLeft + contentWidth, contentBottom);
        graphics.text(this.font, "Command", contentLeft, y, 0xFFFFD25B);
        y += 14;

        List<FormattedCharSequence> commandLines = CommandBlockViewer.commandLines(this.font, this.info.command(), contentWidth);
        for (FormattedCharSequence line : commandLines) {
            graphics.text(this.font, line, contentLeft, y, 0xFFFFFFFF);
            y += 11;
        }

        y += 10;
        graphics.text(this.font, "Settings", contentLeft, y, 0xFFFFD25B);
        y += 14;

        for (CommandBlockViewer.Setting setting : this.info.settings()) {
            String label = setting.name() + ": ";
            int labelWidth = this.font.width(label);
            graphics.text(this.font, label, contentLeft, y, 0xFF9CD6FF);

            // Values wrap to the width left after the label, with at least 40 px; continuation
            // lines are indented 12 px instead of aligning under the label.
            List<FormattedCharSequence> valueLines = CommandBlockViewer.commandLines(this.font, setting.value(), Math.max(40, contentWidth - labelWidth));
            if (valueLines.isEmpty()) {
                // A value with no wrapped lines still takes one row, matching the Math.max(1, ...)
                // in contentHeight.
                y += 11;
                continue;
            }

            graphics.text(this.font, valueLines.get(0), contentLeft + labelWidth, y, 0xFFE8EEF7);
            y += 11;
            for (int i = 1; i < valueLines.size(); i++) {
                graphics.text(this.font, valueLines.get(i), contentLeft + 12, y, 0xFFE8EEF7);
                y += 11;
            }
        }
        graphics.disableScissor();

        if (contentHeight(contentWidth) > contentBottom - contentTop) {
            // The thumb height is proportional to viewport over content, with a minimum of 24 px:
            // a 188 px viewport over 376 px of content gives 94 px. barTop maps offsets 0 to
            // maxScroll onto the track.
            int barHeight = Math.max(24, (contentBottom - contentTop) * (contentBottom - contentTop) / contentHeight(contentWidth));
            // The floor of 1 keeps the division in barTop from dividing by zero.
            int maxScroll = Math.max(1, contentHeight(contentWidth) - (contentBottom - contentTop));
            int barTop = contentTop + this.scrollOffset * (contentBottom - contentTop - barHeight) / maxScroll;
            graphics.fill(left + panelWidth - 8, barTop, left + panelWidth - 4, barTop + barHeight, 0xAAFFD25B);
        }

        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int oldOffset = this.scrollOffset;
        // Each scroll step moves 24 px, and a positive amount (scrolling up) lowers the offset.
        this.scrollOffset -= (int) Math.round(verticalAmount * 24.0);
        clampScroll();
        // The event counts as handled when the offset moved; otherwise super gets it.
        return oldOffset != this.scrollOffset || super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The same key that opens the viewer also closes it.
        if (CommandBlockViewer.isViewerKey(event)) {
            this.onClose();
            return true;
        }

        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    private void clampScroll() {
        int contentWidth = Math.min(this.width - 24, 520) - PADDING * 2;
        // 82 is the 40 px top inset plus the 42 px bottom inset used when drawing.
        int viewportHeight = Math.min(this.height - 50, 270) - 82;
        // A negative viewport counts as zero, so on a tiny screen the whole content height becomes
        // scrollable.
        int maxScroll = Math.max(0, contentHeight(contentWidth) - Math.max(0, viewportHeight));
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, maxScroll));
    }

    private int contentHeight(int contentWidth) {
        // Mirrors the draw loop: 14 for the heading, 11 per command line (at least one), 24 for
        // the 10 px gap plus the Settings heading, and 11 per value line, with each setting taking
        // at least one line.
        int height = 14;
        height += Math.max(1, CommandBlockViewer.commandLines(this.font, this.info.command(), contentWidth).size()) * 11;
        height += 24;

        for (CommandBlockViewer.Setting setting : this.info.settings()) {
            int valueWidth = Math.max(40, contentWidth - this.font.width(setting.name() + ": "));
            height += Math.max(1, CommandBlockViewer.commandLines(this.font, setting.value(), valueWidth).size()) * 11;
        }

        return height;
    }
}
