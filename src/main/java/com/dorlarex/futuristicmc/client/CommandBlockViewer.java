/*
 * Client-side helpers for command block items. read pulls the command and settings out of a
 * stack's data components into an Info, appendTooltip adds a warning to tooltips, tryOpen opens
 * CommandBlockViewerScreen, and save writes edits back into the stack. Drawing a tooltip records
 * the stack and the time in static fields, so a viewer key press within 200 ms targets the hovered
 * stack; otherwise the main hand and then the offhand are tried. Both the tooltip and opening
 * require canEdit. The key mapping is created lazily once and shared through a static field.
 */
package com.dorlarex.futuristicmc.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.lwjgl.glfw.GLFW;

public final class CommandBlockViewer {
    private static final String KEY_NAME = "key.futuristic_mc.command_viewer";
    /**
     * Registered once, when the class is first initialised.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.parse("futuristic_mc:keys"));
    /**
     * Maximum pixel width of the "Command: ..." tooltip line before the command is left out.
     */
    private static final int INLINE_COMMAND_WIDTH = 230;

    private static KeyMapping commandViewerKey;
    /**
     * Shared state written by rememberTooltipStack and read by hoveredCommandBlock; it starts as
     * an empty stack at time 0, so no hover counts until a tooltip has been shown.
     */
    private static ItemStack lastTooltipStack = ItemStack.EMPTY;
    private static long lastTooltipAtMillis;

    private CommandBlockViewer() {
    }

    public static KeyMapping keyMapping() {
        // Any mapping already known under KEY_NAME is reused; otherwise a new one defaulting to V
        // is created, and either is cached here.
        if (commandViewerKey == null) {
            KeyMapping existing = KeyMapping.get(KEY_NAME);
            commandViewerKey = existing != null
                    ? existing
                    : new KeyMapping(KEY_NAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY);
        }

        return commandViewerKey;
    }

    public static boolean isViewerKey(KeyEvent event) {
        return keyMapping().matches(event);
    }

    public static void rememberTooltipStack(ItemStack stack) {
        lastTooltipStack = stack;
        lastTooltipAtMillis = System.currentTimeMillis();
    }

    public static boolean appendTooltip(ItemStack stack, List<Component> lines) {
        // No lines are added unless the player may edit and the stack holds a non-blank command;
        // the false return tells the caller nothing was added.
        if (!canEdit()) {
            return false;
        }

        Optional<Info> info = read(stack);
        if (info.isEmpty()) {
            return false;
        }

        // Recording here is what lets a key press made while this tooltip is showing open the
        // hovered stack.
        rememberTooltipStack(stack);

        String key = keyMapping().getTranslatedKeyMessage().getString();
        lines.add(Component.literal("WARNING: Command Block Contains Command").withStyle(ChatFormatting.RED));

        // The command is shown inline only when it fits; the warning and the key hint are added
        // either way.
        if (canShowInline(info.get().command())) {
            lines.add(Component.literal("Command: " + info.get().command()).withStyle(ChatFormatting.YELLOW));
        }

        lines.add(Component.literal("Click " + key + " To View").withStyle(ChatFormatting.AQUA));
        return true;
    }

    public static boolean tryOpen() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !canEdit()) {
            return false;
        }

        Optional<Source> source = hoveredCommandBlock();
        if (source.isEmpty()) {
            // With no tooltip recorded in the last 200 ms, the held stacks are tried instead.
            source = heldCommandBlock(minecraft);
        }

        if (source.isEmpty()) {
            return false;
        }

        minecraft.setScreenAndShow(new CommandBlockViewerScreen(MinecraftScreenAccess.currentScreen(minecraft), source.get().info(), source.get().stack()));
        return true;
    }

    public static Optional<Info> read(ItemStack stack) {
        // Empty is returned for a null, empty or non command block stack, for a stack with no tag,
        // and for a blank command. The settings list starts with Type and five fixed entries, then
        // the optional ones, then every remaining tag key.
        if (stack == null || stack.isEmpty() || !isCommandBlockItem(stack)) {
            return Optional.empty();
        }

        CompoundTag tag = commandTag(stack).orElse(null);
        if (tag == null) {
            return Optional.empty();
        }

        String command = tag.getStringOr("Command", "");
        // A blank command counts as nothing to show, so such a stack gets no tooltip warning and
        // cannot be opened.
        if (command.isBlank()) {
            return Optional.empty();
        }

        List<Setting> settings = new ArrayList<>();
        settings.add(new Setting("Type", commandBlockType(stack)));
        settings.add(new Setting("Auto", onOff(tag.getBooleanOr("auto", false))));
        settings.add(new Setting("Track Output", onOff(tag.getBooleanOr("TrackOutput", true))));
        settings.add(new Setting("Update Last Execution", onOff(tag.getBooleanOr("UpdateLastExecution", true))));
        settings.add(new Setting("Condition Met", onOff(tag.getBooleanOr("conditionMet", false))));
        settings.add(new Setting("Success Count", Integer.toString(tag.getIntOr("SuccessCount", 0))));

        // Last Execution is listed only when the tag holds the key, since 0 would otherwise be
        // shown as if it were real.
        if (tag.contains("LastExecution")) {
            settings.add(new Setting("Last Execution", Long.toString(tag.getLongOr("LastExecution", 0L))));
        }

        String customName = tag.getStringOr("CustomName", "");
        if (!customName.isBlank()) {
            settings.add(new Setting("Custom Name", customName));
        }

        String lastOutput = tag.getStringOr("LastOutput", "");
        if (!lastOutput.isBlank()) {
            settings.add(new Setting("Last Output", lastOutput));
        }

        // Keys not read above are sorted so they appear in alphabetical order, each shown with its
        // tag's string form.
        for (String key : tag.keySet().stream().sorted().toList()) {
            if (!isKnownSetting(key)) {
                settings.add(new Setting(key, String.valueOf(tag.get(key))));
            }
        }

        return Optional.of(new Info(command, settings));
    }

    /**
     * Wraps white text to the given pixel width; the viewer screen uses it for both the command
     * and the setting values.
     */
    static List<FormattedCharSequence> commandLines(Font font, String command, int width) {
        return font.split(Component.literal(command).withStyle(ChatFormatting.WHITE), width);
    }

    public static void save(ItemStack stack, String command, boolean auto, boolean trackOutput, boolean conditional, boolean updateLastExecution) {
        // A stack that is not a command block item is left untouched, with nothing reported.
        if (stack == null || stack.isEmpty() || !isCommandBlockItem(stack)) {
            return;
        }

        // The existing tag is used when there is one, so keys this screen does not edit are
        // written back as they were.
        CompoundTag tag = commandTag(stack).orElseGet(CompoundTag::new);
        tag.putString("Command", command == null ? "" : command);
        tag.putBoolean("auto", auto);
        tag.putBoolean("TrackOutput", trackOutput);
        tag.putBoolean("conditionMet", conditional);
        tag.putBoolean("UpdateLastExecution", updateLastExecution);

        // Minecart stacks store the tag as entity data and every other kind as block entity data,
        // even when it was read from custom data.
        if (stack.getItem() == Items.COMMAND_BLOCK_MINECART) {
            stack.set(DataComponents.ENTITY_DATA, TypedEntityData.of(EntityType.COMMAND_BLOCK_MINECART, tag));
        } else {
            stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(BlockEntityType.COMMAND_BLOCK, tag));
        }

        // Only the stack that is the selected hotbar item is pushed on to the game mode.
        syncHeldCreativeStack(Minecraft.getInstance(), stack);
    }

    public static boolean canEdit() {
        Minecraft minecraft = Minecraft.getInstance();
        // The player must exist and either be able to use game master blocks or hold
        // ALL_PERMISSIONS.
        return minecraft.player != null && (minecraft.player.canUseGameMasterBlocks() || minecraft.player.permissions() == PermissionSet.ALL_PERMISSIONS);
    }

    private static Optional<Source> hoveredCommandBlock() {
        // The hover counts only within 200 ms of the last tooltip: a tooltip at t=1000 and a key
        // press at t=1150 open that stack, while a press at t=1250 falls back to the held items.
        if (System.currentTimeMillis() - lastTooltipAtMillis > 200L) {
            return Optional.empty();
        }

        Optional<Info> hovered = read(lastTooltipStack);
        if (hovered.isPresent()) {
            return Optional.of(new Source(lastTooltipStack, hovered.get()));
        }

        return Optional.empty();
    }

    private static Optional<Source> heldCommandBlock(Minecraft minecraft) {
        // The main hand is preferred; the offhand is read only when the main hand holds no
        // readable command block.
        Optional<Info> mainHand = read(minecraft.player.getMainHandItem());
        if (mainHand.isPresent()) {
            return Optional.of(new Source(minecraft.player.getMainHandItem(), mainHand.get()));
        }

        return read(minecraft.player.getOffhandItem()).map(info -> new Source(minecraft.player.getOffhandItem(), info));
    }

    private static void syncHeldCreativeStack(Minecraft minecraft, ItemStack stack) {
        if (minecraft == null || minecraft.player == null || minecraft.gameMode == null) {
            return;
        }

        // This compares identity, so only the exact selected stack instance is synced, not an
        // equal copy.
        if (stack == minecraft.player.getInventory().getSelectedItem()) {
            // Hotbar slots start at index 36 in the player inventory menu.
            minecraft.gameMode.handleCreativeModeItemAdd(stack, 36 + minecraft.player.getInventory().getSelectedSlot());
        }
    }

    private static Optional<CompoundTag> commandTag(ItemStack stack) {
        // Block entity data is checked first, then entity data, then non-empty custom data, and
        // the first one found is used.
        TypedEntityData<?> blockEntityData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (blockEntityData != null) {
            return Optional.of(blockEntityData.copyTagWithoutId());
        }

        TypedEntityData<?> entityData = stack.get(DataComponents.ENTITY_DATA);
        if (entityData != null) {
            return Optional.of(entityData.copyTagWithoutId());
        }

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null && !customData.isEmpty()) {
            return Optional.of(customData.copyTag());
        }

        return Optional.empty();
    }

    private static boolean isCommandBlockItem(ItemStack stack) {
        return stack.getItem() == Items.COMMAND_BLOCK
                || stack.getItem() == Items.CHAIN_COMMAND_BLOCK
                || stack.getItem() == Items.REPEATING_COMMAND_BLOCK
                || stack.getItem() == Items.COMMAND_BLOCK_MINECART;
    }

    private static boolean canShowInline(String command) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.font == null) {
            // With no font available, a limit of 36 characters stands in for the pixel width.
            return command.length() <= 36;
        }

        // The "Command: " prefix is measured too, because that is the line the tooltip will show.
        return minecraft.font.width("Command: " + command) <= INLINE_COMMAND_WIDTH;
    }

    private static String commandBlockType(ItemStack stack) {
        if (stack.getItem() == Items.CHAIN_COMMAND_BLOCK) {
            return "Chain";
        }

        if (stack.getItem() == Items.REPEATING_COMMAND_BLOCK) {
            return "Repeating";
        }

        if (stack.getItem() == Items.COMMAND_BLOCK_MINECART) {
            return "Minecart";
        }

        // Any command block item not matched above, which is the plain command block, is reported
        // as Impulse.
        return "Impulse";
    }

    private static String onOff(boolean value) {
        return value ? "On" : "Off";
    }

    private static boolean isKnownSetting(String key) {
        // These keys are already shown as named settings, and excluding them keeps the generic
        // loop from listing them twice.
        return key.equals("Command")
                || key.equals("auto")
                || key.equals("TrackOutput")
                || key.equals("UpdateLastExecution")
                || key.equals("conditionMet")
                || key.equals("SuccessCount")
                || key.equals("LastExecution")
                || key.equals("CustomName")
                || key.equals("LastOutput");
    }

    /**
     * The command together with its settings, in display order.
     */
    public record Info(String command, List<Setting> settings) {
    }

    /**
     * A display name and value, both as text; CommandBlockEditScreen finds flags by matching the
     * name.
     */
    public record Setting(String name, String value) {
    }

    /**
     * Pairs the stack that edits will be saved to with the info read from it.
     */
    private record Source(ItemStack stack, Info info) {
    }
}
