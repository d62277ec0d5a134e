// Stand-in for Minecraft's compound NBT tag: the game can't be had here. It keeps named values in
// insertion order; booleans are stored as bytes (1b/0b) and numbers read back as any number type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    /**
     * A LinkedHashMap, so keySet and toString follow insertion order, whereas the game's
     * CompoundTag keeps its tags in a HashMap, whose order is not insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /** The tag under the key, or null. */
    public Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new ValueTag((byte) (value ? 1 : 0)));
    }

    public void putInt(String key, int value) {
        tags.put(key, new ValueTag(value));
    }

    public void putString(String key, String value) {
        tags.put(key, new ValueTag(value));
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        Number number = number(key);
        return number == null ? fallback : number.byteValue() != 0;
    }

    public int getIntOr(String key, int fallback) {
        Number number = number(key);
        return number == null ? fallback : number.intValue();
    }

    public long getLongOr(String key, long fallback) {
        Number number = number(key);
        return number == null ? fallback : number.longValue();
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof ValueTag value && value.value() instanceof String text ? text : fallback;
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag value && value.value() instanceof Number number ? number : null;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys are printed bare, whatever characters they hold, whereas the game's NBT text quotes
        // keys that are not plain.
        return tags.entrySet().stream()
                .map(entry -> entry.getKey() + ": " + entry.getValue())
                .collect(Collectors.joining(", ", "{", "}"));
    }

    /** A single value: a byte, int or string. */
    private record ValueTag(Object value) implements Tag {
        @Override
        public Tag copy() {
            return this;
        }

        @Override
        public String toString() {
            if (value instanceof Byte) {
                return value + "b";
            }
            if (value instanceof String text) {
                return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
            return String.valueOf(value);
        }
    }
}
