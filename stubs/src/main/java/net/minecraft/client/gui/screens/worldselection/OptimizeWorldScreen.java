// Stand-in for Minecraft's optimize-world screen: the game can't be had here. It goes through every
// file of the world a few a tick (each is read back, as an upgrade would), shows the progress, then
// saves the level file for the data fixer's version and calls back with true; Cancel calls back
// with false. The callback decides which screen comes next.
package net.minecraft.client.gui.screens.worldselection;

import com.mojang.datafixers.DataFixer;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class OptimizeWorldScreen extends Screen {
    private static final int FILES_PER_TICK = 8;

    private final BooleanConsumer callback;
    private final DataFixer fixer;
    private final LevelStorageSource.LevelStorageAccess access;
    private final boolean eraseCache;
    private final List<Path> files = new ArrayList<>();
    private int done;
    private String status;
    private boolean failed;
    private boolean finished;

    private OptimizeWorldScreen(BooleanConsumer callback, DataFixer fixer, LevelStorageSource.LevelStorageAccess access,
                                boolean eraseCache, String levelName) {
        super(Component.literal("Optimize World '" + levelName + "'"));
        this.callback = callback;
        this.fixer = fixer;
        this.access = access;
        this.eraseCache = eraseCache;
        try (Stream<Path> walk = Files.walk(access.getLevelPath())) {
            walk.filter(Files::isRegularFile).sorted(Comparator.naturalOrder()).forEach(this.files::add);
            this.status = "Upgrading files";
        } catch (IOException e) {
            this.status = "Can't read the world: " + e.getMessage();
            this.failed = true;
        }
    }

    public static OptimizeWorldScreen create(Minecraft minecraft, BooleanConsumer callback, DataFixer fixer,
                                             LevelStorageSource.LevelStorageAccess access, boolean eraseCache) {
        String levelName;
        try {
            levelName = access.readLevelData().getProperty("name", access.getLevelId());
        } catch (IOException e) {
            levelName = access.getLevelId();
        }
        return new OptimizeWorldScreen(callback, fixer, access, eraseCache, levelName);
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.finish(false))
            .bounds(this.width / 2 - 100, this.height / 4 + 150, 200, 20).build());
    }

    @Override
    public void tick() {
        if (this.finished) {
            return;
        }
        if (this.failed) {
            this.finish(false);
            return;
        }
        try {
            // All the work runs in tick on the client thread, at most eight files a tick, unlike
            // Minecraft's optimize, which runs the upgrade on a worker thread of its own.
            for (int i = 0; i < FILES_PER_TICK && this.done < this.files.size(); i++) {
                // Each file is only read, and its bytes are dropped, so no chunk is changed,
                // unlike Minecraft's optimize, which rewrites the world's region data through the
                // data fixer.
                Files.readAllBytes(this.files.get(this.done));
                this.done++;
            }
            if (this.done >= this.files.size()) {
                if (this.eraseCache) {
                    deleteTree(this.access.getLevelPath().resolve("cache"));
                }
                Properties data = this.access.readLevelData();
                data.setProperty("versionName", this.fixer.targetVersionName());
                this.access.saveLevelData(data);
                this.finish(true);
            }
        } catch (IOException e) {
            this.status = "Failed: " + e.getMessage();
            this.finish(false);
        }
    }

    private static void deleteTree(Path folder) throws IOException {
        if (!Files.exists(folder)) {
            return;
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(folder)) {
            paths = walk.sorted(Comparator.reverseOrder()).toList();
        }
        for (Path path : paths) {
            Files.delete(path);
        }
    }

    private void finish(boolean optimized) {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.accept(optimized);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        int center = this.width / 2;
        graphics.centeredText(this.font, this.title, center, 20, 0xFFFFFFFF);
        graphics.centeredText(this.font, this.status, center, this.height / 4 + 40, 0xFFA0A0A0);
        int total = this.files.size();
        int left = center - 150;
        int top = this.height / 4 + 60;
        graphics.fill(left - 1, top - 1, left + 301, top + 11, 0xFF000000);
        if (total > 0) {
            graphics.fill(left, top, left + 300 * this.done / total, top + 10, 0xFF00C000);
        }
        graphics.centeredText(this.font, "Files: " + this.done + " / " + total, center, top + 20, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        this.finish(false);
    }
}
