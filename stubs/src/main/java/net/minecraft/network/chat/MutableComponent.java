// Stand-in for Minecraft's mutable text component: the game can't be had here; this one keeps its
// text and the colour or formatting set on it.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private int color = -1;

    MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String getString() {
        return text;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        this.color = formatting.color();
        return this;
    }

    /** The colour set on this text, or -1 for none. */
    public int color() {
        return color;
    }

    @Override
    public String toString() {
        return text;
    }
}
