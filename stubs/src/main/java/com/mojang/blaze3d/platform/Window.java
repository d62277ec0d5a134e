// Stand-in for the game window: there is no window here. Its GUI-scaled size is what the console's
// `resize` sets.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed at start here, whereas the game computes it from the window size and GUI scale.
     */
    private int guiScaledWidth = 480;
    private int guiScaledHeight = 270;

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
