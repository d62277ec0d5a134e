// Stand-in for Minecraft's shared button labels: the game can't be had here.
package net.minecraft.network.chat;

public final class CommonComponents {
    /**
     * These are English literals, not translatable keys.
     */
    public static final Component GUI_DONE = Component.literal("Done");
    public static final Component GUI_CANCEL = Component.literal("Cancel");
    public static final Component GUI_BACK = Component.literal("Back");
    public static final Component GUI_OK = Component.literal("OK");
    public static final Component GUI_YES = Component.literal("Yes");
    public static final Component GUI_NO = Component.literal("No");

    private CommonComponents() {
    }
}
