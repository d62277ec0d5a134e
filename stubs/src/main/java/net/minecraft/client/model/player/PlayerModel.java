// Stand-in for Minecraft's player model: the game can't be had here. The outer skin layers (hat,
// jacket, sleeves, trousers) as parts that can be shown or hidden.
package net.minecraft.client.model.player;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel {
    public final ModelPart hat = new ModelPart("hat");
    public final ModelPart jacket = new ModelPart("jacket");
    public final ModelPart leftSleeve = new ModelPart("left_sleeve");
    public final ModelPart rightSleeve = new ModelPart("right_sleeve");
    public final ModelPart leftPants = new ModelPart("left_pants");
    public final ModelPart rightPants = new ModelPart("right_pants");

    /** The outer layer parts, in the order above. */
    public List<ModelPart> layers() {
        return List.of(this.hat, this.jacket, this.leftSleeve, this.rightSleeve, this.leftPants, this.rightPants);
    }
}
