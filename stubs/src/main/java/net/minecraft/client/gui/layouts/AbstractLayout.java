// Stand-in for Minecraft's layout base: the game can't be had here. A layout has a position and
// puts its children in place from it.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.gui.components.AbstractWidget;

public abstract class AbstractLayout implements LayoutElement {
    protected final List<LayoutElement> children = new ArrayList<>();
    protected int x;
    protected int y;

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    /** Puts the children in place from the layout's own position. */
    public abstract void arrangeElements();

    /** Puts the elements under each other from top, spacing apart, each at the x that xForWidth gives for its width. */
    static void stack(List<LayoutElement> elements, IntUnaryOperator xForWidth, int top, int spacing) {
        for (LayoutElement element : elements) {
            element.setX(xForWidth.applyAsInt(element.getWidth()));
            element.setY(top);
            if (element instanceof AbstractLayout layout) {
                layout.arrangeElements();
            }
            top += element.getHeight() + spacing;
        }
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        children.forEach(child -> child.visitWidgets(visitor));
    }
}
