// Stand-in for Minecraft's create-world screen: the game can't be had here. A name, a game mode,
// whether commands are allowed and a seed; Create World makes the world's folder and level file in
// saves/ and goes back to the world list.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.util.Properties;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelStorageSource;

public class CreateWorldScreen extends Screen {
    /**
     * The modes offered are Survival, Creative and Adventure, unlike Minecraft's create-world
     * screen, which offers Survival, Hardcore and Creative and has no Adventure choice.
     */
    private static final GameType[] MODES = {GameType.SURVIVAL, GameType.CREATIVE, GameType.ADVENTURE};

    private final Screen lastScreen;
    private String worldName = "New World";
    private String seed = "";
    private GameType gameMode = GameType.SURVIVAL;
    private boolean allowCommands;
    private EditBox nameBox;
    private EditBox seedBox;
    private Button gameModeButton;
    private Button commandsButton;
    private Button createButton;

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.literal("Create New World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 100;
        this.nameBox = this.addRenderableWidget(new EditBox(this.font, left, 50, 200, 20, Component.literal("World Name")));
        this.nameBox.setMaxLength(128);
        this.nameBox.setValue(this.worldName);
        this.nameBox.setResponder(value -> {
            this.worldName = value;
            this.createButton.active = !value.trim().isEmpty();
        });
        this.gameModeButton = this.addRenderableWidget(Button.builder(this.gameModeText(), button -> this.cycleGameMode())
            .bounds(left, 80, 200, 20).build());
        this.commandsButton = this.addRenderableWidget(Button.builder(this.commandsText(), button -> {
            this.allowCommands = !this.allowCommands;
            button.setMessage(this.commandsText());
        }).bounds(left, 104, 200, 20).build());
        this.seedBox = this.addRenderableWidget(new EditBox(this.font, left, 140, 200, 20, Component.literal("Seed")));
        this.seedBox.setHint(Component.literal("Leave blank for a random seed"));
        this.seedBox.setValue(this.seed);
        this.seedBox.setResponder(value -> this.seed = value);
        this.createButton = this.addRenderableWidget(Button.builder(Component.literal("Create World"), button -> this.createWorld())
            .bounds(left - 55, this.height - 28, 150, 20).build());
        this.createButton.active = !this.worldName.trim().isEmpty();
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
            .bounds(left + 105, this.height - 28, 150, 20).build());
        this.setFocused(this.nameBox);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
        graphics.text(this.font, "World Name", this.width / 2 - 100, 39, 0xFFA0A0A0);
        graphics.text(this.font, "Seed for the World Generator", this.width / 2 - 100, 129, 0xFFA0A0A0);
    }

    private Component gameModeText() {
        return Component.literal("Game Mode: " + this.gameMode.getLongDisplayName().getString().replace(" Mode", ""));
    }

    private Component commandsText() {
        return Component.literal("Allow Commands: " + (this.allowCommands ? "ON" : "OFF"));
    }

    private void cycleGameMode() {
        int index = 0;
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == this.gameMode) {
                index = i;
            }
        }
        this.gameMode = MODES[(index + 1) % MODES.length];
        // Creative worlds allow commands unless turned off again.
        this.allowCommands = this.gameMode.isCreative() || (this.allowCommands && this.gameMode != GameType.SURVIVAL);
        this.gameModeButton.setMessage(this.gameModeText());
        this.commandsButton.setMessage(this.commandsText());
    }

    private void createWorld() {
        String name = this.worldName.trim();
        LevelStorageSource source = this.minecraft.getLevelSource();
        String levelId = this.findFreeLevelId(source, name);
        try (LevelStorageSource.LevelStorageAccess access = source.createAccess(levelId)) {
            Properties data = new Properties();
            data.setProperty("name", name);
            data.setProperty("gameMode", this.gameMode.getName());
            data.setProperty("versionName", LevelStorageSource.GAME_VERSION_NAME);
            data.setProperty("experimental", "false");
            data.setProperty("cheats", Boolean.toString(this.allowCommands));
            data.setProperty("seed", Long.toString(this.parseSeed()));
            data.setProperty("lastPlayed", Long.toString(System.currentTimeMillis()));
            access.saveLevelData(data);
        } catch (IOException e) {
            SystemToast.addOrUpdate(this.minecraft.getToastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.literal("Can't Create World"), Component.literal(name + ": " + e.getMessage()));
            return;
        }
        // Only the world's files are made; the screen then returns to the world list without
        // entering the new world, unlike Minecraft, where Create New World loads the new world and
        // joins it.
        this.minecraft.setScreenAndShow(this.lastScreen);
    }

    /** The world's folder name: its name without characters a folder can't have, made unique. */
    private String findFreeLevelId(LevelStorageSource source, String name) {
        String base = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").replaceAll("[. ]+$", "").trim();
        if (base.isEmpty() || !source.isValidLevelId(base)) {
            base = "World";
        }
        String levelId = base;
        for (int i = 2; source.levelExists(levelId); i++) {
            levelId = base + " (" + i + ")";
        }
        return levelId;
    }

    /** A number is the seed itself; other text is turned into one; no text gives a random seed. */
    private long parseSeed() {
        String text = this.seed.trim();
        if (text.isEmpty()) {
            return new Random().nextLong();
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notANumber) {
            return text.hashCode();
        }
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }
}
