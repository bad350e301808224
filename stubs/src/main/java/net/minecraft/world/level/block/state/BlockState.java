// Stand-in for Minecraft's BlockState: a block in the world (the stand-in blocks have one state each).
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Block m_60734_() {
        return getBlock();
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean m_60713_(Block other) {
        return is(other);
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return is(tag);
    }

    public boolean isAir() {
        // Only Blocks.AIR counts as air in this stub, while in Minecraft cave air and void air are
        // air too.
        return block == Blocks.AIR;
    }

    public boolean m_60795_() {
        return isAir();
    }

    public boolean isSolid() {
        return block.isSolid();
    }

    public boolean m_280555_() {
        return isSolid();
    }

    public boolean canBeReplaced() {
        return block.isReplaceable();
    }

    public boolean m_247087_() {
        return canBeReplaced();
    }

    public FluidState getFluidState() {
        return block.fluid();
    }

    public FluidState m_60819_() {
        return getFluidState();
    }

    // None of the stand-in blocks carries a block entity.
    public boolean hasBlockEntity() {
        return false;
    }

    public boolean m_155947_() {
        return hasBlockEntity();
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
    }
}
