package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.CommandBlockViewer;
import com.dorlarex.futuristicmc.client.CrashProtection;
import com.dorlarex.futuristicmc.client.CrashProtectionLastAction;
import com.dorlarex.futuristicmc.client.NoteBlockGeneratedPack;
import com.dorlarex.futuristicmc.client.NoteBlockMemory;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Starts the mod's per-tick and per-frame work from the client loop, opens the command viewer from
 * its key while no screen is open, and lets a Ctrl pick on a note block be handled first.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftClientHooksMixin {
    /**
     * Runs before anything else in the tick, so a pending Crash Protection leave happens before the
     * tick would carry on in the world.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void futuristicMc$beforeClientTick(CallbackInfo ci) {
        // Cast through Object because the compiler does not see the mixin class as a Minecraft.
        Minecraft minecraft = (Minecraft) (Object) this;
        CrashProtection.beforeClientTick(minecraft);
        NoteBlockMemory.tick();
        NoteBlockGeneratedPack.tick(minecraft);
        CrashProtectionLastAction.finishJoinIfWorldLoaded(minecraft);
    }

    /**
     * Key presses made with no screen open are only counted by the key mapping, so each one is
     * consumed here; presses on a screen go through ScreenMixin's key check instead.
     */
    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void futuristicMc$openCommandViewerFromKey(CallbackInfo ci) {
        // A loop rather than a single check, so no stored press is left over to open the viewer on
        // a later tick.
        while (CommandBlockViewer.keyMapping().consumeClick()) {
            CommandBlockViewer.tryOpen();
        }
    }

    /**
     * At the end of each frame, whether or not the level was drawn in it.
     */
    @Inject(method = "runTick", at = @At("TAIL"))
    private void futuristicMc$afterFrame(boolean renderLevel, CallbackInfo ci) {
        CrashProtection.afterFrame((Minecraft) (Object) this);
    }

    /**
     * Cancelling skips the plain pick, so the note block the mod put in the hand is not replaced.
     */
    @Inject(method = "pickBlock", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$pickNoteBlockWithNote(CallbackInfo ci) {
        // When nothing is handled, the game's own pick runs as usual.
        if (NoteBlockMemory.handlePickedNote((Minecraft) (Object) this)) {
            ci.cancel();
        }
    }
}
