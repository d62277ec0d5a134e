/*
 * Replaces the status text of an online server entry with the online player count, draws a Join
 * button to the left of that count, and records each join for crash tracking. The drawing hook at
 * the tail of extractContent and the click hook at the head of mouseClicked both use the same
 * position helpers, so the button that is drawn and the area that is clicked always line up. Both
 * the button and the entry's own join path go through join(), whose head hook calls
 * startServerJoin. CrashProtectionLastAction later uses the same ip and name pair to decide
 * whether to tint the row red.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CrashProtectionLastAction;
import com.dorlarex.futuristicmc.client.CustomizeState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerSelectionList.OnlineServerEntry.class, priority = 50)
public abstract class ServerEntryMixin extends ServerSelectionList.Entry {
    @Shadow @Final
    private ServerData serverData;

    @Shadow
    public abstract void join();

    /**
     * Replaces the first Component local stored in extractContent; require = 0 lets the game load
     * even if no such store is found. When the ping has returned player info, the status becomes
     * just the online number, for example 7 players gives "7"; otherwise the original status is
     * kept.
     */
    @ModifyVariable(method = "extractContent", at = @At("STORE"), ordinal = 0, require = 0)
    private Component futuristicMc$displayOnlineCount(Component status) {
        if (serverData.players != null) {
            return Component.literal(Integer.toString(serverData.players.online()));
        }
        return status;
    }

    @Inject(method = "extractContent", at = @At("TAIL"))
    private void futuristicMc$extractJoinButton(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        boolean hovered,
        float delta,
        CallbackInfo ci
    ) {
        // Tints the content area plus a 4 px margin, 36 px tall in all, with a translucent red
        // (alpha 0x66) when this server is recorded as the one that crashed.
        if (CrashProtectionLastAction.crashedServer(serverData.ip, serverData.name)) {
            graphics.fill(getContentX() - 4, getContentY() - 4, getContentRight() + 4, getContentY() + 32, 0x66FF3030);
        }
        // While the server is still pinging, neither the count panel nor the button is drawn,
        // because everything below depends on the ping result.
        if (serverData.state() == ServerData.State.INITIAL || serverData.state() == ServerData.State.PINGING) {
            return;
        }
        int x = futuristicMc$joinButtonX();
        int y = futuristicMc$joinButtonY();
        int width = futuristicMc$joinButtonWidth();
        // Only a SUCCESSFUL ping allows joining. Every other finished state shows a "No
        // Connection" label, which also makes the button 78 px wide instead of 38.
        boolean canJoin = serverData.state() == ServerData.State.SUCCESSFUL;
        boolean buttonHovered = futuristicMc$isJoinButtonHovered(mouseX, mouseY);
        Component label = canJoin ? Component.literal("Join") : Component.literal("No Connection");
        boolean modern = CustomizeState.modernLookEnabled();
        // The colour depends on three things: joinable or not, the modern look or the plain one,
        // and hover. A disabled button ignores hover.
        int fill = canJoin
            ? (modern ? (buttonHovered ? 0xFF1D8DFF : 0xFF0A5EB8) : (buttonHovered ? 0xFF8A8A8A : 0xFF6F6F6F))
            : (modern ? 0xFF4B5563 : 0xFF555555);
        int border = canJoin
            ? (modern ? (buttonHovered ? 0xFF7EC8FF : 0xFF0F7FE6) : 0xFFFFFFFF)
            : (modern ? 0xFF6B7280 : 0xFF9A9A9A);

        // The count panel is drawn before the button, so the button is painted over any part of
        // the panel it overlaps.
        futuristicMc$extractOnlinePlayerCount(graphics);
        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawWidget(graphics, x, y, width, 12, buttonHovered, canJoin);
        } else {
            graphics.fill(x, y, x + width, y + 12, fill);
            // A translucent 1 px highlight line just inside the top edge.
            graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0x66FFFFFF);
            graphics.outline(x, y, width, 12, border);
        }
        graphics.centeredText(Minecraft.getInstance().font, label, x + width / 2, y + 2, canJoin ? 0xFFFFFFFF : 0xFFC7D2FE);
        // Hovering the button takes priority; the exact online/max tooltip shows only when the
        // pointer is over the count instead.
        if (buttonHovered) {
            graphics.setTooltipForNextFrame(canJoin ? Component.literal("Join server") : Component.literal("No connection"), mouseX, mouseY);
        } else if (serverData.players != null && futuristicMc$isPlayerCountHovered(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(
                Component.literal(serverData.players.online() + "/" + serverData.players.max()),
                mouseX,
                mouseY
            );
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$clickJoinButton(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // The left-button hit test matches the one used for drawing, and only a SUCCESSFUL ping
        // allows joining; every other click goes to the entry's own handling.
        if (event.button() == 0
            && serverData.state() == ServerData.State.SUCCESSFUL
            && futuristicMc$isJoinButtonHovered((int) event.x(), (int) event.y())) {
            // join() triggers the trackServerJoin hook below. Setting the return value cancels
            // vanilla mouseClicked and reports the click as handled.
            join();
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "join", at = @At("HEAD"))
    private void futuristicMc$trackServerJoin(CallbackInfo ci) {
        // Runs before the vanilla join, so a crash during the join is already recorded against
        // this ip and name.
        CrashProtectionLastAction.startServerJoin(serverData.ip, serverData.name);
    }

    private int futuristicMc$joinButtonX() {
        // The button ends 5 px left of the count. Example: contentRight 300 and a count 12 px wide
        // give pingIconX 285 and count x 268, so a joinable button starts at 268 - 38 - 5 = 225.
        return futuristicMc$playerCountX() - futuristicMc$joinButtonWidth() - 5;
    }

    private int futuristicMc$joinButtonY() {
        return getContentY() - 2;
    }

    private boolean futuristicMc$isJoinButtonHovered(int mouseX, int mouseY) {
        int x = futuristicMc$joinButtonX();
        int y = futuristicMc$joinButtonY();
        // Both edges are inclusive, so the hit area is one pixel wider and taller than the 12 px
        // high button.
        return mouseX >= x && mouseX <= x + futuristicMc$joinButtonWidth() && mouseY >= y && mouseY <= y + 12;
    }

    private int futuristicMc$joinButtonWidth() {
        // Since clicks require SUCCESSFUL, only the 38 px width is ever clicked; the 78 px width
        // exists only for drawing the wider label.
        return serverData.state() == ServerData.State.SUCCESSFUL ? 38 : 78;
    }

    private int futuristicMc$playerCountX() {
        int pingIconX = getContentRight() - 15;
        // An 18 px width is used when the ping returned no player info.
        int countWidth = 18;
        if (serverData.players != null) {
            countWidth = Minecraft.getInstance().font.width(Integer.toString(serverData.players.online()));
        }
        return pingIconX - countWidth - 5;
    }

    private void futuristicMc$extractOnlinePlayerCount(GuiGraphicsExtractor graphics) {
        if (serverData.players == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        String online = Integer.toString(serverData.players.online());
        int pingIconX = getContentRight() - 15;
        int countWidth = minecraft.font.width(online);
        // Repeats the playerCountX formula; both must stay in step, or the hover test drifts away
        // from the drawn number.
        int x = pingIconX - countWidth - 5;
        int y = getContentY() + 1;
        // The panel reaches up to 62 px left of the ping icon, but is clamped to the content's
        // left edge on narrow rows. It stops 2 px short of the icon.
        int panelX = Math.max(getContentX(), pingIconX - 62);
        if (CustomizeState.birchaficationEnabled()) {
            BirchUiRenderer.drawPanel(graphics, panelX, y - 1, pingIconX - 2 - panelX, 11);
        } else {
            graphics.fill(panelX, y - 1, pingIconX - 2, y + 10, 0xE0101A28);
        }
        graphics.text(minecraft.font, online, x, y, 0xFFBFD7FF);
    }

    private boolean futuristicMc$isPlayerCountHovered(int mouseX, int mouseY) {
        if (serverData.players == null) {
            return false;
        }
        int x = futuristicMc$playerCountX();
        int y = getContentY() + 1;
        int width = Minecraft.getInstance().font.width(Integer.toString(serverData.players.online()));
        // A height of 9 px matches one line of text, measured from the text's top at contentY + 1.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + 9;
    }
}
