// Stand-in for Minecraft's title screen: the game can't be had here. The four menu buttons, the
// panorama background and the version text in the bottom-left corner.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * isPauseScreen is not overridden, so this stub reports true, while the game's title screen
 * reports false; the game's logo, splash text and other buttons are also absent.
 */
public class TitleScreen extends Screen {
    private static final String VERSION = "Minecraft " + LevelStorageSource.GAME_VERSION_NAME;

    public TitleScreen() {
        super(Component.literal("Title Screen"));
    }

    @Override
    protected void init() {
        int y = this.height / 4 + 48;
        this.addRenderableWidget(Button.builder(Component.literal("Singleplayer"), button -> this.minecraft.setScreenAndShow(new SelectWorldScreen(this)))
            .bounds(this.width / 2 - 100, y, 200, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Multiplayer"), button -> this.minecraft.setScreenAndShow(new JoinMultiplayerScreen(this)))
            .bounds(this.width / 2 - 100, y + 24, 200, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Options..."), button -> this.minecraft.setScreenAndShow(new OptionsScreen(this, this.minecraft.options)))
            .bounds(this.width / 2 - 100, y + 84, 98, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Quit Game"), button -> this.minecraft.stop())
            .bounds(this.width / 2 + 2, y + 84, 98, 20).build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractPanorama(graphics, delta);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.text(this.font, VERSION, 2, this.height - 10, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
