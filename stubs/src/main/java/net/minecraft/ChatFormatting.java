// Stand-in for Minecraft's chat colours: the game can't be had here.
package net.minecraft;

/**
 * Four colours only; the game's enum has sixteen plus the formatting codes.
 */
public enum ChatFormatting {
    RED(0xFF5555),
    YELLOW(0xFFFF55),
    AQUA(0x55FFFF),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public int color() {
        return color;
    }
}
