/*
 * Extends each world list entry with a Play button, a crash tint, a tag line, a note tooltip and a
 * favourite star. Clicking Play joins the world, and other left clicks start a folder drag through
 * WorldFolderState. The draw hook and the click hook share the same button position helpers, so
 * the drawn button and the hit test match. Recreate is replaced with duplicating the world and
 * then reloading the list. The joinWorld head hook records the level id and name for
 * CrashProtectionLastAction, which later decides the red tint.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.BirchUiRenderer;
import com.dorlarex.futuristicmc.client.CrashProtectionLastAction;
import com.dorlarex.futuristicmc.client.CustomizeState;
import com.dorlarex.futuristicmc.client.WorldDuplicateHelper;
import com.dorlarex.futuristicmc.client.WorldFolderState;

import java.util.List;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.WorldSelectionList$WorldListEntry")
public abstract class WorldListEntryFolderDragMixin extends WorldSelectionList.Entry {
    @Shadow @Final
    private WorldSelectionList list;

    @Shadow
    public abstract LevelSummary getLevelSummary();

    @Shadow
    public abstract String getLevelName();

    @Shadow
    public abstract boolean canInteract();

    @Shadow
    public abstract void joinWorld();

    @Inject(method = "extractContent", at = @At("TAIL"))
    private void futuristicMc$extractPlayButton(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        boolean hovered,
        float delta,
        CallbackInfo ci
    ) {
        // The summary is checked for null first because both the id lookup and the crash check
        // need it.
        if (getLevelSummary() != null && CrashProtectionLastAction.crashedWorld(getLevelSummary().getLevelId(), getLevelName())) {
            graphics.fill(getContentX() - 4, getContentY() - 4, getContentRight() + 4, getContentY() + 32, 0x66FF3030);
        }
        futuristicMc$extractWorldTagsAndNote(graphics, mouseX, mouseY);
        futuristicMc$extractFavoriteIcon(graphics);

        int x = futuristicMc$playButtonX();
        int y = futuristicMc$playButtonY();
        // Play is active only when the entry allows interaction, a summary exists and the
        // summary's primary action is active; otherwise it is drawn greyed out.
        boolean active = futuristicMc$canPlay();
        boolean buttonHovered = futuristicMc$isPlayButtonHovered(mouseX, mouseY);
        boolean modern = CustomizeState.modernLookEnabled();
        int fill = active
            ? (modern ? (buttonHovered ? 0xFF1D8DFF : 0xFF0A5EB8) : (buttonHovered ? 0xFF8A8A8A : 0xFF6F6F6F))
            : (modern ? 0xFF4B5563 : 0xFF555555);
        int border = active
            ? (modern ? (buttonHovered ? 0xFF7EC8FF : 0xFF0F7FE6) : 0xFFFFFFFF)
            : (modern ? 0xFF6B7280 : 0xFF9A9A9A);

        if (CustomizeState.birchaficationEnabled()) {
            // The Play button has a fixed size of 38×14 in both styles, the same box the hover
            // test uses.
            BirchUiRenderer.drawWidget(graphics, x, y, 38, 14, buttonHovered, active);
        } else {
            graphics.fill(x, y, x + 38, y + 14, fill);
            graphics.fill(x + 1, y + 1, x + 37, y + 2, 0x66FFFFFF);
            graphics.outline(x, y, 38, 14, border);
        }
        graphics.centeredText(Minecraft.getInstance().font, Component.literal("Play"), x + 19, y + 3, active ? 0xFFFFFFFF : 0xFFC7D2FE);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$beginWorldFolderDrag(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // A left click on Play is always consumed, even when it is inactive, so clicking a
        // greyed-out button does not fall through to selecting or dragging the entry.
        if (event.button() == 0 && futuristicMc$isPlayButtonHovered((int) event.x(), (int) event.y())) {
            if (futuristicMc$canPlay()) {
                joinWorld();
            }
            cir.setReturnValue(true);
            return;
        }
        // Other left clicks pass the level id, name and pointer position to prepareDrag. The
        // original handler still runs afterwards, because the click is not cancelled.
        if (event.button() == 0 && getLevelSummary() != null) {
            WorldFolderState.prepareDrag(getLevelSummary().getLevelId(), getLevelName(), event.x(), event.y());
        }
    }

    @Inject(method = "recreateWorld", at = @At("HEAD"), cancellable = true)
    private void futuristicMc$duplicateInsteadOfRecreate(CallbackInfo ci) {
        // Recreate is always cancelled. The list is reloaded only when the duplicate reports
        // success, so a failed copy leaves the list as it was.
        if (WorldDuplicateHelper.duplicate(getLevelSummary())) {
            list.reloadWorldList();
        }
        ci.cancel();
    }

    @Inject(method = "joinWorld", at = @At("HEAD"))
    private void futuristicMc$trackWorldJoin(CallbackInfo ci) {
        if (getLevelSummary() != null) {
            // Runs before the vanilla join, so a crash during loading is already recorded against
            // this level.
            CrashProtectionLastAction.startWorldJoin(getLevelSummary().getLevelId(), getLevelName());
        }
    }

    private boolean futuristicMc$canPlay() {
        return canInteract() && getLevelSummary() != null && getLevelSummary().primaryActionActive();
    }

    private int futuristicMc$playButtonX() {
        // The button's right edge ends up 4 px inside the content's right edge (−42 + 38).
        return getContentRight() - 42;
    }

    private int futuristicMc$playButtonY() {
        return getContentY() + 2;
    }

    private boolean futuristicMc$isPlayButtonHovered(int mouseX, int mouseY) {
        int x = futuristicMc$playButtonX();
        int y = futuristicMc$playButtonY();
        // Inclusive bounds make the hit area 39×15, one pixel larger than the drawn button in each
        // direction.
        return mouseX >= x && mouseX <= x + 38 && mouseY >= y && mouseY <= y + 14;
    }

    private void futuristicMc$extractFavoriteIcon(GuiGraphicsExtractor graphics) {
        if (getLevelSummary() == null || !WorldFolderState.isFavorite(getLevelSummary().getLevelId())) {
            return;
        }
        // The star sits 56 px from the right edge, just left of the Play button, which starts at
        // −42.
        int x = getContentRight() - 56;
        int y = getContentY() + 4;
        graphics.text(Minecraft.getInstance().font, Component.literal("\u2605"), x, y, 0xFFFFD966);
    }

    private void futuristicMc$extractWorldTagsAndNote(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (getLevelSummary() == null) {
            return;
        }
        List<String> tags = WorldFolderState.tags(getLevelSummary().getLevelId());
        String note = WorldFolderState.note(getLevelSummary().getLevelId());
        // The tag line sits 25 px below the top and 36 px in from the left edge.
        int y = getContentY() + 25;
        int x = getContentX() + 36;
        if (!tags.isEmpty()) {
            graphics.text(Minecraft.getInstance().font, futuristicMc$compactTags(tags), x, y, 0xFF8FD0FF);
        }
        // The note appears only as a tooltip while the pointer is over the entry's area, never as
        // drawn text.
        if (!note.isEmpty() && futuristicMc$isEntryHovered(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(Component.literal(note), mouseX, mouseY);
        }
    }

    private String futuristicMc$compactTags(List<String> tags) {
        StringJoiner joiner = new StringJoiner("  ");
        int count = 0;
        for (String tag : tags) {
            // At most three tags are shown, then a count of the rest. Example: [a, b, c, d, e]
            // gives "#a  #b  #c  +2", because when count reaches 3 the remainder is 5 − 3 = 2.
            if (count >= 3) {
                joiner.add("+" + (tags.size() - count));
                break;
            }
            joiner.add("#" + tag);
            count++;
        }
        String text = joiner.toString();
        // Text longer than 44 characters is cut to 41 characters plus "...", so the result never
        // exceeds 44.
        return text.length() <= 44 ? text : text.substring(0, 41) + "...";
    }

    private boolean futuristicMc$isEntryHovered(int mouseX, int mouseY) {
        // The hover area runs from 4 px above the content to 36 px below its top, the same
        // vertical span as the crash tint.
        return mouseX >= getContentX()
            && mouseX <= getContentRight()
            && mouseY >= getContentY() - 4
            && mouseY <= getContentY() + 36;
    }
}
