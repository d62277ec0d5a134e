/*
 * Adds a small status button next to the address field, a Create Server button and a hover panel
 * that previews the server to the direct-connect screen. Typing resets the preview to checking.
 * refreshPreviewIfNeeded runs from init, from every render and from the status button. It starts
 * at most one background DirectConnectState.ping at a time, and its polls are throttled to one
 * every 5 seconds. collectPreviewResult picks up a finished ping on the render thread, drops it if
 * the field has changed, and sets the button to V or X. Hovering over the button draws the
 * address, status, up to three MOTD lines and the player count.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.DirectConnectState;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DirectJoinServerScreen.class)
public abstract class DirectJoinServerScreenMixin extends Screen {
    @Shadow
    private EditBox ipEdit;

    @Shadow
    private Button selectButton;

    @Shadow
    @Final
    private ServerData serverData;

    @Shadow
    @Final
    private BooleanConsumer callback;

    @Shadow
    @Final
    private Screen lastScreen;

    /**
     * Null until init runs; every helper checks it before use.
     */
    @Unique
    private Button futuristicMc$previewButton;

    @Unique
    private DirectConnectState.Preview futuristicMc$preview = DirectConnectState.Preview.checking("");

    /**
     * The address of the last ping started. When it is empty, the next poll that passes the
     * throttle starts a ping even for an unchanged address.
     */
    @Unique
    private String futuristicMc$lastPreviewAddress = "";

    /**
     * The time of the last poll that passed the throttle; 0 lets the next poll through at once.
     */
    @Unique
    private long futuristicMc$lastAddressPollMillis;

    /**
     * Non-null while a ping is running or finished but not yet collected. A new ping starts only
     * when this is null, so at most one is outstanding.
     */
    @Unique
    private CompletableFuture<DirectConnectState.Preview> futuristicMc$previewFuture;

    protected DirectJoinServerScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void futuristicMc$addDirectConnectControls(CallbackInfo ci) {
        // left lines up with the centred 200-wide field; right puts the 28x20 status button 4
        // pixels to its right.
        int left = this.width / 2 - 100;
        int right = left + 204;

        this.futuristicMc$previewButton = Button.builder(futuristicMc$checking(), button -> this.futuristicMc$refreshPreview())
            .bounds(right, 116, 28, 20)
            .build();
        ((ScreenInvoker) this).futuristicMc$addRenderableWidget(this.futuristicMc$previewButton);

        Button createServer = Button.builder(Component.literal("Create Server"), button -> this.futuristicMc$openCreateServer())
            .bounds(left, 140, 200, 20)
            .build();
        ((ScreenInvoker) this).futuristicMc$addRenderableWidget(createServer);

        // Keeps the field at 200 wide so the button at left + 204 leaves its 4-pixel gap.
        this.ipEdit.setWidth(200);
        this.ipEdit.setResponder(value -> {
            // The new responder updates the Select button too, so it still follows whether the
            // typed address is valid.
            this.futuristicMc$updateSelectButtonStatus();
            // Marks the preview as checking for the new text; a ping already running for old text
            // is later dropped by the address check in collectPreviewResult.
            this.futuristicMc$preview = DirectConnectState.Preview.checking(DirectConnectState.cleanAddress(value));
            // Forgetting the pinged address lets the next poll ping again, even an address edited
            // back.
            this.futuristicMc$lastPreviewAddress = "";
            this.futuristicMc$updatePreviewButtonMessage(futuristicMc$checking());
            this.futuristicMc$updatePreviewVisibility();
        });
        // Resetting the throttle lets this first refresh ping at once when the field already holds
        // an address.
        this.futuristicMc$lastAddressPollMillis = 0L;
        this.futuristicMc$refreshPreviewIfNeeded();
    }

    @Inject(method = "onSelect", at = @At("HEAD"))
    private void futuristicMc$rememberDirectJoin(CallbackInfo ci) {
        // Records the raw field text before the original onSelect code runs.
        DirectConnectState.remember(this.ipEdit.getValue());
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void futuristicMc$extractPreviewDetails(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Polling every frame picks up finished pings promptly and starts new ones once the
        // throttle allows.
        this.futuristicMc$refreshPreviewIfNeeded();
        if (this.futuristicMc$previewButton != null && this.futuristicMc$previewButton.isHovered()) {
            this.futuristicMc$extractPreviewPanel(graphics, mouseX, mouseY);
        }
    }

    @Unique
    private void futuristicMc$openCreateServer() {
        String address = DirectConnectState.cleanAddress(this.ipEdit.getValue());
        // An address that is empty after cleaning opens nothing.
        if (address.isEmpty()) {
            return;
        }

        ServerData newServer = new ServerData(DirectConnectState.generatedName(address), address, ServerData.Type.OTHER);
        this.ipEdit.setValue("");
        this.minecraft.setScreenAndShow(new ManageServerScreen(this, Component.literal("Create Server"), accepted -> {
            // On accept, with the multiplayer list as the previous screen, the server is added,
            // the list is saved and that screen is shown; a cancel or any other previous screen
            // returns here.
            if (accepted && this.lastScreen instanceof JoinMultiplayerScreen multiplayerScreen) {
                multiplayerScreen.getServers().add(newServer, false);
                multiplayerScreen.getServers().save();
                minecraft.setScreenAndShow(this.lastScreen);
            } else {
                minecraft.setScreenAndShow(this);
            }
        }, newServer));
    }

    @Unique
    private void futuristicMc$refreshPreview() {
        // Clearing the timestamp lets a click skip the 5 second throttle, and clearing the last
        // address lets it ping the same address again.
        this.futuristicMc$lastAddressPollMillis = 0L;
        this.futuristicMc$lastPreviewAddress = "";
        this.futuristicMc$refreshPreviewIfNeeded();
    }

    @Unique
    private void futuristicMc$refreshPreviewIfNeeded() {
        // With the button hidden, both fields are cleared, so a later address pings fresh; only
        // the reference to a running ping is dropped, and the ping itself is not stopped.
        if (!this.futuristicMc$updatePreviewVisibility()) {
            this.futuristicMc$lastPreviewAddress = "";
            this.futuristicMc$previewFuture = null;
            return;
        }

        // Collecting comes before the throttle, so a finished result shows on the next frame
        // rather than waiting up to 5 seconds.
        this.futuristicMc$collectPreviewResult();
        String address = DirectConnectState.cleanAddress(this.ipEdit.getValue());
        long now = System.currentTimeMillis();
        // A poll at 1000 ms stamps the time; calls up to 5999 ms return here, and the first at
        // 6000 ms or later passes.
        if (now - this.futuristicMc$lastAddressPollMillis < 5_000L) {
            return;
        }
        this.futuristicMc$lastAddressPollMillis = now;

        boolean addressChanged = !address.equals(this.futuristicMc$lastPreviewAddress);
        // A changed address waits while a ping is outstanding. For example, a ping for "a" is
        // running when the user types "ab": the result for "a" is dropped as stale, and "ab" is
        // pinged on a later poll.
        if (addressChanged && this.futuristicMc$previewFuture == null) {
            this.futuristicMc$lastPreviewAddress = address;
            this.futuristicMc$preview = DirectConnectState.Preview.checking(address);
            // supplyAsync runs the ping on the common pool; the result is read only by
            // collectPreviewResult on the render thread.
            this.futuristicMc$previewFuture = CompletableFuture.supplyAsync(() -> DirectConnectState.ping(address));
            this.futuristicMc$updatePreviewButtonMessage(futuristicMc$checking());
        }
    }

    @Unique
    private void futuristicMc$collectPreviewResult() {
        if (this.futuristicMc$previewFuture == null || !this.futuristicMc$previewFuture.isDone()) {
            return;
        }

        try {
            // The future is already done here, so getNow returns its result or, if the ping threw,
            // raises the exception caught below.
            DirectConnectState.Preview result = this.futuristicMc$previewFuture.getNow(this.futuristicMc$preview);
            // A stale result for text no longer in the field is discarded, and the button keeps
            // showing "...".
            if (!result.address().equals(DirectConnectState.cleanAddress(this.ipEdit.getValue()))) {
                this.futuristicMc$previewFuture = null;
                return;
            }
            this.futuristicMc$preview = result;
        } catch (Exception ignored) {
            this.futuristicMc$preview = DirectConnectState.Preview.error(this.futuristicMc$lastPreviewAddress);
        }
        this.futuristicMc$previewFuture = null;
        // X marks an error preview and V any other.
        this.futuristicMc$updatePreviewButtonMessage(this.futuristicMc$preview.error() ? Component.literal("X") : Component.literal("V"));
    }

    @Unique
    private boolean futuristicMc$updatePreviewVisibility() {
        // Both visible and active follow the same flag, so a hidden button cannot be clicked;
        // before init it returns false.
        boolean visible = this.futuristicMc$previewButton != null
            && !DirectConnectState.cleanAddress(this.ipEdit.getValue()).isEmpty();
        if (this.futuristicMc$previewButton != null) {
            this.futuristicMc$previewButton.visible = visible;
            this.futuristicMc$previewButton.active = visible;
        }
        return visible;
    }

    @Unique
    private void futuristicMc$updatePreviewButtonMessage(Component message) {
        if (this.futuristicMc$previewButton != null) {
            this.futuristicMc$previewButton.setMessage(message);
        }
    }

    @Unique
    private void futuristicMc$extractPreviewPanel(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Places the 260x80 panel 12 pixels right of and below the cursor, but never closer than
        // 12 pixels to the right or bottom edge. With a screen 854 wide and mouseX 700, x becomes
        // min(712, 582) = 582.
        int x = Math.min(mouseX + 12, this.width - 272);
        int y = Math.min(mouseY + 12, this.height - 82);
        String players = this.futuristicMc$preview.playerCount().isEmpty()
            ? "Players: unknown"
            : "Players: " + this.futuristicMc$preview.playerCount();

        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawPanel(graphics, x, y, 260, 80);
            BirchUiRenderer.drawPanel(graphics, x + 8, y + 8, 32, 32);
        } else {
            graphics.fill(x, y, x + 260, y + 80, 0xF0111824);
            graphics.outline(x, y, 260, 80, 0xFF1D8DFF);
            graphics.fill(x + 8, y + 8, x + 40, y + 40, this.futuristicMc$preview.hasFavicon() ? 0xFF1D8DFF : 0xFF243449);
            graphics.outline(x + 8, y + 8, 32, 32, 0xFF7EC8FF);
        }
        // Centres the label on the 32-pixel icon square that spans x + 8 to x + 40.
        graphics.centeredText(this.font, Component.literal("MC"), x + 24, y + 19, 0xFFFFFFFF);
        graphics.text(this.font, DirectConnectState.cleanAddress(this.ipEdit.getValue()), x + 48, y + 7, 0xFFFFFFFF);
        graphics.text(this.font, this.futuristicMc$preview.error() ? "No connection" : "Server preview", x + 48, y + 19, this.futuristicMc$preview.error() ? 0xFFFF8F8F : 0xFF8FD0FF);
        this.futuristicMc$extractMotdLines(graphics, x + 48, y + 31);
        graphics.text(this.font, players, x + 48, y + 67, 0xFF8FD0FF);
    }

    @Unique
    private void futuristicMc$updateSelectButtonStatus() {
        if (this.selectButton != null) {
            // Select stays enabled only while ServerAddress accepts the raw field text.
            this.selectButton.active = ServerAddress.isValidAddress(this.ipEdit.getValue());
        }
    }

    @Unique
    private static Component futuristicMc$checking() {
        return Component.literal("...");
    }

    @Unique
    private void futuristicMc$extractMotdLines(GuiGraphicsExtractor graphics, int x, int y) {
        // The MOTD wraps at 200 pixels and at most three lines are drawn 12 pixels apart, from y +
        // 31 to y + 55, above the player line at y + 67.
        List<FormattedCharSequence> lines = this.font.split(this.futuristicMc$preview.motd(), 200);
        for (int i = 0; i < Math.min(3, lines.size()); i++) {
            graphics.text(this.font, lines.get(i), x, y + i * 12, 0xFFBFD7FF);
        }
    }
}
