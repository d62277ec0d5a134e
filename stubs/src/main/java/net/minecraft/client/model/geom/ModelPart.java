// Stand-in for Minecraft's model part: the game can't be had here. A named piece of a model that is
// drawn only while visible.
package net.minecraft.client.model.geom;

public class ModelPart {
    private final String name;
    public boolean visible = true;

    public ModelPart(String name) {
        this.name = name;
    }

    public String name() {
        return this.name;
    }
}
