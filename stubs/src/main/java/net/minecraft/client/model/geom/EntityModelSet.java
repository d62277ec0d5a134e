// Stand-in for Minecraft's entity model set: the game can't be had here. Makes the models widgets
// draw; only the player models are needed.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.player.PlayerModel;

public class EntityModelSet {
    /** A new player model, wide or slim. */
    public PlayerModel playerModel(boolean slim) {
        return new PlayerModel(slim);
    }
}
