// Stand-in for Minecraft's linear layout: the game can't be had here. Stacks its children
// vertically with a gap, optionally centred on the widest child.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout extends AbstractLayout {
    private final List<LayoutElement> children = new ArrayList<>();
    private final LayoutSettings settings = new LayoutSettings();
    private int spacing;

    public static LinearLayout vertical() {
        return new LinearLayout();
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public LayoutSettings defaultCellSetting() {
        return settings;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    /** Puts the children in place under each other. */
    @Override
    public void arrangeElements() {
        int width = getWidth();
        int top = y;
        for (LayoutElement child : children) {
            child.setX(settings.centerHorizontally ? x + (width - child.getWidth()) / 2 : x);
            child.setY(top);
            if (child instanceof AbstractLayout layout) {
                layout.arrangeElements();
            }
            top += child.getHeight() + spacing;
        }
    }

    @Override
    public int getWidth() {
        return children.stream().mapToInt(LayoutElement::getWidth).max().orElse(0);
    }

    @Override
    public int getHeight() {
        int height = children.stream().mapToInt(LayoutElement::getHeight).sum();
        return height + Math.max(0, children.size() - 1) * spacing;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        children.forEach(child -> child.visitWidgets(visitor));
    }
}
