// Stand-in for Minecraft's player skin preview widget: the game can't be had here. Holds a wide and
// a slim player model and draws the skin on the one that fits it; the recorded frame shows the skin
// texture, the model and which outer layers are visible.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;

public class PlayerSkinWidget extends AbstractWidget {
    private final PlayerModel wideModel;
    private final PlayerModel slimModel;
    private final Supplier<PlayerSkin> skin;

    public PlayerSkinWidget(int width, int height, EntityModelSet models, Supplier<PlayerSkin> skin) {
        super(0, 0, width, height, Component.empty());
        this.wideModel = models.playerModel();
        this.slimModel = models.playerModel();
        this.skin = skin;
    }

    /**
     * Unlike the game, which draws a 3D model turned by dragging, this stub draws the flat texture
     * and a text line.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        PlayerSkin playerSkin = this.skin.get();
        PlayerModel model = playerSkin.slim() ? this.slimModel : this.wideModel;
        graphics.blit(RenderPipelines.GUI_TEXTURED, playerSkin.texture(), getX(), getY(), 0.0F, 0.0F, getWidth(), getHeight(), 64, 64);
        List<String> visible = new ArrayList<>();
        for (ModelPart part : model.layers()) {
            if (part.visible) {
                visible.add(part.name());
            }
        }
        graphics.text(Minecraft.getInstance().font,
            (playerSkin.slim() ? "slim" : "wide") + " model, layers: " + (visible.isEmpty() ? "none" : String.join(" ", visible)),
            getX(), getBottom() - 10, 0xFF808080);
    }
}
