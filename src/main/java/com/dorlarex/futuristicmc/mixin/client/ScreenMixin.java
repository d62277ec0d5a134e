/*
 * Adds a search box with a column of result buttons to options-style screens and changes drawing
 * on several menus. When the screen builds or resizes, the box is created or repositioned, the
 * screen's own labelled widgets are collected, and each keystroke refills the result rows, first
 * from those widgets and then from a fixed list of settings found on other vanilla menus. Picking
 * a local result highlights and focuses its widget. Picking a global result either highlights a
 * match on this screen, or stores the query in a static field and opens the other menu, whose own
 * search setup reads that field once and highlights the match there. The same class also replaces
 * the menu background, warns about high render distance on the video settings screen, and handles
 * Enter and the viewer key. It also holds layout helpers for a folder strip on the world selection
 * screen.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CommandBlockViewer;
import com.dorlarex.futuristicmc.client.CommandBlockViewerScreen;
import com.dorlarex.futuristicmc.client.CustomizeScreen;
import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.WorldFolderState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.CreditsAndAttributionScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.ChatOptionsScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.telemetry.TelemetryInfoScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Screen.class)
public abstract class ScreenMixin {
    /**
     * The title width is read so the search box can stop short of the centered title.
     */
    @Shadow
    @Final
    protected Component title;

    @Shadow
    @Final
    protected Font font;

    @Shadow
    @Final
    protected Minecraft minecraft;

    @Shadow
    public int width;

    @Shadow
    public int height;

    /**
     * Null whenever search is not shown on this screen; every search helper checks or rebuilds it
     * rather than assuming it exists.
     */
    @Unique
    private EditBox futuristicMc$searchBox;

    /**
     * Fixed pool of result rows. Button i shows entry i of the result list, and rows are hidden
     * rather than removed when unused.
     */
    @Unique
    private final List<Button> futuristicMc$searchResultButtons = new ArrayList<>();

    /**
     * Kept index-aligned with the visible result buttons: an entry is added only together with
     * showing its button, and both are reset together in the results clear.
     */
    @Unique
    private final List<SearchResult> futuristicMc$searchResults = new ArrayList<>();

    /**
     * Keyed by identity, so two widgets with equal labels both stay. IdentityHashMap makes no
     * ordering promise, so the order of local results, and which widget counts as the first match,
     * need not follow the on-screen layout.
     */
    @Unique
    private final Set<AbstractWidget> futuristicMc$searchManagedWidgets = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Widget outlined after a pick; it is drawn only while the clock is before the deadline below
     * and the widget is visible.
     */
    @Unique
    private AbstractWidget futuristicMc$highlightedWidget;

    @Unique
    private long futuristicMc$highlightUntilMillis;

    /**
     * Static, so it is shared by all screens. It is a one-shot handoff: a result sets it just
     * before opening another menu, and the next screen that creates a fresh search box reads it
     * and resets it to empty.
     */
    @Unique
    private static String futuristicMc$pendingSearch = "";

    /**
     * Raw text of the box for this screen instance, kept so the query can be put back after the
     * widgets are rebuilt.
     */
    @Unique
    private String futuristicMc$activeSearch = "";

    /**
     * Horizontal pixel offset of the custom folder strip; it is clamped before each draw so it
     * stays between zero and the overflow width.
     */
    @Unique
    private int futuristicMc$worldFolderScroll;

    /**
     * Runs after init has added the screen's own widgets, so the capture step can see them.
     */
    @Inject(method = "init(II)V", at = @At("RETURN"))
    private void futuristicMc$addMenuSearch(int width, int height, CallbackInfo ci) {
        futuristicMc$ensureMenuSearch();
    }

    /**
     * Layout depends on width and height, so the box and rows are resized or rebuilt here.
     */
    @Inject(method = "resize", at = @At("RETURN"))
    private void futuristicMc$refreshMenuSearchAfterResize(int width, int height, CallbackInfo ci) {
        futuristicMc$ensureMenuSearch();
    }

    /**
     * The stored text is reset first so a later search setup on this instance starts empty instead
     * of restoring the old query.
     */
    @Inject(method = "removed", at = @At("HEAD"))
    private void futuristicMc$clearMenuSearchOnRemoved(CallbackInfo ci) {
        futuristicMc$activeSearch = "";
        futuristicMc$clearSearchState();
    }

    /**
     * The box and the result rows are drawn over the screen's widgets, so they take a click before
     * the widgets under them.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$clickSearchFirst(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // A copy of the children is walked so the loop is not affected if a click's action changes
        // the list, for example a result that opens another screen.
        Screen screen = (Screen) (Object) this;
        for (GuiEventListener child : new ArrayList<>(screen.children())) {
            if ((child == futuristicMc$searchBox || futuristicMc$searchResultButtons.contains(child)) && child.mouseClicked(event, doubleClick)) {
                screen.setFocused(child);
                // Dragging is set only for the left button, and setting the return value cancels
                // the screen's normal click handling.
                screen.setDragging(event.button() == 0);
                cir.setReturnValue(true);
                return;
            }
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$activateBirchSearchOnEnter(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        // The viewer screen handles its own keys, so none of the handling below applies there.
        if ((Object) this instanceof CommandBlockViewerScreen) {
            return;
        }
        // In a focused text box the key types its letter instead.
        if (CommandBlockViewer.isViewerKey(event) && !(((Screen) (Object) this).getFocused() instanceof EditBox)
                && CommandBlockViewer.tryOpen()) {
            cir.setReturnValue(true);
            return;
        }
        // From here on only Enter counts, and only while this screen shows a search box.
        if (futuristicMc$searchBox == null || event.key() != GLFW.GLFW_KEY_ENTER) {
            return;
        }

        String query = futuristicMc$searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        // A lowercased query containing "birch", such as "Birch Planks", triggers the birch path;
        // any other text leaves Enter to the screen.
        boolean birchSearch = query.contains("birch");
        if (!birchSearch) {
            return;
        }

        Screen screen = (Screen) (Object) this;
        // On the customize screen the key is consumed only when its own wood command reports it
        // ran; if not, Enter is passed on.
        if (screen instanceof CustomizeScreen customizeScreen) {
            if (customizeScreen.futuristicMc$runWoodSearchCommand(query)) {
                futuristicMc$applySearch(futuristicMc$activeSearch);
                cir.setReturnValue(true);
            }
            return;
        }

        // Elsewhere the toggle always runs, and the search is reapplied so the result rows reflect
        // any changed widget labels.
        CustomizeScreen.futuristicMc$toggleBirchFromSearch();
        futuristicMc$applySearch(futuristicMc$activeSearch);
        cir.setReturnValue(true);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void futuristicMc$extractSearchHighlight(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The warning is drawn every frame before the highlight check, so an expired or missing
        // highlight does not hide it.
        futuristicMc$drawRenderDistanceWarning(graphics);

        if (futuristicMc$highlightedWidget == null || System.currentTimeMillis() > futuristicMc$highlightUntilMillis || !futuristicMc$highlightedWidget.visible) {
            return;
        }

        // The outline extends 2 px outside the widget on each side, so both width and height grow
        // by 4.
        graphics.outline(
                futuristicMc$highlightedWidget.getX() - 2,
                futuristicMc$highlightedWidget.getY() - 2,
                futuristicMc$highlightedWidget.getWidth() + 4,
                futuristicMc$highlightedWidget.getHeight() + 4,
                0xFFFFF36A
        );
    }

    @Unique
    private void futuristicMc$drawRenderDistanceWarning(GuiGraphicsExtractor graphics) {
        // Drawn only on the video settings screen, and only once the client and its options exist.
        if (!((Object) this instanceof VideoSettingsScreen) || minecraft == null || minecraft.options == null) {
            return;
        }

        int renderDistance = minecraft.options.renderDistance().get();
        // Values up to 32 draw nothing; for example, 48 shows the banner.
        if (renderDistance <= 32) {
            return;
        }

        String warning = "Warning: high render distance can cause lag or crashes";
        int warningWidth = font.width(warning);
        int x = width / 2;
        // The banner sits 56 px above the bottom edge but never above y = 30. For height 240 the
        // text is at y = 184 and the box spans y 179 to 199.
        int y = Math.max(30, height - 56);
        graphics.fill(x - warningWidth / 2 - 8, y - 5, x + warningWidth / 2 + 8, y + 15, 0xAA220000);
        graphics.outline(x - warningWidth / 2 - 8, y - 5, warningWidth + 16, 20, 0xFFFF5555);
        graphics.centeredText(font, warning, x, y, 0xFFFFAAAA);
    }

    @Unique
    private void futuristicMc$extractWorldFolderStrip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Draws the folder tabs only on the world selection screen.
        if (!((Object) this instanceof SelectWorldScreen)) {
            return;
        }

        futuristicMc$clampWorldFolderScroll();
        int top = futuristicMc$worldFolderTop();
        int bottom = futuristicMc$worldFolderBottom();
        int centerY = top + futuristicMc$worldFolderHeight() / 2;
        // The line, text and selection colors follow the modern-look setting; selected text is
        // always white.
        int lineColor = CustomizeState.modernLookEnabled() ? 0xFF4E94C8 : 0xFF8C8C8C;
        int textColor = CustomizeState.modernLookEnabled() ? 0xFFCFE8FF : 0xFFE0E0E0;
        int selectedTextColor = 0xFFFFFFFF;
        int selectedFill = CustomizeState.modernLookEnabled() ? 0x55357BB0 : 0x55777777;

        graphics.horizontalLine(0, width, top, lineColor);
        graphics.horizontalLine(0, width, bottom, lineColor);

        // First pass draws only the fixed "All" tab outside any clipping, so scrolling never moves
        // or cuts it.
        for (WorldFolderZone zone : futuristicMc$worldFolderZones()) {
            if (!"All".equals(zone.folder())) {
                continue;
            }
            if (zone.selected()) {
                graphics.fill(zone.left() - 3, centerY - 8, zone.right() + 3, centerY + 8, selectedFill);
            }
            graphics.text(font, zone.folder(), zone.left(), centerY - 4, zone.selected() ? selectedTextColor : textColor);
            graphics.verticalLine(zone.separatorX(), centerY - 8, centerY + 8, lineColor);
        }

        // Custom folders are clipped to the band between the "All" tab and the plus sign, so
        // scrolled tabs are cut at those edges.
        graphics.enableScissor(
                futuristicMc$worldCustomFolderLeft(),
                top + 1,
                futuristicMc$worldCustomFolderRight(),
                bottom
        );
        for (WorldFolderZone zone : futuristicMc$worldFolderZones()) {
            if ("All".equals(zone.folder())) {
                continue;
            }
            if (zone.selected()) {
                graphics.fill(zone.left() - 3, centerY - 8, zone.right() + 3, centerY + 8, selectedFill);
            }
            graphics.text(font, zone.folder(), zone.left(), centerY - 4, zone.selected() ? selectedTextColor : textColor);
            graphics.verticalLine(zone.separatorX(), centerY - 8, centerY + 8, lineColor);
        }
        graphics.disableScissor();
        graphics.text(font, "+", futuristicMc$worldPlusX(), centerY - 4, selectedTextColor);

        // Rename and Delete appear only when a custom folder, not "All", is selected. Delete sits
        // 12 px after the width of "Rename".
        if (!"All".equals(WorldFolderState.selectedFolder())) {
            graphics.text(font, "Rename", 8, futuristicMc$worldTopActionY(), textColor);
            graphics.text(font, "Delete", 8 + font.width("Rename") + 12, futuristicMc$worldTopActionY(), 0xFFFF9090);
        }

        // The dragged world is drawn last so it stays above the strip.
        futuristicMc$extractDraggedWorld(graphics, mouseX, mouseY);
    }

    /**
     * The strip spans y 32 to 57: top 32, height 26, bottom 32 + 26 - 1.
     */
    @Unique
    private int futuristicMc$worldFolderTop() {
        return 32;
    }

    @Unique
    private int futuristicMc$worldFolderHeight() {
        return 26;
    }

    @Unique
    private int futuristicMc$worldFolderBottom() {
        return futuristicMc$worldFolderTop() + futuristicMc$worldFolderHeight() - 1;
    }

    @Unique
    private int futuristicMc$worldPlusX() {
        // The plus sign sits 18 px from the right edge, but never left of x = 40 on narrow
        // screens.
        return Math.max(40, width - 18);
    }

    @Unique
    private int futuristicMc$worldTopActionY() {
        return 18;
    }

    /**
     * This equals the "All" tab's separator plus 10, which matches the custom start used when the
     * zones are built.
     */
    @Unique
    private int futuristicMc$worldCustomFolderLeft() {
        return 10 + font.width("All") + 19;
    }

    @Unique
    private int futuristicMc$worldCustomFolderRight() {
        // The clip ends 10 px before the plus sign, with a floor of 42.
        return Math.max(42, futuristicMc$worldPlusX() - 10);
    }

    @Unique
    private void futuristicMc$clampWorldFolderScroll() {
        // The maximum scroll is how far the folders overflow the visible band, with the band
        // treated as at least 20 px. For total 300, left 40 and right 290, the band is 250 and the
        // maximum is 50.
        int max = Math.max(0, futuristicMc$totalWorldFolderWidth() - Math.max(20, futuristicMc$worldCustomFolderRight() - futuristicMc$worldCustomFolderLeft()));
        futuristicMc$worldFolderScroll = Math.max(0, Math.min(futuristicMc$worldFolderScroll, max));
    }

    @Unique
    private int futuristicMc$totalWorldFolderWidth() {
        int total = 0;
        for (String folder : WorldFolderState.folders()) {
            // Each folder takes its text width plus 9 px to its separator and 10 px of gap, the
            // same step the zone builder uses.
            total += font.width(folder) + 19;
        }
        return total;
    }

    @Unique
    private List<WorldFolderZone> futuristicMc$worldFolderZones() {
        List<WorldFolderZone> zones = new ArrayList<>();
        String selected = WorldFolderState.selectedFolder();
        int textWidth = font.width("All");
        // The "All" tab starts at x = 10 and never scrolls; its separator is 9 px after its text.
        int separatorX = 10 + textWidth + 9;
        zones.add(new WorldFolderZone("All", 10, 10 + textWidth, separatorX, "All".equals(selected)));
        int customLeft = separatorX + 10;
        int customRight = futuristicMc$worldCustomFolderRight();
        // Custom tabs start at the clip's left edge, shifted left by the current scroll.
        int customX = customLeft - futuristicMc$worldFolderScroll;
        for (String folder : WorldFolderState.folders()) {
            int folderWidth = font.width(folder);
            int folderSeparatorX = customX + folderWidth + 9;
            // A tab is kept only if its separator is at or after the clip's left edge and its text
            // starts at or before the clip's right edge; tabs fully outside the band are dropped.
            if (folderSeparatorX >= customLeft && customX <= customRight) {
                zones.add(new WorldFolderZone(folder, customX, customX + folderWidth, folderSeparatorX, folder.equals(selected)));
            }
            customX += folderWidth + 19;
        }
        return zones;
    }

    @Unique
    private void futuristicMc$extractDraggedWorld(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // While a world is being dragged, its name follows the cursor 10 px down and to the right,
        // and no drop animation is drawn.
        String draggedWorldName = WorldFolderState.draggedWorldName();
        if (!draggedWorldName.isEmpty()) {
            futuristicMc$extractFloatingWorld(graphics, draggedWorldName, mouseX + 10, mouseY + 10, 1.0f);
            return;
        }

        WorldFolderState.DropAnimation animation = WorldFolderState.dropAnimation();
        if (!animation.worldName().isEmpty()) {
            // Opacity falls as the animation progresses: 1.0 at progress 0 and 0.35 at progress 1.
            futuristicMc$extractFloatingWorld(graphics, animation.worldName(), (int) animation.x(), (int) animation.y(), (float) (1.0 - animation.progress() * 0.65));
        }
    }

    @Unique
    private void futuristicMc$extractFloatingWorld(GuiGraphicsExtractor graphics, String worldName, int preferredX, int preferredY, float alpha) {
        int textWidth = font.width(worldName);
        // Only the right and bottom edges are clamped, keeping the label inside those edges; a
        // small position is not raised.
        int x = Math.min(preferredX, width - textWidth - 14);
        int y = Math.min(preferredY, height - 18);
        // Opacity becomes an alpha byte clamped to 40–255. For example, 0.35 gives 89, which then
        // becomes the top byte of each ARGB color below.
        int alphaByte = Math.max(40, Math.min(255, (int) (alpha * 255.0f)));
        int fill = (alphaByte << 24) | 0x111B2A;
        int border = (alphaByte << 24) | 0x69B8FF;
        int text = (alphaByte << 24) | 0xFFFFFF;
        graphics.fill(x - 4, y - 4, x + textWidth + 4, y + 12, fill);
        graphics.outline(x - 4, y - 4, textWidth + 8, 16, border);
        graphics.text(font, worldName, x, y, text);
    }

    @Unique
    private void futuristicMc$ensureMenuSearch() {
        // Screens that should not show search lose any box and result state they had.
        if (!futuristicMc$shouldShowSearch()) {
            futuristicMc$clearSearchState();
            return;
        }

        // The typed text is saved before the layout changes so it can be restored below.
        if (futuristicMc$searchBox != null) {
            futuristicMc$activeSearch = futuristicMc$searchBox.getValue();
        }

        // The box is 86 to 180 px wide. If the centered title starts more than 116 px from the
        // left, the box ends 16 px before it. For width 400 and title width 100, the title starts
        // at 150, so the box is min(180, 134) = 134 px.
        int maxWidth = Math.max(86, Math.min(180, width - 16));
        int titleLeft = width / 2 - font.width(title) / 2;
        int titleSafeWidth = titleLeft > 116 ? titleLeft - 16 : maxWidth;
        int searchWidth = Math.max(86, Math.min(maxWidth, titleSafeWidth));
        // One row per 22 px below the box, limited to 4–12 rows. Height 240 gives (240 - 36) / 22
        // = 9.
        int resultCount = Math.max(4, Math.min(12, (height - 36) / 22));
        // If the box is still among the screen's children, it and its rows are only moved and
        // resized, and the stored query is reapplied.
        if (futuristicMc$searchBox != null && ((Screen) (Object) this).children().contains(futuristicMc$searchBox)) {
            futuristicMc$setWidgetBounds(futuristicMc$searchBox, 8, 8, searchWidth, 20);
            futuristicMc$ensureResultButtonCount(resultCount, searchWidth);
            futuristicMc$captureSearchWidgets();
            futuristicMc$clearSearchResults();
            if (!futuristicMc$activeSearch.isBlank()) {
                futuristicMc$searchBox.setValue(futuristicMc$activeSearch);
                futuristicMc$applySearch(futuristicMc$activeSearch);
            }
            return;
        }

        // A new box is placed at (8, 8). Its responder reruns the search on every change of its
        // text.
        futuristicMc$searchBox = new EditBox(font, 8, 8, searchWidth, 20, Component.literal("Search"));
        futuristicMc$searchBox.setHint(Component.literal("Search"));
        futuristicMc$searchBox.setResponder(this::futuristicMc$applySearch);
        ((ScreenInvoker) this).futuristicMc$addRenderableWidget(futuristicMc$searchBox);
        // Any earlier buttons belonged to the old box, so the pool and results start over before
        // new rows are added.
        futuristicMc$searchResultButtons.clear();
        futuristicMc$searchResults.clear();

        futuristicMc$ensureResultButtonCount(resultCount, searchWidth);

        futuristicMc$captureSearchWidgets();
        futuristicMc$clearSearchResults();

        // A query handed over by another screen's result is read once, reset, shown in the box and
        // used to highlight the first matching widget. A locally stored query is only reapplied
        // and not highlighted.
        if (!futuristicMc$pendingSearch.isBlank()) {
            String search = futuristicMc$pendingSearch;
            futuristicMc$pendingSearch = "";
            futuristicMc$activeSearch = search;
            futuristicMc$searchBox.setValue(search);
            futuristicMc$applySearch(search);
            futuristicMc$highlightFirstMatch(search);
        } else if (!futuristicMc$activeSearch.isBlank()) {
            futuristicMc$searchBox.setValue(futuristicMc$activeSearch);
            futuristicMc$applySearch(futuristicMc$activeSearch);
        }
    }

    @Unique
    private void futuristicMc$ensureResultButtonCount(int resultCount, int searchWidth) {
        // Rows already in the pool are moved to y = 32 + i × 22 (20 px tall with a 2 px gap) and
        // hidden until a search fills them.
        for (int i = 0; i < futuristicMc$searchResultButtons.size(); i++) {
            Button result = futuristicMc$searchResultButtons.get(i);
            futuristicMc$setWidgetBounds(result, 8, 32 + i * 22, searchWidth, 20);
            result.visible = false;
            result.active = false;
        }

        for (int i = futuristicMc$searchResultButtons.size(); i < resultCount; i++) {
            // Each new button keeps its own row index; when pressed, it looks up the result at
            // that index in the current result list.
            int index = i;
            Button result = Button.builder(Component.empty(), button -> futuristicMc$activateSearchResult(index))
                    .bounds(8, 32 + i * 22, searchWidth, 20)
                    .build();
            result.visible = false;
            result.active = false;
            futuristicMc$searchResultButtons.add(result);
            ((ScreenInvoker) this).futuristicMc$addRenderableWidget(result);
        }
    }

    @Unique
    private void futuristicMc$setWidgetBounds(AbstractWidget widget, int x, int y, int width, int height) {
        widget.setSize(width, height);
        widget.setX(x);
        widget.setY(y);
    }

    @Unique
    private void futuristicMc$clearSearchState() {
        // The box and buttons stay in the screen's children and are only forgotten here, so the
        // box is hidden too: a screen shown again without a rebuild gets a new one.
        if (futuristicMc$searchBox != null) {
            futuristicMc$searchBox.visible = false;
            futuristicMc$searchBox.active = false;
        }
        futuristicMc$searchBox = null;
        // Results are cleared while the button list still holds the rows, so they are hidden and
        // blanked before the list forgets them.
        futuristicMc$clearSearchResults();
        futuristicMc$searchResultButtons.clear();
        futuristicMc$searchManagedWidgets.clear();
        futuristicMc$highlightedWidget = null;
        futuristicMc$highlightUntilMillis = 0;
    }

    @Unique
    private void futuristicMc$clearSearchResults() {
        // Hiding and blanking every row along with the list keeps rows and results aligned at
        // zero.
        futuristicMc$searchResults.clear();
        for (Button button : futuristicMc$searchResultButtons) {
            button.visible = false;
            button.active = false;
            button.setMessage(Component.empty());
        }
    }

    @Inject(method = "extractMenuBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIII)V", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$extractCleanerMenuBackground(GuiGraphicsExtractor graphics, int x, int y, int width, int height, CallbackInfo ci) {
        // With birchafication on, a panel is drawn with a warm translucent tint over it; otherwise
        // a dark vertical gradient with a blue top line and a darker bottom line is drawn. Both
        // paths cancel the normal background.
        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawPanel(graphics, x, y, width, height);
            graphics.fill(x, y, x + width, y + height, 0x44FFF0BC);
            ci.cancel();
            return;
        }

        graphics.fillGradient(x, y, x + width, y + height, 0xF0101722, 0xF0060A12);
        graphics.fill(x, y, x + width, y + 1, 0x661D8DFF);
        graphics.fill(x, y + height - 1, x + width, y + height, 0x66001645);
        ci.cancel();
    }

    @Unique
    private boolean futuristicMc$shouldShowSearch() {
        Screen screen = (Screen) (Object) this;
        // Screens smaller than 220 × 120 px, and the title screen, never get search.
        if (screen instanceof TitleScreen || width < 220 || height < 120) {
            return false;
        }

        // Besides the listed screen types, any screen whose lowercased class name contains either
        // substring also gets search.
        String className = screen.getClass().getName().toLowerCase(Locale.ROOT);
        return screen instanceof OptionsScreen
                || screen instanceof OptionsSubScreen
                || screen instanceof CustomizeScreen
                || className.contains("option")
                || className.contains("sodium");
    }

    @Unique
    private void futuristicMc$captureSearchWidgets() {
        // Rebuilt on each call, so widgets that became hidden or relabelled since the last search
        // are taken into account.
        futuristicMc$searchManagedWidgets.clear();
        for (GuiEventListener child : ((Screen) (Object) this).children()) {
            if (!(child instanceof AbstractWidget widget)) {
                continue;
            }
            // The search's own box and rows are skipped, as are hidden widgets, so results never
            // point back at themselves.
            if (!widget.visible || widget == futuristicMc$searchBox || futuristicMc$searchResultButtons.contains(widget)) {
                continue;
            }
            // On the customize screen, widgets it marks as wood options are left out of search.
            if ((Object) this instanceof CustomizeScreen customizeScreen && customizeScreen.futuristicMc$isWoodOptionWidget(widget)) {
                continue;
            }
            // Only widgets with a non-blank label can be matched; unlabelled widgets stay out of
            // the set.
            String text = widget.getMessage().getString();
            if (!text.isBlank()) {
                futuristicMc$searchManagedWidgets.add(widget);
            }
        }
    }

    @Unique
    private void futuristicMc$applySearch(String rawQuery) {
        // The raw text is stored for restoring, while matching uses a trimmed, lowercased copy. A
        // null query counts as empty and clears all rows.
        futuristicMc$activeSearch = rawQuery == null ? "" : rawQuery;
        String query = rawQuery == null ? "" : rawQuery.trim().toLowerCase(Locale.ROOT);
        futuristicMc$captureSearchWidgets();
        futuristicMc$clearSearchResults();
        if (query.isEmpty()) {
            return;
        }

        int index = 0;
        // Local widgets fill rows first. Global entries then use whatever rows are left, and the
        // loop stops once every row is used.
        for (AbstractWidget widget : futuristicMc$searchManagedWidgets) {
            String text = widget.getMessage().getString().toLowerCase(Locale.ROOT);
            if (!text.contains(query)) {
                continue;
            }

            // The row shows the widget's label as plain text, and picking it jumps to that widget.
            index = futuristicMc$addSearchResult(index, new SearchResult(Component.literal(widget.getMessage().getString()), () -> futuristicMc$activateWidget(widget), false));
        }

        for (SearchResult result : futuristicMc$globalSearchResults(query)) {
            index = futuristicMc$addSearchResult(index, result);
            if (index >= futuristicMc$searchResultButtons.size()) {
                break;
            }
        }
    }

    @Unique
    private int futuristicMc$addSearchResult(int index, SearchResult searchResult) {
        // Once every row is filled, extra results are dropped and the index stays at the pool
        // size.
        if (index >= futuristicMc$searchResultButtons.size()) {
            return index;
        }

        Button result = futuristicMc$searchResultButtons.get(index);
        result.setMessage(searchResult.label());
        result.visible = true;
        result.active = true;
        futuristicMc$searchResults.add(searchResult);
        return index + 1;
    }

    @Unique
    private List<SearchResult> futuristicMc$globalSearchResults(String query) {
        Screen screen = (Screen) (Object) this;
        List<SearchResult> results = new ArrayList<>();
        // Each entry below gives the words it matches on, the row label, the text to look for on
        // the target screen, and whether the current screen is that target. Every entry passes
        // false for the menu flag, so the current-screen flag does not filter any of them here.
        boolean customizeScreen = screen instanceof CustomizeScreen;
        boolean videoScreen = screen instanceof VideoSettingsScreen;
        boolean controlsScreen = screen instanceof ControlsScreen;
        boolean accessibilityScreen = screen instanceof AccessibilityOptionsScreen;

        // Every customize-screen entry opens a new customize screen whose parent is this screen.
        futuristicMc$addGlobalSearchResult(results, query,
                "Mods Button",
                "Mods Button",
                "Mods Button",
                false,
                customizeScreen,
                () -> minecraft.setScreenAndShow(new CustomizeScreen(screen)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Crash Protection FPS Lag Main Menu",
                "Crash Protection",
                "Crash Protection",
                false,
                customizeScreen,
                () -> minecraft.setScreenAndShow(new CustomizeScreen(screen)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Modern Look Futuristic Blue Grey Buttons",
                "Modern Look",
                "Modern Look",
                false,
                customizeScreen,
                () -> minecraft.setScreenAndShow(new CustomizeScreen(screen)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Noteblock Overlay Note Block Overlay On Off Always",
                "Noteblock Overlay",
                "Noteblock Overlay",
                false,
                customizeScreen,
                () -> minecraft.setScreenAndShow(new CustomizeScreen(screen)));

        futuristicMc$addGlobalSearchResult(results, query,
                "Master Volume Sound Audio Music Sounds",
                "Master Volume",
                "Master Volume",
                false,
                screen instanceof SoundOptionsScreen,
                () -> minecraft.setScreenAndShow(new SoundOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Music Volume Sound Audio",
                "Music",
                "Music",
                false,
                screen instanceof SoundOptionsScreen,
                () -> minecraft.setScreenAndShow(new SoundOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Weather Volume Sound Audio",
                "Weather",
                "Weather",
                false,
                screen instanceof SoundOptionsScreen,
                () -> minecraft.setScreenAndShow(new SoundOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Hostile Creatures Volume Sound Audio",
                "Hostile Creatures",
                "Hostile",
                false,
                screen instanceof SoundOptionsScreen,
                () -> minecraft.setScreenAndShow(new SoundOptionsScreen(screen, minecraft.options)));

        futuristicMc$addGlobalSearchResult(results, query,
                "FOV Field Of View",
                "FOV",
                "FOV",
                false,
                videoScreen,
                () -> minecraft.setScreenAndShow(new VideoSettingsScreen(screen, minecraft, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Render Distance",
                "Render Distance",
                "Render Distance",
                false,
                videoScreen,
                () -> minecraft.setScreenAndShow(new VideoSettingsScreen(screen, minecraft, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Graphics",
                "Graphics",
                "Graphics",
                false,
                videoScreen,
                () -> minecraft.setScreenAndShow(new VideoSettingsScreen(screen, minecraft, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Fullscreen",
                "Fullscreen",
                "Fullscreen",
                false,
                videoScreen,
                () -> minecraft.setScreenAndShow(new VideoSettingsScreen(screen, minecraft, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Brightness Gamma",
                "Brightness",
                "Brightness",
                false,
                videoScreen,
                () -> minecraft.setScreenAndShow(new VideoSettingsScreen(screen, minecraft, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Vsync Video Vertical Sync",
                "VSync",
                "VSync",
                false,
                videoScreen,
                () -> minecraft.setScreenAndShow(new VideoSettingsScreen(screen, minecraft, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Framerate FPS Max Frame Rate",
                "Max Framerate",
                "Framerate",
                false,
                videoScreen,
                () -> minecraft.setScreenAndShow(new VideoSettingsScreen(screen, minecraft, minecraft.options)));

        futuristicMc$addGlobalSearchResult(results, query,
                "Key Binds",
                "Key Binds",
                "Key Binds",
                false,
                controlsScreen,
                () -> minecraft.setScreenAndShow(new ControlsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Mouse Sensitivity",
                "Sensitivity",
                "Sensitivity",
                false,
                controlsScreen,
                () -> minecraft.setScreenAndShow(new ControlsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Invert Mouse",
                "Invert Mouse",
                "Invert Mouse",
                false,
                controlsScreen,
                () -> minecraft.setScreenAndShow(new ControlsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Auto Jump Controls",
                "Auto Jump",
                "Auto Jump",
                false,
                controlsScreen,
                () -> minecraft.setScreenAndShow(new ControlsScreen(screen, minecraft.options)));

        futuristicMc$addGlobalSearchResult(results, query,
                "Language Font Japanese Glyph",
                "Language",
                "Language",
                false,
                screen instanceof LanguageSelectScreen,
                () -> minecraft.setScreenAndShow(new LanguageSelectScreen(screen, minecraft.options, minecraft.getLanguageManager())));

        futuristicMc$addGlobalSearchResult(results, query,
                "Chat Opacity",
                "Chat Opacity",
                "Opacity",
                false,
                screen instanceof ChatOptionsScreen,
                () -> minecraft.setScreenAndShow(new ChatOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Chat Scale",
                "Chat Scale",
                "Scale",
                false,
                screen instanceof ChatOptionsScreen,
                () -> minecraft.setScreenAndShow(new ChatOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Chat Delay",
                "Chat Delay",
                "Delay",
                false,
                screen instanceof ChatOptionsScreen,
                () -> minecraft.setScreenAndShow(new ChatOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Chat Links",
                "Chat Links",
                "Links",
                false,
                screen instanceof ChatOptionsScreen,
                () -> minecraft.setScreenAndShow(new ChatOptionsScreen(screen, minecraft.options)));

        futuristicMc$addGlobalSearchResult(results, query,
                "Narrator",
                "Narrator",
                "Narrator",
                false,
                accessibilityScreen,
                () -> minecraft.setScreenAndShow(new AccessibilityOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Subtitles",
                "Subtitles",
                "Subtitles",
                false,
                accessibilityScreen,
                () -> minecraft.setScreenAndShow(new AccessibilityOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "High Contrast Accessibility",
                "High Contrast",
                "High Contrast",
                false,
                accessibilityScreen,
                () -> minecraft.setScreenAndShow(new AccessibilityOptionsScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Glint Speed Accessibility",
                "Glint Speed",
                "Glint",
                false,
                accessibilityScreen,
                () -> minecraft.setScreenAndShow(new AccessibilityOptionsScreen(screen, minecraft.options)));

        futuristicMc$addGlobalSearchResult(results, query,
                "Telemetry Data Privacy Collection",
                "Telemetry Data",
                "Telemetry Data",
                false,
                screen instanceof TelemetryInfoScreen,
                () -> minecraft.setScreenAndShow(new TelemetryInfoScreen(screen, minecraft.options)));
        futuristicMc$addGlobalSearchResult(results, query,
                "Credits Attribution Licenses",
                "Credits",
                "Credits",
                false,
                screen instanceof CreditsAndAttributionScreen,
                () -> minecraft.setScreenAndShow(new CreditsAndAttributionScreen(screen)));

        return results;
    }

    @Unique
    private void futuristicMc$addGlobalSearchResult(List<SearchResult> results, String query, String keywords, String label, String highlightQuery, boolean menuResult, boolean currentMenu, Runnable action) {
        // An entry is skipped if neither its label nor its keywords contain the query, or if a
        // widget on this screen already matches its highlight text. For example, typing "music" on
        // the sound screen hides the Music entry when a local widget label contains "music".
        if (!futuristicMc$matchesSearch(query, keywords, label) || (menuResult && currentMenu) || futuristicMc$hasLocalMatch(highlightQuery)) {
            return;
        }

        // Menu results get "..." appended to their label.
        String resultLabel = menuResult ? label + "..." : label;
        results.add(new SearchResult(Component.literal(resultLabel), () -> {
            // When picked, the result highlights a match on this screen if one exists. Otherwise
            // the rows are cleared, the highlight text is handed to the next screen, and the
            // target menu is opened.
            if (futuristicMc$highlightFirstMatch(highlightQuery)) {
                futuristicMc$applySearch(futuristicMc$activeSearch);
            } else {
                futuristicMc$clearSearchResults();
                futuristicMc$pendingSearch = menuResult ? "" : highlightQuery;
                action.run();
            }
        }, menuResult));
    }

    @Unique
    private boolean futuristicMc$matchesSearch(String query, String keywords, String label) {
        // Label and keywords are joined and lowercased, so "gamma" matches the Brightness entry
        // through its keyword "Brightness Gamma".
        String haystack = (label + " " + keywords).toLowerCase(Locale.ROOT);
        return haystack.contains(query);
    }

    @Unique
    private boolean futuristicMc$hasLocalMatch(String query) {
        // An empty or null query never counts as a local match.
        String clean = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (clean.isEmpty()) {
            return false;
        }
        for (AbstractWidget widget : futuristicMc$searchManagedWidgets) {
            String text = widget.getMessage().getString().toLowerCase(Locale.ROOT);
            // A match goes both ways: the label contains the query, or the query contains the
            // label with "..." removed. So "render distance" matches a widget labelled "Render
            // Distance: 12", and "chat settings extra" matches one labelled "Chat Settings...".
            if (text.contains(clean) || clean.contains(text.replace("...", "").trim())) {
                return true;
            }
        }
        return false;
    }

    @Unique
    private void futuristicMc$activateSearchResult(int index) {
        // Buttons can outnumber results, so an index with no result does nothing.
        if (index < 0 || index >= futuristicMc$searchResults.size()) {
            return;
        }

        SearchResult result = futuristicMc$searchResults.get(index);
        // The rows are cleared before the action runs, so an action that opens another screen or
        // refills the rows starts from a clean list.
        futuristicMc$clearSearchResults();
        result.action().run();
    }

    @Unique
    private void futuristicMc$activateWidget(AbstractWidget target) {
        futuristicMc$highlightedWidget = target;
        // A local pick highlights for 1.8 s, shorter than the 2.5 s used for handed-over queries.
        futuristicMc$highlightUntilMillis = System.currentTimeMillis() + 1800;
        target.setFocused(true);

        String targetText = target.getMessage().getString();
        // A label ending in "..." is treated as a button that opens a submenu. It is pressed, and
        // no query is passed on to the submenu; any other pick stays on this screen, so no query
        // is left for the next one either.
        boolean menuButton = targetText.endsWith("...");
        futuristicMc$pendingSearch = "";
        futuristicMc$clearSearchResults();

        // A "..." Button is pressed directly. A plain label reapplies the current query. A "..."
        // widget that is not a Button gets a left click at its center.
        if (menuButton && target instanceof Button button) {
            button.onPress(new MouseButtonInfo(0, 0));
        } else if (!menuButton) {
            futuristicMc$applySearch(futuristicMc$activeSearch);
        } else {
            target.onClick(new MouseButtonEvent(target.getX() + target.getWidth() / 2.0, target.getY() + target.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        }
    }

    @Unique
    private boolean futuristicMc$highlightFirstMatch(String query) {
        // A null or blank query returns false, so the caller falls back to opening another menu.
        String clean = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (clean.isEmpty()) {
            return false;
        }

        for (AbstractWidget widget : futuristicMc$searchManagedWidgets) {
            String text = widget.getMessage().getString().toLowerCase(Locale.ROOT);
            String plainText = text.replace("...", "").trim();
            // Uses the same two-way containment as the local-match check, also testing the label
            // with "..." stripped, so a result found there can be highlighted here.
            if (!text.contains(clean) && !plainText.contains(clean) && !clean.contains(plainText)) {
                continue;
            }

            futuristicMc$highlightedWidget = widget;
            futuristicMc$highlightUntilMillis = System.currentTimeMillis() + 2500;
            widget.setFocused(true);
            return true;
        }

        return false;
    }

    /**
     * Entry behind one result row: the text shown, what picking it does, and whether it counts as
     * a menu result.
     */
    @Unique
    private record SearchResult(Component label, Runnable action, boolean menuResult) {
    }

    /**
     * One folder tab: the text spans from left to right, the separator line is drawn at
     * separatorX, and selected marks the folder currently chosen.
     */
    @Unique
    private record WorldFolderZone(String folder, int left, int right, int separatorX, boolean selected) {
    }
}
