// Stand-in for Minecraft's StructureTemplate: a saved box of blocks, read from a template file and placed turned.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    public final List<Palette> palettes = new ArrayList<>();
    public final List<Palette> f_74482_ = palettes;
    private Vec3i size = new Vec3i(0, 0, 0);

    public Vec3i getSize(Rotation rotation) {
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90
                ? new Vec3i(size.getZ(), size.getY(), size.getX()) : size;
    }

    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return settings.getRotation().rotate(pos);
    }

    public static BlockPos m_74563_(StructurePlaceSettings settings, BlockPos pos) {
        return calculateRelativePosition(settings, pos);
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos position) {
        BlockPos far = new BlockPos(Math.max(size.getX() - 1, 0), Math.max(size.getY() - 1, 0), Math.max(size.getZ() - 1, 0));
        return BoundingBox.fromCorners(calculateRelativePosition(settings, BlockPos.ZERO).offset(position),
                calculateRelativePosition(settings, far).offset(position));
    }

    // Writes the first palette's blocks, turned about position and clipped to the settings' box.
    public boolean placeInWorld(WorldGenLevel level, BlockPos position, StructurePlaceSettings settings, int flags) {
        if (palettes.isEmpty()) {
            return false;
        }
        for (StructureBlockInfo block : palettes.get(0).blocks()) {
            BlockPos target = calculateRelativePosition(settings, block.pos()).offset(position);
            if (settings.getBoundingBox() == null || settings.getBoundingBox().isInside(target)) {
                level.setBlock(target, block.state(), flags);
            }
        }
        return true;
    }

    // A template file holds "size", a "palette" of block ids ({"Name": id}) and "blocks" ({"pos": [x, y, z], "state": index}).
    public void load(JsonObject json) {
        JsonArray sizes = json.getAsJsonArray("size");
        size = new Vec3i(sizes.get(0).getAsInt(), sizes.get(1).getAsInt(), sizes.get(2).getAsInt());
        List<BlockState> states = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonArray("palette")) {
            ResourceLocation id = ResourceLocation.parse(entry.getAsJsonObject().get("Name").getAsString());
            Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> new IllegalStateException("Unknown block " + id));
            states.add(block.defaultBlockState());
        }
        List<StructureBlockInfo> blocks = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonArray("blocks")) {
            JsonArray pos = entry.getAsJsonObject().getAsJsonArray("pos");
            blocks.add(new StructureBlockInfo(new BlockPos(pos.get(0).getAsInt(), pos.get(1).getAsInt(), pos.get(2).getAsInt()),
                    states.get(entry.getAsJsonObject().get("state").getAsInt()), null));
        }
        palettes.clear();
        palettes.add(new Palette(blocks));
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
        public BlockPos f_74675_() {
            return pos;
        }

        public BlockState f_74676_() {
            return state;
        }
    }

    public static final class Palette {
        private final List<StructureBlockInfo> blocks;

        public Palette(List<StructureBlockInfo> blocks) {
            this.blocks = List.copyOf(blocks);
        }

        public List<StructureBlockInfo> blocks() {
            return blocks;
        }

        public List<StructureBlockInfo> m_74652_() {
            return blocks();
        }
    }
}
