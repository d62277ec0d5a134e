// Stand-in for Minecraft's data component type: the game can't be had here. A typed key of the
// component map an ItemStack carries.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
