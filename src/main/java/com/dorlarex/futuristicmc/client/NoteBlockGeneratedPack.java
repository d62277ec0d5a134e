/*
 * Builds a client resource pack that replaces the note block blockstate so every instrument and
 * note value shows its own labelled texture, and switches that pack on or off to match the
 * always-on setting in CustomizeState. applyNow is the entry point: when the setting is on, it
 * registers an extra pack folder once, writes the zip once, selects the pack and starts a resource
 * reload; when it is off, it deselects the pack and reloads. The static flags share state across
 * calls so that a second reload is not started while one is pending, and so that a state already
 * applied is skipped. overlayTexture draws the same labels into runtime textures without going
 * through the pack.
 */
package com.dorlarex.futuristicmc.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dorlarex.futuristicmc.mixin.client.PackRepositoryAccessor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public final class NoteBlockGeneratedPack {
    private static final String PACK_FILE_NAME = "FuturisticMC-Generated-Noteblocks.zip";
    private static final String PACK_ID = "file/" + PACK_FILE_NAME;

    /**
     * Caches overlay textures by "instrumentId_note". A failed render is never stored, so the next
     * call for that key tries again.
     */
    private static final Map<String, Identifier> OVERLAY_TEXTURES = new ConcurrentHashMap<>();

    /**
     * Stays true after the first successful write, so the zip is written at most once per run even
     * if the pack is later disabled and re-enabled.
     */
    private static boolean generated;
    /**
     * Set just before a resource reload starts and cleared when it finishes, with or without an
     * error; while it is set, tick and applyNow return at once.
     */
    private static boolean reloadRequested;
    /**
     * Starts true so the first applyNow always runs, even though the state matches nothing yet.
     */
    private static boolean dirty = true;
    /**
     * Null until a state has been applied successfully; otherwise holds the setting that was last
     * applied.
     */
    private static Boolean appliedAlwaysOn;
    private static boolean customSourceAdded;
    private static boolean useDefaultResourcePackFolder;
    /**
     * Volatile because the reload completion callback writes it while other threads may read it
     * through isLoading.
     */
    private static volatile boolean loadingGeneratedPack;

    private NoteBlockGeneratedPack() {
    }

    /**
     * Only does work until the first apply succeeds. After that, appliedAlwaysOn is non-null, so
     * later changes must go through markDirty and applyNow.
     */
    public static void tick(Minecraft minecraft) {
        if (reloadRequested) {
            return;
        }
        if (appliedAlwaysOn != null) {
            return;
        }
        applyNow(minecraft);
    }

    public static void applyNow(Minecraft minecraft) {
        if (minecraft == null || reloadRequested) {
            return;
        }

        boolean alwaysOn = CustomizeState.noteBlockOverlayAlwaysOn();
        // Skips the call when nothing was marked dirty and the applied state already matches; a
        // change in the setting alone still gets through.
        if (!dirty && appliedAlwaysOn != null && appliedAlwaysOn == alwaysOn) {
            return;
        }

        try {
            if (alwaysOn) {
                ensureGeneratedAndEnabled(minecraft);
            } else {
                ensureDisabled(minecraft);
            }
            appliedAlwaysOn = alwaysOn;
            dirty = false;
        } catch (IOException ignored) {
            // Best-effort: the state stays unapplied and is retried on the next call.
        }
    }

    public static void markDirty() {
        dirty = true;
    }

    public static boolean isLoading() {
        return loadingGeneratedPack;
    }

    /**
     * Adds the pack folder before generating, because packPath depends on whether that
     * registration fell back to the default folder.
     */
    private static void ensureGeneratedAndEnabled(Minecraft minecraft) throws IOException {
        PackRepository repository = minecraft.getResourcePackRepository();
        ensureCustomSource(minecraft, repository);
        if (!generated) {
            generate(minecraft);
            generated = true;
        }

        // Rescans the sources so a zip written just now is listed before it is selected.
        repository.reload();
        if (!repository.getSelectedIds().contains(PACK_ID)) {
            // The exact "file/" id can fail when the zip lives in another source, so the fallback
            // selects the first available id that contains the file name.
            if (!repository.addPack(PACK_ID)) {
                for (String id : repository.getAvailableIds()) {
                    if (id.contains(PACK_FILE_NAME) && repository.addPack(id)) {
                        break;
                    }
                }
            }

            // The reload runs only when the pack was not selected already, so a repeat call with
            // the pack enabled costs only a repository rescan.
            minecraft.options.updateResourcePacks(repository);
            reloadRequested = true;
            loadingGeneratedPack = true;
            minecraft.reloadResourcePacks().whenComplete((unused, throwable) -> {
                reloadRequested = false;
                loadingGeneratedPack = false;
            });
        }
    }

    /**
     * Returns early when no generated id is selected, so turning the setting off without the pack
     * active never starts a reload or registers the folder.
     */
    private static void ensureDisabled(Minecraft minecraft) {
        PackRepository repository = minecraft.getResourcePackRepository();
        if (!hasGeneratedPackSelected(repository)) {
            return;
        }

        ensureCustomSource(minecraft, repository);
        repository.reload();
        // Iterates over a copy because removePack changes the selected list while the loop runs.
        for (String id : repository.getSelectedIds().toArray(new String[0])) {
            if (isGeneratedPackId(id)) {
                repository.removePack(id);
            }
        }
        minecraft.options.updateResourcePacks(repository);
        reloadRequested = true;
        loadingGeneratedPack = true;
        minecraft.reloadResourcePacks().whenComplete((unused, throwable) -> {
            reloadRequested = false;
            loadingGeneratedPack = false;
        });
    }

    /**
     * Runs once. If the folder source cannot be added, useDefaultResourcePackFolder is set, and
     * customSourceAdded still becomes true, so registration is never tried again.
     */
    private static void ensureCustomSource(Minecraft minecraft, PackRepository repository) {
        if (customSourceAdded) return;
        // A failure to create the folder is ignored here; generate creates the parent directory
        // again and reports any error.
        Path folder = minecraft.gameDirectory.toPath().resolve("Futuristic-MC").resolve("resourcepacks");
        try {
            Files.createDirectories(folder);
        } catch (IOException ignored) { }
        try {
            // mixin accessor
            ((PackRepositoryAccessor) repository).futuristicMc$sources().add(new FolderRepositorySource(
                folder,
                PackType.CLIENT_RESOURCES,
                PackSource.DEFAULT,
                minecraft.directoryValidator()
            ));
        } catch (RuntimeException ignored) {
            useDefaultResourcePackFolder = true;
        }
        customSourceAdded = true;
    }

    private static boolean hasGeneratedPackSelected(PackRepository repository) {
        for (String id : repository.getSelectedIds()) {
            if (isGeneratedPackId(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGeneratedPackId(String id) {
        // The substring test also matches the id the pack gets when it is found in a source other
        // than the "file/" prefix.
        return PACK_ID.equals(id) || id.contains(PACK_FILE_NAME);
    }

    /**
     * Overwrites the zip. For each instrument it writes 25 models and 25 PNGs, one per note from 0
     * to 24, plus one pack.mcmeta and one blockstate file.
     */
    private static void generate(Minecraft minecraft) throws IOException {
        Path packPath = packPath(minecraft);
        Files.createDirectories(packPath.getParent());
        // The base texture is loaded once and reused for every generated image.
        BufferedImage base = loadNoteBlockTexture(minecraft);

        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(packPath))) {
            putText(zip, "pack.mcmeta", packMeta());
            putText(zip, "assets/minecraft/blockstates/note_block.json", blockstateJson());

            for (NoteBlockInstrument instrument : NoteBlockInstrument.values()) {
                String instrumentId = instrument.getSerializedName();
                for (int note = 0; note <= 24; note++) {
                    String modelName = modelName(instrumentId, note);
                    putText(zip, "assets/futuristic_mc/models/block/noteblock_generated/" + modelName + ".json", modelJson(modelName));
                    putPng(zip, "assets/futuristic_mc/textures/block/noteblock_generated/" + modelName + ".png", texture(base, instrumentId, note));
                }
            }
        }
    }

    /**
     * Renders the label image, encodes it to PNG in memory, and decodes it as a NativeImage to
     * register a DynamicTexture. Returns null if encoding or decoding throws.
     */
    public static Identifier overlayTexture(Minecraft minecraft, String instrumentId, int note) {
        String key = instrumentId + "_" + note;
        Identifier existing = OVERLAY_TEXTURES.get(key);
        if (existing != null) return existing;

        try {
            BufferedImage image = texture(loadNoteBlockTexture(minecraft), instrumentId, note);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ImageIO.write(image, "png", output);
            NativeImage nativeImage = NativeImage.read(output.toByteArray());
            Identifier id = Identifier.fromNamespaceAndPath("futuristic_mc", "noteblock_overlay/" + modelName(instrumentId, note));
            minecraft.getTextureManager().register(id, new DynamicTexture(() -> "Futuristic MC note block overlay " + key, nativeImage));
            OVERLAY_TEXTURES.put(key, id);
            return id;
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Example: with the fallback flag set, the zip goes to "<game
     * dir>/resourcepacks/FuturisticMC-Generated-Noteblocks.zip"; otherwise it goes under
     * "Futuristic-MC/resourcepacks".
     */
    private static Path packPath(Minecraft minecraft) {
        Path folder = useDefaultResourcePackFolder
            ? minecraft.gameDirectory.toPath().resolve("resourcepacks")
            : minecraft.gameDirectory.toPath().resolve("Futuristic-MC").resolve("resourcepacks");
        return folder.resolve(PACK_FILE_NAME);
    }

    /**
     * Reads the note block texture from the currently active resources. If it is missing or
     * ImageIO cannot decode it, a 16x16 brown square with a darker inner outline is drawn instead.
     */
    private static BufferedImage loadNoteBlockTexture(Minecraft minecraft) throws IOException {
        Identifier id = Identifier.withDefaultNamespace("textures/block/note_block.png");
        Optional<Resource> resource = minecraft.getResourceManager().getResource(id);
        if (resource.isPresent()) {
            try (InputStream input = resource.get().open()) {
                BufferedImage image = ImageIO.read(input);
                if (image != null) return image;
            }
        }

        BufferedImage fallback = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = fallback.createGraphics();
        graphics.setColor(new Color(0x5A3A24));
        graphics.fillRect(0, 0, 16, 16);
        graphics.setColor(new Color(0x2D1B11));
        graphics.drawRect(1, 1, 13, 13);
        graphics.dispose();
        return fallback;
    }

    /**
     * Scales the base to 128x128 with nearest-neighbour sampling, so a 16-pixel source becomes 8x8
     * blocks that stay sharp. It then draws a translucent dark panel inset 12 pixels, a border in
     * the note's colour, the instrument name at baseline 46 and the note label at baseline 86,
     * both centred on x=64.
     */
    private static BufferedImage texture(BufferedImage base, String instrumentId, int note) {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.drawImage(base, 0, 0, 128, 128, null);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int noteColor = NoteBlockMemory.darkNoteColor(note);
        // The true flag takes alpha from the top byte of the int, so the note colour's own
        // transparency is kept.
        Color accent = new Color(noteColor, true);
        graphics.setColor(new Color(0, 0, 0, 170));
        graphics.fillRoundRect(12, 12, 104, 104, 8, 8);
        graphics.setStroke(new BasicStroke(5.0F));
        graphics.setColor(accent);
        graphics.drawRoundRect(15, 15, 98, 98, 6, 6);

        graphics.setColor(new Color(255, 255, 255, 235));
        graphics.setFont(new Font("Arial", Font.BOLD, 17));
        drawCentered(graphics, displayInstrument(instrumentId), 64, 46);
        graphics.setFont(new Font("Arial", Font.BOLD, 31));
        drawCentered(graphics, NoteBlockMemory.faceLabel(note), 64, 86);
        graphics.dispose();
        return image;
    }

    /**
     * Example: text 40 pixels wide centred on 64 starts at x=44. Integer division rounds an odd
     * width's half down.
     */
    private static void drawCentered(Graphics2D graphics, String text, int centerX, int baselineY) {
        int width = graphics.getFontMetrics().stringWidth(text);
        graphics.drawString(text, centerX - width / 2, baselineY);
    }

    /**
     * Turns underscores into spaces and keeps at most 13 characters so the name fits the 17-point
     * line; a 16-character id keeps its first 13.
     */
    private static String displayInstrument(String instrumentId) {
        String text = instrumentId.replace('_', ' ');
        return text.length() <= 13 ? text : text.substring(0, 13);
    }

    private static String packMeta() {
        // The pack format number comes from the game's own PackFormat helper for client resources
        // and is written as pack_format.
        int format = PackFormat.lastPreMinorVersion(PackType.CLIENT_RESOURCES);
        return "{\n"
            + "  \"pack\": {\n"
            + "    \"pack_format\": " + format + ",\n"
            + "    \"description\": \"Futuristic MC generated note block display textures\"\n"
            + "  }\n"
            + "}\n";
    }

    private static String blockstateJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\n");
        builder.append("  \"variants\": {\n");
        // Puts a comma before every entry except the first, so the object has no trailing comma.
        boolean first = true;
        for (NoteBlockInstrument instrument : NoteBlockInstrument.values()) {
            String instrumentId = instrument.getSerializedName();
            for (int note = 0; note <= 24; note++) {
                // Both powered states point to the same model, so the shown texture depends only
                // on instrument and note.
                for (boolean powered : new boolean[] { false, true }) {
                    if (!first) builder.append(",\n");
                    first = false;
                    String key = "instrument=" + instrumentId + ",note=" + note + ",powered=" + powered;
                    builder.append("    \"").append(key).append("\": { \"model\": \"futuristic_mc:block/noteblock_generated/")
                        .append(modelName(instrumentId, note))
                        .append("\" }");
                }
            }
        }
        builder.append("\n  }\n");
        builder.append("}\n");
        return builder.toString();
    }

    /**
     * With cube_all as the parent, all six faces use the one generated texture.
     */
    private static String modelJson(String modelName) {
        return "{\n"
            + "  \"parent\": \"minecraft:block/cube_all\",\n"
            + "  \"textures\": {\n"
            + "    \"all\": \"futuristic_mc:block/noteblock_generated/" + modelName + "\"\n"
            + "  }\n"
            + "}\n";
    }

    private static String modelName(String instrumentId, int note) {
        // Locale.ROOT keeps lowercasing independent of the user's default locale; example: "bass"
        // and 7 give "bass_7".
        return instrumentId.toLowerCase(Locale.ROOT) + "_" + note;
    }

    private static void putText(ZipOutputStream zip, String path, String text) throws IOException {
        // The text is encoded as UTF-8 before it is written as one zip entry.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        zip.putNextEntry(new ZipEntry(path));
        zip.write(bytes);
        zip.closeEntry();
    }

    private static void putPng(ZipOutputStream zip, String path, BufferedImage image) throws IOException {
        // The PNG is encoded into memory first, so an encoding error is thrown before the zip
        // entry is opened.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, "png", output);
        zip.putNextEntry(new ZipEntry(path));
        zip.write(output.toByteArray());
        zip.closeEntry();
    }
}
