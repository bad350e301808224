/*
 * Drives a boss-only black-hole attack on the server and mirrors its state to clients for
 * rendering. The spawning constructor drops the hole onto the ground under a point beside the
 * caster. Each server tick then resolves the caster by UUID and discards the hole if the caster
 * stops qualifying. It advances a synced age counter, which the timeline helper maps to
 * repositioning, damage pulses, a one-time impact and an expanding shockwave. Synced age, height,
 * yaw and caster id feed the render helpers, while the caster UUID and the set of wave-hit targets
 * persist through NBT.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.PalmBlackHoleSpell;
import com.github.pelriria.maidspell.sound.MaidSpellSounds;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Black hole spawned on the ground below the caster's palm. It lives only while its
 * caster keeps channelling the spell, settles at the release point, then detonates
 * with an expanding damage wave and removes itself.
 */
public class PalmBlackHoleEntity extends Entity implements GeoEntity {
    /**
     * Entity event id broadcast once at impact; the client handler turns it into the particle
     * burst, and any other id goes to the default handling.
     */
    private static final byte VOID_EXPLOSION_EVENT = 61;
    /**
     * Tick counter, incremented only on the server and read on clients through visualAge.
     */
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(
            PalmBlackHoleEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Vertical gap between the release point and the ground, which visualHeight passes to the
     * timeline's drop curve; 1.5 until the constructor or tick sets it.
     */
    private static final EntityDataAccessor<Float> START_HEIGHT = SynchedEntityData.m_135353_(
            PalmBlackHoleEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Network id of the caster, used by belongsTo on clients because casterUuid is not synced; -1
     * until assigned.
     */
    private static final EntityDataAccessor<Integer> CASTER_ID = SynchedEntityData.m_135353_(
            PalmBlackHoleEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Caster body yaw at release, exposed to the renderer through releaseYaw.
     */
    private static final EntityDataAccessor<Float> RELEASE_YAW = SynchedEntityData.m_135353_(
            PalmBlackHoleEntity.class, EntityDataSerializers.f_135029_);

    private static final RawAnimation IDLE = RawAnimation.begin()
            .thenLoop("animation.supernova_black_hole.idle");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * UUIDs already struck by the shockwave, so each target takes the explosion at most once;
     * saved so a reload does not reset it.
     */
    private final Set<UUID> hitTargets = new HashSet<>();
    /**
     * Server-side only; when null, the first tick finds no caster and discards the hole.
     */
    private UUID casterUuid;

    public PalmBlackHoleEntity(EntityType<? extends PalmBlackHoleEntity> type, Level level) {
        // No collision and no gravity, so the hole stays exactly where setPos puts it.
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public PalmBlackHoleEntity(Level level, MagicalWinefoxBossEntity caster) {
        this(IronsSpellbooksCompatEntities.PALM_BLACK_HOLE.get(), level);
        this.casterUuid = caster.m_20148_();
        this.f_19804_.m_135381_(CASTER_ID, caster.m_19879_());
        this.f_19804_.m_135381_(RELEASE_YAW, caster.f_20883_);
        // Sideways unit vector from look cross up; for a caster looking along +Z the cross product
        // is (-1,0,0), so scaling by -0.55 moves the palm 0.55 toward +X, then 1.5 up.
        Vec3 right = caster.m_20154_().m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_();
        Vec3 palm = caster.m_20182_()
                .m_82549_(right.m_82490_(-0.55))
                .m_82520_(0.0, 1.5, 0.0);
        // Casts straight down to the world's minimum build height against block colliders while
        // ignoring fluids, so the hole rests on solid ground rather than on water.
        var groundHit = level.m_45547_(new ClipContext(palm,
                new Vec3(palm.f_82479_, level.m_141937_(), palm.f_82481_),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // If nothing is hit, the caster's feet height is used as the ground.
        double ground = groundHit.m_6662_() != HitResult.Type.MISS
                ? groundHit.m_82450_().f_82480_ : caster.m_20186_();
        this.m_6034_(palm.f_82479_, ground + 0.04, palm.f_82481_);
        // Example: on flat ground with the caster standing on it, the palm is 1.5 above the ground
        // and the hole 0.04 above it, giving 1.46; the value never drops below 0.5.
        this.f_19804_.m_135381_(START_HEIGHT, (float) Math.max(0.5, palm.f_82480_ - this.m_20186_()));
    }

    @Override
    public void m_8119_() {
        // Clients only run the base tick and rely on the synced fields; all gameplay below is
        // server-side.
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity caster = this.casterUuid == null
                ? null
                : serverLevel.m_8791_(this.casterUuid) instanceof LivingEntity living ? living : null;
        // Any lost condition removes the hole immediately, including the caster being unloaded or
        // not being this boss type.
        if (!(caster instanceof MagicalWinefoxBossEntity boss)
                || !IAuthoritativeHealth.combatAlive(boss)
                || !boss.isBattleActive()
                || !boss.isPhaseTwo()
                || boss.isTransitioning()) {
            this.m_146870_();
            return;
        }

        // Computed but not stored until the checks pass, so a discarded hole never records a later
        // age.
        int age = this.f_19804_.m_135370_(AGE) + 1;
        // Before detonation the hole only survives while the caster keeps channelling this spell
        if (age < 339 && (!boss.isCasting()
                || !boss.getMagicData().getCastingSpellId().equals(PalmBlackHoleSpell.SPELL_ID.toString()))) {
            this.m_146870_();
            return;
        }
        // From age 339 onward the channelling check is skipped, so the detonation plays out even
        // after casting ends.
        this.f_19804_.m_135381_(AGE, age);
        // Refreshed every tick because the id is not saved, which keeps client-side belongsTo
        // correct after a reload.
        this.f_19804_.m_135381_(CASTER_ID, boss.m_19879_());

        // During this window the hole tracks the boss's top locator for its current yaw and is
        // re-grounded each tick; here the start height may fall to 0 instead of 0.5.
        if (age >= PalmBlackHoleTimeline.WARNING_START_TICK && age <= PalmBlackHoleTimeline.TOP_TICK) {
            this.f_19804_.m_135381_(RELEASE_YAW, boss.f_20883_);
            Vector3f offset = PalmBlackHoleLocatorPose.topOffset(boss.f_20883_);
            Vec3 top = boss.m_20182_().m_82520_(offset.x, offset.y, offset.z);
            var groundHit = this.m_9236_().m_45547_(new ClipContext(top,
                    new Vec3(top.f_82479_, this.m_9236_().m_141937_(), top.f_82481_),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
            double ground = groundHit.m_6662_() != HitResult.Type.MISS
                    ? groundHit.m_82450_().f_82480_ : boss.m_20186_();
            this.m_6034_(top.f_82479_, ground + 0.04, top.f_82481_);
            this.f_19804_.m_135381_(START_HEIGHT, (float) Math.max(0.0, top.f_82480_ - this.m_20186_()));
        }

        // Runs on exactly one tick: the server-side sound and particles plus the event that
        // triggers the client burst.
        if (age == PalmBlackHoleTimeline.IMPACT_TICK) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    MaidSpellSounds.PALM_BLACK_HOLE_EXPLOSION.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                    this.m_20185_(), this.m_20186_() + 0.25, this.m_20189_(), 8, 0.5, 0.1, 0.5, 0.03);
            serverLevel.m_7605_(this, VOID_EXPLOSION_EVENT);
        }

        if (PalmBlackHoleTimeline.isPulseTick(age)) {
            applyPulse(serverLevel, boss);
        }

        // The wave hits targets whose horizontal distance moved from inside the previous radius to
        // the current one between the last tick and this one; the search box is padded by 1
        // horizontally and 4 vertically.
        if (age >= PalmBlackHoleTimeline.IMPACT_TICK) {
            float previousRadius = PalmBlackHoleTimeline.waveRadius(age - 1);
            float currentRadius = PalmBlackHoleTimeline.waveRadius(age);
            AABB bounds = new AABB(this.m_20182_(), this.m_20182_())
                    .m_82377_(currentRadius + 1.0F, 4.0, currentRadius + 1.0F);
            for (LivingEntity target : serverLevel.m_45976_(LivingEntity.class, bounds)) {
                if (!isEnemy(boss, target) || hitTargets.contains(target.m_20148_())) {
                    continue;
                }
                Vec3 horizontal = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                double distance = horizontal.m_82553_();
                if (!PalmBlackHoleTimeline.crossedWave(distance, previousRadius, currentRadius)) {
                    continue;
                }
                // Recorded before damage, so a hit that applyDamage rejects is never retried.
                hitTargets.add(target.m_20148_());
                if (!hurtWithVoid(boss, target, PalmBlackHoleTimeline.explosionDamage(maxHealth(target)))) {
                    continue;
                }
                // Horizontal knockback of strength 1.1 away from the center; a target 2 blocks
                // east gives (2,0,0) scaled by 0.55, which is (1.1,0,0). A target at the exact
                // center is pushed along +Z.
                Vec3 push = distance > 1.0E-5
                        ? horizontal.m_82490_(1.1 / distance)
                        : new Vec3(0.0, 0.0, 1.1);
                target.m_5997_(push.f_82479_, 0.45, push.f_82481_);
                // Marks the target so the server sends its new velocity to the client.
                target.f_19864_ = true;
            }
        }

        // Hard lifetime cap, applied whether or not the timeline has finished.
        if (age > 368) {
            this.m_146870_();
        }
    }

    @Override
    public void m_7822_(byte event) {
        if (event == VOID_EXPLOSION_EVENT) {
            spawnVoidExplosionParticles();
        } else {
            super.m_7822_(event);
        }
    }

    /**
     * Client-side burst: a ring of particles flung outward around the center plus a
     * scattered cloud drifting away from it.
     */
    private void spawnVoidExplosionParticles() {
        // The handler can also run on a server-side entity, so this guard keeps the particles
        // client-only.
        if (!this.m_9236_().f_46443_) {
            return;
        }

        double centerY = this.m_20186_() + 0.3;
        // 96 particles spaced 2π/96 apart on a ring 1 block out, each flung outward at 0.4 to 0.65
        // and raised by up to 0.4.
        int blastParticles = 96;
        for (int index = 0; index < blastParticles; index++) {
            double angle = Math.PI * 2.0 * index / blastParticles;
            double directionX = Math.cos(angle);
            double directionZ = Math.sin(angle);
            double speed = 0.4 + this.f_19796_.m_188500_() * 0.25;
            this.m_9236_().m_6493_(ParticleTypes.f_123799_, true,
                    this.m_20185_() + directionX,
                    centerY + this.f_19796_.m_188500_() * 0.4,
                    this.m_20189_() + directionZ,
                    directionX * speed,
                    0.04 + this.f_19796_.m_188500_() * 0.08,
                    directionZ * speed);
        }

        // Gaussian offsets with the vertical spread halved, scaled by 2 and mirrored above
        // centerY; each velocity points along its offset at 0.12 to 0.24 with an upward component
        // of at least 0.03.
        int gravityParticles = 120;
        for (int index = 0; index < gravityParticles; index++) {
            Vec3 offset = new Vec3(this.f_19796_.m_188583_(),
                    this.f_19796_.m_188583_() * 0.5,
                    this.f_19796_.m_188583_()).m_82490_(2.0);
            Vec3 velocity = offset.m_82541_()
                    .m_82490_(0.12 + this.f_19796_.m_188500_() * 0.12);
            this.m_9236_().m_7106_(ParticleTypes.f_123755_,
                    this.m_20185_() + offset.f_82479_,
                    centerY + Math.abs(offset.f_82480_),
                    this.m_20189_() + offset.f_82481_,
                    velocity.f_82479_,
                    Math.abs(velocity.f_82480_) + 0.03,
                    velocity.f_82481_);
            // Every second particle, 60 of the 120, adds a companion particle moving at twice the
            // horizontal speed.
            if (index % 2 == 0) {
                this.m_9236_().m_6493_(ParticleTypes.f_123789_, true,
                        this.m_20185_() + offset.f_82479_,
                        centerY + Math.abs(offset.f_82480_),
                        this.m_20189_() + offset.f_82481_,
                        velocity.f_82479_ * 2.0,
                        Math.abs(velocity.f_82480_),
                        velocity.f_82481_ * 2.0);
            }
        }
    }

    /**
     * A cube of PULSE_RADIUS gathers candidates, and insidePulse then tests the exact horizontal
     * shape; every qualifying target is hit on each pulse tick.
     */
    private void applyPulse(ServerLevel serverLevel, LivingEntity caster) {
        AABB bounds = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(PalmBlackHoleTimeline.PULSE_RADIUS);
        for (LivingEntity target : serverLevel.m_45976_(LivingEntity.class, bounds)) {
            if (!isEnemy(caster, target)) {
                continue;
            }
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            if (!PalmBlackHoleTimeline.insidePulse(dx, dz)) {
                continue;
            }

            // Pulse damage is split between void damage and the spell's own damage source
            float half = PalmBlackHoleTimeline.pulseDamage(maxHealth(target)) * 0.5F;
            // The second half lands only if the target survives the first, and the results are
            // ORed so feedback particles show when either half deals damage.
            boolean hurt = hurtWithVoid(caster, target, half);
            if (IAuthoritativeHealth.combatAlive(target)) {
                hurt |= hurtTimed(target, half,
                        IronsSpellbooksCompatSpells.PALM_BLACK_HOLE.get().getDamageSource(this, caster));
            }
            if (hurt) {
                serverLevel.m_8767_(ParticleTypes.f_123789_,
                        target.m_20185_(), target.m_20227_(0.5), target.m_20189_(), 8,
                        0.3, 0.4, 0.3, 0.02);
            }
        }
    }

    /**
     * Excludes the caster, dead targets, spectators, creative players and anyone the ally resolver
     * marks as friendly to the caster.
     */
    private static boolean isEnemy(LivingEntity caster, LivingEntity target) {
        return target != caster
                && IAuthoritativeHealth.combatAlive(target)
                && !target.m_5833_()
                && !(target instanceof Player player && player.m_7500_())
                && !MaidSpellAllyResolver.areFriendly(caster, target);
    }

    /**
     * Pulse and explosion damage scale with this value, and the authoritative maximum takes
     * precedence when the entity provides one.
     */
    private static float maxHealth(LivingEntity target) {
        return target instanceof IAuthoritativeHealth authority
                ? authority.maidspell$authoritativeMaxHealth()
                : target.m_21233_();
    }

    /**
     * Deals damage of the out-of-world type, attributed to this entity and the caster.
     */
    private boolean hurtWithVoid(LivingEntity caster, LivingEntity target, float damage) {
        DamageSource source = new DamageSource(
                target.m_269291_().m_269341_().m_269150_(),
                this,
                caster);
        return hurtTimed(target, damage, source);
    }

    /**
     * Clears the target's invulnerability timer so the hit can land, restoring it
     * when no damage was applied.
     */
    private boolean hurtTimed(LivingEntity target, float damage, DamageSource source) {
        // The invulnerability timer is cleared so back-to-back hits, such as the two pulse halves,
        // can both land. It is restored when no damage applies, even if applyDamage throws.
        int previousInvulnerability = target.f_19802_;
        target.f_19802_ = 0;
        boolean hurt = false;
        try {
            hurt = DamageSources.applyDamage(target, damage, source);
            return hurt;
        } finally {
            if (!hurt) {
                target.f_19802_ = previousInvulnerability;
            }
        }
    }

    /**
     * Adds the partial tick to give smooth interpolation between synced ages.
     */
    public float visualAge(float partialTick) {
        return this.f_19804_.m_135370_(AGE) + partialTick;
    }

    public double visualHeight(float age) {
        return PalmBlackHoleTimeline.dropHeight(age, this.f_19804_.m_135370_(START_HEIGHT));
    }

    public float releaseYaw() {
        return this.f_19804_.m_135370_(RELEASE_YAW);
    }

    /**
     * Clients compare the synced network id and the server compares UUIDs; on the server a null
     * casterUuid yields false.
     */
    public boolean belongsTo(LivingEntity caster) {
        return this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(CASTER_ID) == caster.m_19879_()
                : caster.m_20148_().equals(this.casterUuid);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(AGE, 0);
        this.f_19804_.m_135372_(START_HEIGHT, 1.5F);
        this.f_19804_.m_135372_(CASTER_ID, -1);
        this.f_19804_.m_135372_(RELEASE_YAW, 0.0F);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys read as 0, so a tag without StartHeight or Age resets those values to 0
        // rather than to the defaults.
        if (tag.m_128403_("Caster")) {
            this.casterUuid = tag.m_128342_("Caster");
        }
        this.f_19804_.m_135381_(AGE, tag.m_128451_("Age"));
        this.f_19804_.m_135381_(START_HEIGHT, tag.m_128457_("StartHeight"));
        this.f_19804_.m_135381_(RELEASE_YAW, tag.m_128457_("ReleaseYaw"));
        // Type 10 selects compound entries; entries without an Id are skipped.
        for (Tag value : tag.m_128437_("HitTargets", 10)) {
            CompoundTag hit = (CompoundTag) value;
            if (hit.m_128403_("Id")) {
                this.hitTargets.add(hit.m_128342_("Id"));
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.casterUuid != null) {
            tag.m_128362_("Caster", this.casterUuid);
        }
        tag.m_128405_("Age", this.f_19804_.m_135370_(AGE));
        tag.m_128350_("StartHeight", this.f_19804_.m_135370_(START_HEIGHT));
        tag.m_128350_("ReleaseYaw", this.f_19804_.m_135370_(RELEASE_YAW));
        ListTag hits = new ListTag();
        for (UUID target : this.hitTargets) {
            CompoundTag hit = new CompoundTag();
            hit.m_128362_("Id", target);
            hits.add(hit);
        }
        tag.m_128365_("HitTargets", hits);
    }

    @Override
    public AABB m_6921_() {
        // Culling box 64 blocks wide, spanning from 16 below up to 40 above, or higher when the
        // start height plus 16 exceeds 40, so the effect is not culled while it sits above the
        // ground.
        double top = Math.max(40.0F, this.f_19804_.m_135370_(START_HEIGHT) + 16.0F);
        return new AABB(this.m_20182_().m_82520_(-32.0, -16.0, -32.0),
                this.m_20182_().m_82520_(32.0, top, 32.0));
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // Renders within 128 blocks, since 16384 is 128 squared.
        return distanceSqr < 16384.0;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so the modded entity type is created on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with no transition time that keeps the idle loop playing.
        controllers.add(new AnimationController<>(this, "black_hole", 0,
                state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
