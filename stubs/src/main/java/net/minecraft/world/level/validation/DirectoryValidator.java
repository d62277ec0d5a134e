// Stand-in for Minecraft's pack folder validator: the game can't be had here. (placeholder: to be filled)
package net.minecraft.world.level.validation;

public class DirectoryValidator {
}
