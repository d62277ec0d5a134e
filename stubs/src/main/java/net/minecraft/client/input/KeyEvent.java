// Stand-in for Minecraft's key event: the game can't be had here. Keys are GLFW key codes.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int CONTROL = 2;
    public static final int SHIFT = 1;

    public boolean hasControlDown() {
        return (modifiers & CONTROL) != 0;
    }
}
