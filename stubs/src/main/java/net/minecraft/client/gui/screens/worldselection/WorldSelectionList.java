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
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

public class WorldSelectionList extends AbstractSelectionList<WorldSelectionList.Entry> {
    private static final int ROW_WIDTH = 270;
    private static final Identifier ICON_MISSING = Identifier.withDefaultNamespace("textures/misc/unknown_server.png");
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT);

    private final SelectWorldScreen screen;
    private List<LevelSummary> levels = new ArrayList<>();
    private String filter;

    public WorldSelectionList(SelectWorldScreen screen, Minecraft minecraft, int width, int height, int y, String filter) {
        super(minecraft, width, height, y, 36);
        this.screen = screen;
        this.filter = filter == null ? "" : filter;
        this.reloadWorldList();
    }

    /** Reads the worlds on disk again and shows those the search accepts. */
    public void reloadWorldList() {
        // The summaries are read at once on the calling thread, unlike Minecraft's list, which
        // loads them in the background and shows a loading row until they arrive.
        this.levels = this.minecraft.getLevelSource().loadLevelSummaries();
        this.fillLevels(this.filter, this.levels);
    }

    /** Shows the worlds already read that the new search text accepts. */
    public void updateFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        this.fillLevels(this.filter, this.levels);
    }

    private void fillLevels(String filter, List<LevelSummary> levels) {
        String selectedId = this.getSelectedOpt().map(entry -> entry.getLevelSummary().getLevelId()).orElse(null);
        List<Entry> rows = new ArrayList<>();
        Entry selected = null;
        for (LevelSummary summary : levels) {
            if (this.filterAccepts(filter, summary)) {
                rows.add(new WorldListEntry(this, summary));
                if (summary.getLevelId().equals(selectedId)) {
                    selected = rows.get(rows.size() - 1);
                }
            }
        }
        this.replaceEntries(rows);
        this.setSelected(selected);
    }

    private boolean filterAccepts(String filter, LevelSummary summary) {
        String query = filter.toLowerCase(Locale.ROOT);
        return summary.getLevelName().toLowerCase(Locale.ROOT).contains(query)
            || summary.getLevelId().toLowerCase(Locale.ROOT).contains(query);
    }

    public Optional<WorldListEntry> getSelectedOpt() {
        return this.getSelected() instanceof WorldListEntry entry ? Optional.of(entry) : Optional.empty();
    }

    @Override
    public void setSelected(Entry entry) {
        super.setSelected(entry);
        this.screen.updateButtonStatus(this.getSelectedOpt().map(WorldListEntry::getLevelSummary).orElse(null));
    }

    /** Rows are 4 wider than their content, which keeps clear of the scroll bars on both sides. */
    @Override
    public int getRowWidth() {
        return Math.max(40, Math.min(ROW_WIDTH, this.getWidth() - 28)) + 4;
    }

    @Override
    protected int topGap() {
        return 2;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (this.children().isEmpty()) {
            String message = this.levels.isEmpty() ? "No worlds yet" : "No worlds match the search";
            graphics.centeredText(this.minecraft.font, message, this.getX() + this.getWidth() / 2, this.getY() + 12, 0xFFA0A0A0);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        List<Entry> entries = this.children();
        if ((event.key() == 264 || event.key() == 265) && !entries.isEmpty()) {
            // Down and Up move the selection and keep it in view.
            int index = entries.indexOf(this.getSelected()) + (event.key() == 264 ? 1 : -1);
            index = Math.max(0, Math.min(entries.size() - 1, index));
            this.setSelected(entries.get(index));
            int top = index * this.itemHeight;
            if (top < this.scrollAmount()) {
                this.setScrollAmount(top);
            } else if (top + this.itemHeight + 4 > this.scrollAmount() + this.getHeight()) {
                this.setScrollAmount(top + this.itemHeight + 4 - this.getHeight());
            }
            return true;
        }
        if ((event.key() == 257 || event.key() == 335) && this.getSelected() instanceof WorldListEntry entry) {
            entry.joinWorld();
            return true;
        }
        return false;
    }

    /** One row of the list. */
    public abstract static class Entry extends AbstractSelectionList.Entry<Entry> {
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
            // The world opens straight away, unlike Minecraft's row, which may first ask for
            // confirmation, for example for a world saved by another game version, before loading
            // it.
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
            // The create screen opens blank, so the world's name, seed and settings are not
            // carried over, unlike Minecraft's Re-Create, which opens the create screen filled in
            // from the selected world's settings.
            this.minecraft.setScreenAndShow(new CreateWorldScreen(this.list.screen));
        }
    }
}
