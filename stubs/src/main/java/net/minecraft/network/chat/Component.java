// Stand-in for Minecraft's text component: the game can't be had here, so this plain version
// holds a piece of text that the mod's screens draw and compare.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}
