// Stand-in for Minecraft's block state property: the game can't be had here. A named property with
// a fixed list of possible values, each with a name.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    /** The possible values in order; the first is a block's default. */
    public abstract List<T> getPossibleValues();

    /** The name of a value, as block state text shows it. */
    public abstract String getName(T value);

    /** The value with the given name, if it is one of the possible values. */
    public Optional<T> getValue(String valueName) {
        for (T value : getPossibleValues()) {
            if (getName(value).equals(valueName)) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name;
    }
}
