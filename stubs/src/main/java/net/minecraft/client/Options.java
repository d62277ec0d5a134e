// Stand-in for Minecraft's options: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client;

public class Options {
    public Options(Minecraft minecraft, java.io.File gameDirectory) {
    }

    public void save() {
    }
}
