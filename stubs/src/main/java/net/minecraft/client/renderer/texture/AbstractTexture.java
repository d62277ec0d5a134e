// Stand-in for Minecraft's texture: the game can't be had here, and there is no GPU; a texture is
// what the texture manager keeps under an id.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
