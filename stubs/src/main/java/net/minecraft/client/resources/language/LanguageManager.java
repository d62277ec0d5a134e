// Stand-in for Minecraft's language manager: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.resources.language;

public class LanguageManager {
}
