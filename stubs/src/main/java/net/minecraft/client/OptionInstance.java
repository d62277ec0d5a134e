// Stand-in for Minecraft's option instance: the game can't be had here. One option: its key in
// options.txt, its caption, its current value and the kind of values it takes (on/off, a whole-number
// range, or a list to cycle through). Every option screen builds its controls with createButton:
// a toggle or cycling button "Caption: value", or a slider "Caption: value".
package net.minecraft.client;

import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final String key;
    private final String caption;
    private final Values<T> values;
    private T value;

    private OptionInstance(String key, String caption, T initialValue, Values<T> values) {
        this.key = key;
        this.caption = caption;
        this.values = values;
        this.value = values.validate(initialValue);
    }

    public static OptionInstance<Boolean> createBoolean(String key, String caption, boolean initialValue) {
        return new OptionInstance<>(key, caption, initialValue, new Cycle<>(List.of(Boolean.FALSE, Boolean.TRUE), on -> on ? "On" : "Off"));
    }

    public static OptionInstance<Integer> createIntRange(String key, String caption, int initialValue, int minInclusive, int maxInclusive, IntFunction<String> valueText) {
        return new OptionInstance<>(key, caption, initialValue, new IntRange(minInclusive, maxInclusive, valueText));
    }

    public static <T> OptionInstance<T> createCycle(String key, String caption, T initialValue, List<T> choices, Function<T, String> valueText) {
        return new OptionInstance<>(key, caption, initialValue, new Cycle<>(choices, valueText));
    }

    public T get() {
        return this.value;
    }

    /** Sets the value; one out of range is brought into range, one not among the choices is ignored. */
    public void set(T value) {
        // Minecraft's own set logs an error and does not take a value outside the range; this stub
        // clamps it into range instead.
        this.value = this.values.validate(value);
    }

    /** The option's key, e.g. "options.renderDistance"; options.txt stores it without "options.". */
    public String getKey() {
        return this.key;
    }

    /** "Caption: value", as its control shows it. */
    public Component message() {
        return Component.literal(this.caption + ": " + this.values.text(this.value));
    }

    public String serialize() {
        return String.valueOf(this.value);
    }

    /** Reads a value written by serialize; a value that can't be read leaves the option as it is. */
    public void deserialize(String text) {
        T parsed = this.values.parse(text.trim());
        if (parsed != null) {
            this.set(parsed);
        }
    }

    /** The control for this option: a slider for a range, otherwise a button that steps the value. */
    public AbstractWidget createButton(int x, int y, int width) {
        return this.values.createWidget(this, x, y, width);
    }

    private interface Values<T> {
        T validate(T value);

        String text(T value);

        T parse(String text);

        AbstractWidget createWidget(OptionInstance<T> option, int x, int y, int width);
    }

    private record Cycle<T>(List<T> choices, Function<T, String> valueText) implements Values<T> {
        @Override
        public T validate(T value) {
            return this.choices.contains(value) ? value : this.choices.get(0);
        }

        @Override
        public String text(T value) {
            return this.valueText.apply(value);
        }

        @Override
        public T parse(String text) {
            for (T choice : this.choices) {
                if (String.valueOf(choice).equals(text)) {
                    return choice;
                }
            }
            return null;
        }

        @Override
        public AbstractWidget createWidget(OptionInstance<T> option, int x, int y, int width) {
            return Button.builder(option.message(), button -> {
                int next = (this.choices.indexOf(option.get()) + 1) % this.choices.size();
                option.set(this.choices.get(next));
                button.setMessage(option.message());
            }).bounds(x, y, width, 20).build();
        }
    }

    private record IntRange(int min, int max, IntFunction<String> valueText) implements Values<Integer> {
        @Override
        public Integer validate(Integer value) {
            return value == null ? this.min : Math.max(this.min, Math.min(this.max, value));
        }

        @Override
        public String text(Integer value) {
            return this.valueText.apply(value);
        }

        @Override
        public Integer parse(String text) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public AbstractWidget createWidget(OptionInstance<Integer> option, int x, int y, int width) {
            return new Slider(option, this, x, y, width);
        }
    }

    private static final class Slider extends AbstractSliderButton {
        private final OptionInstance<Integer> option;
        private final IntRange range;

        Slider(OptionInstance<Integer> option, IntRange range, int x, int y, int width) {
            super(x, y, width, 20, option.message(), range.max == range.min ? 0.0 : (option.get() - range.min) / (double) (range.max - range.min));
            this.option = option;
            this.range = range;
        }

        @Override
        protected void updateMessage() {
            this.setMessage(this.option.message());
        }

        @Override
        protected void applyValue() {
            this.option.set(this.range.min + (int) Math.round(this.value * (this.range.max - this.range.min)));
        }
    }
}
