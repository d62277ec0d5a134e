// Stand-in for Minecraft's button base: the game can't be had here. Draws its default sprite and
// then its label; a click or Enter presses it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(MouseButtonInfo input);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress(event.buttonInfo());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter, keypad Enter and space press a focused button.
        if (isActive() && isFocused() && (event.key() == 257 || event.key() == 335 || event.key() == 32)) {
            onPress(new MouseButtonInfo(0, event.modifiers()));
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractDefaultSprite(graphics);
        extractScrollingStringOverContents(graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE), getMessage(), 2);
    }

    protected void extractDefaultSprite(GuiGraphicsExtractor graphics) {
        String sprite = !isActive() ? "widget/button_disabled" : isHoveredOrFocused() ? "widget/button_highlighted" : "widget/button";
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(sprite), getX(), getY(), getWidth(), getHeight());
    }
}
