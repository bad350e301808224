// Stand-in for Minecraft's Block: a kind of block, with the few physical traits world-gen asks about.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final boolean solid;
    private final boolean replaceable;
    private final FluidState fluid;
    /**
     * Each block here has only this one state, unlike Minecraft, where a block's properties can
     * give it many states and this is just the default one.
     */
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean solid, boolean replaceable, FluidState fluid) {
        this.solid = solid;
        this.replaceable = replaceable;
        this.fluid = fluid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState m_49966_() {
        return defaultBlockState();
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public FluidState fluid() {
        return fluid;
    }
}
