// Stand-in for Minecraft's header-and-footer layout: the game can't be had here. A title row at the
// top, the contents centred in the middle and a footer row at the bottom.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public class HeaderAndFooterLayout {
    private final Screen screen;
    private final int headerHeight;
    private final int footerHeight;
    private final List<LayoutElement> header = new ArrayList<>();
    private final List<LayoutElement> contents = new ArrayList<>();
    private final List<LayoutElement> footer = new ArrayList<>();

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public <T extends LayoutElement> T addToContents(T element) {
        contents.add(element);
        return element;
    }

    public <T extends LayoutElement> T addToFooter(T element) {
        footer.add(element);
        return element;
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        header.forEach(element -> element.visitWidgets(visitor));
        contents.forEach(element -> element.visitWidgets(visitor));
        footer.forEach(element -> element.visitWidgets(visitor));
    }

    /** Places each part centred across the screen, in its band. */
    public void arrangeElements() {
        place(header, (headerHeight - 9) / 2 - 4);
        int contentsHeight = contents.stream().mapToInt(LayoutElement::getHeight).sum();
        place(contents, headerHeight + Math.max(0, (screen.height - headerHeight - footerHeight - contentsHeight) / 2));
        place(footer, screen.height - footerHeight + (footerHeight - 20) / 2);
    }

    private void place(List<LayoutElement> elements, int top) {
        for (LayoutElement element : elements) {
            element.setX((screen.width - element.getWidth()) / 2);
            element.setY(top);
            if (element instanceof AbstractLayout layout) {
                layout.arrangeElements();
            }
            top += element.getHeight();
        }
    }
}
