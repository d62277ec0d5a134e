// Stand-in for Minecraft's entity model set: the game can't be had here. Makes the models widgets
// draw; only the player models are needed.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.player.PlayerModel;

public class EntityModelSet {
    /** A new player model. */
    public PlayerModel playerModel() {
        return new PlayerModel();
    }
}
