// Stand-in for Minecraft's player model parts: the game can't be had here. The skin's outer layers
// that the skin customization options turn on and off.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    HAT("hat", "Hat"),
    JACKET("jacket", "Jacket"),
    LEFT_SLEEVE("left_sleeve", "Left Sleeve"),
    RIGHT_SLEEVE("right_sleeve", "Right Sleeve"),
    LEFT_PANTS_LEG("left_pants_leg", "Left Pants Leg"),
    RIGHT_PANTS_LEG("right_pants_leg", "Right Pants Leg");

    private final String id;
    private final String caption;

    PlayerModelPart(String id, String caption) {
        this.id = id;
        this.caption = caption;
    }

    public String getId() {
        return this.id;
    }

    public String caption() {
        return this.caption;
    }
}
