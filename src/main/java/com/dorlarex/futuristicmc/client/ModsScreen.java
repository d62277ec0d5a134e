/*
 * Gathers the Fabric mods whose jar sits directly in the game's mods folder, sorts them by
 * lowercase name and draws them as a scrollable list of fixed-height rows, each with an edit
 * button. Clicking a row selects that mod by id and opens a details panel: beside the list when
 * the window is at least 760 wide, or as an overlay in front of it otherwise. The row geometry
 * (first top at 72, step 68, last top at height − 80) is recomputed the same way in rendering,
 * click handling and button layout, so a change to it must be made in all three places. Both
 * scroll offsets are clamped against the current content height before they are used.
 */
package com.dorlarex.futuristicmc.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

/**
 * Lists the mods installed in the mods folder.
 *
 * Clicking a mod row expands a details panel. Names, icons, and text come from the
 * installed Fabric mod metadata when Modrinth does not have a match.
 */
public class ModsScreen extends Screen {
    /**
     * Screen that onClose returns to.
     */
    private final Screen lastScreen;
    /**
     * Replaced on every init, and its order is the order rows are drawn in. Index i here matches
     * index i in editButtons.
     */
    private List<ModContainer> mods = List.of();
    /**
     * Filled in the same order as mods, because layoutEditButtons places button i from row index i
     * alone.
     */
    private final List<Button> editButtons = new ArrayList<>();

    /**
     * The empty string means nothing is selected. An id is stored rather than an index, so the
     * selection survives init rebuilding the list.
     */
    private String selectedModId = "";
    /**
     * Pixel offset of the list, kept between 0 and the value computed in clampScroll.
     */
    private int scrollOffset;
    /**
     * Pixel offset inside the details panel. It is reset to 0 whenever a different mod is
     * selected.
     */
    private int detailScrollOffset;

    private static final int ROW_HEIGHT = 62;
    /**
     * Distance between the tops of consecutive rows, which leaves a 6 px gap below each 62 px row.
     */
    private static final int ROW_STEP = 68;

    public ModsScreen(Screen lastScreen) {
        super(Component.literal("Mods"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Normalized and absolute so that equals in isTopLevelModsFolderMod can match it against
        // the normalized parent of each jar path.
        Path modsPath = FabricLoader.getInstance().getGameDir().resolve("mods").toAbsolutePath().normalize();

        // Sorting uses Locale.ROOT lowercase, so the order ignores case and does not depend on the
        // default locale.
        mods = FabricLoader.getInstance().getAllMods().stream()
                .filter(mod -> isTopLevelModsFolderMod(mod, modsPath))
                .sorted(Comparator.comparing(mod -> mod.getMetadata().getName().toLowerCase(Locale.ROOT)))
                .toList();

        int left = this.width / 2 - 100;
        this.addRenderableWidget(Button.builder(Component.literal("Open Mods Folder"), button -> openModsFolder())
                .bounds(left, 40, 200, 20)
                .build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(left, this.height - 32, 200, 20)
                .build());

        // init runs again after rebuildWidgets (see resize). Without clearing, old buttons would
        // stay in the list and the indexes would no longer match mods.
        editButtons.clear();
        // These first positions are only provisional; layoutEditButtons at the end of init moves
        // every button to its scrolled position.
        int y = 76;
        int rowLeft = listLeft();
        int rowWidth = listWidth();
        for (ModContainer mod : mods) {
            ModMetadata metadata = mod.getMetadata();
            // The lambda captures this row's id and name when it is built, so each button edits
            // its own mod.
            Button edit = Button.builder(Component.literal("✎"), button -> minecraft.setScreenAndShow(
                            new ModNameEditScreen(this, metadata.getId(), metadata.getName()))
                    )
                    .bounds(rowLeft + rowWidth - 32, y + 6, 24, 20)
                    .build();
            editButtons.add(addRenderableWidget(edit));

            // Prefetch the Modrinth info for this row.
            ModrinthInfo.get(metadata);
            y += ROW_STEP;
        }
        // Clamping comes after mods is replaced, since the list may have shrunk or the window
        // changed size. clampDetailScroll also needs the new list to find the selected mod.
        clampScroll();
        clampDetailScroll();
        layoutEditButtons();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Rebuilding runs init with the new width and height, so buttons, list bounds and both
        // clamps are recomputed.
        this.rebuildWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Buttons are moved before super draws them, so they match the current scroll offset on
        // this frame.
        layoutEditButtons();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 16, 0xFFFFFFFF);

        // Example: with scrollOffset 150, firstIndex is 2 and y is 72 − 14 = 58, so row 2 starts
        // 14 px above the list top and its upper part is clipped.
        int firstIndex = Math.max(0, scrollOffset / ROW_STEP);
        int y = 72 - (scrollOffset % ROW_STEP);
        int left = listLeft();
        int rowWidth = listWidth();
        // Rows whose top lies below this line are not drawn; the scissor bottom, listBottom +
        // ROW_HEIGHT, gives the last drawn row full height.
        int listBottom = this.height - ROW_HEIGHT - 18;
        // The part of a row scrolled above 72 is clipped, so it never covers the title or the
        // Open Mods Folder button.
        graphics.enableScissor(left, 72, left + rowWidth, listBottom + ROW_HEIGHT);

        for (int i = firstIndex; i < mods.size(); i++) {
            ModContainer mod = mods.get(i);
            if (y > listBottom) {
                break;
            }

            ModMetadata data = mod.getMetadata();
            ModrinthInfo.Result info = ModrinthInfo.get(data);
            boolean selected = data.getId().equals(selectedModId);
            if (CustomizeState.birchaficationEnabled()){
                BirchUiRenderer.drawWidget(graphics, left, y, rowWidth, ROW_HEIGHT, selected, true);
            } else {
                graphics.fill(left, y, left + rowWidth, y + ROW_HEIGHT, selected ? 0xCC123254 : 0xAA101A28);
                graphics.outline(left, y, rowWidth, ROW_HEIGHT, selected ? 0xFF7EC8FF : 0x663E9BFF);
            }
            drawIcon(graphics, data, left + 6, y + 6, 32);

            int textLeft = left + 46;
            // Leaves room for the icon on the left and the edit button on the right, but never
            // narrows below 60 px.
            int textWidth = Math.max(60, rowWidth - 84);
            graphics.text(font, displayName(data, info), textLeft, y + 5, 0xFFFFFFFF);
            graphics.text(font, trim(data.getId() + "  " + data.getVersion().getFriendlyString(), textWidth), textLeft, y + 17, 0xFF8FD0FF);
            graphics.text(font, trim(info.text(), textWidth), textLeft, y + 31, info.found() ? 0xFF8FFFC7 : 0xFFBFD7FF);
            graphics.text(font, trim(rowDescription(data, info), textWidth), textLeft, y + 45, 0xFFD7E6F8);

            y += ROW_STEP;
        }
        graphics.disableScissor();

        // Drawn after the scissor is turned off so the panel is not clipped to the list area. On
        // narrow windows it covers the list.
        drawDetailsPanel(graphics);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // On narrow windows the panel lies over the rows, so a click inside it clears the
        // selection and is consumed rather than selecting a row underneath.
        if (this.width < 760 && !selectedModId.isBlank() && isInsideNarrowPanel(event.x(), event.y())) {
            selectedModId = "";
            return true;
        }

        // Hidden buttons are made inactive before super dispatches the click, so they cannot take
        // it.
        layoutEditButtons();
        // Widgets get the click first: Open Mods Folder, Done and the visible edit buttons.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }

        int left = listLeft();
        int rowWidth = listWidth();
        int firstIndex = Math.max(0, scrollOffset / ROW_STEP);
        // This uses the same row geometry and clipping as rendering, so a click hits exactly the
        // row that is drawn under the cursor.
        int y = 72 - (scrollOffset % ROW_STEP);
        int listBottom = this.height - ROW_HEIGHT - 18;

        for (int i = firstIndex; i < mods.size(); i++) {
            ModContainer mod = mods.get(i);
            if (y > listBottom) {
                break;
            }

            // Math.max(y, 72) leaves out the clipped upper part of a partly scrolled row, so
            // clicks above the list top miss it.
            if (event.x() >= left && event.x() <= left + rowWidth && event.y() >= Math.max(y, 72) && event.y() <= y + ROW_HEIGHT) {
                String clickedModId = mod.getMetadata().getId();
                // Clicking the selected row again toggles the selection off.
                if (clickedModId.equals(selectedModId)) {
                    selectedModId = "";
                    return true;
                }

                selectedModId = clickedModId;
                detailScrollOffset = 0;
                return true;
            }

            y += ROW_STEP;
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // While the panel is open, the wheel over it scrolls only the panel, 24 px per notch;
        // verticalAmount 1 lowers detailScrollOffset by 24.
        if (!selectedModId.isBlank() && isInsideDetailsPanel(mouseX, mouseY)) {
            int previousDetailOffset = detailScrollOffset;
            detailScrollOffset -= (int) Math.round(verticalAmount * 24);
            clampDetailScroll();
            // Reports the event handled only when the offset actually moved; otherwise super gets
            // the event.
            return detailScrollOffset != previousDetailOffset || super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        int previousOffset = scrollOffset;
        // The list moves one whole row per notch: verticalAmount −1 adds 68 to scrollOffset, which
        // clampScroll may then cut back.
        scrollOffset -= (int) Math.round(verticalAmount * ROW_STEP);
        clampScroll();
        layoutEditButtons();
        return scrollOffset != previousOffset || super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void layoutEditButtons() {
        int rowLeft = listLeft();
        int rowWidth = listWidth();
        int viewportBottom = this.height - ROW_HEIGHT - 18;

        for (int i = 0; i < editButtons.size(); i++) {
            Button edit = editButtons.get(i);
            // A button shows only when its whole row top is at or below 72. Example: with
            // scrollOffset 68, button 0 computes y = 4 and is hidden, while button 1 computes 72
            // and is shown.
            int y = 72 + i * ROW_STEP - scrollOffset;
            boolean visible = y >= 72 && y <= viewportBottom;
            edit.setX(rowLeft + rowWidth - 32);
            edit.setY(y + 6);
            edit.visible = visible;
            // Hidden buttons are also deactivated so they ignore clicks while off the list.
            edit.active = visible;
        }
    }

    private void clampScroll() {
        // Example: 10 mods give 680 px of content; at height 400 the viewport is 286, so maxScroll
        // is 394.
        int contentHeight = mods.size() * ROW_STEP;
        int viewportHeight = Math.max(0, this.height - 72 - 42);
        int maxScroll = Math.max(0, contentHeight - viewportHeight);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
    }

    private void clampDetailScroll() {
        // With no selection there is nothing to scroll, so the offset goes back to 0.
        if (selectedModId.isBlank()) {
            detailScrollOffset = 0;
            return;
        }

        Bounds panel = detailsPanelBounds();
        int contentHeight = detailsContentHeight(panel.width());
        // The 18 px taken off the panel height keeps the last content line above the panel's
        // bottom margin.
        int viewportHeight = Math.max(0, panel.height() - 18);
        int maxScroll = Math.max(0, contentHeight - viewportHeight);
        detailScrollOffset = Math.max(0, Math.min(detailScrollOffset, maxScroll));
    }

    private boolean isInsideNarrowPanel(double mouseX, double mouseY) {
        // Uses the same bounds as the general panel test, which already give the overlay size on
        // narrow windows.
        return isInsideDetailsPanel(mouseX, mouseY);
    }

    private boolean isInsideDetailsPanel(double mouseX, double mouseY) {
        Bounds panel = detailsPanelBounds();
        return mouseX >= panel.left() && mouseX <= panel.right()
                && mouseY >= panel.top() && mouseY <= panel.bottom();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    private void openModsFolder() {
        try {
            Path modsPath = FabricLoader.getInstance().getGameDir().resolve("mods");
            // The folder is created if missing so the platform call has something to open.
            Files.createDirectories(modsPath);
            Util.getPlatform().openPath(modsPath.toAbsolutePath());
        } catch (Exception ignored) {
            // Failing to open the folder is ignored; the screen stays open.
        }
    }

    /**
     * Includes only top-level mods/*.jar items.
     * Nested dependencies contained in other mods are not included.
     */
    private boolean isTopLevelModsFolderMod(ModContainer mod, Path modsPath) {
        // A mod with a containing mod was loaded from inside another jar, so it is left out before
        // its paths are checked.
        if (mod.getContainingMod().isPresent()) {
            return false;
        }

        // Accepted when any origin path is a .jar, matched case-insensitively, whose parent is
        // exactly the mods folder. Jars in subfolders or outside mods fail the parent check.
        return mod.getOrigin().getPaths().stream().anyMatch(path -> {
            Path normalized = path.toAbsolutePath().normalize();
            Path parent = normalized.getParent();
            // getFileName is null for a root path; the empty string then fails the .jar test.
            String fileName = normalized.getFileName() == null ? "" : normalized.getFileName().toString().toLowerCase(Locale.ROOT);
            return parent != null && parent.equals(modsPath) && fileName.endsWith(".jar");
        });
    }

    private int listLeft() {
        // Wide windows pin the list to x 24; narrow ones center it.
        return this.width >= 760 ? 24 : this.width / 2 - listWidth() / 2;
    }

    private int listWidth() {
        // Example: width 1000 gives min(360, 464) = 360; width 600 gives 340; width 300 gives 276.
        return this.width >= 760 ? Math.min(360, this.width / 2 - 36) : Math.min(340, this.width - 24);
    }

    private String displayName(ModMetadata metadata, ModrinthInfo.Result modrinth) {
        // The Modrinth title wins when it is found and not blank, else the metadata name. Either
        // one is passed to ModDisplayNames.get as the fallback for this id.
        String fallback = modrinth.found() && !modrinth.title().isBlank() ? modrinth.title() : metadata.getName();
        return ModDisplayNames.get(metadata.getId(), fallback);
    }

    private String rowDescription(ModMetadata metadata, ModrinthInfo.Result modrinth) {
        // Rows use only the short Modrinth description or the metadata one. The longer body
        // appears only in the details panel, through description().
        if (!modrinth.description().isBlank()) {
            return modrinth.description();
        }
        return metadata.getDescription();
    }

    private void drawIcon(GuiGraphicsExtractor graphics, ModMetadata metadata, int x, int y, int size) {
        // With no icon yet, a placeholder box with "?" is drawn in the same square.
        Identifier icon = ModrinthInfo.icon(metadata);
        if (icon == null) {
            if (CustomizeState.birchaficationEnabled()) {
                BirchUiRenderer.drawPanel(graphics, x, y, size, size);
            } else {
                graphics.fill(x, y, x + size, y + size, 0xFF16243A);
                graphics.outline(x, y, size, size, 0x663E9BFF);
            }
            graphics.centeredText(this.font, "?", x + size / 2, y + 11, 0xFF8FD0FF);
            return;
        }

        // UV 0,0 with texture size equal to size draws the whole texture scaled into a size×size
        // square.
        graphics.blit(RenderPipelines.GUI_TEXTURED, icon, x, y, 0.0F, 0.0F, size, size, size, size);
    }

    private void drawDetailsPanel(GuiGraphicsExtractor graphics) {
        if (selectedModId.isBlank()) {
            return;
        }

        // The selection is found again by id each frame. Drawing stops if that mod is no longer in
        // the list.
        ModContainer selected = null;
        for (ModContainer mod : mods) {
            if (mod.getMetadata().getId().equals(selectedModId)) {
                selected = mod;
                break;
            }
        }
        if (selected == null) {
            return;
        }

        ModMetadata metadata = selected.getMetadata();
        ModrinthInfo.Result modrinth = ModrinthInfo.get(metadata);
        Bounds panel = detailsPanelBounds();
        boolean sidePanel = this.width >= 760;
        int left = panel.left();
        int panelWidth = panel.width();
        int top = panel.top();
        int bottom = panel.bottom();

        // Content height depends on the ModrinthInfo result, which is read afresh each frame, so
        // the offset is clamped again before use.
        clampDetailScroll();

        if (!sidePanel) {
            // The overlay first dims the band between y 32 and height − 34 behind the panel.
            graphics.fill(0, 32, this.width, this.height - 34, CustomizeState.birchaficationEnabled() ? 0xAAFFF0BC : 0xCC050914);
        }

        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawPanel(graphics, left, top, panelWidth, bottom - top);
            graphics.fill(left, top, left + panelWidth, bottom, 0x44FFF0BC);
        } else {
            graphics.fill(left, top, left + panelWidth, bottom, 0xAA101A28);
            graphics.outline(left, top, panelWidth, bottom - top, 0x663E9BFF);
        }

        // No scissor is used here, so each item is culled by position instead. The icon is drawn
        // while any part of it is near the panel's visible range.
        int contentTop = top + 12 - detailScrollOffset;
        if (contentTop + 48 >= top && contentTop <= bottom - 12) {
            drawIcon(graphics, metadata, left + 12, contentTop, 48);
        }
        textIfVisible(graphics, trim(displayName(metadata, modrinth), panelWidth - 76), left + 72, contentTop + 2, 0xFFFFFFFF, top, bottom);
        textIfVisible(graphics, metadata.getId() + "  " + metadata.getVersion().getFriendlyString(), left + 72, contentTop + 16, 0xFF8FD0FF, top, bottom);
        textIfVisible(graphics, modrinth.found() ? modrinth.source() + " media found" : modrinth.text(), left + 72, contentTop + 30, modrinth.found() ? 0xFF8FFFC7 : 0xFFBFD7FF, top, bottom);

        if (!sidePanel) {
            graphics.text(this.font, "Click this mod again to close", left + 12, bottom - 14, 0xFF8FD0FF);
        }

        // Starts 76 px below the top; this matches the starting height in detailsContentHeight.
        int y = top + 76 - detailScrollOffset;
        // detailLine returns y unchanged for blank values, so missing fields leave no gap.
        y = detailLine(graphics, "Author", modrinth.author(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Downloads", modrinth.downloads(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Followers", modrinth.follows(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Client", modrinth.clientSide(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Server", modrinth.serverSide(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Slug", modrinth.slug(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Project ID", modrinth.projectId(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Categories", modrinth.categories(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Loaders", modrinth.loaders(), left, y, panelWidth, top, bottom);
        y = detailLine(graphics, "Versions", modrinth.gameVersions(), left, y, panelWidth, top, bottom);

        if (hasAnyLinks(modrinth)) {
            // The heading sits 8 px below y, and the section takes 22 px, mirrored in
            // detailsContentHeight.
            textIfVisible(graphics, "Links", left + 12, y + 8, 0xFFFFFFFF, top, bottom);
            y += 22;
            y = detailLine(graphics, modrinth.source().isBlank() ? "Project" : modrinth.source(), modrinth.projectUrl(), left, y, panelWidth, top, bottom);
            y = detailLine(graphics, "Source", modrinth.sourceUrl(), left, y, panelWidth, top, bottom);
            y = detailLine(graphics, "Wiki", modrinth.wikiUrl(), left, y, panelWidth, top, bottom);
            y = detailLine(graphics, "Issues", modrinth.issuesUrl(), left, y, panelWidth, top, bottom);
            y = detailLine(graphics, "Discord", modrinth.discordUrl(), left, y, panelWidth, top, bottom);
        }

        String description = description(metadata, modrinth);
        textIfVisible(graphics, "Description", left + 12, y + 8, 0xFFFFFFFF, top, bottom);
        y += 22;
        // The description wraps to panelWidth − 24, and each wrapped line takes 10 px. Lines
        // outside the visible band are skipped but still advance y.
        for (FormattedCharSequence line : this.font.split(Component.literal(description), panelWidth - 24)) {
            if (y >= top + 4 && y <= bottom - 10) {
                graphics.text(this.font, line, left + 12, y, 0xFFBFD7FF);
            }
            y += 10;
        }
    }

    private int detailLine(GuiGraphicsExtractor graphics, String label, String value, int left, int y, int panelWidth, int top, int bottom) {
        // A null or blank value draws nothing and keeps y; otherwise the line takes 13 px, as in
        // detailLineHeight.
        if (value == null || value.isBlank()) {
            return y;
        }

        textIfVisible(graphics, label + ": ", left + 12, y, 0xFFFFFFFF, top, bottom);
        // Values start at x 86 and are trimmed to panelWidth − 90 so they stay inside the panel.
        textIfVisible(graphics, trim(value, panelWidth - 90), left + 86, y, 0xFFBFD7FF, top, bottom);
        return y + 13;
    }

    private void textIfVisible(GuiGraphicsExtractor graphics, String text, int x, int y, int color, int top, int bottom) {
        // Text is drawn only between top + 4 and bottom − 10, so a scrolled line never lands on
        // the panel's top or bottom edge.
        if (y >= top + 4 && y <= bottom - 10) {
            graphics.text(this.font, text, x, y, color);
        }
    }

    private Bounds detailsPanelBounds() {
        boolean sidePanel = this.width >= 760;
        // Example wide, width 1000: left is 24 + 360 + 16 = 400 and panelWidth is max(220, 576) =
        // 576. Example narrow, width 600: panelWidth is 360 and left is 120.
        int panelWidth = sidePanel ? 0 : Math.min(360, this.width - 24);
        int left = sidePanel ? listLeft() + listWidth() + 16 : Math.max(12, this.width / 2 - panelWidth / 2);
        if (sidePanel) {
            panelWidth = Math.max(220, this.width - left - 24);
        }

        int top = sidePanel ? 72 : 64;
        int bottom = sidePanel ? this.height - 42 : this.height - 48;
        // Height is floored at 0 so very short windows give an empty panel, not a negative one.
        return new Bounds(left, top, panelWidth, Math.max(0, bottom - top));
    }

    /**
     * Must repeat drawDetailsPanel's layout step by step. A line added there but not here makes
     * clampDetailScroll cut off or overshoot the content.
     */
    private int detailsContentHeight(int panelWidth) {
        ModContainer selected = null;
        for (ModContainer mod : mods) {
            if (mod.getMetadata().getId().equals(selectedModId)) {
                selected = mod;
                break;
            }
        }

        if (selected == null) {
            return 0;
        }

        ModMetadata metadata = selected.getMetadata();
        ModrinthInfo.Result modrinth = ModrinthInfo.get(metadata);
        int height = 76;
        height = detailLineHeight(height, modrinth.author());
        height = detailLineHeight(height, modrinth.downloads());
        height = detailLineHeight(height, modrinth.follows());
        height = detailLineHeight(height, modrinth.clientSide());
        height = detailLineHeight(height, modrinth.serverSide());
        height = detailLineHeight(height, modrinth.slug());
        height = detailLineHeight(height, modrinth.projectId());
        height = detailLineHeight(height, modrinth.categories());
        height = detailLineHeight(height, modrinth.loaders());
        height = detailLineHeight(height, modrinth.gameVersions());

        if (hasAnyLinks(modrinth)) {
            height += 22;
            height = detailLineHeight(height, modrinth.projectUrl());
            height = detailLineHeight(height, modrinth.sourceUrl());
            height = detailLineHeight(height, modrinth.wikiUrl());
            height = detailLineHeight(height, modrinth.issuesUrl());
            height = detailLineHeight(height, modrinth.discordUrl());
        }

        height += 22;
        // At least one description line is counted even if splitting returns none, and 12 px is
        // added as a bottom margin.
        height += Math.max(1, this.font.split(Component.literal(description(metadata, modrinth)), panelWidth - 24).size()) * 10;
        return height + 12;
    }

    private int detailLineHeight(int height, String value) {
        return value == null || value.isBlank() ? height : height + 13;
    }

    /**
     * Stores width and height; the right and bottom edges are derived from them.
     */
    private record Bounds(int left, int top, int width, int height) {
        int right() {
            return left + width;
        }

        int bottom() {
            return top + height;
        }
    }

    private boolean hasAnyLinks(ModrinthInfo.Result modrinth) {
        // Any non-blank link is enough to show the Links section.
        return !modrinth.projectUrl().isBlank()
                || !modrinth.sourceUrl().isBlank()
                || !modrinth.wikiUrl().isBlank()
                || !modrinth.issuesUrl().isBlank()
                || !modrinth.discordUrl().isBlank();
    }

    /**
     * The order tried is the Modrinth description, then the Modrinth body, then the mod's own
     * metadata description.
     */
    private String description(ModMetadata metadata, ModrinthInfo.Result modrinth) {
        if (!modrinth.description().isBlank()) {
            return modrinth.description();
        }
        if (!modrinth.body().isBlank()) {
            return modrinth.body();
        }
        if (!metadata.getDescription().isBlank()) {
            return metadata.getDescription();
        }
        // This text is shown when neither Modrinth nor the mod's own metadata gave a description.
        return "Mod Not Found!";
    }

    /**
     * If the text is too wide, characters are removed from the end until the prefix plus "..."
     * fits. If even "..." alone does not fit, end reaches 0 and only "..." is returned.
     */
    private String trim(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && this.font.width(text.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return text.substring(0, Math.max(0, end)) + ellipsis;
    }
}
