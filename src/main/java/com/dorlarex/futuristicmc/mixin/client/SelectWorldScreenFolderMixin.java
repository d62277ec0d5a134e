/*
 * Adds a horizontal folder strip to the world selection screen, between the search box and the
 * world list, where the player picks, creates, renames and deletes folders and drops dragged
 * worlds into them. Injections at the end of init, repositionElements and updateButtonStatus hide
 * the edit button behind a Manage button, relabel the recreate button and push the list below the
 * strip. Drawing and hit testing both take positions from folderZones, which puts "All" at a fixed
 * left and slides the custom folders between customFolderLeft and customFolderRight by the shared
 * folderScroll offset. Folder selection, drag progress and the drop animation live in
 * WorldFolderState. The screen reads that state on every frame and changes it on clicks, drags and
 * releases, then reloads the world list after such changes.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.WorldFolderNameScreen;
import com.dorlarex.futuristicmc.client.WorldFolderState;
import com.dorlarex.futuristicmc.client.WorldManagementScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extending Screen gives the merged code access to width, height, font, minecraft and the super
 * mouse handlers that the overrides below call or replace.
 */
@Mixin(SelectWorldScreen.class)
public abstract class SelectWorldScreenFolderMixin extends Screen {
    @Shadow protected EditBox searchBox;
    @Shadow private WorldSelectionList list;
    @Shadow private Button editButton;
    @Shadow private Button recreateButton;
    /**
     * Pixel offset subtracted from every custom folder's x position. clampFolderScroll keeps it
     * between 0 and the overflow width.
     */
    @Unique private int futuristicMc$folderScroll;
    /**
     * Stays null until the first init that finds an edit button. After that it is reused instead
     * of built again.
     */
    @Unique private Button futuristicMc$manageButton;

    protected SelectWorldScreenFolderMixin(Component title) {
        super(title);
    }

    /**
     * Runs after vanilla init so the shadowed widgets exist. Folder state is loaded first so the
     * later steps see the current folders. The Manage button is created before
     * refreshManageButton, which would otherwise have nothing to update.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void futuristicMc$addWorldFolders(CallbackInfo ci) {
        WorldFolderState.load();
        futuristicMc$replaceEditWithManageButton();
        futuristicMc$labelDuplicateButton();
        futuristicMc$refreshManageButton();
        futuristicMc$moveWorldListBelowFolders();
    }

    /**
     * Re-applied after vanilla relayout so the Manage button copies the edit button's new bounds
     * and the list top is moved below the strip again.
     */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void futuristicMc$repositionWorldFolders(CallbackInfo ci) {
        futuristicMc$positionManageButton();
        futuristicMc$labelDuplicateButton();
        futuristicMc$refreshManageButton();
        futuristicMc$moveWorldListBelowFolders();
    }

    /**
     * Runs whenever vanilla updates the buttons for a selection. It re-applies the Duplicate label
     * and recomputes whether Manage is active from the list's current selection.
     */
    @Inject(method = "updateButtonStatus", at = @At("TAIL"))
    private void futuristicMc$keepDuplicateButtonLabel(LevelSummary levelSummary, CallbackInfo ci) {
        futuristicMc$labelDuplicateButton();
        futuristicMc$refreshManageButton();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        futuristicMc$clampFolderScroll();

        int top = futuristicMc$folderTop();
        int bottom = futuristicMc$folderBottom();
        int centerY = top + futuristicMc$folderHeight() / 2;
        int lineColor = futuristicMc$folderLineColor();
        int textColor = futuristicMc$folderTextColor(false);
        int selectedTextColor = futuristicMc$folderTextColor(true);
        // The 0x55 alpha makes the selection highlight translucent over the background.
        int selectedFill = CustomizeState.modernLookEnabled() ? 0x55357BB0 : 0x55777777;

        graphics.horizontalLine(0, this.width, top, lineColor);
        graphics.horizontalLine(0, this.width, bottom, lineColor);

        for (FolderZone zone : futuristicMc$folderZones(this.font)) {
            if (!"All".equals(zone.folder())) continue;
            if (zone.selected()) {
                graphics.fill(zone.left() - 3, centerY - 8, zone.right() + 3, centerY + 8, selectedFill);
            }
            graphics.text(this.font, zone.folder(), zone.left(), centerY - 4, zone.selected() ? selectedTextColor : textColor);
            graphics.verticalLine(zone.separatorX(), centerY - 8, centerY + 8, lineColor);
        }

        // Clipping starts at top + 1 so the strip's top line stays visible, and it ends at the
        // plus sign's left margin.
        graphics.enableScissor(futuristicMc$customFolderLeft(), top + 1, futuristicMc$customFolderRight(), bottom);
        for (FolderZone zone : futuristicMc$folderZones(this.font)) {
            if ("All".equals(zone.folder())) continue;
            if (zone.selected()) {
                graphics.fill(zone.left() - 3, centerY - 8, zone.right() + 3, centerY + 8, selectedFill);
            }
            graphics.text(this.font, zone.folder(), zone.left(), centerY - 4, zone.selected() ? selectedTextColor : textColor);
            graphics.verticalLine(zone.separatorX(), centerY - 8, centerY + 8, lineColor);
        }
        graphics.disableScissor();

        // The plus sign is drawn on every frame. Its position must match the hit box in isPlus.
        graphics.text(this.font, "+", futuristicMc$plusX(), centerY - 4, selectedTextColor);
        // Rename and Delete show only while a custom folder is selected. They use the same
        // coordinates that isRename and isDelete test.
        if (futuristicMc$selectedCustomFolder()) {
            graphics.text(this.font, "Rename", futuristicMc$renameX(), futuristicMc$topActionY(), textColor);
            graphics.text(this.font, "Delete", futuristicMc$deleteX(), futuristicMc$topActionY(), 0xFFFF9090);
        }

        // Drawn last so the floating world label appears above the strip and the widgets.
        futuristicMc$extractDraggedWorld(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (futuristicMc$handleTopActionClick(event)) return true;
        if (futuristicMc$isInFolderStrip(event.x(), event.y())) {
            return futuristicMc$handleFolderClick(event);
        }
        return futuristicMc$forwardMouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // The dragged id and name are read before the finally block clears them.
        String draggedWorldId = WorldFolderState.draggedWorldId();
        String draggedWorldName = WorldFolderState.draggedWorldName();
        boolean wasDraggingWorld = !draggedWorldId.isEmpty();
        // The finally block ends the drag on every path, including a successful drop. The list is
        // reloaded only if a drag was active, so ordinary releases do not reload it.
        try {
            // A drop only counts inside a folder strip and within 4 pixels of a visible zone's
            // text, cut to the visible region as clicks are; a release anywhere else falls through
            // to normal widget handling but still ends the drag.
            if (!draggedWorldId.isEmpty() && futuristicMc$isInFolderStrip(event.x(), event.y())) {
                int mouseX = (int) event.x();
                for (FolderZone zone : futuristicMc$folderZones(this.font)) {
                    int left = Math.max(zone.left() - 4, "All".equals(zone.folder()) ? 0 : futuristicMc$customFolderLeft());
                    int right = Math.min(zone.right() + 4, "All".equals(zone.folder()) ? this.width : futuristicMc$customFolderRight());
                    if (mouseX < left || mouseX > right) continue;
                    // The world moves from the source folder recorded when the drag started into
                    // the zone under the cursor. That zone is then selected so the dropped world
                    // shows in the list.
                    WorldFolderState.dropWorld(
                            draggedWorldId,
                            WorldFolderState.draggedSourceFolder(),
                            zone.folder()
                    );
                    WorldFolderState.selectFolder(zone.folder());
                    // The animation starts where the floating label was drawn (cursor + 10, as in
                    // extractDraggedWorld) and heads to the zone's text centre near the strip top.
                    WorldFolderState.startDropAnimation(
                            draggedWorldName,
                            event.x() + 10,
                            event.y() + 10,
                            zone.centerX(),
                            futuristicMc$folderTop() + 4
                    );
                    return true;
                }
            }
            return futuristicMc$forwardMouseReleased(event);
        } finally {
            WorldFolderState.clearDrag();
            if (wasDraggingWorld) {
                futuristicMc$reloadWorlds();
            }
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // WorldFolderState decides whether the pointer has moved far enough to begin a drag. When
        // it reports a new drag, the list is reloaded and the event is consumed.
        if (WorldFolderState.startDragIfFar(event.x(), event.y())) {
            futuristicMc$reloadWorlds();
            return true;
        }

        // While a world is being dragged, moves never reach the widgets. Hovering another folder
        // switches to it.
        if (!WorldFolderState.draggedWorldId().isEmpty()) {
            futuristicMc$openHoveredFolderWhileDragging(event);
            return true;
        }

        // Otherwise the default behaviour is repeated: the drag goes to the focused child only
        // while forwardMouseClicked's dragging flag is set.
        return this.isDragging() && this.getFocused() != null && this.getFocused().mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (futuristicMc$isInFolderStrip(mouseX, mouseY)) {
            // Each wheel event moves a fixed 28 pixels, whatever its magnitude. For example,
            // scrollY = -1.0 (wheel down) gives signum -1, so scroll grows by 28. Horizontal
            // scrolling adds in the opposite sign convention.
            futuristicMc$folderScroll -= (int) Math.signum(scrollY) * 28;
            if (scrollX != 0.0) {
                futuristicMc$folderScroll += (int) Math.signum(scrollX) * 28;
            }
            futuristicMc$clampFolderScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Unique
    private void futuristicMc$moveWorldListBelowFolders() {
        // The list keeps its old bottom and gets a new top 5 pixels below the strip, with a height
        // of at least 40. For example, a search box bottom of 40 gives a strip at 47..72 and a
        // list top of 77. A list bottom of 200 then gives a height of 123.
        if (this.searchBox == null || this.list == null) return;
        int newTop = futuristicMc$folderBottom() + 5;
        int oldBottom = this.list.getBottom();
        this.list.updateSizeAndPosition(this.width, Math.max(40, oldBottom - newTop), newTop);
    }

    @Unique
    private int futuristicMc$folderTop() {
        // Without a search box the strip falls back to a top of 72.
        return this.searchBox == null ? 18 + 54 : this.searchBox.getBottom() + 7;
    }

    @Unique
    private void futuristicMc$reloadWorlds() {
        if (this.list != null) this.list.reloadWorldList();
    }

    @Unique
    private void futuristicMc$replaceEditWithManageButton() {
        // The edit button is hidden and disabled rather than removed, so its position still drives
        // the Manage button's bounds.
        if (this.editButton == null) return;
        this.editButton.visible = false;
        this.editButton.active = false;
        if (this.futuristicMc$manageButton == null) {
            this.futuristicMc$manageButton = this.addRenderableWidget(
                    Button.builder(
                            Component.literal("Manage"),
                            button -> futuristicMc$openSelectedWorldManager()
                    ).bounds(this.editButton.getX(), this.editButton.getY(), this.editButton.getWidth(), this.editButton.getHeight()).build()
            );
        }
        futuristicMc$positionManageButton();
    }

    @Unique
    private void futuristicMc$positionManageButton() {
        // Repeats the hiding because vanilla layout code may change the edit button. It then
        // copies the edit button's current bounds onto Manage.
        if (this.editButton == null || this.futuristicMc$manageButton == null) return;
        this.editButton.visible = false;
        this.editButton.active = false;
        this.futuristicMc$manageButton.setX(this.editButton.getX());
        this.futuristicMc$manageButton.setY(this.editButton.getY());
        this.futuristicMc$manageButton.setWidth(this.editButton.getWidth());
        this.futuristicMc$manageButton.setHeight(this.editButton.getHeight());
    }

    @Unique
    private void futuristicMc$refreshManageButton() {
        if (this.editButton != null) {
            this.editButton.visible = false;
            this.editButton.active = false;
        }
        if (this.futuristicMc$manageButton != null) {
            // Manage works only while a world is selected. Its label is set again on each refresh.
            this.futuristicMc$manageButton.active = this.list != null && this.list.getSelectedOpt().isPresent();
            this.futuristicMc$manageButton.setMessage(Component.literal("Manage"));
        }
    }

    @Unique
    private void futuristicMc$openSelectedWorldManager() {
        if (this.list == null) return;
        // Does nothing when no world is selected. The world's level id and name go to the
        // management screen, along with a callback for vanilla editing and one that reloads this
        // list.
        this.list.getSelectedOpt().ifPresent(entry -> {
            LevelSummary summary = entry.getLevelSummary();
            this.minecraft.setScreenAndShow(new WorldManagementScreen(
                    this,
                    summary.getLevelId(),
                    summary.getLevelName(),
                    entry::editWorld,
                    this::futuristicMc$reloadWorlds
            ));
        });
    }

    @Unique
    private boolean futuristicMc$handleFolderClick(MouseButtonEvent event) {
        // Only the left button acts. clearDrag drops any drag state the press may have begun, so
        // clicking a folder never starts a world drag.
        if (event.button() != 0) return false;
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();
        WorldFolderState.clearDrag();

        // The plus sign lies inside the strip, so it is tested before the folder zones.
        if (futuristicMc$isPlus(mouseX, mouseY)) {
            this.minecraft.setScreenAndShow(new WorldFolderNameScreen(this, this::futuristicMc$reloadWorlds));
            return true;
        }

        for (FolderZone zone : futuristicMc$folderZones(this.font)) {
            // A zone is hit within 4 pixels of its text, cut to the region where its group is
            // drawn, so a clipped custom folder cannot be clicked over "All".
            int left = Math.max(zone.left() - 4, "All".equals(zone.folder()) ? 0 : futuristicMc$customFolderLeft());
            int right = Math.min(zone.right() + 4, "All".equals(zone.folder()) ? this.width : futuristicMc$customFolderRight());
            if (mouseX >= left && mouseX <= right) {
                WorldFolderState.selectFolder(zone.folder());
                futuristicMc$reloadWorlds();
                return true;
            }
        }
        // Clicks on empty strip space are consumed without changing anything.
        return true;
    }

    @Unique
    private boolean futuristicMc$handleTopActionClick(MouseButtonEvent event) {
        // The Rename and Delete targets exist only while a custom folder is selected, matching
        // what extractRenderState draws.
        if (event.button() != 0 || !futuristicMc$selectedCustomFolder()) return false;
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();
        if (futuristicMc$isRename(mouseX, mouseY)) {
            String folder = WorldFolderState.selectedFolder();
            // The rename screen is prefilled with the current name and applies the new one through
            // WorldFolderState.renameSelectedFolder.
            this.minecraft.setScreenAndShow(new WorldFolderNameScreen(
                    this,
                    Component.literal("Rename Folder"),
                    folder,
                    WorldFolderState::renameSelectedFolder,
                    this::futuristicMc$reloadWorlds
            ));
            return true;
        }
        if (futuristicMc$isDelete(mouseX, mouseY)) {
            futuristicMc$confirmDeleteFolder(WorldFolderState.selectedFolder());
            return true;
        }
        return false;
    }

    @Unique
    private boolean futuristicMc$forwardMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Optional<GuiEventListener> child = this.getChildAt(event.x(), event.y());
        if (child.isPresent() && child.get().mouseClicked(event, doubleClick)) {
            this.setFocused(child.get());
            if (event.button() == 0) {
                this.setDragging(true);
            }
            return true;
        }
        return false;
    }

    @Unique
    private boolean futuristicMc$forwardMouseReleased(MouseButtonEvent event) {
        // The dragging flag is cleared first. The release then goes to the child under the cursor,
        // which may differ from the focused one.
        this.setDragging(false);
        return this.getChildAt(event.x(), event.y())
                .map(child -> child.mouseReleased(event))
                .orElse(false);
    }

    @Unique
    private boolean futuristicMc$isInFolderStrip(double mouseX, double mouseY) {
        // The bounds are inclusive: the strip covers rows folderTop through folderBottom, 26 rows
        // in all.
        return mouseX >= 0 && mouseX <= this.width && mouseY >= futuristicMc$folderTop() && mouseY <= futuristicMc$folderBottom();
    }

    @Unique
    private boolean futuristicMc$isPlus(int mouseX, int mouseY) {
        int plusX = futuristicMc$plusX();
        // The hit box adds 8 pixels on each side of the plus sign across the whole strip height.
        return mouseY >= futuristicMc$folderTop() && mouseY <= futuristicMc$folderBottom()
                && mouseX >= plusX - 8 && mouseX <= plusX + this.font.width("+") + 8;
    }

    @Unique
    private boolean futuristicMc$isRename(int mouseX, int mouseY) {
        // The hit box runs from 4 pixels above the text to 12 below, with a 4-pixel horizontal
        // margin. Delete uses a 5-pixel margin.
        return mouseY >= futuristicMc$topActionY() - 4 && mouseY <= futuristicMc$topActionY() + 12
                && mouseX >= futuristicMc$renameX() - 4 && mouseX <= futuristicMc$renameX() + this.font.width("Rename") + 4;
    }

    @Unique
    private boolean futuristicMc$isDelete(int mouseX, int mouseY) {
        return mouseY >= futuristicMc$topActionY() - 4 && mouseY <= futuristicMc$topActionY() + 12
                && mouseX >= futuristicMc$deleteX() - 5 && mouseX <= futuristicMc$deleteX() + this.font.width("Delete") + 5;
    }

    @Unique private int futuristicMc$folderHeight() { return 26; }

    @Unique private int futuristicMc$folderBottom() {
        // folderBottom is inclusive, so it is folderTop + 25.
        return futuristicMc$folderTop() + futuristicMc$folderHeight() - 1;
    }

    @Unique
    private int futuristicMc$folderLineColor() {
        return CustomizeState.modernLookEnabled() ? 0xFF4E94C8 : 0xFF8C8C8C;
    }

    @Unique
    private int futuristicMc$folderTextColor(boolean selected) {
        if (CustomizeState.modernLookEnabled()) return selected ? 0xFFFFFFFF : 0xFFCFE8FF;
        return selected ? 0xFFFFFFFF : 0xFFE0E0E0;
    }

    /**
     * The plus sign sits 18 pixels from the right edge, but never left of x = 40. For example,
     * width 400 gives 382, and customFolderRight becomes 372.
     */
    @Unique private int futuristicMc$plusX() { return Math.max(40, this.width - 18); }
    @Unique private int futuristicMc$renameX() { return 8; }
    /**
     * Delete starts 12 pixels after the end of the Rename text.
     */
    @Unique private int futuristicMc$deleteX() { return 8 + this.font.width("Rename") + 12; }
    @Unique private int futuristicMc$topActionY() { return 8; }

    @Unique
    private List<FolderZone> futuristicMc$folderZones(Font font) {
        List<FolderZone> zones = new ArrayList<>();
        int x = 10;
        String selected = WorldFolderState.selectedFolder();
        x = futuristicMc$addFolderZone(zones, font, "All", x, "All".equals(selected));

        int customLeft = x;
        int customRight = futuristicMc$customFolderRight();
        int customX = x - futuristicMc$folderScroll;
        for (String folder : WorldFolderState.folders()) {
            int textWidth = font.width(folder);
            int separatorX = customX + textWidth + 9;
            if (separatorX >= customLeft && customX <= customRight) {
                zones.add(new FolderZone(folder, customX, customX + textWidth, separatorX, folder.equals(selected)));
            }
            customX += textWidth + 19;
        }
        return zones;
    }

    @Unique
    private int futuristicMc$addFolderZone(List<FolderZone> zones, Font font, String folder, int x, boolean selected) {
        int textWidth = font.width(folder);
        int separatorX = x + textWidth + 9;
        zones.add(new FolderZone(folder, x, x + textWidth, separatorX, selected));
        // The next zone starts 10 pixels after the separator.
        return separatorX + 10;
    }

    @Unique private int futuristicMc$customFolderRight() { return Math.max(42, futuristicMc$plusX() - 10); }
    @Unique private int futuristicMc$customFolderLeft() { return 10 + this.font.width("All") + 19; }
    @Unique private boolean futuristicMc$selectedCustomFolder() { return !"All".equals(WorldFolderState.selectedFolder()); }

    @Unique
    private void futuristicMc$clampFolderScroll() {
        // The furthest scroll is the total custom width minus the visible width, which counts as
        // at least 20. For example, a total of 500 with a visible width of 372 - 44 = 328 gives
        // 172. A total of 300 gives 0.
        int max = Math.max(0, futuristicMc$totalCustomFolderWidth() - Math.max(20, futuristicMc$customFolderRight() - futuristicMc$customFolderLeft()));
        this.futuristicMc$folderScroll = Math.max(0, Math.min(this.futuristicMc$folderScroll, max));
    }

    @Unique
    private int futuristicMc$totalCustomFolderWidth() {
        int total = 0;
        for (String folder : WorldFolderState.folders()) {
            // Uses the same 19-pixel step as folderZones so the scroll limit lines up with the
            // last folder's end.
            total += this.font.width(folder) + 19;
        }
        return total;
    }

    @Unique
    private void futuristicMc$confirmDeleteFolder(String folder) {
        this.minecraft.setScreenAndShow(new ConfirmScreen(
                confirmed -> {
                    if (confirmed) {
                        WorldFolderState.deleteSelectedFolder();
                        futuristicMc$reloadWorlds();
                    }
                    this.minecraft.setScreenAndShow(this);
                },
                Component.literal("Delete folder?"),
                Component.literal("Worlds stay saved and will move back to All.")
        ));
    }

    @Unique
    private void futuristicMc$extractDraggedWorld(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // During a drag, the label follows the cursor at full opacity. Otherwise any running drop
        // animation is drawn, fading by 0.65 times its progress.
        String draggedWorldName = WorldFolderState.draggedWorldName();
        if (!draggedWorldName.isEmpty()) {
            futuristicMc$extractFloatingWorld(graphics, draggedWorldName, mouseX + 10, mouseY + 10, 1.0F);
            return;
        }

        WorldFolderState.DropAnimation animation = WorldFolderState.dropAnimation();
        if (!animation.worldName().isEmpty()) {
            futuristicMc$extractFloatingWorld(
                    graphics,
                    animation.worldName(),
                    (int) animation.x(),
                    (int) animation.y(),
                    (float) (1.0 - animation.progress() * 0.65)
            );
        }
    }

    @Unique
    private void futuristicMc$extractFloatingWorld(GuiGraphicsExtractor graphics, String worldName, int preferredX, int preferredY, float alpha) {
        int textWidth = this.font.width(worldName);
        // The label is pulled left or up so its box stays inside the screen's right and bottom
        // edges.
        int x = Math.min(preferredX, this.width - textWidth - 14);
        int y = Math.min(preferredY, this.height - 18);
        // Alpha is kept at 40 or above so a fading label never vanishes completely. For example,
        // alpha 0.35 gives 89.
        int alphaByte = Math.max(40, Math.min(255, (int) (alpha * 255.0f)));
        // The alpha byte goes in the top 8 bits, above each fixed RGB colour.
        int fill = (alphaByte << 24) | 0x111B2A;
        int border = (alphaByte << 24) | 0x69B8FF;
        int text = (alphaByte << 24) | 0xFFFFFF;
        graphics.fill(x - 4, y - 4, x + textWidth + 4, y + 12, fill);
        graphics.outline(x - 4, y - 4, textWidth + 8, 16, border);
        graphics.text(this.font, worldName, x, y, text);
    }

    @Unique
    private void futuristicMc$openHoveredFolderWhileDragging(MouseButtonEvent event) {
        // Unlike clicks and drops, this uses the unclipped ±4 zone bounds. Skipping the folder
        // that is already selected stops repeated drag events from reloading the list again.
        if (!futuristicMc$isInFolderStrip(event.x(), event.y())) return;

        int mouseX = (int) event.x();
        for (FolderZone zone : futuristicMc$folderZones(this.font)) {
            if (mouseX >= zone.left() - 4 && mouseX <= zone.right() + 4
                    && !zone.folder().equals(WorldFolderState.selectedFolder())) {
                WorldFolderState.selectFolder(zone.folder());
                futuristicMc$reloadWorlds();
                return;
            }
        }
    }

    @Unique
    private void futuristicMc$labelDuplicateButton() {
        // The label is set on each call because this runs after every vanilla button update.
        if (this.recreateButton != null) {
            this.recreateButton.setMessage(Component.literal("Duplicate"));
        }
    }

    @Unique
    private record FolderZone(String folder, int left, int right, int separatorX, boolean selected) {
        int centerX() {
            return (left + right) / 2;
        }
    }
}
