// Stand-in for Minecraft's entity model set: the game can't be had here. (placeholder: to be filled)
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
