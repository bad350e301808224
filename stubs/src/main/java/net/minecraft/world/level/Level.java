// Stand-in for Minecraft's Level: a dimension's world, holding entities that tick with it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> f_46428_ = OVERWORLD;
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    public static final ResourceKey<Level> f_46430_ = END;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    public final boolean isClientSide;
    public final boolean f_46443_;
    public final RandomSource random = RandomSource.create();
    public final RandomSource f_46441_ = random;
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = this.isClientSide = this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension();
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public boolean m_5776_() {
        return isClientSide();
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long m_46467_() {
        return getGameTime();
    }

    // The built-in registries; a server's level has its server's.
    public RegistryAccess registryAccess() {
        return new RegistryAccess.ImmutableRegistryAccess(List.of());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)).toList();
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntitiesOfClass(type, box, filter);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, entity -> entity != except && filter.test(entity));
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntities(except, box, filter);
    }

    // The nearest player within the distance of the entity, or null; a negative distance has no limit.
    public Player getNearestPlayer(Entity entity, double distance) {
        // Spectators are not skipped here, unlike Minecraft's getNearestPlayer, which leaves them
        // out.
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast)
                .filter(player -> !player.isRemoved() && (distance < 0 || player.distanceToSqr(entity) < distance * distance))
                .min(Comparator.comparingDouble(player -> player.distanceToSqr(entity))).orElse(null);
    }

    public Player m_45930_(Entity entity, double distance) {
        return getNearestPlayer(entity, distance);
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public Entity m_6815_(int id) {
        return getEntity(id);
    }

    // Sounds are heard on clients only; the server plays none itself.
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, x, y, z, sound, source, volume, pitch);
    }

    // Particles are drawn on clients only; a level without a screen draws none.
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    // A forced particle is added as any other; the stand-in has no distance to force it past.
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, force, x, y, z, dx, dy, dz);
    }

    // Entity events go to the clients, which answer them; the level itself runs none.
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public void m_7605_(Entity entity, byte event) {
        broadcastEntityEvent(entity, event);
    }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    // A join cancelled by a listener keeps the entity out.
    public boolean addFreshEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        // The same entity, or another with the same UUID, can be added twice here; Minecraft's
        // server level refuses an entity whose UUID it already holds.
        entities.add(entity);
        return true;
    }

    public boolean m_7967_(Entity entity) {
        return addFreshEntity(entity);
    }

    // The chunk at chunk coordinates; a chunk not made yet is made only when required, else null.
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean requireChunk) {
        ChunkPos pos = new ChunkPos(x, z);
        // The status is ignored: a required chunk is made empty at once, where Minecraft generates
        // it up to the asked status.
        return requireChunk ? chunks.computeIfAbsent(pos, ChunkAccess::new) : chunks.get(pos);
    }

    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean requireChunk) {
        return getChunk(x, z, status, requireChunk);
    }

    /**
     * The overworld's range is used for every dimension here; Minecraft takes it from the
     * dimension type, so the Nether's runs from 0 to 256.
     */
    public boolean isOutsideBuildHeight(int y) {
        return y < -64 || y >= 320;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int m_141937_() {
        return getMinBuildHeight();
    }

    // A level holding no blocks: a ray meets none and misses at its end.
    public BlockHitResult clip(ClipContext context) {
        return new BlockHitResult(HitResult.Type.MISS, context.getTo());
    }

    public BlockHitResult m_45547_(ClipContext context) {
        return clip(context);
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }
}
