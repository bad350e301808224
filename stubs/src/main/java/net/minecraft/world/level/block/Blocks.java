// Stand-in for Minecraft's Blocks: the game's blocks that world-gen places and reads, registered with their items.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(false, true, FluidState.EMPTY));
    public static final Block STONE = solid("stone");
    public static final Block GRASS_BLOCK = solid("grass_block");
    public static final Block DIRT = solid("dirt");
    public static final Block f_50493_ = DIRT;
    public static final Block BEDROCK = solid("bedrock");
    public static final Block f_50752_ = BEDROCK;
    public static final Block WATER = register("water", new Block(false, true, FluidState.WATER));
    public static final Block LAVA = register("lava", new Block(false, true, FluidState.LAVA));
    public static final Block NETHERRACK = solid("netherrack");
    public static final Block f_50134_ = NETHERRACK;
    public static final Block SOUL_SAND = solid("soul_sand");
    public static final Block f_50135_ = SOUL_SAND;
    public static final Block SOUL_SOIL = solid("soul_soil");
    public static final Block f_50136_ = SOUL_SOIL;
    public static final Block BASALT = solid("basalt");
    public static final Block f_50137_ = BASALT;
    public static final Block BLACKSTONE = solid("blackstone");
    public static final Block f_50730_ = BLACKSTONE;
    public static final Block CRIMSON_NYLIUM = solid("crimson_nylium");
    public static final Block f_50699_ = CRIMSON_NYLIUM;
    public static final Block WARPED_NYLIUM = solid("warped_nylium");
    public static final Block f_50690_ = WARPED_NYLIUM;
    public static final Block MAGMA_BLOCK = solid("magma_block");
    public static final Block END_STONE = solid("end_stone");
    public static final Block OAK_PLANKS = solid("oak_planks");

    private Blocks() {
    }

    private static Block solid(String name) {
        return register(name, new Block(true, false, FluidState.EMPTY));
    }

    // Each block gets its item, as the game's block items do.
    private static Block register(String name, Block block) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // Every block gets a plain item stacking to 64, water and lava too; in Minecraft those two
        // have no item and block items are BlockItems.
        Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
