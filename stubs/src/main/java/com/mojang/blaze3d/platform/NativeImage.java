// Stand-in for Minecraft's native image: the game can't be had here. It decodes a PNG with
// javax.imageio and keeps its size.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Decodes PNG bytes; anything that is not a readable PNG fails with an IOException. */
    public static NativeImage read(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < PNG_SIGNATURE.length
                || !Arrays.equals(Arrays.copyOf(bytes, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new IOException("Bad PNG signature");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            throw new IOException("Could not decode the PNG");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        return new NativeImage(width, height);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Nothing is freed here, whereas the game's NativeImage releases its native pixel memory on
     * close.
     */
    @Override
    public void close() {
    }
}
