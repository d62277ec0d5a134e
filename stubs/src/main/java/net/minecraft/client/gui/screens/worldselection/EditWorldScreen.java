// Stand-in for Minecraft's edit-world screen: the game can't be had here. Renames a world and makes
// a backup of it (a zip in <gameDir>/backups/, announced by a toast).
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class EditWorldScreen extends Screen {
    private final Screen lastScreen;
    private final String levelId;
    private final String levelName;
    private String typedName;
    private EditBox nameBox;
    private Button saveButton;

    public EditWorldScreen(Screen lastScreen, String levelId, String levelName) {
        super(Component.literal("Edit World"));
        this.lastScreen = lastScreen;
        this.levelId = levelId;
        this.levelName = levelName;
        this.typedName = levelName;
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 100;
        this.nameBox = this.addRenderableWidget(new EditBox(this.font, left, 53, 200, 20, Component.literal("World Name")));
        this.nameBox.setMaxLength(128);
        this.nameBox.setValue(this.typedName);
        this.nameBox.setResponder(value -> {
            this.typedName = value;
            this.saveButton.active = !value.trim().isEmpty();
        });
        this.addRenderableWidget(Button.builder(Component.literal("Make Backup"), button -> this.backup())
            .bounds(left, 85, 200, 20).build());
        this.saveButton = this.addRenderableWidget(Button.builder(Component.literal("Save"), button -> this.save())
            .bounds(left, this.height - 52, 98, 20).build());
        this.saveButton.active = !this.typedName.trim().isEmpty();
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
            .bounds(left + 102, this.height - 52, 98, 20).build());
        this.setFocused(this.nameBox);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
        graphics.text(this.font, "World Name", this.width / 2 - 100, 42, 0xFFA0A0A0);
    }

    private void backup() {
        try {
            LevelStorageSource.LevelStorageAccess access = this.minecraft.getLevelSource().validateAndCreateAccess(this.levelId);
            makeBackupAndShowToast(access).whenComplete((ignored, throwable) -> access.safeClose());
        } catch (IOException e) {
            toast(this.minecraft, "Backup Failed", this.levelName + ": " + e.getMessage());
        }
    }

    private void save() {
        try (LevelStorageSource.LevelStorageAccess access = this.minecraft.getLevelSource().validateAndCreateAccess(this.levelId)) {
            access.renameLevel(this.typedName);
        } catch (IOException e) {
            toast(this.minecraft, "Rename Failed", this.levelName + ": " + e.getMessage());
        }
        this.onClose();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    /** Zips the world into the backups folder off the client thread; a toast tells how it went. */
    public static CompletableFuture<Boolean> makeBackupAndShowToast(LevelStorageSource.LevelStorageAccess access) {
        Minecraft minecraft = Minecraft.getInstance();
        return CompletableFuture.supplyAsync(() -> {
            try {
                Path zip = access.makeWorldBackup();
                minecraft.execute(() -> toast(minecraft, "Backup Created", "Saved " + zip.getFileName() + " in " + zip.getParent().getFileName()));
                return true;
            } catch (IOException e) {
                minecraft.execute(() -> toast(minecraft, "Backup Failed", access.getLevelId() + ": " + e.getMessage()));
                return false;
            }
        });
    }

    private static void toast(Minecraft minecraft, String title, String message) {
        SystemToast.addOrUpdate(minecraft.getToastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
            Component.literal(title), Component.literal(message));
    }
}
