// Stand-in for Minecraft's DimensionType: the traits and build heights of a dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean ultraWarm, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(false, -64, 384);
    public static final DimensionType NETHER = new DimensionType(true, 0, 256);
    public static final DimensionType END = new DimensionType(false, 0, 256);

    public boolean f_63857_() {
        return ultraWarm;
    }
}
