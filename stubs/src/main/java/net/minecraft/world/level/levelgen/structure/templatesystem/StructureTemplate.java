// Stand-in for Minecraft's StructureTemplate: a saved box of blocks and entities, read from a template file and placed
// turned.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class StructureTemplate {
    public final List<Palette> palettes = new ArrayList<>();
    public final List<Palette> f_74482_ = palettes;
    private final List<StructureEntityInfo> entityInfoList = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public Vec3i getSize(Rotation rotation) {
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90
                ? new Vec3i(size.getZ(), size.getY(), size.getX()) : size;
    }

    /**
     * Turns about the origin by rotation alone; Minecraft's transform also applies the settings'
     * mirror and rotation pivot.
     */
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

    // Writes the first palette's blocks, turned about position and clipped to the settings' box, then the entities.
    public boolean placeInWorld(WorldGenLevel level, BlockPos position, StructurePlaceSettings settings, int flags) {
        if (palettes.isEmpty()) {
            return false;
        }
        // Always the first palette, and each block's nbt is never applied; Minecraft picks the
        // palette through the settings, runs processors and loads that nbt into the block entity.
        for (StructureBlockInfo block : palettes.get(0).blocks()) {
            BlockPos target = calculateRelativePosition(settings, block.pos()).offset(position);
            if (settings.getBoundingBox() == null || settings.getBoundingBox().isInside(target)) {
                level.setBlock(target, block.state(), flags);
            }
        }
        placeEntities(level, position, settings);
        return true;
    }

    // Each entity inside the box is made from its tag at its turned spot; a mob's spawn may be cancelled as a structure spawn.
    private void placeEntities(ServerLevelAccessor level, BlockPos position, StructurePlaceSettings settings) {
        for (StructureEntityInfo info : entityInfoList) {
            BlockPos block = calculateRelativePosition(settings, info.blockPos()).offset(position);
            if (settings.getBoundingBox() != null && !settings.getBoundingBox().isInside(block)) {
                continue;
            }
            // The entity's offset from its block's centre turns with the template.
            Vec3 offset = info.pos().subtract(new Vec3(info.blockPos().getX() + 0.5, info.blockPos().getY(), info.blockPos().getZ() + 0.5));
            Vec3 turned = switch (settings.getRotation()) {
                case NONE -> offset;
                case CLOCKWISE_90 -> new Vec3(-offset.z, offset.y, offset.x);
                case CLOCKWISE_180 -> new Vec3(-offset.x, offset.y, -offset.z);
                case COUNTERCLOCKWISE_90 -> new Vec3(offset.z, offset.y, -offset.x);
            };
            Vec3 spot = new Vec3(block.getX() + 0.5, block.getY(), block.getZ() + 0.5).add(turned);
            CompoundTag tag = info.nbt().copy();
            ListTag pos = new ListTag();
            pos.addAll(List.of(DoubleTag.valueOf(spot.x), DoubleTag.valueOf(spot.y), DoubleTag.valueOf(spot.z)));
            tag.put("Pos", pos);
            tag.remove("UUID");
            createEntityIgnoreException(level, tag).ifPresent(entity -> {
                // The entity keeps its saved yaw; Minecraft turns and mirrors the entity's facing
                // with the template before moving it.
                entity.moveTo(spot.x, spot.y, spot.z, entity.getYRot(), entity.getXRot());
                if (!(entity instanceof Mob mob) || !MinecraftForge.EVENT_BUS.post(
                        new MobSpawnEvent.FinalizeSpawn(mob, level, MobSpawnType.STRUCTURE)).isSpawnCancelled()) {
                    level.getLevel().addFreshEntity(entity);
                }
            });
        }
    }

    private static Optional<Entity> createEntityIgnoreException(ServerLevelAccessor level, CompoundTag tag) {
        try {
            return EntityType.create(tag, level.getLevel());
        } catch (RuntimeException exception) {
            return Optional.empty();
        }
    }

    // A template file holds "size", a "palette" of block states ({"Name": id}), "blocks" ({"pos": [x, y, z], "state": index})
    // and "entities" ({"pos": [x, y, z], "blockPos": [x, y, z], "nbt": the entity's tag}).
    public void load(CompoundTag tag) {
        ListTag sizes = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(sizes.getInt(0), sizes.getInt(1), sizes.getInt(2));
        List<BlockState> states = new ArrayList<>();
        for (Tag entry : tag.getList("palette", Tag.TAG_COMPOUND)) {
            ResourceLocation id = ResourceLocation.parse(((CompoundTag) entry).getString("Name"));
            // An unknown block throws, and only the default state is kept, so "Properties" are
            // dropped; Minecraft reads the full state, gives air for an unknown block, and also
            // reads a "palettes" list.
            Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> new IllegalStateException("Unknown block " + id));
            states.add(block.defaultBlockState());
        }
        List<StructureBlockInfo> blocks = new ArrayList<>();
        for (Tag entry : tag.getList("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag block = (CompoundTag) entry;
            blocks.add(new StructureBlockInfo(blockPos(block.getList("pos", Tag.TAG_INT)), states.get(block.getInt("state")),
                    block.contains("nbt") ? block.getCompound("nbt") : null));
        }
        palettes.clear();
        palettes.add(new Palette(blocks));
        entityInfoList.clear();
        for (Tag entry : tag.getList("entities", Tag.TAG_COMPOUND)) {
            CompoundTag entity = (CompoundTag) entry;
            ListTag pos = entity.getList("pos", Tag.TAG_DOUBLE);
            entityInfoList.add(new StructureEntityInfo(new Vec3(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2)),
                    blockPos(entity.getList("blockPos", Tag.TAG_INT)), entity.getCompound("nbt")));
        }
    }

    private static BlockPos blockPos(ListTag pos) {
        return new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2));
    }

    public record StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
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
