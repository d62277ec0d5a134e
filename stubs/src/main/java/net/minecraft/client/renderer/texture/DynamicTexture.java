// Stand-in for Minecraft's dynamic texture: the game can't be had here. It keeps the image it was
// made from and its label.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return this.pixels;
    }

    public String getLabel() {
        return this.label.get();
    }

    @Override
    public String describe() {
        return this.pixels == null ? getLabel() + " (closed)" : getLabel() + " " + this.pixels.getWidth() + "x" + this.pixels.getHeight();
    }

    @Override
    public void close() {
        if (this.pixels != null) {
            this.pixels.close();
            this.pixels = null;
        }
    }
}
