// Stand-in for Minecraft's client: the game can't be had here. One client thread runs frames, 20
// ticks a second and the tasks handed to execute; the window, mouse and keyboard are the text
// console (net.minecraft.client.main.Console). It opens the title screen first.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.validation.DirectoryValidator;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.DataFixer;

public class Minecraft {
    private static Minecraft instance;

    /** The open screen; the first Screen-typed field, which MinecraftScreenAccess looks for. */
    public Screen screen;
    public Overlay overlay;
    public final Font font = new Font();
    public final File gameDirectory;
    public final Options options;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;

    private final Window window = new Window();
    private final ToastManager toastManager = new ToastManager();
    /**
     * The name is fixed here; the game takes the user from its launch arguments.
     */
    private final User user = new User("Player");
    private final GameProfile gameProfile = new GameProfile(user.getName());
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final LevelStorageSource levelSource;
    private final PackRepository resourcePackRepository;
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final SkinManager skinManager = new SkinManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final DataFixer fixerUpper = new DataFixer();
    private final DirectoryValidator directoryValidator = new DirectoryValidator();
    private ServerData currentServer;
    private IntegratedServer singleplayerServer;
    private volatile boolean running = true;
    private boolean controlDown;
    private int mouseX;
    private int mouseY;
    private long lastTickMillis;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.options = new Options(this, gameDirectory);
        this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
        this.resourcePackRepository = new PackRepository(getResourcePackDirectory());
        // The first load happens at once, with the packs the options saved.
        this.resourcePackRepository.reload();
        this.resourcePackRepository.setSelected(this.options.resourcePacks);
        this.resourceManager.reload(this.resourcePackRepository.getSelectedPacks());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The client loop: tasks as they come, and a frame every 50 ms with the ticks due, until stop. */
    public void run() {
        this.lastTickMillis = millis();
        this.setScreenAndShow(new TitleScreen());
        long nextFrame = millis();
        while (this.running) {
            this.runAllTasks();
            if (millis() >= nextFrame) {
                nextFrame = millis() + 50L;
                this.runTick(true);
            }
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                break;
            }
        }
        this.options.save();
    }

    /** A steady clock for the loop, which a change of the wall clock can't stall. */
    private static long millis() {
        return System.nanoTime() / 1_000_000L;
    }

    /** One frame: the tasks waiting, the ticks due (20 a second), then the frame is drawn. */
    private void runTick(boolean renderLevel) {
        this.runAllTasks();
        long now = millis();
        // Ticks lost to a long hang are not caught up past 10, as the game also limits catching up.
        int ticks = (int) Math.min(10L, (now - this.lastTickMillis) / 50L);
        this.lastTickMillis += ticks * 50L;
        if (now - this.lastTickMillis > 500L) {
            this.lastTickMillis = now;
        }
        for (int i = 0; i < ticks && this.running; i++) {
            this.tick();
        }
        this.extractFrame();
    }

    public void tick() {
        this.handleKeybinds();
        if (this.screen != null) {
            this.screen.tick();
        }
    }

    /**
     * Does nothing here, so key mappings are never acted on in game; the game's handleKeybinds
     * reacts to their clicks (inventory, chat, hotbar keys and more).
     */
    private void handleKeybinds() {
    }

    /** A key pressed on the console: to the open screen, or to the key mappings in game. */
    public void keyPress(KeyEvent event) {
        if (this.screen != null) {
            this.screen.keyPressed(event);
        } else {
            KeyMapping.click(event);
        }
    }

    /** Draws one frame of the screen and overlay into a new recording, returned for the console. */
    public GuiGraphicsExtractor extractFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        if (this.screen != null) {
            this.screen.extractBackground(graphics, this.mouseX, this.mouseY, 0.0F);
            this.screen.extractRenderState(graphics, this.mouseX, this.mouseY, 0.0F);
        }
        if (this.overlay != null) {
            this.overlay.extractRenderState(graphics, this.mouseX, this.mouseY, 0.0F);
        }
        return graphics;
    }

    private void runAllTasks() {
        Runnable task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
    }

    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    public void setScreenAndShow(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        if (screen == null && this.level == null) {
            screen = new TitleScreen();
        }
        this.screen = screen;
        if (screen != null) {
            screen.added();
            screen.init(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    /** Leaves the world or server being played and shows the given screen. */
    public void disconnect(Screen nextScreen, boolean keepResourcePacks) {
        this.level = null;
        this.player = null;
        this.gameMode = null;
        this.hitResult = null;
        this.currentServer = null;
        this.singleplayerServer = null;
        this.setScreenAndShow(nextScreen);
    }

    /** Enters the world of a singleplayer server: its level, a player in its game mode, no menu. */
    public void joinSingleplayer(IntegratedServer server) {
        this.singleplayerServer = server;
        this.enterWorld(server.getDefaultGameType(), server.isCommandsAllowed());
    }

    /** Enters a plain world on the server connected to, as a survival player without permissions. */
    public void joinServer(ServerData server) {
        this.currentServer = server;
        this.enterWorld(GameType.SURVIVAL, false);
    }

    private void enterWorld(GameType gameType, boolean cheats) {
        this.gameMode = new MultiPlayerGameMode(gameType);
        this.level = new ClientLevel();
        this.player = new LocalPlayer(this.gameMode, cheats ? PermissionSet.ALL_PERMISSIONS : PermissionSet.NO_PERMISSIONS);
        this.hitResult = null;
        this.setScreenAndShow(null);
    }

    /**
     * The game's own pick block: in creative, a plain item of the looked-at block goes into the hand,
     * taken from the hotbar when one is there already.
     */
    private void pickBlock() {
        if (!(this.hitResult instanceof BlockHitResult hit) || this.player == null || this.level == null
                || !this.gameMode.getPlayerMode().isCreative()) {
            return;
        }
        Item item = Items.byBlock(this.level.getBlockState(hit.getBlockPos()).getBlock());
        if (item == null) {
            return;
        }
        Inventory inventory = this.player.getInventory();
        for (int slot = 0; slot < Inventory.SELECTION_SIZE; slot++) {
            if (inventory.getItem(slot).getItem() == item && inventory.getItem(slot).getComponents().isEmpty()) {
                inventory.setSelectedSlot(slot);
                return;
            }
        }
        int free = inventory.getFreeSlot();
        if (free >= 0 && Inventory.isHotbarSlot(free)) {
            inventory.setSelectedSlot(free);
        }
        ItemStack stack = new ItemStack(item);
        inventory.setItem(inventory.getSelectedSlot(), stack);
        this.gameMode.handleCreativeModeItemAdd(stack, 36 + inventory.getSelectedSlot());
    }

    public void pickBlockFromConsole(boolean control) {
        this.controlDown = control;
        try {
            this.pickBlock();
        } finally {
            this.controlDown = false;
        }
    }

    public void resizeDisplay(int width, int height) {
        this.window.setGuiScaledSize(width, height);
        if (this.screen != null) {
            this.screen.resize(width, height);
        }
    }

    public void stop() {
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean hasControlDown() {
        return this.controlDown;
    }

    public void setControlDown(boolean controlDown) {
        this.controlDown = controlDown;
    }

    public void setMousePosition(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public Window getWindow() {
        return this.window;
    }

    public ToastManager getToastManager() {
        return this.toastManager;
    }

    public User getUser() {
        return this.user;
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    public ServerData getCurrentServer() {
        return this.currentServer;
    }

    public IntegratedServer getSingleplayerServer() {
        return this.singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return this.singleplayerServer != null;
    }

    public boolean isLocalServer() {
        return this.singleplayerServer != null;
    }

    public LevelStorageSource getLevelSource() {
        return this.levelSource;
    }

    public Path getResourcePackDirectory() {
        return this.gameDirectory.toPath().resolve("resourcepacks");
    }

    public PackRepository getResourcePackRepository() {
        return this.resourcePackRepository;
    }

    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    /** Reloads the selected packs while the loading overlay shows; completes when they are in use. */
    public CompletableFuture<Void> reloadResourcePacks() {
        CompletableFuture<Void> result = new CompletableFuture<>();
        ReloadInstance reload = ReloadInstance.start(this.resourcePackRepository, this.resourceManager, this::execute);
        LoadingOverlay[] shown = new LoadingOverlay[1];
        shown[0] = new LoadingOverlay(reload, failure -> {
            if (this.overlay == shown[0]) {
                this.overlay = null;
            }
            failure.ifPresentOrElse(result::completeExceptionally, () -> result.complete(null));
        });
        this.overlay = shown[0];
        return result;
    }

    public TextureManager getTextureManager() {
        return this.textureManager;
    }

    public LanguageManager getLanguageManager() {
        return this.languageManager;
    }

    public SkinManager getSkinManager() {
        return this.skinManager;
    }

    public EntityModelSet getEntityModels() {
        return this.entityModels;
    }

    public DataFixer getFixerUpper() {
        return this.fixerUpper;
    }

    public DirectoryValidator directoryValidator() {
        return this.directoryValidator;
    }
}
