// Stand-in for Minecraft's client entry point: the game can't be had here. Starts the stand-in
// client in the game folder given by --gameDir, with the text console as its window.
package net.minecraft.client.main;

import java.io.File;

import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        // Defaults to "run" here, whereas the game defaults to the working directory.
        String gameDir = "run";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = args[i + 1];
            }
        }
        File directory = new File(gameDir).getAbsoluteFile();
        directory.mkdirs();
        Minecraft minecraft = new Minecraft(directory);
        Console.start(minecraft);
        minecraft.run();
        System.out.flush();
        System.exit(0);
    }
}
