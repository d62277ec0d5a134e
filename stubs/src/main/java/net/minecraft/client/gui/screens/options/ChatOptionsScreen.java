// Stand-in for Minecraft's chat options screen: the game can't be had here.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChatOptionsScreen extends OptionsSubScreen {
    public ChatOptionsScreen(Screen lastScreen, Options options) {
        // Plain English title, where the game uses a translated one.
        super(lastScreen, options, Component.literal("Chat Settings"));
    }

    @Override
    protected void addOptions() {
        this.addControls(
            this.options.chatVisibility(),
            this.options.chatColors(),
            this.options.chatLinks(),
            this.options.chatLinksPrompt(),
            this.options.chatOpacity(),
            this.options.chatScale(),
            this.options.chatDelay(),
            this.options.narrator());
    }
}
