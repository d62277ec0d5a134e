// Stand-in for Minecraft's key binds screen: the game can't be had here. A button per key mapping
// showing its key; clicking one waits for the next key, which becomes the mapping's key (Escape
// unbinds it). Reset Keys puts every mapping back on its default key.
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends OptionsSubScreen {
    private final Map<KeyMapping, Button> buttons = new LinkedHashMap<>();
    private KeyMapping selectedKey;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Key Binds"));
    }

    @Override
    protected void addOptions() {
        this.buttons.clear();
        this.selectedKey = null;
        for (KeyMapping mapping : this.options.keyMappings) {
            Button button = Button.builder(ControlsScreen.entryText(mapping), pressed -> {
                this.selectedKey = mapping;
                this.refreshLabels();
            }).width(CONTROL_WIDTH).build();
            this.buttons.put(mapping, this.addToList(button));
        }
        this.addToList(Button.builder(Component.literal("Reset Keys"), button -> {
            for (KeyMapping mapping : this.options.keyMappings) {
                mapping.setKey(mapping.getDefaultKey());
            }
            this.selectedKey = null;
            this.refreshLabels();
        }).width(CONTROL_WIDTH).build());
    }

    private void refreshLabels() {
        this.buttons.forEach((mapping, button) -> button.setMessage(mapping == this.selectedKey
            ? Component.literal(mapping.getTranslatedName().getString() + ": > " + mapping.getTranslatedKeyMessage().getString() + " <")
            : ControlsScreen.entryText(mapping)));
    }

    /**
     * Only keys are bound here. Minecraft's screen also binds a mouse button when one is clicked
     * while a mapping is waiting for input.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.selectedKey == null) {
            return super.keyPressed(event);
        }
        // Escape (256) leaves the mapping without a key.
        this.selectedKey.setKey(event.key() == 256 ? InputConstants.UNKNOWN : event.key());
        this.selectedKey = null;
        this.refreshLabels();
        return true;
    }
}
