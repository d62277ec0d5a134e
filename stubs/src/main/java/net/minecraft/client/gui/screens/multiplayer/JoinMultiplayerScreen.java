// Stand-in for Minecraft's multiplayer screen: the game can't be had here. The saved servers of
// <gameDir>/servers in a list, with Join Server, Direct Connection, Add Server, Edit, Delete,
// Refresh and Back.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private static final int TOP = 32;
    private static final int BOTTOM_MARGIN = 64;

    protected ServerSelectionList serverSelectionList;
    private ServerList servers;
    private final Screen lastScreen;
    private StringWidget titleWidget;
    private Button selectButton;
    private Button directButton;
    private Button addButton;
    private Button editButton;
    private Button deleteButton;
    private Button refreshButton;
    private Button backButton;
    private ServerData editingServer;
    private ServerData editedServer;

    public JoinMultiplayerScreen(Screen lastScreen) {
        // The title is plain English text; the game builds this title from a translation key, so
        // it follows the chosen language, and the same holds for the button labels below.
        super(Component.literal("Play Multiplayer"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // The saved list is read from disk again on every run of init. The game reads it only on
        // the screen's first init and keeps that list after.
        this.servers = new ServerList(this.minecraft);
        this.servers.load();
        this.serverSelectionList = new ServerSelectionList(this, this.minecraft, this.width, this.height - TOP - BOTTOM_MARGIN, TOP, 36);
        this.serverSelectionList.updateOnlineServers(this.servers);
        this.addRenderableWidget(this.serverSelectionList);
        this.titleWidget = this.addRenderableOnly(new StringWidget(this.title, this.font));

        this.selectButton = this.addRenderableWidget(Button.builder(Component.literal("Join Server"), button -> this.joinSelectedServer()).width(100).build());
        this.directButton = this.addRenderableWidget(Button.builder(Component.literal("Direct Connection"), button -> this.openDirectConnection()).width(100).build());
        this.addButton = this.addRenderableWidget(Button.builder(Component.literal("Add Server"), button -> this.openAddServer()).width(100).build());
        this.editButton = this.addRenderableWidget(Button.builder(Component.literal("Edit"), button -> this.openEditServer()).width(74).build());
        this.deleteButton = this.addRenderableWidget(Button.builder(Component.literal("Delete"), button -> this.openDeleteServer()).width(74).build());
        this.refreshButton = this.addRenderableWidget(Button.builder(Component.literal("Refresh"), button -> this.refreshServerList()).width(74).build());
        this.backButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> this.onClose()).width(74).build());
        this.positionElements();
        this.onSelectedChange();
    }

    @Override
    protected void repositionElements() {
        if (this.serverSelectionList != null) {
            this.serverSelectionList.updateSizeAndPosition(this.width, this.height - TOP - BOTTOM_MARGIN, TOP);
        }
        this.positionElements();
    }

    private void positionElements() {
        this.titleWidget.setX(this.width / 2 - this.titleWidget.getWidth() / 2);
        this.titleWidget.setY(12);
        int center = this.width / 2;
        int row1 = this.height - 52;
        int row2 = this.height - 28;
        place(this.selectButton, center - 154, row1);
        place(this.directButton, center - 50, row1);
        place(this.addButton, center + 54, row1);
        place(this.editButton, center - 154, row2);
        place(this.deleteButton, center - 76, row2);
        place(this.refreshButton, center + 4, row2);
        place(this.backButton, center + 82, row2);
    }

    private static void place(Button button, int x, int y) {
        button.setX(x);
        button.setY(y);
    }

    /** Shown again (back from a sub-screen): the list shows the servers as they are now. */
    @Override
    public void added() {
        if (this.serverSelectionList != null && this.servers != null) {
            this.serverSelectionList.updateOnlineServers(this.servers);
        }
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    public ServerList getServers() {
        return this.servers;
    }

    /** Join, Edit and Delete act on the selected saved server, so they are off without one. */
    public void onSelectedChange() {
        if (this.selectButton == null || this.serverSelectionList == null) {
            return;
        }
        boolean server = this.serverSelectionList.getSelected() instanceof ServerSelectionList.OnlineServerEntry;
        this.selectButton.active = server;
        this.editButton.active = server;
        this.deleteButton.active = server;
    }

    public void joinSelectedServer() {
        if (this.serverSelectionList.getSelected() instanceof ServerSelectionList.OnlineServerEntry entry) {
            entry.join();
        }
    }

    public void join(ServerData server) {
        ConnectScreen.startConnecting(this, this.minecraft, ServerAddress.parseString(server.ip), server);
    }

    private void refreshServerList() {
        this.minecraft.setScreenAndShow(new JoinMultiplayerScreen(this.lastScreen));
    }

    private void openDirectConnection() {
        this.editingServer = new ServerData("Minecraft Server", "", ServerData.Type.OTHER);
        this.minecraft.setScreenAndShow(new DirectJoinServerScreen(this, this::directJoinCallback, this.editingServer));
    }

    private void directJoinCallback(boolean confirmed) {
        if (!confirmed) {
            this.minecraft.setScreenAndShow(this);
            return;
        }
        ServerData existing = this.servers.get(this.editingServer.ip);
        if (existing == null) {
            // A server joined by address is kept as a hidden entry, as the game does.
            this.servers.add(this.editingServer, true);
            this.servers.save();
            this.join(this.editingServer);
        } else {
            this.join(existing);
        }
    }

    private void openAddServer() {
        this.editingServer = new ServerData("Minecraft Server", "", ServerData.Type.OTHER);
        this.minecraft.setScreenAndShow(new ManageServerScreen(this, Component.literal("Add Server"), this::addServerCallback, this.editingServer));
    }

    private void addServerCallback(boolean confirmed) {
        if (confirmed) {
            // Always adds a new visible entry. The game first unhides a hidden entry with the same
            // address, such as one that Direct Connection saved, and copies the new name and icon
            // into it.
            this.servers.add(this.editingServer, false);
            this.servers.save();
            this.serverSelectionList.updateOnlineServers(this.servers);
        }
        this.minecraft.setScreenAndShow(this);
    }

    private void openEditServer() {
        if (!(this.serverSelectionList.getSelected() instanceof ServerSelectionList.OnlineServerEntry entry)) {
            return;
        }
        this.editedServer = entry.getServerData();
        // Only the name and address are carried into the copy being edited. The game then copies
        // the rest of the server's data into it as well.
        this.editingServer = new ServerData(this.editedServer.name, this.editedServer.ip, ServerData.Type.OTHER);
        this.minecraft.setScreenAndShow(new ManageServerScreen(this, Component.literal("Edit Server Info"), this::editServerCallback, this.editingServer));
    }

    private void editServerCallback(boolean confirmed) {
        if (confirmed && this.editedServer != null) {
            this.editedServer.replaceFrom(this.editingServer);
            this.servers.save();
            this.serverSelectionList.updateOnlineServers(this.servers);
        }
        this.minecraft.setScreenAndShow(this);
    }

    private void openDeleteServer() {
        if (!(this.serverSelectionList.getSelected() instanceof ServerSelectionList.OnlineServerEntry entry)) {
            return;
        }
        ServerData server = entry.getServerData();
        this.minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                this.servers.remove(server);
                this.servers.save();
                this.serverSelectionList.setSelected(null);
                this.serverSelectionList.updateOnlineServers(this.servers);
            }
            this.minecraft.setScreenAndShow(this);
        }, Component.literal("Are you sure you want to remove this server?"),
            Component.literal("'" + server.name + "' will be lost forever! (A long time!)"),
            Component.literal("Delete"), CommonComponents.GUI_CANCEL));
    }
}
