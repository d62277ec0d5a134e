/*
 * Adds a folder strip to the multiplayer server screen: a fixed "All" tab, a sideways-scrollable
 * row of custom folder tabs and a "+" button, plus Rename, Delete, Add Selected and Remove actions
 * above the strip while a custom folder is selected. Folder names, the selected folder and drag
 * progress live in ServerFolderState, and every change there is followed by updateOnlineServers so
 * the list is rebuilt from the shared server list. Clicks go first to the action row, then to the
 * strip, and otherwise to the child widget under the cursor. Server drags are started in
 * mouseDragged and dropped onto a tab in mouseReleased. Tab positions are recomputed from fixed
 * offsets and font widths on each frame and event, so only the scroll offset and the remembered
 * server are kept as fields.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.ServerFolderState;
import com.dorlarex.futuristicmc.client.WorldFolderNameScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(JoinMultiplayerScreen.class)
public abstract class JoinMultiplayerScreenFolderMixin extends Screen
{
    @Shadow protected ServerSelectionList serverSelectionList;
    @Shadow private ServerList servers;

    /**
     * Pixels the custom tabs are shifted left, changed in 28-pixel wheel steps and kept between 0
     * and the overflow width by clampFolderScroll.
     */
    @Unique private int futuristicMc$folderScroll;

    /**
     * The server selected when a folder tab was last clicked: the folder's list holds only its own
     * servers, so this is the one Add Selected adds.
     */
    @Unique private ServerData futuristicMc$serverBeforeTab;

    protected JoinMultiplayerScreenFolderMixin(Component title)
    {
        super(title);
    }

    /**
     * Folder state is loaded before the reload so the first list rebuild already sees the saved
     * folders.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void futuristicMc$addServerFolders(CallbackInfo ci)
    {
        ServerFolderState.load();
        futuristicMc$moveServerListBelowFolders();
        futuristicMc$reloadServers();
    }

    /**
     * Runs after the vanilla layout pass, so the list is moved below the strip again each time the
     * screen lays out its widgets.
     */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void futuristicMc$repositionServerFolders(CallbackInfo ci)
    {
        futuristicMc$moveServerListBelowFolders();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta)
    {
        // The vanilla screen is drawn first so the strip paints over it; the clamp runs here
        // because folders can be added, renamed or deleted between frames, changing the overflow
        // width.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        futuristicMc$clampFolderScroll();

        int top = futuristicMc$folderTop();
        int bottom = futuristicMc$folderBottom();
        // The strip's vertical centre is 32 + 26 / 2 = 45, so labels are drawn at y 41 and the
        // highlight spans y 37 to 53.
        int y = top + futuristicMc$folderHeight() / 2;
        int line = futuristicMc$folderLineColor();
        int text = futuristicMc$folderTextColor(false);
        int selectedText = futuristicMc$folderTextColor(true);
        int selectedFill = CustomizeState.modernLookEnabled() ? 0x55357BB0 : 0x55777777;

        graphics.horizontalLine(0, width, top, line);
        graphics.horizontalLine(0, width, bottom, line);

        // The "All" tab is drawn in its own pass without clipping so it never scrolls away.
        for (FolderZone zone : futuristicMc$folderZones(font))
        {
            if (!"All".equals(zone.folder())) continue;
            if (zone.selected())
            {
                graphics.fill(zone.left() - 3, y - 8, zone.right() + 3, y + 8, selectedFill);
            }

            graphics.text(font, zone.folder(), zone.left(), y - 4, zone.selected() ? selectedText : text);
            graphics.verticalLine(zone.separatorX(), y - 8, y + 8, line);
        }

        // Custom tabs are clipped to the area between "All" and "+", so a tab scrolled half out of
        // view is cut off instead of overlapping either one.
        graphics.enableScissor(futuristicMc$customFolderLeft(), top + 1, futuristicMc$customFolderRight(), bottom);
        for (FolderZone zone : futuristicMc$folderZones(font))
        {
            if ("All".equals(zone.folder())) continue;
            if (zone.selected())
            {
                graphics.fill(zone.left() - 3, y - 8, zone.right() + 3, y + 8, selectedFill);
            }

            graphics.text(font, zone.folder(), zone.left(), y - 4, zone.selected() ? selectedText : text);
            graphics.verticalLine(zone.separatorX(), y - 8, y + 8, line);
        }
        graphics.disableScissor();

        // "+" is drawn outside the scissor so it stays visible however far the tabs scroll.
        graphics.text(font, "+", futuristicMc$plusX(), y - 4, selectedText);
        if (futuristicMc$selectedCustomFolder())
        {
            graphics.text(font, "Rename", futuristicMc$renameX(), futuristicMc$topActionY(), text);
            graphics.text(font, "Delete", futuristicMc$deleteX(), futuristicMc$topActionY(), 0xffff9090);
            graphics.text(font, "Add Selected", futuristicMc$addSelectedX(), futuristicMc$topActionY(),
                futuristicMc$serverBeforeTab == null ? 0xff777777 : selectedText);
            graphics.text(font, "Remove", futuristicMc$removeSelectedX(), futuristicMc$topActionY(),
                futuristicMc$selectedServer() == null ? 0xff777777 : 0xffffc080);
        }

        futuristicMc$extractDraggedServer(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        // The action row (y 14 to 30) lies above the strip (y 32 to 57), so the two checks never
        // compete for the same click.
        if (futuristicMc$handleTopActionClick(event)) return true;
        if (futuristicMc$isInFolderStrip(event.x(), event.y()))
        {
            // A non-left click in the strip returns false here and is not forwarded to the list.
            return futuristicMc$handleFolderClick(event);
        }

        // Focuses the clicked child and, for the left button, starts dragging, so mouseDragged and
        // mouseReleased reach that widget.
        return futuristicMc$forwardMouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event)
    {
        // The key is read before the try because the finally block clears it.
        String draggedServer = ServerFolderState.draggedServerKey();
        boolean draggingServer = !draggedServer.isEmpty();
        try
        {
            // Dropping on a tab's visible part moves the server and switches to that folder; a drop
            // anywhere else falls through to normal release handling.
            if (draggingServer && futuristicMc$isInFolderStrip(event.x(), event.y()))
            {
                int mouseX = (int) event.x();
                for (FolderZone zone : futuristicMc$folderZones(font))
                {
                    // A tab accepts a drop within 4 pixels of its label, and custom tabs are cut
                    // to the visible region so hidden parts under "All" or "+" take no drop.
                    int left = Math.max(zone.left() - 4, "All".equals(zone.folder()) ? 0 : futuristicMc$customFolderLeft());
                    int right = Math.min(zone.right() + 4, "All".equals(zone.folder()) ? width : futuristicMc$customFolderRight());
                    if (mouseX >= left && mouseX <= right)
                    {
                        ServerFolderState.dropServer(draggedServer, ServerFolderState.draggedSourceFolder(), zone.folder());
                        ServerFolderState.selectFolder(zone.folder());
                        return true;
                    }
                }
            }

            // Outside a tab, dragging is ended and the release goes to whichever child is under
            // the cursor.
            this.setDragging(false);
            return this.getChildAt(event.x(), event.y())
                .map(widget -> widget.mouseReleased(event))
                .orElse(false);
        }
        finally
        {
            // The drag is cleared on every path, including a tab drop or an exception; the list is
            // rebuilt only when a server drag was active, so it shows the moved server.
            ServerFolderState.clearDrag();
            if (draggingServer) futuristicMc$reloadServers();
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy)
    {
        // When ServerFolderState reports that a drag has begun, the list is rebuilt once and the
        // event is consumed.
        if (ServerFolderState.startDragIfFar(event.x(), event.y()))
        {
            futuristicMc$reloadServers();
            return true;
        }

        // While a server is being dragged, motion only switches to the hovered folder and never
        // reaches the list widgets.
        if (!ServerFolderState.draggedServerKey().isEmpty())
        {
            futuristicMc$openHoveredFolderWhileDragging(event);
            return true;
        }

        // Otherwise motion goes only to the focused child, and only while a forwarded click has
        // set dragging.
        return this.isDragging() && this.getFocused() != null && this.getFocused().mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY)
    {
        if (futuristicMc$isInFolderStrip(mouseX, mouseY))
        {
            // Signum gives one 28-pixel step for any wheel magnitude: scrollY -1 adds 28 and moves
            // the tabs left; horizontal scroll moves the other way, and the clamp then bounds the
            // result.
            futuristicMc$folderScroll -= (int) Math.signum(scrollY) * 28;
            if (scrollX != 0.0D) futuristicMc$folderScroll += (int) Math.signum(scrollX) * 28;
            futuristicMc$clampFolderScroll();
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Unique
    private void futuristicMc$moveServerListBelowFolders()
    {
        if (serverSelectionList == null) return;

        // The list starts 5 pixels below the strip's bottom edge (57 + 5 = 62) and keeps its
        // bottom; with a bottom of 200 the height is 138, and never less than 40.
        int top = futuristicMc$folderBottom() + 5;
        int bottom = serverSelectionList.getBottom();
        serverSelectionList.updateSizeAndPosition(width, Math.max(40, bottom - top), top);
    }

    @Unique
    private void futuristicMc$reloadServers()
    {
        if (serverSelectionList != null && servers != null)
        {
            serverSelectionList.updateOnlineServers(servers);
        }
    }

    @Unique
    private boolean futuristicMc$handleFolderClick(MouseButtonEvent event)
    {
        // Only the left button acts in the strip.
        if (event.button() != 0) return false;

        int mouseX = (int) event.x();
        int mouseY = (int) event.y();

        if (futuristicMc$isPlus(mouseX, mouseY))
        {
            // The name screen gets this screen as parent, createFolder to apply the entered name
            // and the reload as its follow-up.
            minecraft.setScreenAndShow(new WorldFolderNameScreen(
                this,
                Component.literal("New Server Folder"),
                "",
                ServerFolderState::createFolder,
                this::futuristicMc$reloadServers
            ));
            return true;
        }

        for (FolderZone zone : futuristicMc$folderZones(font))
        {
            int left = Math.max(zone.left() - 4, "All".equals(zone.folder()) ? 0 : futuristicMc$customFolderLeft());
            int right = Math.min(zone.right() + 4, "All".equals(zone.folder()) ? width : futuristicMc$customFolderRight());
            if (mouseX >= left && mouseX <= right)
            {
                // The list selection is captured before selectFolder and the reload replace the
                // list contents, so Add Selected can still reach it.
                futuristicMc$serverBeforeTab = futuristicMc$selectedServer();
                ServerFolderState.selectFolder(zone.folder());
                futuristicMc$reloadServers();
                return true;
            }
        }

        // Clicks on gaps between tabs are still consumed so they never reach widgets behind the
        // strip.
        return true;
    }

    @Unique
    private boolean futuristicMc$handleTopActionClick(MouseButtonEvent event)
    {
        // Without a left click on a selected custom folder the row is hidden, so the click falls
        // through to the strip and children.
        if (event.button() != 0 || !futuristicMc$selectedCustomFolder()) return false;

        int mouseX = (int) event.x();
        int mouseY = (int) event.y();

        if (futuristicMc$isRename(mouseX, mouseY))
        {
            String oldName = ServerFolderState.selectedFolder();
            minecraft.setScreenAndShow(new WorldFolderNameScreen(
                this,
                Component.literal("Rename Server Folder"),
                oldName,
                ServerFolderState::renameSelectedFolder,
                this::futuristicMc$reloadServers
            ));
            return true;
        }

        if (futuristicMc$isDelete(mouseX, mouseY))
        {
            futuristicMc$confirmDeleteFolder();
            return true;
        }

        if (futuristicMc$isAddSelected(mouseX, mouseY))
        {
            // Add uses the server remembered at the last tab click, not the current selection,
            // which can only be one of this folder's servers.
            ServerData server = futuristicMc$serverBeforeTab;
            if (server != null)
            {
                ServerFolderState.addSelectedFolder(server);
                futuristicMc$reloadServers();
            }
            return true;
        }

        if (futuristicMc$isRemoveSelected(mouseX, mouseY))
        {
            // Remove acts on the server currently selected in the folder's list.
            ServerData server = futuristicMc$selectedServer();
            if (server != null)
            {
                ServerFolderState.removeSelectedFolder(server);
                futuristicMc$reloadServers();
            }
            return true;
        }

        return false;
    }

    @Unique
    private ServerData futuristicMc$selectedServer()
    {
        // Only online server entries carry ServerData; no selection or any other entry type yields
        // null.
        if (serverSelectionList == null || !(serverSelectionList.getSelected() instanceof ServerSelectionList.OnlineServerEntry entry)) return null;
        return entry.getServerData();
    }

    @Unique
    private boolean futuristicMc$forwardMouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        Optional<GuiEventListener> child = this.getChildAt(event.x(), event.y());
        if (child.isPresent() && child.get().mouseClicked(event, doubleClick))
        {
            this.setFocused(child.get());
            if (event.button() == 0) this.setDragging(true);
            return true;
        }

        return false;
    }

    @Unique
    private boolean futuristicMc$isInFolderStrip(double mouseX, double mouseY)
    {
        return mouseX >= 0
            && mouseX <= width
            && mouseY >= futuristicMc$folderTop()
            && mouseY <= futuristicMc$folderBottom();
    }

    @Unique
    private boolean futuristicMc$isPlus(int mouseX, int mouseY)
    {
        int x = futuristicMc$plusX();

        // The "+" target spans the full strip height and 8 pixels either side of the glyph.
        return mouseY >= futuristicMc$folderTop()
            && mouseY <= futuristicMc$folderBottom()
            && mouseX >= x - 8
            && mouseX <= x + font.width("+") + 8;
    }

    @Unique
    private boolean futuristicMc$isRename(int mouseX, int mouseY)
    {
        // Each action target spans y 14 to 30 (18 - 4 to 18 + 12), with 4 pixels of side padding
        // for Rename and 5 for the other actions.
        return mouseY >= futuristicMc$topActionY() - 4
            && mouseY <= futuristicMc$topActionY() + 12
            && mouseX >= futuristicMc$renameX() - 4
            && mouseX <= futuristicMc$renameX() + font.width("Rename") + 4;
    }

    @Unique
    private boolean futuristicMc$isDelete(int mouseX, int mouseY)
    {
        return mouseY >= futuristicMc$topActionY() - 4
            && mouseY <= futuristicMc$topActionY() + 12
            && mouseX >= futuristicMc$deleteX() - 5
            && mouseX <= futuristicMc$deleteX() + font.width("Delete") + 5;
    }

    @Unique
    private boolean futuristicMc$isAddSelected(int mouseX, int mouseY)
    {
        return mouseY >= futuristicMc$topActionY() - 4
            && mouseY <= futuristicMc$topActionY() + 12
            && mouseX >= futuristicMc$addSelectedX() - 5
            && mouseX <= futuristicMc$addSelectedX() + font.width("Add Selected") + 5;
    }

    @Unique
    private boolean futuristicMc$isRemoveSelected(int mouseX, int mouseY)
    {
        return mouseY >= futuristicMc$topActionY() - 4
            && mouseY <= futuristicMc$topActionY() + 12
            && mouseX >= futuristicMc$removeSelectedX() - 5
            && mouseX <= futuristicMc$removeSelectedX() + font.width("Remove") + 5;
    }

    @Unique
    private int futuristicMc$folderTop()
    {
        return 32;
    }

    @Unique
    private int futuristicMc$folderHeight()
    {
        return 26;
    }

    @Unique
    private int futuristicMc$folderBottom()
    {
        // The bottom edge is inclusive: 32 + 26 - 1 = 57.
        return futuristicMc$folderTop() + futuristicMc$folderHeight() - 1;
    }

    @Unique
    private int futuristicMc$folderLineColor()
    {
        return CustomizeState.modernLookEnabled() ? 0xFF4E94C8 : 0xFF8C8C8C;
    }

    @Unique
    private int futuristicMc$folderTextColor(boolean selected)
    {
        if (CustomizeState.modernLookEnabled()) return selected ? 0xFFFFFFFF : 0xFFCFE8FF;
        return selected ? 0xFFFFFFFF : 0xFFE0E0E0;
    }

    @Unique
    private int futuristicMc$plusX()
    {
        // "+" sits 18 pixels from the right edge but never left of x 40; with a width of 320 it is
        // at 302.
        return Math.max(40, width - 18);
    }

    @Unique
    private int futuristicMc$renameX()
    {
        return 8;
    }

    @Unique
    private int futuristicMc$deleteX()
    {
        // Delete starts 12 pixels after the Rename label; Add Selected and Remove each start 16
        // pixels after the previous label.
        return 8 + font.width("Rename") + 12;
    }

    @Unique
    private int futuristicMc$addSelectedX()
    {
        return futuristicMc$deleteX() + font.width("Delete") + 16;
    }

    @Unique
    private int futuristicMc$removeSelectedX()
    {
        return futuristicMc$addSelectedX() + font.width("Add Selected") + 16;
    }

    @Unique
    private int futuristicMc$topActionY()
    {
        return 18;
    }

    @Unique
    private List<FolderZone> futuristicMc$folderZones(Font font)
    {
        // "All" always sits at x 10; custom tabs follow its separator plus 10 pixels, shifted left
        // by the scroll, each taking label width + 19 (9 to its separator, 10 gap). A tab is kept
        // only if its separator is right of the scroll start and its left edge is not past the
        // right limit, so fully hidden tabs are neither drawn nor hit-tested.
        List<FolderZone> zones = new ArrayList<>();
        int x = 10;
        String selected = ServerFolderState.selectedFolder();

        x = futuristicMc$addFolderZone(zones, font, "All", x, "All".equals(selected));

        int scrollLeft = x;
        int scrollRight = futuristicMc$customFolderRight();
        x -= futuristicMc$folderScroll;

        for (String folder : ServerFolderState.folders())
        {
            int labelWidth = font.width(folder);
            int separatorX = x + labelWidth + 9;

            if (separatorX >= scrollLeft && x <= scrollRight)
            {
                zones.add(new FolderZone(folder, x, x + labelWidth, separatorX, folder.equals(selected)));
            }

            x += labelWidth + 19;
        }

        return zones;
    }

    @Unique
    private int futuristicMc$addFolderZone(List<FolderZone> zones, Font font, String folder, int x, boolean selected)
    {
        int labelWidth = font.width(folder);
        int separatorX = x + labelWidth + 9;
        zones.add(new FolderZone(folder, x, x + labelWidth, separatorX, selected));
        // Returns the next tab's start: the separator plus 10; if "All" is 11 wide, the separator
        // is at 30 and the next tab starts at 40.
        return separatorX + 10;
    }

    @Unique
    private int futuristicMc$customFolderRight()
    {
        // Custom tabs end 10 pixels left of "+", but never left of x 42.
        return Math.max(42, futuristicMc$plusX() - 10);
    }

    @Unique
    private int futuristicMc$customFolderLeft()
    {
        // Equals where the first custom tab starts at zero scroll: 10 + label + 9 + 10, so 40 when
        // "All" is 11 wide.
        return 10 + font.width("All") + 19;
    }

    @Unique
    private boolean futuristicMc$selectedCustomFolder()
    {
        return !"All".equals(ServerFolderState.selectedFolder());
    }

    @Unique
    private void futuristicMc$clampFolderScroll()
    {
        // Maximum scroll is total tab width minus visible width (at least 20); with width 320 the
        // visible area is 292 - 40 = 252, so 300 pixels of tabs allow 48.
        int max = Math.max(0, futuristicMc$totalCustomFolderWidth() - Math.max(20, futuristicMc$customFolderRight() - futuristicMc$customFolderLeft()));
        futuristicMc$folderScroll = Math.max(0, Math.min(futuristicMc$folderScroll, max));
    }

    @Unique
    private int futuristicMc$totalCustomFolderWidth()
    {
        // Uses the same label + 19 step as folderZones so the scroll limit matches the laid-out
        // tabs.
        int total = 0;
        for (String folder : ServerFolderState.folders())
        {
            total += font.width(folder) + 19;
        }

        return total;
    }

    @Unique
    private void futuristicMc$confirmDeleteFolder()
    {
        // Deletes only when confirmed, and returns to this screen in either case.
        minecraft.setScreenAndShow(new ConfirmScreen(confirmed ->
        {
            if (confirmed)
            {
                ServerFolderState.deleteSelectedFolder();
                futuristicMc$reloadServers();
            }

            minecraft.setScreenAndShow(this);
        }, Component.literal("Delete server folder?"), Component.literal("Servers stay saved and will move back to All.")));
    }

    @Unique
    private void futuristicMc$extractDraggedServer(GuiGraphicsExtractor graphics, int mouseX, int mouseY)
    {
        String serverName = ServerFolderState.draggedServerName();
        // An empty name means no server is being dragged, so nothing floats under the cursor.
        if (serverName.isEmpty()) return;

        futuristicMc$extractFloatingServer(graphics, serverName, mouseX + 10, mouseY + 10);
    }

    @Unique
    private void futuristicMc$extractFloatingServer(GuiGraphicsExtractor graphics, String serverName, int x, int y)
    {
        int w = font.width(serverName);
        // The floating label is pulled back to stay inside the right and bottom edges; it is
        // offset 10 pixels from the cursor.
        int drawX = Math.min(x, width - w - 14);
        int drawY = Math.min(y, height - 18);
        graphics.fill(drawX - 4, drawY - 4, drawX + w + 4, drawY + 12, 0xDD111B2A);
        graphics.outline(drawX - 4, drawY - 4, w + 8, 16, 0xDD69B8FF);
        graphics.text(font, serverName, drawX, drawY, 0xffffffff);
    }

    @Unique
    private void futuristicMc$openHoveredFolderWhileDragging(MouseButtonEvent event)
    {
        // Hovering a tab during a drag opens it so its list is visible before the drop.
        if (!futuristicMc$isInFolderStrip(event.x(), event.y())) return;

        int mouseX = (int) event.x();
        for (FolderZone zone : futuristicMc$folderZones(font))
        {
            if (mouseX >= zone.left() - 4 && mouseX <= zone.right() + 4
                && !zone.folder().equals(ServerFolderState.selectedFolder()))
            {
                ServerFolderState.selectFolder(zone.folder());
                futuristicMc$reloadServers();
                return;
            }
        }
    }

    /**
     * Left and right bound the label text, separatorX is where the divider line is drawn, and
     * selected marks the folder currently shown.
     */
    @Unique
    private record FolderZone(String folder, int left, int right, int separatorX, boolean selected)
    {
    }
}
