// Stand-in for Minecraft's BoundingBox: a box of whole blocks, bounds inclusive.
package net.minecraft.world.level.levelgen.structure;

public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public int m_162395_() {
        return minX;
    }

    public int m_162396_() {
        return minY;
    }

    public int m_162398_() {
        return minZ;
    }

    public int m_162399_() {
        return maxX;
    }

    public int m_162400_() {
        return maxY;
    }

    public int m_162401_() {
        return maxZ;
    }

    public static BoundingBox encapsulatingBoxes(Iterable<BoundingBox> boxes) {
        BoundingBox result = null;
        for (BoundingBox box : boxes) {
            result = result == null ? box : new BoundingBox(Math.min(result.minX, box.minX), Math.min(result.minY, box.minY),
                    Math.min(result.minZ, box.minZ), Math.max(result.maxX, box.maxX), Math.max(result.maxY, box.maxY), Math.max(result.maxZ, box.maxZ));
        }
        return result;
    }
}
