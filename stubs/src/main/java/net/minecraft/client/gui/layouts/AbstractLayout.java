// Stand-in for Minecraft's layout base: the game can't be had here. A layout has a position and
// puts its children in place from it.
package net.minecraft.client.gui.layouts;

public abstract class AbstractLayout implements LayoutElement {
    protected int x;
    protected int y;

    /** Puts the children in place from the layout's own position. */
    public abstract void arrangeElements();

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
}
