// Stand-in for Minecraft's multiplayer server list: the game can't be had here. A scrolling list of
// rows: the saved servers (each pinged in the background when first drawn), then a LAN header row.
// The stand-in does not search the local network, so no LAN servers are listed under it.
package net.minecraft.client.gui.screens.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class ServerSelectionList extends AbstractWidget {
    private static final Component SCANNING_LABEL;
    private static final int ROW_WIDTH = 305;

    static {
        SCANNING_LABEL = Component.literal("Scanning for games on your local network");
    }

    private final JoinMultiplayerScreen screen;
    private final Minecraft minecraft;
    private final int itemHeight;
    private final List<OnlineServerEntry> onlineServers = new ArrayList<>();
    private final Entry lanHeader = new LANHeader();
    private final List<Entry> children = new ArrayList<>();
    private Entry selected;
    private double scrollAmount;

    public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.screen = screen;
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    /** Rebuilds the visible rows from the saved servers and the LAN header, keeping the selection. */
    private void refreshEntries() {
        Entry previous = this.getSelected();
        this.children.clear();
        this.children.addAll(this.onlineServers);
        this.children.add(this.lanHeader);
        this.selected = null;
        if (previous != null) {
            for (Entry entry : this.children) {
                if (entry.matches(previous)) {
                    this.selected = entry;
                    break;
                }
            }
        }
        this.setScrollAmount(this.scrollAmount);
        this.screen.onSelectedChange();
    }

    /** Makes one row for each server of the list, then rebuilds the visible rows. */
    public void updateOnlineServers(ServerList serverList) {
        this.onlineServers.clear();
        for (int i = 0; i < serverList.size(); i++) {
            this.onlineServers.add(new OnlineServerEntry(this.screen, serverList.get(i)));
        }
        this.refreshEntries();
    }

    public List<Entry> children() {
        return this.children;
    }

    public Entry getSelected() {
        return this.selected;
    }

    public void setSelected(Entry entry) {
        this.selected = entry;
        this.screen.onSelectedChange();
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        this.setX(0);
        this.setY(y);
        this.setSize(width, height);
        this.setScrollAmount(this.scrollAmount);
    }

    public double scrollAmount() {
        return this.scrollAmount;
    }

    public void setScrollAmount(double amount) {
        this.scrollAmount = Math.max(0.0, Math.min(amount, this.maxScroll()));
    }

    private int maxScroll() {
        return Math.max(0, this.children.size() * this.itemHeight + 8 - this.getHeight());
    }

    public int getRowWidth() {
        return ROW_WIDTH;
    }

    public int getRowLeft() {
        return this.getX() + this.getWidth() / 2 - ROW_WIDTH / 2;
    }

    public int getRowTop(int index) {
        return this.getY() + 4 + index * this.itemHeight - (int) this.scrollAmount;
    }

    /** Places every row where it is drawn now, so rows know their bounds for drawing and clicks. */
    private void layoutEntries() {
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).setBounds(this.getRowLeft(), this.getRowTop(i), ROW_WIDTH, this.itemHeight);
        }
    }

    private Entry getEntryAtPosition(double mouseX, double mouseY) {
        if (!this.isMouseOver(mouseX, mouseY)) {
            return null;
        }
        this.layoutEntries();
        for (Entry entry : this.children) {
            if (entry.isMouseOver(mouseX, mouseY)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.layoutEntries();
        Entry hovered = this.getEntryAtPosition(mouseX, mouseY);
        graphics.enableScissor(this.getX(), this.getY(), this.getRight(), this.getBottom());
        for (Entry entry : this.children) {
            if (entry.getY() + entry.getHeight() < this.getY() || entry.getY() > this.getBottom()) {
                continue;
            }
            if (entry == this.selected) {
                graphics.fill(entry.getX(), entry.getY(), entry.getX() + entry.getWidth(), entry.getY() + entry.getHeight(), 0xFF000000);
                graphics.outline(entry.getX(), entry.getY(), entry.getWidth(), entry.getHeight(), 0xFFFFFFFF);
            }
            entry.extractContent(graphics, mouseX, mouseY, entry == hovered, delta);
        }
        graphics.disableScissor();
        if (this.maxScroll() > 0) {
            int barX = this.getRowLeft() + ROW_WIDTH + 6;
            int barHeight = Math.max(32, this.getHeight() * this.getHeight() / (this.maxScroll() + this.getHeight()));
            int barY = this.getY() + (int) (this.scrollAmount * (this.getHeight() - barHeight) / this.maxScroll());
            graphics.fill(barX, this.getY(), barX + 6, this.getBottom(), 0xFF000000);
            graphics.fill(barX, barY, barX + 6, barY + barHeight, 0xFF808080);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        Entry entry = this.getEntryAtPosition(event.x(), event.y());
        if (entry != null) {
            if (entry.isSelectable()) {
                this.setSelected(entry);
            }
            entry.mouseClicked(event, doubleClick);
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        this.setScrollAmount(this.scrollAmount - scrollY * this.itemHeight / 2.0);
        return true;
    }

    /** A row of the list: placed by the list, it draws its content into the row's inner area. */
    public abstract static class Entry implements GuiEventListener {
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean focused;

        public Entry() {
        }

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

        public int getContentBottom() {
            return this.getContentY() + this.getContentHeight();
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        /** A click on the row; the list has already selected it. */
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return true;
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
        }

        boolean isSelectable() {
            return true;
        }

        boolean matches(Entry other) {
            return other == this;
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

    /** The header row over the LAN servers: the scanning label. */
    public static class LANHeader extends Entry {
        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
            Font font = Minecraft.getInstance().font;
            int textY = this.getContentY() + this.getContentHeight() / 2 - font.lineHeight / 2;
            graphics.centeredText(font, SCANNING_LABEL, this.getContentX() + this.getContentWidth() / 2, textY, 0xFFFFFFFF);
        }

        @Override
        boolean isSelectable() {
            return false;
        }
    }

    /** A saved server's row: icon, name, MOTD, status text (player counts) and ping icon. */
    public static class OnlineServerEntry extends Entry {
        private static final Identifier UNKNOWN_SERVER = Identifier.withDefaultNamespace("textures/misc/unknown_server.png");
        private static final Identifier PING_SPRITE = Identifier.withDefaultNamespace("server_list/ping_5");
        private static final Identifier PINGING_SPRITE = Identifier.withDefaultNamespace("server_list/pinging_1");
        private static final Identifier UNREACHABLE_SPRITE = Identifier.withDefaultNamespace("server_list/unreachable");

        private final JoinMultiplayerScreen screen;
        private final Minecraft minecraft;
        private final ServerData serverData;

        public OnlineServerEntry(JoinMultiplayerScreen screen, ServerData serverData) {
            this.screen = screen;
            this.minecraft = Minecraft.getInstance();
            this.serverData = serverData;
        }

        public ServerData getServerData() {
            return this.serverData;
        }

        public void join() {
            this.screen.join(this.serverData);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (doubleClick) {
                this.join();
                return true;
            }
            return super.mouseClicked(event, doubleClick);
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
            if (this.serverData.state() == ServerData.State.INITIAL) {
                ServerStatusPinger.pingServer(this.serverData);
            }
            // The status text (player counts) is the first Component local of this method.
            Component status = this.serverData.status;
            Font font = this.minecraft.font;
            int left = this.getContentX();
            int top = this.getContentY();
            int right = this.getContentRight();

            graphics.blit(RenderPipelines.GUI_TEXTURED, UNKNOWN_SERVER, left, top, 0.0F, 0.0F, 32, 32, 32, 32);
            graphics.text(font, this.serverData.name, left + 35, top + 1, 0xFFFFFFFF);
            int motdY = top + 12;
            int motdColor = this.serverData.state() == ServerData.State.UNREACHABLE ? 0xFFAA0000 : 0xFF808080;
            List<FormattedCharSequence> lines = font.split(this.serverData.motd, right - left - 35 - 2);
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                graphics.text(font, lines.get(i), left + 35, motdY + i * font.lineHeight, motdColor);
            }

            int pingX = right - 10 - 5;
            graphics.text(font, status, pingX - font.width(status) - 2, top + 1, 0xFF808080);
            Identifier pingSprite = switch (this.serverData.state()) {
                case SUCCESSFUL -> PING_SPRITE;
                case UNREACHABLE -> UNREACHABLE_SPRITE;
                default -> PINGING_SPRITE;
            };
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, pingSprite, pingX, top, 10, 8);
            if (mouseX >= pingX && mouseX < pingX + 10 && mouseY >= top && mouseY < top + 8) {
                Component pingText = switch (this.serverData.state()) {
                    case SUCCESSFUL -> Component.literal(this.serverData.ping + " ms");
                    case UNREACHABLE -> Component.literal("No connection");
                    default -> Component.literal("Pinging...");
                };
                graphics.setTooltipForNextFrame(pingText, mouseX, mouseY);
            }
        }

        @Override
        boolean matches(Entry other) {
            return other instanceof OnlineServerEntry entry && entry.serverData == this.serverData;
        }
    }
}
