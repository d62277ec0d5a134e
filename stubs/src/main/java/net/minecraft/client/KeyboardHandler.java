// Stand-in for Minecraft's keyboard handler: there is no desktop clipboard here; the copied text
// is printed, so a console user sees what was copied.
package net.minecraft.client;

public class KeyboardHandler {
    public void setClipboard(String text) {
        System.out.println("clipboard " + text);
    }
}
