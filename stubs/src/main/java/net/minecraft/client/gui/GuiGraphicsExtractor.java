// Stand-in for Minecraft's GUI render-state extractor: there is no renderer here, so it records
// what a frame draws (text with position and colour, fills, outlines, blits, tooltips) as lines
// the console can print.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * Records each draw call as one line of text in ops, in call order, instead of rendering anything;
 * tooltip holds only the last text set for the frame.
 */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final List<String> ops = new ArrayList<>();
    private Component tooltip;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public enum HoveredTextEffects {
        NONE
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    Font font() {
        return Minecraft.getInstance().font;
    }

    /** What this frame drew, one line an operation, in drawing order. */
    public List<String> ops() {
        return ops;
    }

    public Component tooltip() {
        return tooltip;
    }

    private static String color(int argb) {
        return String.format(Locale.ROOT, "#%08X", argb);
    }

    private static String quote(String text) {
        return "\"" + text + "\"";
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        ops.add("fill " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + color(argb));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int topArgb, int bottomArgb) {
        ops.add("gradient " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + color(topArgb) + " " + color(bottomArgb));
    }

    public void horizontalLine(int x1, int x2, int y, int argb) {
        fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, argb);
    }

    public void verticalLine(int x, int y1, int y2, int argb) {
        fill(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), argb);
    }

    public void outline(int x, int y, int width, int height, int argb) {
        ops.add("outline " + x + "," + y + " " + width + "x" + height + " " + color(argb));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        ops.add("scissor " + x1 + "," + y1 + " " + x2 + "," + y2);
    }

    public void disableScissor() {
        ops.add("scissor off");
    }

    public void nextStratum() {
        ops.add("stratum");
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, uWidth, vHeight, textureWidth, textureHeight, -1);
    }

    /**
     * Only the texture, position, size and a tint other than -1 are recorded; the u, v and region
     * arguments, which in the game pick part of the texture, are ignored.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight, int argb) {
        ops.add("blit " + texture + " " + x + "," + y + " " + width + "x" + height + (argb == -1 ? "" : " " + color(argb)));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        ops.add("sprite " + sprite + " " + x + "," + y + " " + width + "x" + height);
    }

    public void text(Font font, String text, int x, int y, int argb) {
        ops.add("text " + x + "," + y + " " + color(argb) + " " + quote(text));
    }

    public void text(Font font, Component text, int x, int y, int argb) {
        text(font, text.getString(), x, y, argb);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb) {
        text(font, text.text(), x, y, argb);
    }

    public void centeredText(Font font, String text, int x, int y, int argb) {
        text(font, text, x - font.width(text) / 2, y, argb);
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        centeredText(font, text.getString(), x, y, argb);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int maxWidth, int argb) {
        for (FormattedCharSequence line : font.split(text, maxWidth)) {
            text(font, line, x, y, argb);
            y += font.lineHeight;
        }
    }

    /**
     * The mouse position is dropped here; the game uses it to place the tooltip.
     */
    public void setTooltipForNextFrame(Component text, int mouseX, int mouseY) {
        tooltip = text;
    }

    public ActiveTextCollector textRendererForWidget(AbstractWidget widget, HoveredTextEffects effects) {
        return new ActiveTextCollector(this, widget);
    }
}
