/*
 * Hides the world selection screen's edit button and puts a "Manage" button in the same place,
 * which opens a WorldManagementScreen for the selected world. Injections at the end of init,
 * repositionElements and updateButtonStatus do three jobs: create the button once, keep it aligned
 * with the hidden edit button, and enable it only while a world is selected.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.WorldManagementScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SelectWorldScreen.class)
public abstract class SelectWorldManageButtonMixin extends Screen {
    @Shadow private WorldSelectionList list;
    @Shadow private Button editButton;
    /**
     * Stays null if editButton was null during init, and the positioning and refresh steps then
     * skip it.
     */
    @Unique private Button futuristicMc$manageButton;

    protected SelectWorldManageButtonMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void futuristicMc$replaceEditWithManageButton(CallbackInfo ci) {
        // The button must exist before its bounds are copied and its active state set.
        futuristicMc$ensureManageButton();
        futuristicMc$positionManageButton();
        futuristicMc$refreshManageButton();
    }

    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void futuristicMc$repositionManageButton(CallbackInfo ci) {
        futuristicMc$positionManageButton();
        // Copies the edit button's bounds again after a layout change, so both buttons keep
        // occupying the same place.
        futuristicMc$refreshManageButton();
    }

    @Inject(method = "updateButtonStatus", at = @At("TAIL"))
    private void futuristicMc$updateManageButton(LevelSummary selected, CallbackInfo ci) {
        // Runs after the vanilla status update, so the edit button is hidden and disabled again
        // and the Manage button follows the new selection.
        futuristicMc$refreshManageButton();
    }

    @Unique
    private void futuristicMc$ensureManageButton() {
        if (editButton == null) return;
        editButton.visible = false;
        editButton.active = false;
        // Later calls keep the existing instance instead of building another one.
        if (futuristicMc$manageButton == null) {
            // The click handler reads the selection at click time, not when the button is built.
            futuristicMc$manageButton = addRenderableWidget(Button.builder(Component.literal("Manage"), button -> futuristicMc$openSelectedWorldManager())
                .bounds(editButton.getX(), editButton.getY(), editButton.getWidth(), editButton.getHeight())
                .build());
        }
    }

    @Unique
    private void futuristicMc$positionManageButton() {
        if (editButton == null || futuristicMc$manageButton == null) return;
        editButton.visible = false;
        editButton.active = false;
        futuristicMc$manageButton.setX(editButton.getX());
        futuristicMc$manageButton.setY(editButton.getY());
        futuristicMc$manageButton.setWidth(editButton.getWidth());
        futuristicMc$manageButton.setHeight(editButton.getHeight());
    }

    @Unique
    private void futuristicMc$refreshManageButton() {
        if (editButton != null) {
            editButton.visible = false;
            editButton.active = false;
        }
        if (futuristicMc$manageButton != null) {
            // With no list or no selected world, the button is inactive.
            futuristicMc$manageButton.active = list != null && list.getSelectedOpt().isPresent();
        }
    }

    @Unique
    private void futuristicMc$openSelectedWorldManager() {
        if (list == null) return;
        // If nothing is selected, a click does nothing.
        list.getSelectedOpt().ifPresent(entry -> {
            var summary = entry.getLevelSummary();
            // Passes this screen as parent, the world's id and name, the entry's editWorld as a
            // callback, and a callback that reloads the world list.
            minecraft.setScreenAndShow(new WorldManagementScreen(
                this,
                summary.getLevelId(),
                summary.getLevelName(),
                entry::editWorld,
                () -> list.reloadWorldList()
            ));
        });
    }
}
