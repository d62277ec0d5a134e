// Stand-in for Minecraft's item registry: the game can't be had here. The items the mod names and a
// few plain ones; byId looks one up by its id (for the console's give command).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private static final Map<Identifier, Item> BY_ID = new LinkedHashMap<>();

    public static final Item AIR = register("air", "Air", Blocks.AIR);
    public static final Item STONE = register("stone", "Stone", Blocks.STONE);
    public static final Item DIRT = register("dirt", "Dirt", Blocks.DIRT);
    public static final Item OAK_PLANKS = register("oak_planks", "Oak Planks", Blocks.OAK_PLANKS);
    public static final Item SAND = register("sand", "Sand", Blocks.SAND);
    public static final Item GLASS = register("glass", "Glass", Blocks.GLASS);
    public static final Item GOLD_BLOCK = register("gold_block", "Block of Gold", Blocks.GOLD_BLOCK);
    public static final Item NOTE_BLOCK = register("note_block", "Note Block", Blocks.NOTE_BLOCK);
    public static final Item COMMAND_BLOCK = register("command_block", "Command Block", Blocks.COMMAND_BLOCK);
    public static final Item CHAIN_COMMAND_BLOCK = register("chain_command_block", "Chain Command Block", Blocks.CHAIN_COMMAND_BLOCK);
    public static final Item REPEATING_COMMAND_BLOCK = register("repeating_command_block", "Repeating Command Block", Blocks.REPEATING_COMMAND_BLOCK);
    public static final Item COMMAND_BLOCK_MINECART = register("command_block_minecart", "Minecart with Command Block", null);
    public static final Item DIAMOND = register("diamond", "Diamond", null);
    public static final Item STICK = register("stick", "Stick", null);

    private Items() {
    }

    private static Item register(String id, String name, Block block) {
        Item item = new Item(id, name, block);
        BY_ID.put(Identifier.withDefaultNamespace(id), item);
        return item;
    }

    /** The item with the id ("command_block" or "minecraft:command_block"), or null. */
    public static Item byId(String id) {
        // An unknown id gives null here, unlike Minecraft's item registry, which gives air.
        return BY_ID.get(Identifier.parse(id));
    }

    /** The item that places the block, or null for a block without one. */
    public static Item byBlock(Block block) {
        // Null for a block without an item, unlike Minecraft, which gives air.
        return BY_ID.values().stream().filter(item -> item.getBlock() == block && block != Blocks.AIR).findFirst().orElse(null);
    }
}
