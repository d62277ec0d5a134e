// Stand-in for Minecraft's multiplayer server list: the game can't be had here. A scrolling list of
// rows: the saved servers (each pinged in the background when first drawn), then a LAN header row.
// The stand-in does not search the local network, so no LAN servers are listed under it.
package net.minecraft.client.gui.screens.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class ServerSelectionList extends AbstractSelectionList<ServerSelectionList.Entry> {
    private static final Component SCANNING_LABEL;
    private static final int ROW_WIDTH = 305;

    static {
        // Plain English text, where the game uses a translated label.
        SCANNING_LABEL = Component.literal("Scanning for games on your local network");
    }

    private final JoinMultiplayerScreen screen;
    private final List<OnlineServerEntry> onlineServers = new ArrayList<>();
    private final Entry lanHeader = new LANHeader();

    public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
        this.screen = screen;
    }

    /** Rebuilds the visible rows from the saved servers and the LAN header, keeping the selection. */
    private void refreshEntries() {
        Entry previous = this.getSelected();
        List<Entry> rows = new ArrayList<>(this.onlineServers);
        rows.add(this.lanHeader);
        this.replaceEntries(rows);
        this.setSelected(previous == null ? null : rows.stream().filter(entry -> entry.matches(previous)).findFirst().orElse(null));
    }

    /** Makes one row for each server of the list, then rebuilds the visible rows. */
    public void updateOnlineServers(ServerList serverList) {
        this.onlineServers.clear();
        for (int i = 0; i < serverList.size(); i++) {
            this.onlineServers.add(new OnlineServerEntry(this.screen, serverList.get(i)));
        }
        this.refreshEntries();
    }

    @Override
    public void setSelected(Entry entry) {
        super.setSelected(entry);
        this.screen.onSelectedChange();
    }

    @Override
    public int getRowWidth() {
        return ROW_WIDTH;
    }

    /** A click on a row selects it before the row handles it; a click anywhere on the list is taken. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Entry entry = this.getEntryAtPosition(event.x(), event.y());
        if (entry != null && entry.isSelectable()) {
            this.setSelected(entry);
        }
        return super.mouseClicked(event, doubleClick) || this.isMouseOver(event.x(), event.y());
    }

    /** A row of the server list. */
    public abstract static class Entry extends AbstractSelectionList.Entry<Entry> {
        boolean isSelectable() {
            return true;
        }

        boolean matches(Entry other) {
            return other == this;
        }
    }

    /** The header row over the LAN servers: the scanning label. */
    public static class LANHeader extends Entry {
        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
            Font font = Minecraft.getInstance().font;
            int textY = this.getContentY() + this.getContentHeight() / 2 - font.lineHeight / 2;
            // Draws only the label. The game also shows animated loading dots under it while it
            // scans.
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
        /**
         * Every successful ping shows this full-strength sprite. The game picks one of five ping
         * sprites by how long the reply took.
         */
        private static final Identifier PING_SPRITE = Identifier.withDefaultNamespace("server_list/ping_5");
        /**
         * A fixed frame; the game cycles through the pinging frames over time while it waits.
         */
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

            // Always the unknown-server texture. The game draws the server's own icon once a ping
            // has returned one.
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
