/*
 * Runs a timed triangular-prism trap around a point chosen by the caster. After a 30-tick
 * telegraph, its circumradius moves linearly between 10 and 2.15 blocks over 180 ticks, shrinking,
 * or growing when the expanding flag is set, then holds for 40. Only the server drives it: each
 * tick it recomputes the radius and turns the triangle slightly, and every fourth tick it slows,
 * pushes and damages hostile targets and spawns particles. Radius, angle, floor and ceiling
 * heights and the expanding flag live in synced entity data so clients can draw the prism. The
 * caster is kept as a UUID plus a cached reference, and the field removes itself once the caster
 * fails the alive check, changes level, or time runs out.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.ThreeEnclosuresSpell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ThreeEnclosuresFieldEntity extends Entity {
    public static final double INITIAL_RADIUS = 10.0D;
    public static final double FINAL_RADIUS = 2.15D;
    public static final double PRISM_HEIGHT = 8.0D;
    /**
     * Timeline: ages 0–30 are the telegraph, 31–210 interpolate the radius, and the field then
     * holds until TOTAL_TICKS = 250.
     */
    public static final int TELEGRAPH_TICKS = 30;
    public static final int SHRINK_TICKS = 180;
    public static final int FINAL_HOLD_TICKS = 40;
    public static final int TOTAL_TICKS = TELEGRAPH_TICKS + SHRINK_TICKS + FINAL_HOLD_TICKS;

    /**
     * How close to an edge line an inside target must be to count as touching the wall.
     */
    private static final float WALL_THICKNESS = 0.35F;
    /**
     * Effects run only on ticks divisible by 4, so damage lands only on ticks divisible by 20.
     */
    private static final int DAMAGE_INTERVAL = 10;
    /**
     * Per-target countdown between wall sounds, in ticks.
     */
    private static final int SOUND_INTERVAL = 16;
    private static final int SLOW_REFRESH_INTERVAL = 4;
    private static final DustParticleOptions SHRINK_DUST =
            new DustParticleOptions(new Vector3f(0.22F, 0.68F, 1.0F), 0.72F);
    private static final DustParticleOptions EXPAND_DUST =
            new DustParticleOptions(new Vector3f(0.72F, 0.28F, 1.0F), 0.72F);

    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.m_135353_(ThreeEnclosuresFieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_ANGLE =
            SynchedEntityData.m_135353_(ThreeEnclosuresFieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_BASE_Y =
            SynchedEntityData.m_135353_(ThreeEnclosuresFieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TOP_Y =
            SynchedEntityData.m_135353_(ThreeEnclosuresFieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_EXPANDING =
            SynchedEntityData.m_135353_(ThreeEnclosuresFieldEntity.class, EntityDataSerializers.f_135035_);

    /**
     * The caster's persisted identity. cachedCaster is only a lookup shortcut and is not saved.
     */
    @Nullable
    private UUID casterUuid;
    @Nullable
    private LivingEntity cachedCaster;
    private int spellLevel = 3;
    /**
     * Maps each target's UUID to the ticks left before that target can trigger the wall sound
     * again. Every entry is decremented once per server tick.
     */
    private final Map<UUID, Integer> soundCooldowns = new HashMap<>();

    /**
     * Turns off physics and gravity so the field stays where it was placed.
     */
    public ThreeEnclosuresFieldEntity(EntityType<? extends ThreeEnclosuresFieldEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The level is clamped to 1..5, and the triangle starts at a random angle in [0, 2π). The
     * ceiling is always PRISM_HEIGHT above the given position.
     */
    public ThreeEnclosuresFieldEntity(Level level, LivingEntity caster, Vec3 position, int spellLevel, boolean expanding) {
        this(IronsSpellbooksCompatEntities.THREE_ENCLOSURES.get(), level);
        this.cachedCaster = caster;
        this.casterUuid = caster.m_20148_();
        this.spellLevel = Mth.m_14045_(spellLevel, 1, 5);
        this.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        this.f_19804_.m_135381_(DATA_RADIUS, (float) INITIAL_RADIUS);
        this.f_19804_.m_135381_(DATA_ANGLE, caster.m_217043_().m_188501_() * 6.2831855F);
        this.f_19804_.m_135381_(DATA_BASE_Y, (float) position.f_82480_);
        this.f_19804_.m_135381_(DATA_TOP_Y, (float) (position.f_82480_ + PRISM_HEIGHT));
        this.f_19804_.m_135381_(DATA_EXPANDING, expanding);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients only read the synced data, so all logic below runs on the server.
        if (this.m_9236_().f_46443_) return;

        LivingEntity caster = getCaster();
        // The field is removed on the first tick past 250, or as soon as the caster fails the
        // combat-alive check or is in another level.
        if (!IAuthoritativeHealth.combatAlive(caster) || caster.m_9236_() != this.m_9236_() || this.f_19797_ > TOTAL_TICKS) {
            this.m_146870_();
            return;
        }

        float radius = currentRadius(this.f_19797_);
        this.f_19804_.m_135381_(DATA_RADIUS, radius);
        // Turns 0.006 rad per tick, about 1.5 rad over the whole lifetime.
        this.f_19804_.m_135381_(DATA_ANGLE, this.f_19804_.m_135370_(DATA_ANGLE) + 0.006F);

        if (this.f_19797_ % SLOW_REFRESH_INTERVAL == 0) {
            applyFieldEffects(caster, radius);
        }
        if (this.f_19797_ % SLOW_REFRESH_INTERVAL == 0) {
            spawnStarParticles((ServerLevel) this.m_9236_(), radius);
        }

        // Runs after the effects pass, so a cooldown set to 16 this tick is already 15 here. The
        // entry is dropped when it hits zero, and the 4-tick pass 16 ticks later can play the
        // sound again.
        soundCooldowns.entrySet().forEach(entry -> entry.setValue(entry.getValue() - 1));
        soundCooldowns.values().removeIf(value -> value <= 0);
    }

    /**
     * Shrinking example at age 120: progress = 90 / 180 = 0.5, so radius = 10 + 0.5 × (2.15 − 10)
     * ≈ 6.08. Progress clamps at 1 after age 210, which holds the final radius. This reads
     * DATA_EXPANDING, so that flag must be set before the call.
     */
    private float currentRadius(int age) {
        boolean expanding = this.f_19804_.m_135370_(DATA_EXPANDING);
        if (age <= TELEGRAPH_TICKS) return (float) (expanding ? FINAL_RADIUS : INITIAL_RADIUS);

        float progress = Mth.m_14036_((age - TELEGRAPH_TICKS) / (float) SHRINK_TICKS, 0.0F, 1.0F);
        return expanding
                ? (float) Mth.m_14139_(progress, FINAL_RADIUS, INITIAL_RADIUS)
                : (float) Mth.m_14139_(progress, INITIAL_RADIUS, FINAL_RADIUS);
    }

    /**
     * The search box reaches 2 blocks past the circumradius horizontally and PRISM_HEIGHT + 1
     * above and below the centre, so targets just outside the walls are still found.
     */
    private void applyFieldEffects(LivingEntity caster, double radius) {
        Vec3 center = this.m_20182_();
        AABB region = new AABB(center, center).m_82377_(radius + 2.0D, PRISM_HEIGHT + 1.0D, radius + 2.0D);

        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, region, candidate -> isValidTarget(candidate, caster))) {
            // A target is inside when its feet are between floor and ceiling and it is within the
            // triangle. Inside targets get a 12-tick effect, and the 4-tick refresh keeps it
            // running.
            boolean verticallyInside = target.m_20186_() >= getBaseY() && target.m_20186_() <= getTopY();
            boolean insideTriangle = verticallyInside && isInsideTriangle(target.m_20185_(), target.m_20189_(), radius);
            if (insideTriangle) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 0, false, true, true));
            }

            // The wall check uses a band 0.75 blocks taller at each end than the prism.
            boolean onWallPlane = target.m_20186_() >= getBaseY() - 0.75D && target.m_20186_() <= getTopY() + 0.75D;
            if (!onWallPlane) continue;

            double distanceToWall = distanceToTriangleWall(target.m_20185_(), target.m_20189_(), radius);
            // Any target not inside counts as touching the wall; an inside target counts only
            // within WALL_THICKNESS of an edge line.
            boolean touchingBoundary = !insideTriangle || distanceToWall <= WALL_THICKNESS;
            if (!touchingBoundary) continue;

            // A target is pushed if it is inside, or outside but within 1.1 blocks of an edge
            // line. Outside targets farther away still reach the damage step below but are not
            // pushed.
            if (insideTriangle || distanceToWall <= WALL_THICKNESS + 0.75D) {
                pushTowardCenter(target);
            }
            // The damage amount and source come from the registered spell, so they scale with
            // spellLevel and the caster.
            if (this.f_19797_ % DAMAGE_INTERVAL == 0) {
                ThreeEnclosuresSpell spell = (ThreeEnclosuresSpell) IronsSpellbooksCompatSpells.THREE_ENCLOSURES.get();
                float damage = spell.getWallDamage(spellLevel, caster);
                target.m_6469_(spell.getDamageSource(this, caster), damage);
            }

            // The sound plays at the target's block position, at most once per SOUND_INTERVAL for
            // each target.
            if (!soundCooldowns.containsKey(target.m_20148_())) {
                this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.65F, 0.75F + this.m_9236_().f_46441_.m_188501_() * 0.25F);
                soundCooldowns.put(target.m_20148_(), SOUND_INTERVAL);
            }
        }
    }

    /**
     * Excludes the caster, targets that fail the alive check, spectators, creative-mode players,
     * and anyone the ally resolver treats as friendly to the caster.
     */
    private boolean isValidTarget(LivingEntity target, LivingEntity caster) {
        return target != caster
                && IAuthoritativeHealth.combatAlive(target)
                && !target.m_5833_()
                && !(target instanceof Player player && player.m_7500_())
                && !MaidSpellAllyResolver.areFriendly(caster, target);
    }

    /**
     * A horizontal-only nudge of 0.08 toward the centre plus a 0.02 lift. A target within about
     * 0.001 blocks of the centre is skipped, so no zero vector is normalized. Marking the target
     * sends the new motion to its client.
     */
    private void pushTowardCenter(LivingEntity target) {
        Vec3 push = this.m_20182_().m_82546_(target.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (push.m_82556_() < 1.0E-6D) return;
        push = push.m_82541_().m_82490_(0.08D);
        target.m_5997_(push.f_82479_, 0.02D, push.f_82481_);
        target.f_19864_ = true;
    }

    /**
     * Vertices are relative to the entity position at y = 0, 120° apart on a circle of the synced
     * radius. Particle spawning uses them too.
     */
    public Vec3[] getBaseVertices(float partialTicks) {
        double radius = getRadius(partialTicks);
        double angle = getAngle(partialTicks);
        Vec3[] vertices = new Vec3[3];
        for (int i = 0; i < vertices.length; i++) {
            double current = angle + i * 6.2831855F / 3.0D;
            vertices[i] = new Vec3(Math.cos(current) * radius, 0.0D, Math.sin(current) * radius);
        }
        return vertices;
    }

    public float getRadius(float partialTicks) {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public float getAngle(float partialTicks) {
        return this.f_19804_.m_135370_(DATA_ANGLE);
    }

    public boolean isExpanding() {
        return this.f_19804_.m_135370_(DATA_EXPANDING);
    }

    /**
     * The fraction of the interpolation phase that has elapsed, with partialTicks for smooth
     * rendering. It is 0 during the telegraph and 1 from age 210.
     */
    public float getProgress(float partialTicks) {
        return Mth.m_14036_((this.f_19797_ + partialTicks - TELEGRAPH_TICKS) / SHRINK_TICKS, 0.0F, 1.0F);
    }

    public double getBaseY() {
        return this.f_19804_.m_135370_(DATA_BASE_Y);
    }

    public double getTopY() {
        return this.f_19804_.m_135370_(DATA_TOP_Y);
    }

    /**
     * Never negative.
     */
    public int getRemainingTicks() {
        return Math.max(0, TOTAL_TICKS - this.f_19797_);
    }

    /**
     * Same-side test: the point is inside when all three edge cross products share a sign, and the
     * 1e-6 tolerance lets edge points count. Checking both signs makes the vertex winding
     * irrelevant.
     */
    public boolean isInsideTriangle(double x, double z, double radius) {
        Vec3[] vertices = getVertices(radius, this.f_19804_.m_135370_(DATA_ANGLE));
        double c0 = cross(vertices[1], vertices[0], x, z);
        double c1 = cross(vertices[2], vertices[1], x, z);
        double c2 = cross(vertices[0], vertices[2], x, z);
        return (c0 >= -1.0E-6D && c1 >= -1.0E-6D && c2 >= -1.0E-6D)
                || (c0 <= 1.0E-6D && c1 <= 1.0E-6D && c2 <= 1.0E-6D);
    }

    /**
     * Takes the smallest perpendicular distance to the infinite lines through the three edges. A
     * point beyond the end of a segment can therefore measure closer than its distance to that
     * edge.
     */
    private double distanceToTriangleWall(double x, double z, double radius) {
        Vec3[] vertices = getVertices(radius, this.f_19804_.m_135370_(DATA_ANGLE));
        double minimum = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            Vec3 start = vertices[i];
            Vec3 end = vertices[(i + 1) % 3];
            double dx = end.f_82479_ - start.f_82479_;
            double dz = end.f_82481_ - start.f_82481_;
            double length = Math.sqrt(dx * dx + dz * dz);
            double distance = Math.abs(dx * (z - start.f_82481_) - dz * (x - start.f_82479_)) / length;
            minimum = Math.min(minimum, distance);
        }
        return minimum;
    }

    /**
     * World-space vertices at floor height; the same shape as getBaseVertices, shifted by the
     * entity position.
     */
    private Vec3[] getVertices(double radius, double angle) {
        Vec3[] vertices = new Vec3[3];
        for (int i = 0; i < vertices.length; i++) {
            double current = angle + i * 6.2831855F / 3.0D;
            vertices[i] = new Vec3(this.m_20185_() + Math.cos(current) * radius, getBaseY(), this.m_20189_() + Math.sin(current) * radius);
        }
        return vertices;
    }

    /**
     * The y-component of (a − b) × (p − b) on the xz plane. Its sign tells which side of the line
     * from b to a the point lies on.
     */
    private static double cross(Vec3 a, Vec3 b, double x, double z) {
        return (a.f_82479_ - b.f_82479_) * (z - b.f_82481_) - (a.f_82481_ - b.f_82481_) * (x - b.f_82479_);
    }

    /**
     * Only called on ticks divisible by 4, so the % 2 check below always passes, and the central
     * burst runs on ticks divisible by 20.
     */
    private void spawnStarParticles(ServerLevel level, double radius) {
        Vec3[] base = getBaseVertices(0.0F);
        for (Vec3 vertex : base) {
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_() + vertex.f_82479_, getBaseY() + 0.15D, this.m_20189_() + vertex.f_82481_, 1, 0.1D, 0.1D, 0.1D, 0.01D);
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_() + vertex.f_82479_, getBaseY() + 0.15D, this.m_20189_() + vertex.f_82481_, 1, 0.08D, 0.08D, 0.08D, 0.02D);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_() + vertex.f_82479_, getTopY(), this.m_20189_() + vertex.f_82481_, 1, 0.1D, 0.1D, 0.1D, 0.01D);
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_() + vertex.f_82479_, getTopY(), this.m_20189_() + vertex.f_82481_, 1, 0.08D, 0.08D, 0.08D, 0.02D);
        }
        if (this.f_19797_ % 10 == 0) {
            level.m_8767_(ParticleTypes.f_123809_, this.m_20185_(), getBaseY() + PRISM_HEIGHT * 0.5D, this.m_20189_(), 4, radius * 0.18D, PRISM_HEIGHT * 0.18D, radius * 0.18D, 0.035D);
            // An extra floor puff appears only while shrinking.
            if (!isExpanding()) {
                level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), getBaseY() + 0.15D, this.m_20189_(), 2, 0.12D, 0.04D, 0.12D, 0.01D);
            }
        }

        // Three edges each on the floor, on the ceiling and on the vertical sides give nine motes
        // per pass, with phases staggered by their offsets.
        if (this.f_19797_ % 2 == 0) {
            DustParticleOptions dust = isExpanding() ? EXPAND_DUST : SHRINK_DUST;
            Vec3[] top = new Vec3[3];
            for (int i = 0; i < 3; i++) top[i] = base[i].m_82520_(0.0D, PRISM_HEIGHT, 0.0D);
            for (int i = 0; i < 3; i++) {
                spawnMovingMote(level, dust, base[i], base[(i + 1) % 3], i * 0.21D);
                spawnMovingMote(level, dust, top[i], top[(i + 1) % 3], i * 0.21D + 0.5D);
                spawnMovingMote(level, dust, base[i], top[i], i * 0.21D + 0.25D);
            }
        }
    }

    private void spawnMovingMote(ServerLevel level, DustParticleOptions dust, Vec3 start, Vec3 end, double offset) {
        // A mote slides along its edge at 0.035 per tick and wraps about every 28.6 ticks. Because
        // calls come every 4 ticks, it jumps 0.14 along the edge each time.
        double progress = (this.f_19797_ * 0.035D + offset) % 1.0D;
        Vec3 point = start.m_165921_(end, progress);
        level.m_8767_(dust, this.m_20185_() + point.f_82479_, getBaseY() + point.f_82480_, this.m_20189_() + point.f_82481_, 1, 0.035D, 0.035D, 0.035D, 0.005D);
    }

    /**
     * Returns the cached reference while it is not removed. Otherwise the server looks the caster
     * up by UUID, which also recovers it after loading. Returns null on the client or when no
     * entity with that UUID is found.
     */
    @Nullable
    private LivingEntity getCaster() {
        if (cachedCaster != null && !cachedCaster.m_213877_()) return cachedCaster;
        if (casterUuid != null && this.m_9236_() instanceof ServerLevel serverLevel
                && serverLevel.m_8791_(casterUuid) instanceof LivingEntity living) {
            cachedCaster = living;
            return living;
        }
        return null;
    }

    /**
     * Defaults that hold until the spawning constructor or loading overwrites them.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RADIUS, (float) INITIAL_RADIUS);
        this.f_19804_.m_135372_(DATA_ANGLE, 0.0F);
        this.f_19804_.m_135372_(DATA_BASE_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_TOP_Y, (float) PRISM_HEIGHT);
        this.f_19804_.m_135372_(DATA_EXPANDING, false);
    }

    /**
     * The radius is not stored, because loading rebuilds it from the age.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (casterUuid != null) tag.m_128362_("Caster", casterUuid);
        tag.m_128405_("SpellLevel", spellLevel);
        tag.m_128405_("Age", this.f_19797_);
        tag.m_128350_("Angle", this.f_19804_.m_135370_(DATA_ANGLE));
        tag.m_128347_("BaseY", getBaseY());
        tag.m_128347_("TopY", getTopY());
        tag.m_128379_("Expanding", isExpanding());
    }

    /**
     * The age and the expanding flag must be restored before currentRadius runs, because it reads
     * both. A missing level reads as 0 and is clamped up to 1.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Caster")) casterUuid = tag.m_128342_("Caster");
        spellLevel = Mth.m_14045_(tag.m_128451_("SpellLevel"), 1, 5);
        this.f_19797_ = tag.m_128451_("Age");
        this.f_19804_.m_135381_(DATA_ANGLE, tag.m_128457_("Angle"));
        this.f_19804_.m_135381_(DATA_BASE_Y, tag.m_128457_("BaseY"));
        this.f_19804_.m_135381_(DATA_TOP_Y, tag.m_128457_("TopY"));
        this.f_19804_.m_135381_(DATA_EXPANDING, tag.m_128471_("Expanding"));
        this.f_19804_.m_135381_(DATA_RADIUS, currentRadius(this.f_19797_));
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * Uses Forge's spawn packet so clients create this custom entity.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
