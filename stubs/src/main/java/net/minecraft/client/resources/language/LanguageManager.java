// Stand-in for Minecraft's language manager: the game can't be had here. The languages the client
// offers (English and Japanese) and the one in use.
package net.minecraft.client.resources.language;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageManager {
    public static final String DEFAULT_LANGUAGE_CODE = "en_us";

    private final Map<String, String> languages = new LinkedHashMap<>();
    private String selected = DEFAULT_LANGUAGE_CODE;

    public LanguageManager() {
        this.languages.put("en_us", "English");
        this.languages.put("ja_jp", "日本語");
    }

    /** Language codes to their names, in the order the language list shows them. */
    public Map<String, String> getLanguages() {
        return Collections.unmodifiableMap(this.languages);
    }

    /** The name of the language with this code, or null. */
    public String getLanguage(String code) {
        return this.languages.get(code);
    }

    public void setSelected(String code) {
        // Unknown codes fall back to en_us here, whereas the game keeps the code as given.
        this.selected = this.languages.containsKey(code) ? code : DEFAULT_LANGUAGE_CODE;
    }
}
