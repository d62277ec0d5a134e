// Stand-in for Minecraft's linear layout: the game can't be had here. Stacks its children
// vertically with a gap, optionally centred on the widest child.
package net.minecraft.client.gui.layouts;

public class LinearLayout extends AbstractLayout {
    private final LayoutSettings settings = new LayoutSettings();
    private int spacing;

    /**
     * Only vertical exists here; Minecraft's LinearLayout also offers horizontal().
     */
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

    /** Puts the children in place under each other. */
    @Override
    public void arrangeElements() {
        int width = getWidth();
        stack(children, childWidth -> settings.centerHorizontally ? x + (width - childWidth) / 2 : x, y, spacing);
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
}
