// Stand-in for Minecraft's block state: the game can't be had here. A block with a value for each
// of its properties; unchanging, setValue gives a new state.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    /** The state of the block with the given values, one for each of its properties. */
    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(values.get(property));
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block + ", it is not an allowed value");
        }
        // Unlike Minecraft, which hands back shared prebuilt states (the same one when the value
        // is unchanged), this stub builds a new state on every call.
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /** Sets a property from text, e.g. ("note", "5"); for the console. */
    public BlockState setValue(String propertyName, String valueName) {
        for (Property<?> property : values.keySet()) {
            if (property.getName().equals(propertyName)) {
                return setNamedValue(property, valueName);
            }
        }
        throw new IllegalArgumentException(block + " has no property " + propertyName);
    }

    private <T> BlockState setNamedValue(Property<T> property, String valueName) {
        T value = property.getValue(valueName)
                .orElseThrow(() -> new IllegalArgumentException(valueName + " is not a value of " + property + " on " + block));
        return setValue(property, value);
    }

    @Override
    public boolean equals(Object other) {
        // States compare by block and values here because setValue makes new objects; in Minecraft
        // each state is one shared instance, so identity works there.
        return other instanceof BlockState state && block == state.block && values.equals(state.values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        return block + values.entrySet().stream()
                .map(entry -> entry.getKey().getName() + "=" + name(entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    private static <T> String name(Property<T> property, Object value) {
        return property.getName(property.getValueClass().cast(value));
    }
}
