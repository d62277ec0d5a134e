// Stand-in for Minecraft's texture manager: the game can't be had here. It keeps the textures
// registered under their ids; registering an id again replaces (and closes) the old texture.
package net.minecraft.client.renderer.texture;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private static final Comparator<Identifier> BY_NAME = Comparator.comparing(Identifier::toString);

    private final Map<Identifier, AbstractTexture> byId = new TreeMap<>(BY_NAME);

    public synchronized void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = this.byId.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }
}
