// Stand-in for Minecraft's LivingEntity: health kept in synced data, absorption, hurt with invulnerability frames, death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float absorptionAmount;
    private float lastHurt;
    public int invulnerableTime;
    public int f_19802_;
    private int syncedInvulnerableTime;
    public float yBodyRot;
    public float f_20883_;
    public float yBodyRotO;
    public float f_20884_;
    public int deathTime;
    protected boolean dead;
    public float fallDistance;
    protected int useItemRemaining;
    public boolean f_20911_;
    public int f_20913_;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offhandItem = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributeSupplier = DefaultAttributes.getSupplier(type);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.ARMOR);
    }

    // An attribute the entity's type was not given is null, as in the game.
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, attributeSupplier::createInstance);
    }

    public double getAttributeValue(Attribute attribute) {
        return getAttribute(attribute).getValue();
    }

    public int getArmorValue() {
        return (int) getAttributeValue(Attributes.ARMOR);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Health starts at 20 whatever the max-health attribute, where the game sets it to max
        // health on creation.
        entityData.define(DATA_HEALTH_ID, 20.0F);
    }

    public RandomSource getRandom() {
        return random;
    }

    public RandomSource m_217043_() {
        return getRandom();
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Always replaces and returns true here, while the game can refuse an effect and merges it
        // with one already active.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return addEffect(effect);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        return addEffect(effect);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        return addEffect(effect, source);
    }

    public boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return hasEffect(effect);
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    public void m_183634_() {
        resetFallDistance();
    }

    public void stopUsingItem() {
        useItemRemaining = 0;
    }

    public void m_5810_() {
        stopUsingItem();
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public ItemStack m_21205_() {
        return getMainHandItem();
    }

    public ItemStack getOffhandItem() {
        return offhandItem;
    }

    public ItemStack m_21206_() {
        return getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandItem = stack;
        } else {
            offhandItem = stack;
        }
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        setItemInHand(hand, stack);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public float m_21223_() {
        return getHealth();
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    public void m_21153_(float health) {
        setHealth(health);
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float m_21233_() {
        return getMaxHealth();
    }

    protected void setMaxHealth(float maxHealth) {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = f_20883_ = yBodyRot;
    }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = f_20884_ = yBodyRot;
    }

    // invulnerableTime and its SRG alias f_19802_ are one value: the one written since the last sync wins.
    private int agreedInvulnerableTime() {
        return f_19802_ != syncedInvulnerableTime ? f_19802_ : invulnerableTime;
    }

    private void setInvulnerableTime(int value) {
        invulnerableTime = f_19802_ = syncedInvulnerableTime = value;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public float m_6103_() {
        return getAbsorptionAmount();
    }

    public void setAbsorptionAmount(float amount) {
        absorptionAmount = Math.max(0.0F, amount);
    }

    public void m_7911_(float amount) {
        setAbsorptionAmount(amount);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only health is saved here; the game also saves absorption, effects, attributes and more.
        tag.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return hurt(source, amount);
    }

    public boolean hurt(DamageSource source, float amount) {
        // No LivingAttackEvent is posted first, and there is no shield blocking, knockback or hurt
        // animation, unlike the game.
        if (isInvulnerable()) {
            return false;
        }
        if (level().isClientSide() || isRemoved() || isDeadOrDying()) {
            return false;
        }
        if (agreedInvulnerableTime() > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
        } else {
            setInvulnerableTime(20);
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Forge lets listeners change the damage before it lands, or cancel it.
        LivingHurtEvent event = MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F) {
            return;
        }
        amount = event.getAmount();
        amount = getDamageAfterArmorAbsorb(source, amount);
        // The game also applies resistance and protection enchantments before absorption; this
        // stub does not.
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        // Forge's last say on the damage that reaches health, after absorption.
        LivingDamageEvent damage = MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(this, source, amount - absorbed));
        if (!damage.isCanceled() && damage.getAmount() > 0.0F) {
            setHealth(getHealth() - damage.getAmount());
        }
    }

    // Armour takes wear from the hit, then cuts it: by armour less half the damage, at least a fifth of the armour,
    // at most 20 points, each point 4%.
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        hurtArmor(source, amount);
        // Armour toughness is ignored, which matches the game only at zero toughness.
        float armor = getArmorValue();
        return amount * (1.0F - Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / 2.0F)) / 25.0F);
    }

    protected void hurtArmor(DamageSource source, float amount) {
    }

    public void die(DamageSource source) {
        // Only sets the flag here; the game also posts LivingDeathEvent, drops loot and records
        // the kill.
        if (!isRemoved() && !dead) {
            dead = true;
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        activeEffects.values().removeIf(effect -> !effect.tick(this));
        if (!noPhysics) {
            // Moves by velocity and keeps 91% of it each tick with no gravity or collision, much
            // simpler than the game's travel.
            setPos(position().add(getDeltaMovement()));
            setDeltaMovement(getDeltaMovement().scale(0.91));
        }
        setInvulnerableTime(Math.max(0, agreedInvulnerableTime() - 1));
        if (isDeadOrDying() && ++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }
}
