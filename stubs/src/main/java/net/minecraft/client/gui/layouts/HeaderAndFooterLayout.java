// Stand-in for Minecraft's header-and-footer layout: the game can't be had here. A header band left
// free at the top, the contents centred in the middle and a footer row at the bottom.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

/**
 * Nothing can be placed in the header band here, unlike Minecraft's layout, which has addToHeader.
 */
public class HeaderAndFooterLayout {
    private final Screen screen;
    private final int headerHeight;
    private final int footerHeight;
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
        contents.forEach(element -> element.visitWidgets(visitor));
        footer.forEach(element -> element.visitWidgets(visitor));
    }

    /** Places each part centred across the screen, in its band. */
    public void arrangeElements() {
        int contentsHeight = contents.stream().mapToInt(LayoutElement::getHeight).sum();
        place(contents, headerHeight + Math.max(0, (screen.height - headerHeight - footerHeight - contentsHeight) / 2));
        place(footer, screen.height - footerHeight + (footerHeight - 20) / 2);
    }

    private void place(List<LayoutElement> elements, int top) {
        AbstractLayout.stack(elements, width -> (screen.width - width) / 2, top, 0);
    }
}
