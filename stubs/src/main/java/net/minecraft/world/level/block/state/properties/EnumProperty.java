// Stand-in for Minecraft's enum block state property: the game can't be had here. Its values are
// the enum's constants, named by the given function.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.function.Function;

public final class EnumProperty<E extends Enum<E>> extends Property<E> {
    private final List<E> values;
    private final Function<E, String> names;

    private EnumProperty(String name, Class<E> valueClass, Function<E, String> names) {
        super(name, valueClass);
        this.values = List.of(valueClass.getEnumConstants());
        this.names = names;
    }

    public static <E extends Enum<E>> EnumProperty<E> create(String name, Class<E> valueClass, Function<E, String> names) {
        return new EnumProperty<>(name, valueClass, names);
    }

    @Override
    public List<E> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(E value) {
        return names.apply(value);
    }
}
