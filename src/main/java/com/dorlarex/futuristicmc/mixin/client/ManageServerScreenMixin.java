/*
 * Adds a small status button beside the address field of the server edit screen. The button pings
 * the typed address in the background and, when hovered, shows a panel with the reply's MOTD,
 * player count and error state. The methods share the current preview, the last pinged address,
 * the last poll time and the in-flight future. The render hook drives the cycle by calling
 * refreshPreviewIfNeeded each frame, which collects a finished ping before deciding whether to
 * start another. Address edits reset the preview to checking, and replies for an address no longer
 * in the field are dropped.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.DirectConnectState;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ManageServerScreen.class)
public abstract class ManageServerScreenMixin extends Screen {
    @Shadow
    private EditBox nameEdit;

    @Shadow
    private EditBox ipEdit;

    @Shadow
    private Button addButton;

    @Unique
    private Button futuristicMc$previewButton;

    /**
     * Starts as a checking preview for an empty address, so the panel has something to show before
     * any ping returns.
     */
    @Unique
    private DirectConnectState.Preview futuristicMc$preview = DirectConnectState.Preview.checking("");

    /**
     * Address of the last started ping; the empty string means none, which makes the next poll
     * that passes the throttle ping again.
     */
    @Unique
    private String futuristicMc$lastPreviewAddress = "";

    @Unique
    private long futuristicMc$lastAddressPollMillis;

    /**
     * Non-null only while a ping is pending or finished but not yet collected, so at most one ping
     * runs at a time.
     */
    @Unique
    private CompletableFuture<DirectConnectState.Preview> futuristicMc$previewFuture;

    protected ManageServerScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void futuristicMc$addCreateServerPreview(CallbackInfo ci) {
        // Placed at a fixed offset right of center, at y 106, 28 by 20 pixels.
        int x = this.width / 2 + 104;
        this.futuristicMc$previewButton = Button.builder(futuristicMc$checking(), button -> {
            futuristicMc$refreshPreview();
        }).bounds(x, 106, 28, 20).build();

        ((ScreenInvoker) this).futuristicMc$addRenderableWidget(this.futuristicMc$previewButton);
        // setResponder replaces the field's single responder, so the add button's validity check
        // is redone here alongside the preview reset.
        this.ipEdit.setResponder(value -> {
            this.futuristicMc$updateAddButtonStatus();
            this.futuristicMc$preview = DirectConnectState.Preview.checking(DirectConnectState.cleanAddress(value));
            // Forgetting the pinged address lets the next poll ping again, even an address edited
            // back.
            this.futuristicMc$lastPreviewAddress = "";
            this.futuristicMc$updatePreviewButtonMessage(futuristicMc$checking());
            this.futuristicMc$updatePreviewVisibility();
        });
        // Zero lets the first poll pass the five-second throttle at once, so an address already in
        // the field is pinged right after init.
        this.futuristicMc$lastAddressPollMillis = 0L;
        this.futuristicMc$refreshPreviewIfNeeded();
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void futuristicMc$extractCreateServerPreview(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Runs every frame; the throttle inside limits new pings to at most one per five seconds.
        this.futuristicMc$refreshPreviewIfNeeded();
        if (this.futuristicMc$previewButton != null && this.futuristicMc$previewButton.isHovered()) {
            this.futuristicMc$extractPreviewPanel(graphics, mouseX, mouseY);
        }
    }

    @Unique
    private void futuristicMc$refreshPreview() {
        // A manual click bypasses the five-second throttle by clearing the last poll time, and
        // pings an unchanged address again by clearing the last address.
        this.futuristicMc$lastAddressPollMillis = 0L;
        this.futuristicMc$lastPreviewAddress = "";
        this.futuristicMc$refreshPreviewIfNeeded();
    }

    @Unique
    private void futuristicMc$refreshPreviewIfNeeded() {
        // An empty cleaned address hides the button; the pending future is dropped without being
        // cancelled, and its result is never read.
        if (!this.futuristicMc$updatePreviewVisibility()) {
            this.futuristicMc$lastPreviewAddress = "";
            this.futuristicMc$previewFuture = null;
            return;
        }

        // Collecting first frees the future slot, so a new ping can start in the same call.
        this.futuristicMc$collectPreviewResult();

        String address = DirectConnectState.cleanAddress(this.ipEdit.getValue());
        long now = System.currentTimeMillis();
        if (now - this.futuristicMc$lastAddressPollMillis < 5000L) {
            return;
        }
        // The poll time advances even when no ping starts, so after an edit the next ping waits up
        // to five seconds from the previous poll.
        this.futuristicMc$lastAddressPollMillis = now;

        boolean addressChanged = !address.equals(this.futuristicMc$lastPreviewAddress);
        // A changed address waits while a ping is in flight. With a ping for "a" running and the
        // field changed to "ab", the first poll after it finishes discards the "a" reply and pings
        // "ab".
        if (addressChanged && this.futuristicMc$previewFuture == null) {
            this.futuristicMc$lastPreviewAddress = address;
            this.futuristicMc$preview = DirectConnectState.Preview.checking(address);
            // The ping runs on the common pool, off the render thread; its result is read only by
            // collectPreviewResult.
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
            // The future is already done, so getNow returns its value; a ping that threw makes
            // getNow throw, which is caught below as an error preview.
            DirectConnectState.Preview result = this.futuristicMc$previewFuture.getNow(this.futuristicMc$preview);
            // A reply for an address no longer in the field is dropped, and the button keeps its
            // checking label.
            if (!result.address().equals(DirectConnectState.cleanAddress(this.ipEdit.getValue()))) {
                this.futuristicMc$previewFuture = null;
                return;
            }
            this.futuristicMc$preview = result;
        } catch (Exception ignored) {
            this.futuristicMc$preview = DirectConnectState.Preview.error(this.futuristicMc$lastPreviewAddress);
        }

        this.futuristicMc$previewFuture = null;
        // The button reads X for an error preview and V otherwise.
        this.futuristicMc$updatePreviewButtonMessage(this.futuristicMc$preview.error() ? Component.literal("X") : Component.literal("V"));
    }

    @Unique
    private boolean futuristicMc$updatePreviewVisibility() {
        // Visible only once the button exists and the cleaned address is non-empty; hiding it also
        // makes it inactive so it can't be clicked.
        boolean visible = this.futuristicMc$previewButton != null && !DirectConnectState.cleanAddress(this.ipEdit.getValue()).isEmpty();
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
        // Keeps the 260 by 80 panel on screen: on a 400-wide screen with the mouse at 350, x is
        // min(362, 128) = 128.
        int x = Math.min(mouseX + 12, this.width - 272);
        int y = Math.min(mouseY + 12, this.height - 82);

        String players = this.futuristicMc$preview.playerCount().isEmpty() ? "Players: unknown" : "Players: " + this.futuristicMc$preview.playerCount();

        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawPanel(graphics, x, y, 260, 80);
            BirchUiRenderer.drawPanel(graphics, x + 8, y + 8, 32, 32);
        } else {
            graphics.fill(x, y, x + 260, y + 80, 0xF0111824);
            graphics.outline(x, y, 260, 80, 0xFF1D8DFF);
            graphics.fill(x + 8, y + 8, x + 40, y + 40, this.futuristicMc$preview.hasFavicon() ? 0xFF1D8DFF : 0xFF243449);
            graphics.outline(x + 8, y + 8, 32, 32, 0xFF7EC8FF);
        }
        graphics.centeredText(this.font, Component.literal("MC"), x + 24, y + 19, 0xFFFFFFFF);
        graphics.text(this.font, DirectConnectState.cleanAddress(this.ipEdit.getValue()), x + 48, y + 7, 0xFFFFFFFF);
        graphics.text(this.font, this.futuristicMc$preview.error() ? "No connection" : "Server preview", x + 48, y + 19, this.futuristicMc$preview.error() ? 0xFFFF8F8F : 0xFF8FD0FF);
        this.futuristicMc$extractMotdLines(graphics, x + 48, y + 31);
        graphics.text(this.font, players, x + 48, y + 67, 0xFF8FD0FF);
    }

    @Unique
    private void futuristicMc$updateAddButtonStatus() {
        if (this.addButton != null) {
            // Enabled only for a valid server address together with a non-empty name.
            this.addButton.active = ServerAddress.isValidAddress(this.ipEdit.getValue()) && !this.nameEdit.getValue().isEmpty();
        }
    }

    @Unique
    private static Component futuristicMc$checking() {
        return Component.literal("...");
    }

    @Unique
    private void futuristicMc$extractMotdLines(GuiGraphicsExtractor graphics, int x, int y) {
        // The MOTD is wrapped at 200 pixels and at most three lines are drawn, 12 pixels apart
        // from y+31, so they end above the player line at y+67.
        List<FormattedCharSequence> lines = this.font.split(this.futuristicMc$preview.motd(), 200);
        for (int i = 0; i < Math.min(3, lines.size()); i++) {
            graphics.text(this.font, lines.get(i), x, y + i * 12, 0xFFBFD7FF);
        }
    }
}
