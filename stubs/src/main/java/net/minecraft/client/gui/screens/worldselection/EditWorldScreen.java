// Stand-in for Minecraft's edit-world screen: the game can't be had here. Only its backup is here (a
// zip in <gameDir>/backups/, announced by a toast); the screen itself is empty, as the mod hides Edit.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class EditWorldScreen extends Screen {
    /**
     * Every argument is ignored and no widgets are added, whereas Minecraft's edit screen offers
     * renaming, backup and optimizing.
     */
    public EditWorldScreen(Screen lastScreen, String levelId, String levelName) {
        super(Component.literal("Edit World"));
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
