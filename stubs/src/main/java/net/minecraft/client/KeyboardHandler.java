// Stand-in for Minecraft's keyboard handler: there is no desktop clipboard here, so the clipboard
// is kept in memory (and printed, so a console user sees what was copied).
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        this.clipboard = text;
        System.out.println("clipboard " + text);
    }

    public String getClipboard() {
        return clipboard;
    }
}
