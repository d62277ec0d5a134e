// Stand-in for Minecraft's key mapping: the game can't be had here. A named action bound to a key;
// every mapping registers itself by name, the console's key presses made with no screen open count
// a click on each mapping bound to that key, and the key list shows the mapping's human-readable
// name (from assets/<namespace>/lang/en_us.json on the class path) and its key's name.
package net.minecraft.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> LANGUAGE_FILES = new HashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.type = type;
        this.defaultKey = keyCode;
        this.key = keyCode;
        ALL.put(name, this);
    }

    /** The mapping registered under this name, or null. */
    public static KeyMapping get(String name) {
        return ALL.get(name);
    }

    /** Counts a press on every mapping bound to the pressed key. */
    public static void click(KeyEvent event) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.matches(event)) {
                mapping.clickCount++;
            }
        }
    }

    /** Takes one counted press, if there is one. */
    public boolean consumeClick() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return this.type == InputConstants.Type.KEYSYM && this.key != InputConstants.UNKNOWN && this.key == event.key();
    }

    public String getName() {
        return this.name;
    }

    public int getKey() {
        return this.key;
    }

    public int getDefaultKey() {
        return this.defaultKey;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /** The human-readable name of the action, e.g. "Jump". */
    public Component getTranslatedName() {
        return Component.literal(translate(this.name));
    }

    /** The name of the bound key, e.g. "V". */
    public Component getTranslatedKeyMessage() {
        return Component.literal(InputConstants.keyName(this.key));
    }

    /**
     * Looks a translation key up in the English language files on the class path: the game's own
     * first, then those of the namespaces named in the key (key.futuristic_mc.command_viewer is
     * looked up in assets/futuristic_mc/lang/en_us.json); the key itself when none has it.
     */
    static String translate(String translationKey) {
        List<String> namespaces = new ArrayList<>();
        namespaces.add("minecraft");
        Collections.addAll(namespaces, translationKey.split("\\."));
        for (String namespace : namespaces) {
            String text = languageFile(namespace).get(translationKey);
            if (text != null) {
                return text;
            }
        }
        return translationKey;
    }

    private static synchronized Map<String, String> languageFile(String namespace) {
        return LANGUAGE_FILES.computeIfAbsent(namespace, KeyMapping::readLanguageFile);
    }

    private static Map<String, String> readLanguageFile(String namespace) {
        Map<String, String> entries = new HashMap<>();
        if (!namespace.matches("[a-z0-9_.-]+")) {
            return entries;
        }
        String path = "assets/" + namespace + "/lang/en_us.json";
        URL url = KeyMapping.class.getClassLoader().getResource(path);
        if (url == null && Thread.currentThread().getContextClassLoader() != null) {
            url = Thread.currentThread().getContextClassLoader().getResource(path);
        }
        if (url == null) {
            return entries;
        }
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject object = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    entries.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Couldn't read " + path + ": " + e);
        }
        return entries;
    }

    /** A group of mappings, known by its id. */
    public static final class Category {
        private static final List<Category> CATEGORIES = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));
        public static final Category MULTIPLAYER = register(Identifier.withDefaultNamespace("multiplayer"));

        private final Identifier id;

        private Category(Identifier id) {
            this.id = id;
        }

        /**
         * An id registered before gives back the same category in this stub; the game's register
         * throws for a duplicate id.
         */
        public static Category register(Identifier id) {
            for (Category category : CATEGORIES) {
                if (category.id.equals(id)) {
                    return category;
                }
            }
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }

        public Identifier id() {
            return this.id;
        }
    }
}
