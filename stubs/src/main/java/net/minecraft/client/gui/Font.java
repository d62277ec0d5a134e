// Stand-in for Minecraft's font: the game can't be had here. Every character is 6 pixels wide and a
// line 9 high, enough to measure and wrap text the way screens lay it out.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    /**
     * Every code point counts 6 pixels here, while Minecraft's font measures each glyph's own
     * width.
     */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Wraps the text at spaces (and at explicit line breaks) so no line is wider than maxWidth. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && width(candidate) > maxWidth) {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
                while (width(line.toString()) > maxWidth && line.length() > 1) {
                    int fit = Math.max(1, maxWidth / 6);
                    lines.add(new FormattedCharSequence(line.substring(0, fit)));
                    line = new StringBuilder(line.substring(fit));
                }
            }
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }
}
