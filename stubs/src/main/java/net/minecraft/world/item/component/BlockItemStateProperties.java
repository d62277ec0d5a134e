// Stand-in for Minecraft's block state item component: the game can't be had here. Block state
// properties by name, as text, kept on an item (the mod writes a note block's note and instrument here).
package net.minecraft.world.item.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public final class BlockItemStateProperties {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

    private final Map<String, String> properties;

    private BlockItemStateProperties(Map<String, String> properties) {
        this.properties = Collections.unmodifiableMap(properties);
    }

    /** The property's value, or null when it is missing or not one of the property's values. */
    public <T> T get(Property<T> property) {
        String value = properties.get(property.getName());
        return value == null ? null : property.getValue(value).orElse(null);
    }

    public <T> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> changed = new LinkedHashMap<>(properties);
        changed.put(property.getName(), property.getName(value));
        return new BlockItemStateProperties(changed);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockItemStateProperties state && properties.equals(state.properties);
    }

    @Override
    public int hashCode() {
        return properties.hashCode();
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
