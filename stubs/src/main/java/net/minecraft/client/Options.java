// Stand-in for Minecraft's options: the game can't be had here. The client's settings, each an
// OptionInstance the option screens build their controls from, the key mappings, the language and
// the selected resource packs; kept in <gameDir>/options.txt as "name:value" lines (a format of the
// stand-in's own).
package net.minecraft.client;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.player.PlayerModelPart;

/**
 * Creates every setting as an OptionInstance and adds it to the all list in creation order. The
 * constructor ends with load, so values read from options.txt replace the defaults set here. save
 * writes lang first, then each registered option as name:value in that same order, then the
 * resource pack list as JSON, then one key_ line per mapping. load matches lines back by the name
 * fileName derives, so changing an option's key also changes the file line it reads and writes.
 */
public class Options {
    private final Path optionsFile;
    private final List<OptionInstance<?>> all = new ArrayList<>();

    public String languageCode = "en_us";
    public final List<String> resourcePacks = new ArrayList<>();

    private final OptionInstance<Integer> fov;
    private final OptionInstance<Integer> renderDistance;
    private final OptionInstance<Integer> simulationDistance;
    private final OptionInstance<String> graphicsMode;
    private final OptionInstance<Integer> gamma;
    private final OptionInstance<Boolean> fullscreen;
    private final OptionInstance<Boolean> enableVsync;
    private final OptionInstance<Integer> framerateLimit;
    private final List<OptionInstance<Integer>> soundVolumes = new ArrayList<>();
    private final OptionInstance<Integer> sensitivity;
    private final OptionInstance<Boolean> invertMouse;
    private final OptionInstance<Boolean> autoJump;
    private final OptionInstance<String> chatVisibility;
    private final OptionInstance<Boolean> chatColors;
    private final OptionInstance<Boolean> chatLinks;
    private final OptionInstance<Boolean> chatLinksPrompt;
    private final OptionInstance<Integer> chatOpacity;
    private final OptionInstance<Integer> chatScale;
    private final OptionInstance<Integer> chatDelay;
    private final OptionInstance<String> narrator;
    private final OptionInstance<Boolean> showSubtitles;
    private final OptionInstance<Boolean> highContrast;
    private final OptionInstance<Integer> textBackgroundOpacity;
    private final OptionInstance<Integer> glintSpeed;
    private final OptionInstance<Integer> glintStrength;
    private final OptionInstance<Boolean> hideLightningFlash;
    private final OptionInstance<Boolean> darkMojangStudiosBackground;
    private final OptionInstance<Boolean> telemetryOptInExtra;
    private final OptionInstance<Boolean> japaneseGlyphVariants;
    private final Map<PlayerModelPart, OptionInstance<Boolean>> modelParts = new EnumMap<>(PlayerModelPart.class);

    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM, 341, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 81, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", InputConstants.Type.KEYSYM, 84, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping[] keyMappings;

    public Options(Minecraft minecraft, File gameDirectory) {
        this.optionsFile = gameDirectory.toPath().resolve("options.txt");
        this.fov = register(OptionInstance.createIntRange("options.fov", "FOV", 70, 30, 110, value -> String.valueOf(value)));
        // The render distance maximum depends on the memory the client may use.
        this.renderDistance = register(OptionInstance.createIntRange("options.renderDistance", "Render Distance", 12, 2,
            Runtime.getRuntime().maxMemory() >= 1_000_000_000L ? 32 : 16, value -> value + " chunks"));
        this.simulationDistance = register(OptionInstance.createIntRange("options.simulationDistance", "Simulation Distance", 12, 5, 32, value -> value + " chunks"));
        this.graphicsMode = register(OptionInstance.createCycle("options.graphics", "Graphics", "Fancy", List.of("Fast", "Fancy", "Fabulous!"), value -> value));
        // Brightness is a whole number from 0 to 100 here and is saved that way, where the game
        // keeps a fraction from 0.0 to 1.0.
        this.gamma = register(OptionInstance.createIntRange("options.gamma", "Brightness", 50, 0, 100,
            value -> value == 0 ? "Moody" : value == 100 ? "Bright" : "+" + value + "%"));
        this.fullscreen = register(OptionInstance.createBoolean("options.fullscreen", "Fullscreen", false));
        this.enableVsync = register(OptionInstance.createBoolean("options.vsync", "VSync", true));
        this.framerateLimit = register(OptionInstance.createIntRange("options.framerateLimit", "Max Framerate", 120, 10, 260,
            value -> value == 260 ? "Unlimited" : value + " fps"));
        this.soundVolumes.add(register(volume("soundCategory_master", "Master Volume")));
        this.soundVolumes.add(register(volume("soundCategory_music", "Music")));
        this.soundVolumes.add(register(volume("soundCategory_record", "Jukebox/Note Blocks")));
        this.soundVolumes.add(register(volume("soundCategory_weather", "Weather")));
        this.soundVolumes.add(register(volume("soundCategory_block", "Blocks")));
        this.soundVolumes.add(register(volume("soundCategory_hostile", "Hostile Creatures")));
        this.soundVolumes.add(register(volume("soundCategory_neutral", "Friendly Creatures")));
        this.soundVolumes.add(register(volume("soundCategory_player", "Players")));
        this.soundVolumes.add(register(volume("soundCategory_ambient", "Ambient/Environment")));
        this.soundVolumes.add(register(volume("soundCategory_voice", "Voice/Speech")));
        // Sensitivity is a whole percentage from 0 to 200 here, where the game keeps a fraction in
        // which 0.5 shows as 100%.
        this.sensitivity = register(OptionInstance.createIntRange("options.sensitivity", "Sensitivity", 100, 0, 200,
            value -> value == 0 ? "*yawn*" : value == 200 ? "HYPERSPEED!!!" : value + "%"));
        this.invertMouse = register(OptionInstance.createBoolean("options.invertYMouse", "Invert Mouse", false));
        this.autoJump = register(OptionInstance.createBoolean("options.autoJump", "Auto Jump", false));
        this.chatVisibility = register(OptionInstance.createCycle("options.chat.visibility", "Chat", "Shown",
            List.of("Shown", "Commands Only", "Hidden"), value -> value));
        this.chatColors = register(OptionInstance.createBoolean("options.chat.color", "Colors", true));
        this.chatLinks = register(OptionInstance.createBoolean("options.chat.links", "Chat Links", true));
        this.chatLinksPrompt = register(OptionInstance.createBoolean("options.chat.links.prompt", "Prompt on Links", true));
        this.chatOpacity = register(OptionInstance.createIntRange("options.chat.opacity", "Chat Opacity", 100, 10, 100, value -> value + "%"));
        this.chatScale = register(OptionInstance.createIntRange("options.chat.scale", "Chat Scale", 100, 0, 100,
            value -> value == 0 ? "Off" : value + "%"));
        // Tenths of a second.
        this.chatDelay = register(OptionInstance.createIntRange("options.chat.delay_instant", "Chat Delay", 0, 0, 60,
            value -> value == 0 ? "None" : value / 10 + "." + value % 10 + " Seconds"));
        this.narrator = register(OptionInstance.createCycle("options.narrator", "Narrator", "Off",
            List.of("Off", "All", "Chat", "System"), value -> value));
        this.showSubtitles = register(OptionInstance.createBoolean("options.showSubtitles", "Show Subtitles", false));
        this.highContrast = register(OptionInstance.createBoolean("options.highContrast", "High Contrast", false));
        this.textBackgroundOpacity = register(OptionInstance.createIntRange("options.accessibility.text_background_opacity", "Text Background Opacity", 50, 0, 100,
            value -> value + "%"));
        this.glintSpeed = register(OptionInstance.createIntRange("options.glintSpeed", "Glint Speed", 50, 0, 100, value -> value == 0 ? "Off" : value + "%"));
        this.glintStrength = register(OptionInstance.createIntRange("options.glintStrength", "Glint Strength", 75, 0, 100, value -> value == 0 ? "Off" : value + "%"));
        this.hideLightningFlash = register(OptionInstance.createBoolean("options.hideLightningFlashes", "Hide Lightning Flashes", false));
        this.darkMojangStudiosBackground = register(OptionInstance.createBoolean("options.darkMojangStudiosBackgroundColor", "Monochrome Logo", false));
        this.telemetryOptInExtra = register(OptionInstance.createBoolean("options.telemetryOptInExtra", "Optional Telemetry Data", false));
        this.japaneseGlyphVariants = register(OptionInstance.createBoolean("options.japaneseGlyphVariants", "Japanese Glyph Variants", false));
        for (PlayerModelPart part : PlayerModelPart.values()) {
            this.modelParts.put(part, register(OptionInstance.createBoolean("modelPart_" + part.getId(), part.caption(), true)));
        }
        // Only these ten bindings exist here, and load and save touch only them; the game has many
        // more, such as attack, use and the hotbar slots.
        this.keyMappings = new KeyMapping[] {
            this.keyUp, this.keyLeft, this.keyDown, this.keyRight, this.keyJump, this.keyShift, this.keySprint,
            this.keyInventory, this.keyDrop, this.keyChat
        };
        this.load();
    }

    /**
     * Volumes are whole percentages from 0 to 100 here and are saved that way, for example
     * soundCategory_music:100, where the game stores a fraction from 0.0 to 1.0.
     */
    private static OptionInstance<Integer> volume(String key, String caption) {
        return OptionInstance.createIntRange(key, caption, 100, 0, 100, value -> value == 0 ? "OFF" : value + "%");
    }

    private <T> OptionInstance<T> register(OptionInstance<T> option) {
        this.all.add(option);
        return option;
    }

    public OptionInstance<Integer> fov() {
        return this.fov;
    }

    public OptionInstance<Integer> renderDistance() {
        return this.renderDistance;
    }

    public OptionInstance<Integer> simulationDistance() {
        return this.simulationDistance;
    }

    public OptionInstance<String> graphicsMode() {
        return this.graphicsMode;
    }

    public OptionInstance<Integer> gamma() {
        return this.gamma;
    }

    public OptionInstance<Boolean> fullscreen() {
        return this.fullscreen;
    }

    public OptionInstance<Boolean> enableVsync() {
        return this.enableVsync;
    }

    public OptionInstance<Integer> framerateLimit() {
        return this.framerateLimit;
    }

    /** Master volume first, then one volume per kind of sound. */
    public List<OptionInstance<Integer>> soundVolumes() {
        return this.soundVolumes;
    }

    public OptionInstance<Integer> sensitivity() {
        return this.sensitivity;
    }

    public OptionInstance<Boolean> invertMouse() {
        return this.invertMouse;
    }

    public OptionInstance<Boolean> autoJump() {
        return this.autoJump;
    }

    public OptionInstance<String> chatVisibility() {
        return this.chatVisibility;
    }

    public OptionInstance<Boolean> chatColors() {
        return this.chatColors;
    }

    public OptionInstance<Boolean> chatLinks() {
        return this.chatLinks;
    }

    public OptionInstance<Boolean> chatLinksPrompt() {
        return this.chatLinksPrompt;
    }

    public OptionInstance<Integer> chatOpacity() {
        return this.chatOpacity;
    }

    public OptionInstance<Integer> chatScale() {
        return this.chatScale;
    }

    public OptionInstance<Integer> chatDelay() {
        return this.chatDelay;
    }

    public OptionInstance<String> narrator() {
        return this.narrator;
    }

    public OptionInstance<Boolean> showSubtitles() {
        return this.showSubtitles;
    }

    public OptionInstance<Boolean> highContrast() {
        return this.highContrast;
    }

    public OptionInstance<Integer> textBackgroundOpacity() {
        return this.textBackgroundOpacity;
    }

    public OptionInstance<Integer> glintSpeed() {
        return this.glintSpeed;
    }

    public OptionInstance<Integer> glintStrength() {
        return this.glintStrength;
    }

    public OptionInstance<Boolean> hideLightningFlash() {
        return this.hideLightningFlash;
    }

    public OptionInstance<Boolean> darkMojangStudiosBackground() {
        return this.darkMojangStudiosBackground;
    }

    public OptionInstance<Boolean> telemetryOptInExtra() {
        return this.telemetryOptInExtra;
    }

    public OptionInstance<Boolean> japaneseGlyphVariants() {
        return this.japaneseGlyphVariants;
    }

    public OptionInstance<Boolean> modelPart(PlayerModelPart part) {
        return this.modelParts.get(part);
    }

    public boolean isModelPartEnabled(PlayerModelPart part) {
        return this.modelParts.get(part).get();
    }

    /** Takes the repository's selected packs as the ones to keep, and saves. */
    public void updateResourcePacks(PackRepository repository) {
        this.resourcePacks.clear();
        this.resourcePacks.addAll(repository.getSelectedIds());
        this.save();
    }

    private static String fileName(OptionInstance<?> option) {
        String key = option.getKey();
        return key.startsWith("options.") ? key.substring("options.".length()) : key;
    }

    /** Reads options.txt, if there is one; lines that can't be read leave their option as it is. */
    public void load() {
        if (!Files.isRegularFile(this.optionsFile)) {
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(this.optionsFile, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to load options: " + e);
            return;
        }
        Map<String, OptionInstance<?>> byName = new LinkedHashMap<>();
        for (OptionInstance<?> option : this.all) {
            byName.put(fileName(option), option);
        }
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon);
            String value = line.substring(colon + 1);
            if (name.equals("lang")) {
                this.languageCode = value;
            } else if (name.equals("resourcePacks")) {
                readResourcePacks(value);
            } else if (byName.containsKey(name)) {
                byName.get(name).deserialize(value);
            } else {
                readKey(name, value);
            }
        }
    }

    private void readResourcePacks(String value) {
        try {
            String[] packs = new Gson().fromJson(value, String[].class);
            this.resourcePacks.clear();
            if (packs != null) {
                this.resourcePacks.addAll(Arrays.asList(packs));
            }
        } catch (RuntimeException e) {
            System.err.println("Skipping bad resourcePacks option: " + value);
        }
    }

    private void readKey(String name, String value) {
        for (KeyMapping mapping : this.keyMappings) {
            if (name.equals("key_" + mapping.getName())) {
                try {
                    mapping.setKey(Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    System.err.println("Skipping bad key option: " + name + ":" + value);
                }
            }
        }
    }

    /** Writes every option to options.txt. */
    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + this.languageCode);
        for (OptionInstance<?> option : this.all) {
            lines.add(fileName(option) + ":" + option.serialize());
        }
        lines.add("resourcePacks:" + new Gson().toJson(this.resourcePacks));
        for (KeyMapping mapping : this.keyMappings) {
            // Keys are written as their numeric code, for example key_key.forward:87, and readKey
            // parses them back with Integer.parseInt; the game writes a key name such as
            // key.keyboard.w instead.
            lines.add("key_" + mapping.getName() + ":" + mapping.getKey());
        }
        try {
            Files.createDirectories(this.optionsFile.getParent());
            Files.write(this.optionsFile, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
