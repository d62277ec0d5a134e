// Stand-in for the game's window, mouse and keyboard (the device): there is no display here, so a
// text console on standard input drives the client, a command a line, answered on standard output
// and ended by a line holding only ">".
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public final class Console {
    /** Where the player looks: the block that `look` sets, `pick` picks and `place` builds on. */
    private static final BlockPos LOOKED_AT = new BlockPos(0, 64, 0);
    private final Minecraft minecraft;
    private int lastX;
    private int lastY;

    private Console(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static void start(Minecraft minecraft) {
        Thread thread = new Thread(new Console(minecraft)::readLoop, "Console");
        thread.setDaemon(true);
        thread.start();
    }

    private void readLoop() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.trim();
                if (command.isEmpty()) {
                    continue;
                }
                String answer = answer(command);
                synchronized (System.out) {
                    if (!answer.isEmpty()) {
                        System.out.println(answer);
                    }
                    System.out.println(">");
                    System.out.flush();
                }
                if (!minecraft.isRunning()) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        minecraft.execute(minecraft::stop);
    }

    private String answer(String command) {
        String[] words = command.split("\\s+");
        String rest = command.substring(words[0].length()).trim();
        try {
            if (words[0].equals("wait")) {
                Thread.sleep(Long.parseLong(words[1]));
                return "";
            }
            // Everything else runs on the client thread, between frames, as input would.
            CompletableFuture<String> result = new CompletableFuture<>();
            minecraft.execute(() -> {
                try {
                    result.complete(run(words, rest));
                } catch (Throwable e) {
                    result.complete("error: " + e);
                    e.printStackTrace();
                }
            });
            return result.get(120, TimeUnit.SECONDS);
        } catch (Exception e) {
            return "error: " + e;
        }
    }

    private String run(String[] words, String rest) throws Exception {
        Screen screen = minecraft.screen;
        switch (words[0]) {
            case "screen":
                return describe(minecraft.extractFrame());
            case "click":
                if (words.length == 3 && words[1].matches("-?\\d+") && words[2].matches("-?\\d+")) {
                    return click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                }
                AbstractWidget widget = findWidget(rest);
                if (widget == null) {
                    return "error: no visible, active widget labelled \"" + rest + "\"";
                }
                return click(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
            case "doubleclick":
                // Two clicks at one point, the second marked as a double click, as the game's mouse
                // does.
                click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                return click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), true);
            case "move":
                move(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                return "";
            case "press":
                move(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                return screen != null && screen.mouseClicked(event(lastX, lastY), false) ? "" : "nothing under the mouse";
            case "drag": {
                int x = Integer.parseInt(words[1]);
                int y = Integer.parseInt(words[2]);
                int dx = x - lastX;
                int dy = y - lastY;
                move(x, y);
                if (screen != null) {
                    screen.mouseDragged(event(x, y), dx, dy);
                }
                return "";
            }
            case "release":
                move(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                if (screen != null) {
                    screen.mouseReleased(event(lastX, lastY));
                }
                return "";
            case "scroll":
                move(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                if (screen != null) {
                    screen.mouseScrolled(lastX, lastY, 0.0, Double.parseDouble(words[3]));
                }
                return "";
            case "type":
                if (screen != null) {
                    rest.codePoints().forEach(codepoint -> minecraft.screen.charTyped(new CharacterEvent(codepoint)));
                }
                return "";
            case "key": {
                int modifiers = (rest.contains("ctrl") ? KeyEvent.CONTROL : 0) | (rest.contains("shift") ? KeyEvent.SHIFT : 0);
                minecraft.setControlDown((modifiers & KeyEvent.CONTROL) != 0);
                try {
                    minecraft.keyPress(new KeyEvent(Integer.parseInt(words[1]), 0, modifiers));
                } finally {
                    minecraft.setControlDown(false);
                }
                return "";
            }
            case "resize":
                minecraft.resizeDisplay(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                return "";
            case "freeze":
                // The client thread hangs, as a stuck game would.
                Thread.sleep(Long.parseLong(words[1]));
                return "";
            case "give":
                return give(words[1], words.length > 2 ? rest.substring(words[1].length()).trim() : "");
            case "select":
                player().getInventory().setSelectedSlot(Integer.parseInt(words[1]));
                return "selected " + words[1] + ": " + player().getInventory().getSelectedItem();
            case "tooltip": {
                Inventory inventory = player().getInventory();
                ItemStack stack = words.length > 1 ? inventory.getItem(Integer.parseInt(words[1])) : inventory.getSelectedItem();
                StringBuilder lines = new StringBuilder();
                for (Component line : stack.getTooltipLines(Item.TooltipContext.EMPTY, player(), TooltipFlag.NORMAL)) {
                    lines.append(lines.length() == 0 ? "" : "\n").append(line.getString());
                }
                return lines.toString();
            }
            case "look": {
                BlockState state = Blocks.byId(words[1]).defaultBlockState();
                for (int i = 2; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    state = state.setValue(pair[0], pair[1]);
                }
                level().setBlockState(LOOKED_AT, state);
                minecraft.hitResult = new BlockHitResult(LOOKED_AT);
                return "looking at " + state;
            }
            case "pick":
                player();
                minecraft.pickBlockFromConsole(rest.contains("ctrl"));
                return "selected " + player().getInventory().getSelectedSlot() + ": " + player().getInventory().getSelectedItem();
            case "place": {
                ItemStack held = player().getMainHandItem();
                Block block = held.getItem().getBlock();
                if (held.isEmpty() || block == null) {
                    return "error: nothing to place in the main hand";
                }
                BlockState state = block.getStateForPlacement(new BlockPlaceContext(level(), LOOKED_AT.above(), held));
                level().setBlockState(LOOKED_AT.above(), state);
                return "placed " + state;
            }
            case "quit":
                minecraft.stop();
                return "bye";
            default:
                return "error: unknown command " + words[0];
        }
    }

    private LocalPlayer player() {
        if (minecraft.player == null) {
            throw new IllegalStateException("not in a world");
        }
        return minecraft.player;
    }

    private ClientLevel level() {
        player();
        return minecraft.level;
    }

    /** Gives an item, with key=value;... data: block entity data for command blocks, entity data for the minecart, custom data else. */
    private String give(String id, String data) {
        Item item = Items.byId(id);
        if (item == null) {
            return "error: unknown item " + id;
        }
        ItemStack stack = new ItemStack(item);
        if (!data.isEmpty()) {
            CompoundTag tag = new CompoundTag();
            for (String entry : data.split(";")) {
                String[] pair = entry.split("=", 2);
                String value = pair.length > 1 ? pair[1] : "";
                if (value.equals("true") || value.equals("false")) {
                    tag.putBoolean(pair[0].trim(), Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d{1,9}")) {
                    tag.putInt(pair[0].trim(), Integer.parseInt(value));
                } else {
                    tag.putString(pair[0].trim(), value);
                }
            }
            if (item == Items.COMMAND_BLOCK_MINECART) {
                stack.set(DataComponents.ENTITY_DATA, TypedEntityData.of(EntityType.COMMAND_BLOCK_MINECART, tag));
            } else if (item.getBlock() != null && item.id().contains("command_block")) {
                stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(BlockEntityType.COMMAND_BLOCK, tag));
            } else {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
        }
        int slot = player().getInventory().add(stack);
        return slot < 0 ? "error: the inventory is full" : "gave " + stack + " into slot " + slot;
    }

    private void move(int x, int y) {
        lastX = x;
        lastY = y;
        minecraft.setMousePosition(x, y);
    }

    private static MouseButtonEvent event(int x, int y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    private String click(int x, int y) {
        return click(x, y, false);
    }

    private String click(int x, int y, boolean doubleClick) {
        move(x, y);
        Screen screen = minecraft.screen;
        if (screen == null) {
            return "no screen";
        }
        boolean handled = screen.mouseClicked(event(x, y), doubleClick);
        // The press may have opened another screen; the release goes to the one that got the press.
        screen.mouseReleased(event(x, y));
        return handled ? "" : "nothing under the mouse";
    }

    /** A visible, active widget whose label is the given text, or else the one label holding it. */
    private AbstractWidget findWidget(String label) {
        List<AbstractWidget> holding = new ArrayList<>();
        Screen screen = minecraft.screen;
        if (screen == null) {
            return null;
        }
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && widget.isActive() && widget.getMessage() != null) {
                String text = widget.getMessage().getString();
                if (text.equals(label)) {
                    return widget;
                }
                if (text.contains(label)) {
                    holding.add(widget);
                }
            }
        }
        return holding.size() == 1 ? holding.get(0) : null;
    }

    private String describe(GuiGraphicsExtractor frame) {
        StringBuilder out = new StringBuilder();
        Screen screen = minecraft.screen;
        if (screen == null) {
            out.append("screen none");
        } else {
            out.append("screen ").append(screen.getClass().getSimpleName()).append(" \"").append(screen.getTitle().getString())
                .append("\" ").append(screen.width).append("x").append(screen.height);
        }
        if (minecraft.overlay != null) {
            out.append("\noverlay ").append(minecraft.overlay.getClass().getSimpleName());
        }
        if (minecraft.level != null && minecraft.getSingleplayerServer() != null) {
            out.append("\nworld ").append(minecraft.getSingleplayerServer().getLevelId()).append(" ").append(minecraft.gameMode.getPlayerMode().getName());
        }
        if (minecraft.getCurrentServer() != null) {
            out.append("\nserver \"").append(minecraft.getCurrentServer().name).append("\" ").append(minecraft.getCurrentServer().ip);
        }
        if (screen != null) {
            for (GuiEventListener child : screen.children()) {
                out.append("\nwidget ").append(child.getClass().getSimpleName());
                if (child instanceof AbstractWidget widget) {
                    out.append(" \"").append(widget.getMessage() == null ? "" : widget.getMessage().getString()).append("\" ")
                        .append(widget.getX()).append(",").append(widget.getY()).append(" ")
                        .append(widget.getWidth()).append("x").append(widget.getHeight())
                        .append(widget.visible ? "" : " hidden")
                        .append(widget.active ? "" : " inactive")
                        .append(widget.isFocused() ? " focused" : "");
                }
            }
        }
        out.append("\nframe");
        for (String op : frame.ops()) {
            out.append("\n  ").append(op);
        }
        if (frame.tooltip() != null) {
            out.append("\ntooltip \"").append(frame.tooltip().getString().replace("\n", "\\n")).append("\"");
        }
        for (SystemToast toast : minecraft.getToastManager().visibleToasts()) {
            out.append("\ntoast \"").append(toast.title().getString()).append("\" \"").append(toast.message().getString()).append("\"");
        }
        return out.toString();
    }
}
