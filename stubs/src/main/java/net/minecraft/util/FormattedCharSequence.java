// Stand-in for Minecraft's formatted line of text: the game can't be had here; a line is its text.
package net.minecraft.util;

/**
 * Plain text only; the game's version carries a style with each character.
 */
public record FormattedCharSequence(String text) {
    @Override
    public String toString() {
        return text;
    }
}
