// Stand-in for Minecraft's screen: the game can't be had here. A screen keeps its widgets, builds
// them in init the first time it is shown, lays them out again when shown again or resized, draws
// its background and then its widgets into the recorded frame, and routes the console's mouse and
// keys to its children.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class Screen {
    private static final Identifier MENU_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/menu_background.png");
    private static final Identifier PANORAMA = Identifier.withDefaultNamespace("textures/gui/title/background/panorama");

    protected final Component title;
    protected final Minecraft minecraft;
    protected final Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = this.minecraft.font;
    }

    public Component getTitle() {
        return title;
    }

    /** Opens the screen at the given size: the first time it builds its widgets, later it lays them out again. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        if (!this.initialized) {
            this.init();
        } else {
            this.repositionElements();
        }
        this.initialized = true;
    }

    protected void init() {
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.repositionElements();
    }

    protected void repositionElements() {
        this.rebuildWidgets();
    }

    protected void rebuildWidgets() {
        this.clearWidgets();
        this.setFocused(null);
        this.init();
    }

    public void added() {
    }

    public void removed() {
    }

    public void tick() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        this.minecraft.setScreenAndShow(null);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        this.children.add(widget);
        return widget;
    }

    protected <T extends Renderable> T addRenderableOnly(T renderable) {
        this.renderables.add(renderable);
        return renderable;
    }

    protected void clearWidgets() {
        this.children.clear();
        this.renderables.clear();
    }

    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    /** The widgets; the client draws the background (extractBackground) before this. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Renderable renderable : new ArrayList<>(this.renderables)) {
            renderable.extractRenderState(graphics, mouseX, mouseY, delta);
        }
    }

    /**
     * No blur is done here, unlike the game, which blurs what lies behind a menu before drawing
     * this background.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (this.minecraft.level == null) {
            this.extractPanorama(graphics, delta);
        }
        this.extractMenuBackground(graphics);
    }

    protected void extractPanorama(GuiGraphicsExtractor graphics, float delta) {
        // One flat image is stretched over the screen, unlike the game, which draws a rotating
        // panorama from six images.
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANORAMA, 0, 0, 0.0F, 0.0F, this.width, this.height, this.width, this.height);
    }

    protected void extractMenuBackground(GuiGraphicsExtractor graphics) {
        this.extractMenuBackground(graphics, 0, 0, this.width, this.height);
    }

    protected void extractMenuBackground(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, MENU_BACKGROUND, x, y, 0.0F, 0.0F, width, height, 32, 32);
    }

    public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : this.children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    public GuiEventListener getFocused() {
        return this.focused;
    }

    public void setFocused(GuiEventListener listener) {
        if (this.focused != null && this.focused != listener) {
            this.focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        this.focused = listener;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : new ArrayList<>(this.children)) {
            if (child.mouseClicked(event, doubleClick)) {
                this.setFocused(child);
                if (event.button() == 0) {
                    this.setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && this.isDragging()) {
            this.setDragging(false);
            if (this.getFocused() != null) {
                return this.getFocused().mouseReleased(event);
            }
        }
        return this.getChildAt(event.x(), event.y()).map(child -> child.mouseReleased(event)).orElse(false);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.getFocused() != null && this.isDragging() && event.button() == 0) {
            return this.getFocused().mouseDragged(event, dragX, dragY);
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return this.getChildAt(mouseX, mouseY).map(child -> child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).orElse(false);
    }

    /**
     * Only Escape is handled here, so Tab and arrow keys do not move focus between widgets as they
     * do in the game.
     */
    public boolean keyPressed(KeyEvent event) {
        // Escape (256) closes the screen.
        if (event.key() == 256 && this.shouldCloseOnEsc()) {
            this.onClose();
            return true;
        }
        return this.getFocused() != null && this.getFocused().keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return this.getFocused() != null && this.getFocused().charTyped(event);
    }
}
