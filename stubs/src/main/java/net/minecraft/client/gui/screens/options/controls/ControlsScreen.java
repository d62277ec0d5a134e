// Stand-in for Minecraft's controls screen: the game can't be had here. Mouse sensitivity, invert
// mouse, auto jump and "Key Binds..." (the screen to change keys), then the list of key mappings
// with their keys.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Controls"));
    }

    @Override
    protected void addOptions() {
        this.addControls(this.options.sensitivity(), this.options.invertMouse(), this.options.autoJump());
        this.addToList(Button.builder(Component.literal("Key Binds..."), button -> this.minecraft.setScreenAndShow(new KeyBindsScreen(this, this.options)))
            .width(CONTROL_WIDTH).build());
    }

    @Override
    protected void init() {
        super.init();
        // The key list, two columns under the controls.
        int top = this.listBottom() + 8;
        KeyMapping[] keyMappings = this.options.keyMappings;
        for (int i = 0; i < keyMappings.length; i++) {
            int x = this.width / 2 + (i % 2 == 0 ? -CONTROL_WIDTH - 2 : 2);
            int y = top + (i / 2) * (this.font.lineHeight + 2);
            this.addRenderableWidget(new StringWidget(x, y, CONTROL_WIDTH, this.font.lineHeight, entryText(keyMappings[i]), this.font));
        }
    }

    /** "Name: Key", e.g. "Jump: Space". */
    static Component entryText(KeyMapping mapping) {
        return Component.literal(mapping.getTranslatedName().getString() + ": " + mapping.getTranslatedKeyMessage().getString());
    }
}
