// Stand-in for Minecraft's scrolling list widget: the game can't be had here. What the world and
// server lists share: rows placed one under another, a selection, drawing the rows inside the
// list's area, a click going to the row under it, the wheel and the scroll bar scrolling.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    private static final int SCROLLBAR_WIDTH = 6;
    private static final Identifier SCROLLER_SPRITE = Identifier.withDefaultNamespace("widget/scroller");
    private static final Identifier SCROLLER_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("widget/scroller_background");

    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private double scrollAmount;
    private boolean scrolling;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return this.children;
    }

    /** Shows these rows in place of the old ones, keeping the scroll within the new length. */
    protected void replaceEntries(Collection<? extends E> entries) {
        this.children.clear();
        this.children.addAll(entries);
        this.setScrollAmount(this.scrollAmount);
    }

    public E getSelected() {
        return this.selected;
    }

    public void setSelected(E entry) {
        this.selected = entry;
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        this.setX(0);
        this.setY(y);
        this.setSize(width, height);
        this.setScrollAmount(this.scrollAmount);
    }

    public abstract int getRowWidth();

    public int getRowLeft() {
        return this.getX() + this.getWidth() / 2 - this.getRowWidth() / 2;
    }

    /** The gap over the first row; the list leaves the same gap under the last. */
    protected int topGap() {
        return 4;
    }

    public int getRowTop(int index) {
        return this.getY() + this.topGap() + index * this.itemHeight - (int) this.scrollAmount;
    }

    public double scrollAmount() {
        return this.scrollAmount;
    }

    public void setScrollAmount(double amount) {
        this.scrollAmount = Math.max(0, Math.min(amount, this.maxScroll()));
        this.layoutEntries();
    }

    private int contentHeight() {
        return this.children.size() * this.itemHeight + 2 * this.topGap();
    }

    private int maxScroll() {
        return Math.max(0, this.contentHeight() - this.getHeight());
    }

    private int scrollBarX() {
        return Math.min(this.getRowLeft() + this.getRowWidth() + 6, this.getRight() - SCROLLBAR_WIDTH);
    }

    /** Places every row where it is drawn now, so rows know their bounds for drawing and clicks. */
    private void layoutEntries() {
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).setBounds(this.getRowLeft(), this.getRowTop(i), this.getRowWidth(), this.itemHeight);
        }
    }

    protected E getEntryAtPosition(double mouseX, double mouseY) {
        if (!this.isMouseOver(mouseX, mouseY)) {
            return null;
        }
        this.layoutEntries();
        for (E entry : this.children) {
            if (entry.isMouseOver(mouseX, mouseY)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.layoutEntries();
        E hovered = this.getEntryAtPosition(mouseX, mouseY);
        graphics.enableScissor(this.getX(), this.getY(), this.getRight(), this.getBottom());
        for (E entry : this.children) {
            if (entry.getY() + entry.getHeight() < this.getY() || entry.getY() > this.getBottom()) {
                continue;
            }
            if (entry == this.selected) {
                graphics.fill(entry.getX(), entry.getY(), entry.getX() + entry.getWidth(), entry.getY() + entry.getHeight(), 0xFF000000);
                graphics.outline(entry.getX(), entry.getY(), entry.getWidth(), entry.getHeight(), this.isFocused() ? 0xFFFFFFFF : 0xFF808080);
            }
            entry.extractContent(graphics, mouseX, mouseY, entry == hovered, delta);
        }
        graphics.disableScissor();
        int maxScroll = this.maxScroll();
        if (maxScroll > 0) {
            int thumbHeight = Math.max(32, this.getHeight() * this.getHeight() / this.contentHeight());
            int thumbTop = this.getY() + (int) (this.scrollAmount * (this.getHeight() - thumbHeight) / maxScroll);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_BACKGROUND_SPRITE, this.scrollBarX(), this.getY(), SCROLLBAR_WIDTH, this.getHeight());
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_SPRITE, this.scrollBarX(), thumbTop, SCROLLBAR_WIDTH, thumbHeight);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        if (event.button() == 0 && this.maxScroll() > 0 && event.x() >= this.scrollBarX() && event.x() < this.scrollBarX() + SCROLLBAR_WIDTH) {
            this.scrolling = true;
            this.scrollTo(event.y());
            return true;
        }
        // Unlike Minecraft's list, which also focuses and selects a row that accepts the click,
        // this stub only hands the click to the row and leaves the selection as it was.
        E entry = this.getEntryAtPosition(event.x(), event.y());
        return entry != null && entry.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.scrolling) {
            this.scrollTo(event.y());
        }
        return this.scrolling;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        boolean wasScrolling = this.scrolling;
        this.scrolling = false;
        return wasScrolling;
    }

    private void scrollTo(double mouseY) {
        this.setScrollAmount((mouseY - this.getY()) / Math.max(1, this.getHeight()) * this.maxScroll());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        this.setScrollAmount(this.scrollAmount - scrollY * this.itemHeight / 2.0);
        return true;
    }

    /** A row of the list: placed by the list, it draws its content into the row's inner area. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean focused;

        void setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public int getContentX() {
            return this.x + 2;
        }

        public int getContentY() {
            return this.y + 2;
        }

        public int getContentWidth() {
            return this.width - 4;
        }

        public int getContentHeight() {
            return this.height - 4;
        }

        public int getContentRight() {
            return this.getContentX() + this.getContentWidth();
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
        }

        @Override
        public void setFocused(boolean focused) {
            this.focused = focused;
        }

        @Override
        public boolean isFocused() {
            return this.focused;
        }
    }
}
