// Stand-in for Minecraft's options screen: the game can't be had here. The field of view and a grid
// of buttons opening the option sub-screens, inside a header-and-footer layout; Done goes back to
// the screen before. Leaving the screen saves the options.
package net.minecraft.client.gui.screens.options;

import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.CreditsAndAttributionScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.StandInTitledScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.telemetry.TelemetryInfoScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends StandInTitledScreen {
    private static final int BUTTON_WIDTH = 150;

    private HeaderAndFooterLayout layout;

    public OptionsScreen(Screen lastScreen, Options options) {
        // Plain English title, where the game uses a translated one; the button labels below are
        // plain text too.
        super(lastScreen, options, Component.literal("Options"), 12);
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this, 33, 33);
        GridLayout grid = new GridLayout(2, 4);
        grid.addChild(this.options.fov().createButton(0, 0, BUTTON_WIDTH));
        grid.addChild(this.openScreenButton("Skin Customization...", () -> new SkinCustomizationScreen(this, this.options)));
        grid.addChild(this.openScreenButton("Music & Sounds...", () -> new SoundOptionsScreen(this, this.options)));
        grid.addChild(this.openScreenButton("Video Settings...", () -> new VideoSettingsScreen(this, this.minecraft, this.options)));
        grid.addChild(this.openScreenButton("Controls...", () -> new ControlsScreen(this, this.options)));
        grid.addChild(this.openScreenButton("Language...", () -> new LanguageSelectScreen(this, this.options, this.minecraft.getLanguageManager())));
        grid.addChild(this.openScreenButton("Chat Settings...", () -> new ChatOptionsScreen(this, this.options)));
        grid.addChild(this.openScreenButton("Resource Packs...", () -> new PackSelectionScreen(
            this.minecraft.getResourcePackRepository(),
            repository -> {
                this.options.updateResourcePacks(repository);
                this.minecraft.setScreenAndShow(this);
            },
            this.minecraft.getResourcePackDirectory(),
            Component.literal("Select Resource Packs"))));
        grid.addChild(this.openScreenButton("Accessibility Settings...", () -> new AccessibilityOptionsScreen(this, this.options)));
        grid.addChild(this.openScreenButton("Telemetry Data...", () -> new TelemetryInfoScreen(this, this.options)));
        grid.addChild(this.openScreenButton("Credits & Attribution...", () -> new CreditsAndAttributionScreen(this)));
        this.layout.addToContents(grid);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose()).width(200).build());
        this.layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    private Button openScreenButton(String label, Supplier<Screen> screen) {
        return Button.builder(Component.literal(label), button -> this.minecraft.setScreenAndShow(screen.get())).width(BUTTON_WIDTH).build();
    }

    @Override
    protected void repositionElements() {
        this.layout.arrangeElements();
    }
}
