// Stand-in for Minecraft's BlockHitResult: a ray's end at a block, or its miss.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final Type type;

    public BlockHitResult(Type type, Vec3 location) {
        super(location);
        this.type = type;
    }

    @Override
    public Type getType() {
        return type;
    }
}
