// Stand-in for Minecraft's options sub-screen: the game can't be had here. The base of the option
// screens: the title, the screen's option controls in two columns under it (each built by its
// OptionInstance), and Done back to the screen before. Leaving the screen saves the options.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.StandInTitledScreen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends StandInTitledScreen {
    protected static final int CONTROL_WIDTH = 150;
    protected static final int LIST_TOP = 32;

    protected GridLayout list;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(lastScreen, options, title, 15);
    }

    @Override
    protected void init() {
        // The game puts these controls in a scrolling list; this grid does not scroll.
        this.list = new GridLayout(2, 4);
        this.addOptions();
        this.list.setX((this.width - this.list.getWidth()) / 2);
        this.list.setY(LIST_TOP);
        this.list.arrangeElements();
        this.list.visitWidgets(this::addRenderableWidget);
        this.addDoneButton();
    }

    /** Puts this screen's controls into the list. */
    protected abstract void addOptions();

    /** Adds the control of each option to the list. */
    protected void addControls(OptionInstance<?>... options) {
        for (OptionInstance<?> option : options) {
            this.list.addChild(option.createButton(0, 0, CONTROL_WIDTH));
        }
    }

    /** Adds a widget of the screen's own (e.g. a button opening another screen) to the list. */
    protected <T extends AbstractWidget> T addToList(T widget) {
        return this.list.addChild(widget);
    }

    /** The y just below the list. */
    protected int listBottom() {
        return this.list.getY() + this.list.getHeight();
    }
}
