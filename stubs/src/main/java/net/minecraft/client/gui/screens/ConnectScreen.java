// Stand-in for Minecraft's connecting screen: the game can't be had here. Joining a server: the
// stand-in servers only answer the status handshake, so connecting means asking the server for its
// status on a background thread; an answer lets the client in, a failure shows the reason.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;

public class ConnectScreen extends Screen {
    private final Screen parent;
    private final ServerData serverData;
    /**
     * This text stays fixed until a failure, unlike the game's screen, which changes its status
     * text through each stage of the join.
     */
    private Component status = Component.literal("Connecting to the server...");
    private Button button;
    private volatile boolean aborted;

    private ConnectScreen(Screen parent, ServerData serverData) {
        super(Component.literal("Connecting to the server..."));
        this.parent = parent;
        this.serverData = serverData;
    }

    /** Shows the connecting screen and connects to the server at the address in the background. */
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData serverData) {
        ConnectScreen screen = new ConnectScreen(parent, serverData);
        minecraft.setScreenAndShow(screen);
        screen.connect(minecraft, address);
    }

    private void connect(Minecraft minecraft, ServerAddress address) {
        Thread thread = new Thread(() -> {
            try {
                ServerStatus status = ServerStatusPinger.requestStatus(address);
                minecraft.execute(() -> this.onConnected(status));
            } catch (Exception e) {
                String reason = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                minecraft.execute(() -> this.onFailed(reason));
            }
        }, "Server Connector");
        thread.setDaemon(true);
        thread.start();
    }

    private void onConnected(ServerStatus status) {
        if (this.aborted) {
            return;
        }
        this.minecraft.joinServer(this.serverData);
    }

    private void onFailed(String reason) {
        if (this.aborted) {
            return;
        }
        // On failure the reason is shown here and the button is relabelled, unlike the game, which
        // moves to a separate disconnected screen.
        this.status = Component.literal("Failed to connect to the server: " + reason);
        this.button.setMessage(Component.literal("Back to Server List"));
    }

    @Override
    protected void init() {
        Component label = this.button == null ? CommonComponents.GUI_CANCEL : this.button.getMessage();
        this.button = this.addRenderableWidget(Button.builder(label, button -> this.onClose())
            .bounds(this.width / 2 - 100, this.height / 4 + 120 + 12, 200, 20).build());
    }

    @Override
    public void onClose() {
        this.aborted = true;
        this.minecraft.setScreenAndShow(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.textWithWordWrap(this.font, this.status, this.width / 2 - 150, this.height / 2 - 50, 300, 0xFFFFFFFF);
    }
}
