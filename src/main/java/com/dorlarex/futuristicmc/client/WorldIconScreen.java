/*
 * Shows a small screen for one world that replaces its icon, either with a chosen image file or
 * with a randomly generated pattern. A chosen file is picked in a Swing dialog on a separate
 * thread, then handed back to the client thread, scaled to 64 by 64 pixels and written as PNG to
 * the world's icon file. Both paths go through writeIcon, which opens the world's storage access,
 * writes the file, runs the caller's afterChange callback and closes the access. Results and
 * failures are reported as toasts, and Back returns to the screen that opened this one.
 */
package com.dorlarex.futuristicmc.client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldIconScreen extends Screen {
    private static final int ICON_SIZE = 64;

    private final Screen lastScreen;
    private final String worldId;
    private final String worldName;
    private final Runnable afterChange;

    public WorldIconScreen(Screen lastScreen, String worldId, String worldName, Runnable afterChange) {
        super(Component.literal("World Icon"));
        this.lastScreen = lastScreen;
        this.worldId = worldId;
        // A blank name falls back on the world id, which keeps the title line and the letter on
        // random icons non-empty.
        this.worldName = worldName == null || worldName.isBlank() ? worldId : worldName;
        this.afterChange = afterChange;
    }

    @Override
    protected void init() {
        // Buttons are between 200 and 280 pixels wide and centred. Example: a width of 180 gives
        // max(200, 148) = 200; a width of 400 gives min(280, 368) = 280.
        int buttonWidth = Math.min(280, Math.max(200, width - 32));
        int left = width / 2 - buttonWidth / 2;
        int y = 82;

        addRenderableWidget(Button.builder(Component.literal("Set Icon"), button -> pickIcon())
                .bounds(left, y, buttonWidth, 20)
                .build());
        y += 24;

        addRenderableWidget(Button.builder(Component.literal("Reset / Random Icon"), button -> setRandomIcon())
                .bounds(left, y, buttonWidth, 20)
                .build());

        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose())
                .bounds(left, height - 32, buttonWidth, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 28, BirchUiRenderer.textColor(0xFFFFFFFF));
        graphics.centeredText(font, Component.literal(worldName), width / 2, 48, 0xFFCFE8FF);
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(lastScreen);
    }

    private void pickIcon() {
        // The Swing dialog blocks, so it runs off the render thread and hands the result back.
        Thread picker = new Thread(() -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Image files", "png", "jpg", "jpeg"));
            int result = chooser.showOpenDialog(null);
            if (result == JFileChooser.APPROVE_OPTION) {
                Path selected = chooser.getSelectedFile().toPath();
                // The rest runs on the client thread through execute, because it touches the level
                // source, the callback and the toast manager.
                Minecraft.getInstance().execute(() -> setIconFromFile(selected));
            }
        }, "Futuristic MC World Icon Picker");
        // As a daemon thread, an open dialog does not keep the JVM alive when the game exits.
        picker.setDaemon(true);
        picker.start();
    }

    private void setIconFromFile(Path source) {
        try {
            BufferedImage image = ImageIO.read(source.toFile());
            // ImageIO.read returns null when no installed reader understands the file, which is
            // reported separately from read errors.
            if (image == null) {
                toast("Icon Failed", "That file is not an image");
                return;
            }

            if (writeIcon(scaleIcon(image))) {
                toast("Icon Updated", worldName);
            }
        } catch (Exception exception) {
            toast("Icon Failed", worldName);
        }
    }

    private void setRandomIcon() {
        try {
            if (writeIcon(randomIcon())) {
                toast("Random Icon Set", worldName);
            }
        } catch (Exception exception) {
            toast("Icon Failed", worldName);
        }
    }

    /** Returns false, after its own failure toast, when the world has no icon file. */
    private boolean writeIcon(BufferedImage image) throws Exception {
        // Opens a storage access for the world id; the finally block releases it even when writing
        // throws.
        LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().validateAndCreateAccess(worldId);
        try {
            Optional<Path> iconFile = access.getIconFile();
            if (iconFile.isEmpty()) {
                toast("Icon Failed", "World folder missing");
                return false;
            }

            Files.createDirectories(iconFile.get().getParent());
            ImageIO.write(image, "png", iconFile.get().toFile());
            if (afterChange != null) {
                // The callback runs only after the PNG was written, so the caller can reload the
                // icon from disk.
                afterChange.run();
            }
            return true;
        } finally {
            access.safeClose();
        }
    }

    private BufferedImage scaleIcon(BufferedImage source) {
        BufferedImage output = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = output.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // The image is stretched to fill the square without keeping its aspect ratio; a 128 by
            // 64 image is squeezed to half its width.
            graphics.drawImage(source, 0, 0, ICON_SIZE, ICON_SIZE, null);
        } finally {
            graphics.dispose();
        }
        return output;
    }

    private BufferedImage randomIcon() {
        Random random = new Random();
        BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            // Saturation and brightness are fixed, so only the two hues vary; the darker base
            // colour fills a 4-pixel border around the base square.
            Color base = Color.getHSBColor(random.nextFloat(), 0.62f, 0.55f);
            Color accent = Color.getHSBColor(random.nextFloat(), 0.80f, 0.92f);
            graphics.setColor(base.darker());
            graphics.fillRect(0, 0, ICON_SIZE, ICON_SIZE);
            graphics.setColor(base);
            graphics.fillRect(4, 4, ICON_SIZE - 8, ICON_SIZE - 8);
            graphics.setColor(accent);
            for (int i = 0; i < 7; i++) {
                // Each square starts 2 to 53 pixels in and is 8 to 25 pixels wide, so squares near
                // the far edge are clipped by the image bounds.
                int x = random.nextInt(ICON_SIZE - 12) + 2;
                int y = random.nextInt(ICON_SIZE - 12) + 2;
                int size = random.nextInt(18) + 8;
                graphics.fillRect(x, y, size, size);
            }
            graphics.setColor(new Color(255, 255, 255, 190));
            graphics.drawRect(6, 6, ICON_SIZE - 13, ICON_SIZE - 13);
            // Draws the first letter of the name in upper case near the centre; an empty name
            // draws nothing.
            graphics.drawString(worldName.substring(0, Math.min(1, worldName.length())).toUpperCase(), 27, 39);
        } finally {
            graphics.dispose();
        }
        return image;
    }

    private void toast(String title, String message) {
        // Uses a single toast id, so a new message updates a visible toast rather than stacking
        // another.
        SystemToast.addOrUpdate(
                Minecraft.getInstance().getToastManager(),
                SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.literal(title),
                Component.literal(message));
    }
}
