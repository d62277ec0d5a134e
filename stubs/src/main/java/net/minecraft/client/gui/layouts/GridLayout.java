// Stand-in for Minecraft's grid layout: the game can't be had here. Places widgets in rows of a
// fixed number of columns, as the options screen's button grid.
package net.minecraft.client.gui.layouts;

public class GridLayout extends AbstractLayout {
    private final int columns;
    private final int gap;

    public GridLayout(int columns, int gap) {
        this.columns = columns;
        this.gap = gap;
    }

    /**
     * All cells take the largest child's size; Minecraft sizes each row and column apart.
     */
    private int cellWidth() {
        return children.stream().mapToInt(LayoutElement::getWidth).max().orElse(0);
    }

    private int cellHeight() {
        return children.stream().mapToInt(LayoutElement::getHeight).max().orElse(0);
    }

    @Override
    public void arrangeElements() {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setX(x + (i % columns) * (cellWidth() + gap));
            children.get(i).setY(y + (i / columns) * (cellHeight() + gap));
        }
    }

    @Override
    public int getWidth() {
        int used = Math.min(columns, children.size());
        return used * cellWidth() + Math.max(0, used - 1) * gap;
    }

    @Override
    public int getHeight() {
        int rows = (children.size() + columns - 1) / columns;
        return rows * cellHeight() + Math.max(0, rows - 1) * gap;
    }
}
