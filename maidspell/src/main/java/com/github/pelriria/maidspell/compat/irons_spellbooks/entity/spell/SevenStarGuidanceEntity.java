package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;
import com.github.pelriria.maidspell.compat.irons_spellbooks.spell.SevenStarGuidanceSpell;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Seven Star Guidance ritual. Seven stars over the locked target strike it one per 10-tick
 * slot from age 12 to 82, the array aims until 94 and fires the final beam (finale stage 1), and
 * the constellation shatters at 122 (stage 2). Stars that hit are kept as a 7-bit mask, and the
 * beam and the shatter grow with their count.
 */
public class SevenStarGuidanceEntity extends Entity {
    public static final int STAR_COUNT = 7;
    public static final int STRIKE_START = 12;
    public static final int STRIKE_INTERVAL = 10;
    /**
     * 12 + 7 × 10: the strike window closes and the array starts aiming.
     */
    public static final int STRIKE_END = STRIKE_START + STAR_COUNT * STRIKE_INTERVAL;
    public static final int FINAL_BEAM_AGE = 94;
    public static final int SHATTER_AGE = 122;
    /**
     * The shattered edges fade over 8 ticks after the shatter.
     */
    public static final int END_AGE = SHATTER_AGE + 8;
    private static final double ARRAY_HEIGHT = 9.0D;
    /**
     * The seven stars' (x, z) offsets from the array centre, in blocks.
     */
    private static final double[][] STAR_LAYOUT = {
            {-6.8D, 2.7D}, {-3.8D, 3.7D}, {-0.8D, 2.7D}, {0.2D, -0.3D}, {2.2D, -2.3D}, {3.7D, -3.3D}, {5.2D, -3.3D}
    };

    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.defineId(SevenStarGuidanceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_FINALE_STAGE =
            SynchedEntityData.defineId(SevenStarGuidanceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_FINALE_MASK =
            SynchedEntityData.defineId(SevenStarGuidanceEntity.class, EntityDataSerializers.INT);

    @Nullable
    private UUID casterUuid;
    @Nullable
    private LivingEntity cachedCaster;
    @Nullable
    private UUID targetUuid;
    private float starDamage;
    private float finalDamage;

    public SevenStarGuidanceEntity(EntityType<? extends SevenStarGuidanceEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public SevenStarGuidanceEntity(ServerLevel level, LivingEntity caster, @Nullable LivingEntity target,
                                   float starDamage, float finalDamage) {
        this(IronsSpellbooksCompatEntities.SEVEN_STAR_GUIDANCE.get(), level);
        this.cachedCaster = caster;
        this.casterUuid = caster.getUUID();
        this.targetUuid = target == null ? null : target.getUUID();
        this.starDamage = starDamage;
        this.finalDamage = finalDamage;
        this.entityData.set(DATA_TARGET_ID, target == null ? -1 : target.getId());
    }

    @Override
    protected void defineSynchedData() {
        this.entityData.define(DATA_TARGET_ID, -1);
        this.entityData.define(DATA_FINALE_STAGE, 0);
        this.entityData.define(DATA_FINALE_MASK, 0);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        LivingEntity caster = getCaster();
        // Like the spell's other effects, the ritual ends with its caster.
        if (!IAuthoritativeHealth.combatAlive(caster) || caster.level() != this.level()) {
            this.discard();
            return;
        }
        LivingEntity target = getTarget();
        int age = this.tickCount;
        if (age >= STRIKE_START && age < STRIKE_END && (age - STRIKE_START) % STRIKE_INTERVAL == 0) {
            int star = (age - STRIKE_START) / STRIKE_INTERVAL;
            if (strike(caster, target, starDamage)) {
                this.entityData.set(DATA_FINALE_MASK, getFinaleMask() | 1 << star);
            }
        }
        // Without a locked target the stars strike the ground and there is no finale.
        if (targetUuid == null) {
            if (age >= STRIKE_END) this.discard();
            return;
        }
        int hits = Integer.bitCount(getFinaleMask());
        if (age == FINAL_BEAM_AGE) {
            this.entityData.set(DATA_FINALE_STAGE, 1);
            strike(caster, target, SevenStarGuidanceSpell.finalBeamDamage(finalDamage, hits));
        } else if (age == SHATTER_AGE) {
            this.entityData.set(DATA_FINALE_STAGE, 2);
            strike(caster, target, SevenStarGuidanceSpell.shatterDamage(finalDamage, hits));
        } else if (age >= END_AGE) {
            this.discard();
        }
    }

    /**
     * True when the hit landed; a target that is gone, dead or now friendly is not struck.
     */
    private boolean strike(LivingEntity caster, @Nullable LivingEntity target, float damage) {
        return IAuthoritativeHealth.combatAlive(target) && target != caster
                && !MaidSpellAllyResolver.areFriendly(caster, target)
                && target.hurt(IronsSpellbooksCompatSpells.SEVEN_STAR_GUIDANCE.get().getDamageSource(this, caster), damage);
    }

    @Nullable
    private LivingEntity getCaster() {
        if (cachedCaster != null && !cachedCaster.isRemoved()) return cachedCaster;
        if (casterUuid != null && this.level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(casterUuid) instanceof LivingEntity living) {
            cachedCaster = living;
            return living;
        }
        return null;
    }

    /**
     * Looked up by UUID each tick, so the synced id follows the target after a reload.
     */
    @Nullable
    private LivingEntity getTarget() {
        LivingEntity target = targetUuid != null && this.level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(targetUuid) instanceof LivingEntity living ? living : null;
        this.entityData.set(DATA_TARGET_ID, target == null ? -1 : target.getId());
        return target;
    }

    public int getTargetEntityId() {
        return this.entityData.get(DATA_TARGET_ID);
    }

    /**
     * 0 before the final beam, 1 from the beam, 2 once the constellation has shattered.
     */
    public int getFinaleStage() {
        return this.entityData.get(DATA_FINALE_STAGE);
    }

    /**
     * Bit i is set when star i hit the target.
     */
    public int getFinaleMask() {
        return this.entityData.get(DATA_FINALE_MASK);
    }

    public Vec3 getRenderStarPoint(int index) {
        return getRenderStarPoint(index, 0.0F);
    }

    /**
     * Star index 0..6 relative to the entity, turned about the vertical axis by rotation radians.
     */
    public Vec3 getRenderStarPoint(int index, float rotation) {
        double x = STAR_LAYOUT[index][0];
        double z = STAR_LAYOUT[index][1];
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        return new Vec3(x * cos - z * sin, ARRAY_HEIGHT, x * sin + z * cos);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (casterUuid != null) tag.putUUID("Caster", casterUuid);
        if (targetUuid != null) tag.putUUID("Target", targetUuid);
        tag.putFloat("StarDamage", starDamage);
        tag.putFloat("FinalDamage", finalDamage);
        tag.putInt("Age", this.tickCount);
        tag.putInt("FinaleStage", getFinaleStage());
        tag.putInt("FinaleMask", getFinaleMask());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Caster")) casterUuid = tag.getUUID("Caster");
        if (tag.hasUUID("Target")) targetUuid = tag.getUUID("Target");
        starDamage = tag.getFloat("StarDamage");
        finalDamage = tag.getFloat("FinalDamage");
        this.tickCount = tag.getInt("Age");
        this.entityData.set(DATA_FINALE_STAGE, tag.getInt("FinaleStage"));
        this.entityData.set(DATA_FINALE_MASK, tag.getInt("FinaleMask") & (1 << STAR_COUNT) - 1);
    }
}
