// Stand-in for Minecraft's world list: the game can't be had here. A scrolling list of the worlds
// found in saves/, one row a world (icon, name, id and last played time, info line), filtered by
// the search text; clicking a row selects it, a double click or Enter plays it.
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

public class WorldSelectionList extends AbstractWidget {
    private static final int ITEM_HEIGHT = 36;
    private static final int ROW_WIDTH = 270;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final Identifier ICON_MISSING = Identifier.withDefaultNamespace("textures/misc/unknown_server.png");
    private static final Identifier SCROLLER_SPRITE = Identifier.withDefaultNamespace("widget/scroller");
    private static final Identifier SCROLLER_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("widget/scroller_background");
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT);

    private final SelectWorldScreen screen;
    private final Minecraft minecraft;
    private final List<Entry> entries = new ArrayList<>();
    private List<LevelSummary> levels = new ArrayList<>();
    private String filter;
    private Entry selected;
    private double scrollAmount;
    private boolean scrolling;

    public WorldSelectionList(SelectWorldScreen screen, Minecraft minecraft, int width, int height, int y, String filter) {
        super(0, y, width, height, Component.empty());
        this.screen = screen;
        this.minecraft = minecraft;
        this.filter = filter == null ? "" : filter;
        this.reloadWorldList();
    }

    /** Reads the worlds on disk again and shows those the search accepts. */
    public void reloadWorldList() {
        this.levels = this.minecraft.getLevelSource().loadLevelSummaries();
        this.fillLevels(this.filter, this.levels);
    }

    /** Shows the worlds already read that the new search text accepts. */
    public void updateFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        this.fillLevels(this.filter, this.levels);
    }

    private void fillLevels(String filter, List<LevelSummary> levels) {
        String selectedId = this.selected instanceof WorldListEntry entry ? entry.getLevelSummary().getLevelId() : null;
        this.entries.clear();
        this.selected = null;
        for (LevelSummary summary : levels) {
            if (this.filterAccepts(filter, summary)) {
                WorldListEntry entry = new WorldListEntry(this, summary);
                this.entries.add(entry);
                if (summary.getLevelId().equals(selectedId)) {
                    this.selected = entry;
                }
            }
        }
        this.setScrollAmount(this.scrollAmount);
        this.screen.updateButtonStatus(this.getSelectedOpt().map(WorldListEntry::getLevelSummary).orElse(null));
    }

    private boolean filterAccepts(String filter, LevelSummary summary) {
        String query = filter.toLowerCase(Locale.ROOT);
        return summary.getLevelName().toLowerCase(Locale.ROOT).contains(query)
            || summary.getLevelId().toLowerCase(Locale.ROOT).contains(query);
    }

    public Optional<WorldListEntry> getSelectedOpt() {
        return this.selected instanceof WorldListEntry entry ? Optional.of(entry) : Optional.empty();
    }

    public void setSelected(Entry entry) {
        this.selected = entry;
        this.screen.updateButtonStatus(this.getSelectedOpt().map(WorldListEntry::getLevelSummary).orElse(null));
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        this.setX(0);
        this.setY(y);
        this.setSize(width, height);
        this.setScrollAmount(this.scrollAmount);
    }

    public int getRowWidth() {
        return Math.max(40, Math.min(ROW_WIDTH, this.getWidth() - 2 * (SCROLLBAR_WIDTH + 8)));
    }

    public int getRowLeft() {
        return this.getX() + this.getWidth() / 2 - this.getRowWidth() / 2;
    }

    private int scrollbarX() {
        return Math.min(this.getRowLeft() + this.getRowWidth() + 8, this.getRight() - SCROLLBAR_WIDTH);
    }

    public double getScrollAmount() {
        return this.scrollAmount;
    }

    public void setScrollAmount(double amount) {
        this.scrollAmount = Math.max(0, Math.min(amount, this.maxScroll()));
        this.positionEntries();
    }

    private int maxScroll() {
        return Math.max(0, this.entries.size() * ITEM_HEIGHT + 4 - this.getHeight());
    }

    /** Gives every row its place for the current position and scroll. */
    private void positionEntries() {
        int top = this.getY() + 4 - (int) this.scrollAmount;
        for (int i = 0; i < this.entries.size(); i++) {
            this.entries.get(i).setContentBounds(this.getRowLeft(), top + i * ITEM_HEIGHT, this.getRowWidth(), ITEM_HEIGHT - 4);
        }
    }

    private Entry getEntryAtPosition(double mouseX, double mouseY) {
        if (!this.isMouseOver(mouseX, mouseY)) {
            return null;
        }
        for (Entry entry : this.entries) {
            if (mouseX >= entry.getContentX() && mouseX < entry.getContentRight()
                && mouseY >= entry.getContentY() - 2 && mouseY < entry.getContentY() - 2 + ITEM_HEIGHT) {
                return entry;
            }
        }
        return null;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.positionEntries();
        graphics.enableScissor(this.getX(), this.getY(), this.getRight(), this.getBottom());
        if (this.entries.isEmpty()) {
            String message = this.levels.isEmpty() ? "No worlds yet" : "No worlds match the search";
            graphics.centeredText(this.minecraft.font, message, this.getX() + this.getWidth() / 2, this.getY() + 12, 0xFFA0A0A0);
        }
        Entry hovered = this.getEntryAtPosition(mouseX, mouseY);
        for (Entry entry : this.entries) {
            if (entry.getContentBottom() < this.getY() || entry.getContentY() > this.getBottom()) {
                continue;
            }
            if (entry == this.selected) {
                graphics.fill(entry.getContentX() - 2, entry.getContentY() - 2, entry.getContentRight() + 2, entry.getContentBottom() + 2, 0xFF000000);
                graphics.outline(entry.getContentX() - 2, entry.getContentY() - 2, entry.getContentWidth() + 4, entry.getContentHeight() + 4,
                    this.isFocused() ? 0xFFFFFFFF : 0xFF808080);
            }
            entry.extractContent(graphics, mouseX, mouseY, entry == hovered, delta);
        }
        graphics.disableScissor();
        int maxScroll = this.maxScroll();
        if (maxScroll > 0) {
            int thumbHeight = Math.max(32, this.getHeight() * this.getHeight() / (this.entries.size() * ITEM_HEIGHT + 4));
            int thumbTop = this.getY() + (int) (this.scrollAmount * (this.getHeight() - thumbHeight) / maxScroll);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_BACKGROUND_SPRITE, this.scrollbarX(), this.getY(), SCROLLBAR_WIDTH, this.getHeight());
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_SPRITE, this.scrollbarX(), thumbTop, SCROLLBAR_WIDTH, thumbHeight);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        if (event.button() == 0 && this.maxScroll() > 0 && event.x() >= this.scrollbarX() && event.x() < this.scrollbarX() + SCROLLBAR_WIDTH) {
            this.scrolling = true;
            this.scrollTo(event.y());
            return true;
        }
        Entry entry = this.getEntryAtPosition(event.x(), event.y());
        return entry != null && entry.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.scrolling) {
            this.scrollTo(event.y());
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        boolean wasScrolling = this.scrolling;
        this.scrolling = false;
        return wasScrolling;
    }

    private void scrollTo(double mouseY) {
        double part = (mouseY - this.getY()) / Math.max(1, this.getHeight());
        this.setScrollAmount(part * this.maxScroll());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        this.setScrollAmount(this.scrollAmount - scrollY * ITEM_HEIGHT / 2.0);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 264 || event.key() == 265) {
            // Down and Up move the selection and keep it in view.
            int index = this.entries.indexOf(this.selected) + (event.key() == 264 ? 1 : -1);
            if (this.entries.isEmpty()) {
                return false;
            }
            index = Math.max(0, Math.min(this.entries.size() - 1, index));
            this.setSelected(this.entries.get(index));
            int top = index * ITEM_HEIGHT;
            if (top < this.scrollAmount) {
                this.setScrollAmount(top);
            } else if (top + ITEM_HEIGHT + 4 > this.scrollAmount + this.getHeight()) {
                this.setScrollAmount(top + ITEM_HEIGHT + 4 - this.getHeight());
            }
            return true;
        }
        if ((event.key() == 257 || event.key() == 335) && this.selected instanceof WorldListEntry entry) {
            entry.joinWorld();
            return true;
        }
        return false;
    }

    /** One row of the list, placed by the list before each frame and click. */
    public abstract static class Entry implements GuiEventListener {
        private int contentX;
        private int contentY;
        private int contentWidth;
        private int contentHeight;
        private boolean focused;

        protected Entry() {
        }

        void setContentBounds(int x, int y, int width, int height) {
            this.contentX = x;
            this.contentY = y;
            this.contentWidth = width;
            this.contentHeight = height;
        }

        public int getContentX() {
            return this.contentX;
        }

        public int getContentY() {
            return this.contentY;
        }

        public int getContentWidth() {
            return this.contentWidth;
        }

        public int getContentHeight() {
            return this.contentHeight;
        }

        public int getContentRight() {
            return this.contentX + this.contentWidth;
        }

        public int getContentBottom() {
            return this.contentY + this.contentHeight;
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= this.contentX && mouseX < this.getContentRight() && mouseY >= this.contentY && mouseY < this.getContentBottom();
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        @Override
        public void setFocused(boolean focused) {
            this.focused = focused;
        }

        @Override
        public boolean isFocused() {
            return this.focused;
        }
    }

    /** A world's row. */
    public final class WorldListEntry extends Entry {
        private final WorldSelectionList list;
        private final Minecraft minecraft;
        private final LevelSummary summary;
        private final StringWidget infoText;
        private final Identifier iconId;

        public WorldListEntry(WorldSelectionList list, LevelSummary summary) {
            this.list = list;
            this.minecraft = list.minecraft;
            this.summary = summary;
            this.infoText = new StringWidget(summary.getInfo(), this.minecraft.font);
            String iconPath = summary.getLevelId().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
            this.iconId = Identifier.withDefaultNamespace("worlds/" + iconPath + "/icon");
        }

        public LevelSummary getLevelSummary() {
            return this.summary;
        }

        public String getLevelName() {
            return this.summary.getLevelName();
        }

        /** A world open elsewhere can't be played, edited or deleted from its row. */
        public boolean canInteract() {
            return !this.summary.isLocked();
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (event.button() != 0) {
                return false;
            }
            this.list.setSelected(this);
            if (doubleClick && this.summary.primaryActionActive()) {
                this.joinWorld();
            }
            return true;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
            int x = this.getContentX();
            int y = this.getContentY();
            Identifier icon = Files.isRegularFile(this.summary.getIcon()) ? this.iconId : ICON_MISSING;
            graphics.blit(RenderPipelines.GUI_TEXTURED, icon, x, y, 0.0F, 0.0F, 32, 32, 32, 32);
            String name = this.getLevelName();
            graphics.text(this.minecraft.font, name, x + 35, y + 1, 0xFFFFFFFF);
            graphics.text(this.minecraft.font, "(" + this.summary.getLevelId() + ", " + lastPlayedText() + ")",
                x + 35 + this.minecraft.font.width(name) + 6, y + 1, 0xFF808080);
            this.infoText.setX(x + 35);
            this.infoText.setY(y + 12);
            this.infoText.extractRenderState(graphics, mouseX, mouseY, delta);
        }

        private String lastPlayedText() {
            long lastPlayed = this.summary.getLastPlayed();
            return lastPlayed <= 0 ? "never played" : DATE_FORMAT.format(Instant.ofEpochMilli(lastPlayed).atZone(ZoneId.systemDefault()));
        }

        public void joinWorld() {
            if (!this.summary.primaryActionActive()) {
                return;
            }
            WorldOpenFlows.joinWorld(this.minecraft, this.summary.getLevelId());
        }

        public void editWorld() {
            this.minecraft.setScreenAndShow(new EditWorldScreen(this.list.screen, this.summary.getLevelId(), this.getLevelName()));
        }

        public void deleteWorld() {
            this.minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
                if (confirmed) {
                    try (LevelStorageSource.LevelStorageAccess access = this.minecraft.getLevelSource().validateAndCreateAccess(this.summary.getLevelId())) {
                        access.deleteLevel();
                    } catch (Exception e) {
                        SystemToast.addOrUpdate(this.minecraft.getToastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                            Component.literal("Delete Failed"), Component.literal(this.getLevelName() + ": " + e.getMessage()));
                    }
                }
                this.minecraft.setScreenAndShow(this.list.screen);
            }, Component.literal("Delete World?"), Component.literal("'" + this.getLevelName() + "' and everything in it will be deleted."),
                Component.literal("Delete"), Component.literal("Cancel")));
        }

        public void recreateWorld() {
            this.minecraft.setScreenAndShow(CreateWorldScreen.createFrom(this.list.screen, this.summary));
        }
    }
}
