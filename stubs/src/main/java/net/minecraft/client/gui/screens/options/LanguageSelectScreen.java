// Stand-in for Minecraft's language screen: the game can't be had here. A button per language the
// language manager offers (the one in use marked); choosing one makes it the options' language and
// saves the options. Below them the Japanese glyph variants toggle.
package net.minecraft.client.gui.screens.options;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.Component;

public class LanguageSelectScreen extends OptionsSubScreen {
    private final LanguageManager languageManager;
    private final Map<String, Button> languageButtons = new LinkedHashMap<>();
    private AbstractWidget glyphVariantsButton;

    public LanguageSelectScreen(Screen lastScreen, Options options, LanguageManager languageManager) {
        super(lastScreen, options, Component.literal("Language"));
        this.languageManager = languageManager;
    }

    @Override
    protected void addOptions() {
        this.languageButtons.clear();
        for (String code : this.languageManager.getLanguages().keySet()) {
            Button button = Button.builder(this.label(code), pressed -> this.select(code)).width(CONTROL_WIDTH).build();
            this.languageButtons.put(code, this.addToList(button));
        }
        this.glyphVariantsButton = this.options.japaneseGlyphVariants().createButton(0, 0, CONTROL_WIDTH);
        this.addToList(this.glyphVariantsButton);
    }

    private Component label(String code) {
        String name = this.languageManager.getLanguage(code);
        return Component.literal(code.equals(this.options.languageCode) ? name + " (selected)" : name);
    }

    /**
     * A click applies and saves at once. The game applies the choice on Done and reloads resources
     * then.
     */
    private void select(String code) {
        this.options.languageCode = code;
        this.languageManager.setSelected(code);
        this.options.save();
        this.languageButtons.forEach((languageCode, button) -> button.setMessage(this.label(languageCode)));
        this.glyphVariantsButton.setMessage(this.options.japaneseGlyphVariants().message());
    }
}
