package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import com.github.pelriria.maidspell.Config;
import com.github.pelriria.maidspell.MaidSpellMod;
import com.github.pelriria.maidspell.api.IAuthoritativeHealth;
import com.github.pelriria.maidspell.compat.MaidSpellAllyResolver;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.WinefoxSwordProjectileEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatSpells;
import com.github.pelriria.maidspell.winefox.WinefoxAdvancements;
import com.github.pelriria.maidspell.winefox.WinefoxVowProgress;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Magical Winefox, a two-phase spell-casting boss. A battle starts when she finds a player and
 * ends when she has had nobody to fight for a while or every challenging player has lost. At half
 * health she phases into the void and comes back in phase two, where the palm black hole opens up.
 */
public class MagicalWinefoxBossEntity extends AbstractSpellCastingMob {
    private static final EntityDataAccessor<Boolean> DATA_BATTLE_ACTIVE =
            SynchedEntityData.defineId(MagicalWinefoxBossEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_PHASE_TWO =
            SynchedEntityData.defineId(MagicalWinefoxBossEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_TRANSITION_TICKS =
            SynchedEntityData.defineId(MagicalWinefoxBossEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_CASTING_PALM_BLACK_HOLE =
            SynchedEntityData.defineId(MagicalWinefoxBossEntity.class, EntityDataSerializers.BOOLEAN);

    static final int TRANSITION_TICKS = 60;
    /**
     * A battle with no target for 10 seconds is over.
     */
    static final int BATTLE_TIMEOUT_TICKS = 200;
    static final int ACTION_INTERVAL_TICKS = 40;
    static final int COMBO_COOLDOWN_TICKS = 300;
    static final float SPEAR_DAMAGE = 6.0F;
    private static final double SPEAR_SPEED = 1.6;
    /**
     * Her casts reach this far; beyond it she walks towards her target.
     */
    private static final double CAST_RANGE = 10.0;
    /**
     * How visible an invisible player is to her: a tenth of the follow range, at least 2 blocks.
     */
    private static final double INVISIBLE_VISIBILITY = 0.1;
    private static final double DIALOGUE_RANGE = 32.0;
    private static final int STAR_TRAIL_JUMP_TICKS = 3;
    /**
     * Tells the clients' copies of her that she has just teleported.
     */
    private static final byte STAR_TRAIL_JUMP_EVENT = 62;

    final WinefoxSpellController spells = new WinefoxSpellController(this);
    final WinefoxSwordCombo combo = new WinefoxSwordCombo();
    private final WinefoxHighDamageGuard highDamageGuard = new WinefoxHighDamageGuard();
    private final WinefoxInvisibilityTracker invisibility = new WinefoxInvisibilityTracker();
    private final Map<WinefoxBossSpellAction, Long> readyAt = new EnumMap<>(WinefoxBossSpellAction.class);
    private final Set<UUID> challengers = new HashSet<>();
    private final Set<UUID> lostChallengers = new HashSet<>();
    private final ArrayDeque<Hit> attemptedHits = new ArrayDeque<>();
    private final ArrayDeque<Hit> finalHits = new ArrayDeque<>();
    private boolean movementGuardArmed;
    private @Nullable Vec3 starTrailJumpFrom;
    private int starTrailJumpTicks;
    private boolean teleportedInCombo;
    private long lastEffectiveHit = Long.MIN_VALUE;
    private long nextActionTick;
    private int ticksWithoutTarget;
    private float maidDamage;

    /**
     * A jump the client's star trail draws as one straight line.
     */
    public record StarTrailJump(Vec3 from, Vec3 to) {
    }

    private record Hit(long tick, float amount) {
    }

    public MagicalWinefoxBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        applyConfiguredAttributes();
        setHealth(getMaxHealth());
    }

    /**
     * The defaults of the boss config; the configured values replace them on spawn, on reload and
     * when a challenge resets.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 600.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(AttributeRegistry.SPELL_POWER);
    }

    private void applyConfiguredAttributes() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(Config.winefoxMaxHealth);
        getAttribute(Attributes.ARMOR).setBaseValue(Config.winefoxArmor);
        getAttribute(AttributeRegistry.SPELL_POWER).setBaseValue(Config.winefoxSpellPowerMultiplier);
        setHealth(getHealth());
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.define(DATA_BATTLE_ACTIVE, false);
        entityData.define(DATA_PHASE_TWO, false);
        entityData.define(DATA_TRANSITION_TICKS, 0);
        entityData.define(DATA_CASTING_PALM_BLACK_HOLE, false);
    }

    public boolean isBattleActive() {
        return entityData.get(DATA_BATTLE_ACTIVE);
    }

    public boolean isPhaseTwo() {
        return entityData.get(DATA_PHASE_TWO);
    }

    public boolean isTransitioning() {
        return entityData.get(DATA_TRANSITION_TICKS) > 0;
    }

    public boolean isCastingPalmBlackHole() {
        return entityData.get(DATA_CASTING_PALM_BLACK_HOLE);
    }

    public void beginPalmBlackHoleCast() {
        entityData.set(DATA_CASTING_PALM_BLACK_HOLE, true);
    }

    public void endPalmBlackHoleCast() {
        entityData.set(DATA_CASTING_PALM_BLACK_HOLE, false);
    }

    /**
     * Armed once she joins a level; from then on nothing pushes her, and she moves only by her own
     * walking and teleports.
     */
    public void maidspell$armMovementGuard() {
        movementGuardArmed = true;
    }

    @Override
    public void push(double x, double y, double z) {
        if (!movementGuardArmed) {
            super.push(x, y, z);
        }
    }

    /**
     * Her teleports leave a jump for the clients' star trails, and the combo's flash counts as
     * done.
     */
    @Override
    public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        level().broadcastEntityEvent(this, STAR_TRAIL_JUMP_EVENT);
        teleportedInCombo = combo.isActive();
    }

    /**
     * The event reaches a client's copy of her while it still stands where the jump starts.
     */
    @Override
    public void handleEntityEvent(byte event) {
        if (event == STAR_TRAIL_JUMP_EVENT) {
            starTrailJumpFrom = position();
            starTrailJumpTicks = STAR_TRAIL_JUMP_TICKS;
        } else {
            super.handleEntityEvent(event);
        }
    }

    /**
     * The jump, once the copy has been moved to where it ends.
     */
    public @Nullable StarTrailJump pollStarTrailJump() {
        if (starTrailJumpFrom == null || starTrailJumpFrom.equals(position())) {
            return null;
        }
        StarTrailJump jump = new StarTrailJump(starTrailJumpFrom, position());
        starTrailJumpFrom = null;
        return jump;
    }

    public boolean isStarTrailInterpolatingJump() {
        return starTrailJumpTicks > 0;
    }

    public void speakSpellDialogue(Component line) {
        for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(DIALOGUE_RANGE))) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.displayClientMessage(line, false);
            }
        }
    }

    /**
     * Players she fights and their maids, while a battle is on.
     */
    public boolean isChallenger(LivingEntity entity) {
        return isBattleActive() && (challengers.contains(entity.getUUID())
                || entity instanceof EntityMaid maid && challengers.contains(maid.getOwnerUUID()));
    }

    /**
     * A player held at the survival floor leaves the challenge on her next tick, so the rest of the
     * hit is held too; with nobody left then, the battle ends.
     */
    void onChallengerLost(Player player) {
        lostChallengers.add(player.getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (starTrailJumpTicks > 0) {
            starTrailJumpTicks--;
        }
        if (level().isClientSide() || !isAlive()) {
            return;
        }
        spells.tick();
        if (challengers.removeAll(lostChallengers) && challengers.isEmpty()) {
            endBattle();
        }
        lostChallengers.clear();
        LivingEntity target = findTarget();
        setTarget(target);
        if (target == null) {
            if (isBattleActive() && ++ticksWithoutTarget >= BATTLE_TIMEOUT_TICKS) {
                endBattle();
            }
            return;
        }
        ticksWithoutTarget = 0;
        if (!isBattleActive()) {
            startBattle();
        }
        if (target instanceof Player player) {
            challengers.add(player.getUUID());
        }
        lookAt(target);
        if (tickTransition()) {
            return;
        }
        if (distanceTo(target) > CAST_RANGE && !isCasting() && !combo.isActive()) {
            getNavigation().moveTo(target, 1.0);
        } else {
            getNavigation().stop();
        }
        if (combo.isActive()) {
            tickCombo(target);
        } else if (!isCasting() && level().getGameTime() >= nextActionTick) {
            act(target);
        }
    }

    /**
     * The nearest player she may fight. An invisible player within her follow range starts a search
     * in which only that player may be targeted, and only once found within her reduced sight of
     * them.
     */
    private @Nullable LivingEntity findTarget() {
        double follow = getAttributeValue(Attributes.FOLLOW_RANGE);
        double sight = WinefoxInvisibilityTracker.detectionRange(follow, INVISIBLE_VISIBILITY);
        invisibility.tick();
        List<Player> players = level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(follow),
                player -> IAuthoritativeHealth.combatAlive(player) && !player.isSpectator() && !player.isCreative()
                        && distanceTo(player) <= follow);
        for (Player player : players) {
            if (player.isInvisible()) {
                invisibility.observe(player.getUUID(), true, distanceTo(player) <= sight, Config.winefoxInvisibilitySearchTicks);
            }
        }
        return players.stream()
                .filter(player -> invisibility.allows(player.getUUID()) && (!player.isInvisible() || distanceTo(player) <= sight))
                .min(Comparator.comparingDouble(this::distanceTo)).orElse(null);
    }

    private void lookAt(LivingEntity target) {
        Vec3 towards = target.position().subtract(position());
        float yaw = (float) Math.toDegrees(Math.atan2(-towards.x, towards.z));
        setYRot(yaw);
        setYBodyRot(yaw);
    }

    private void startBattle() {
        entityData.set(DATA_BATTLE_ACTIVE, true);
        spells.resetEncounter();
    }

    /**
     * The challenge resets: phase one, full health, configured armour, no cast or combo running.
     */
    private void endBattle() {
        spells.cancel();
        combo.cancel();
        entityData.set(DATA_BATTLE_ACTIVE, false);
        entityData.set(DATA_PHASE_TWO, false);
        entityData.set(DATA_TRANSITION_TICKS, 0);
        challengers.clear();
        invisibility.reset();
        readyAt.clear();
        attemptedHits.clear();
        finalHits.clear();
        maidDamage = 0.0F;
        applyConfiguredAttributes();
        setHealth(getMaxHealth());
    }

    /**
     * At half health in phase one she drops what she is doing and phases into the void; the
     * transition runs its course before phase two. True while she transitions.
     */
    private boolean tickTransition() {
        int transition = entityData.get(DATA_TRANSITION_TICKS);
        if (transition == 0 && !isPhaseTwo() && getHealth() <= getMaxHealth() * 0.5F) {
            spells.cancel();
            combo.cancel();
            spells.castInstant(null, IronsSpellbooksCompatSpells.VOID_PHASE.get(), 1);
            entityData.set(DATA_TRANSITION_TICKS, TRANSITION_TICKS);
            return true;
        }
        if (transition > 0) {
            entityData.set(DATA_TRANSITION_TICKS, transition - 1);
            if (transition == 1) {
                entityData.set(DATA_PHASE_TWO, true);
            }
            return true;
        }
        return false;
    }

    /**
     * One move per action interval, the first that is ready of: the palm black hole in phase two,
     * the spellbreaking echo against an enemy casting near her, the sword combo, seven star
     * guidance, three enclosures, else a thrown sword.
     */
    private void act(LivingEntity target) {
        long now = level().getGameTime();
        nextActionTick = now + ACTION_INTERVAL_TICKS;
        if (isPhaseTwo() && tryCast(target, WinefoxBossSpellAction.PALM_BLACK_HOLE)) {
            return;
        }
        if (enemyCastingNearby() && tryCast(target, WinefoxBossSpellAction.SPELLBREAKING_ECHO)) {
            return;
        }
        // The combo's cooldown is kept under its first move.
        if (now >= readyAt.getOrDefault(WinefoxBossSpellAction.MODIFIED_TELEPORT, 0L)) {
            readyAt.put(WinefoxBossSpellAction.MODIFIED_TELEPORT, now + COMBO_COOLDOWN_TICKS);
            combo.start((int) now);
            return;
        }
        if (tryCast(target, WinefoxBossSpellAction.SEVEN_STAR_GUIDANCE) || tryCast(target, WinefoxBossSpellAction.THREE_ENCLOSURES)) {
            return;
        }
        throwSword(target);
    }

    private boolean enemyCastingNearby() {
        return !level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(CAST_RANGE),
                entity -> entity != this && !MaidSpellAllyResolver.areFriendly(this, entity)
                        && MagicData.getPlayerMagicData(entity).isCasting()).isEmpty();
    }

    /**
     * A move off cooldown is cast at its spell's highest level; its cooldown starts when the cast
     * begins.
     */
    private boolean tryCast(LivingEntity target, WinefoxBossSpellAction action) {
        long now = level().getGameTime();
        AbstractSpell spell = action.spell();
        if (now < readyAt.getOrDefault(action, 0L) || !spells.cast(target, action, spell.getDefaultConfig().maxLevel)) {
            return false;
        }
        readyAt.put(action, now + (long) (spell.getDefaultConfig().cooldownInSeconds * 20));
        return true;
    }

    /**
     * After the pause the flash is cast; once it has carried her to the target the slash follows.
     * A flash that moved her nowhere, or a cast that ended without being released, ends the combo.
     */
    private void tickCombo(LivingEntity target) {
        switch (combo.step((int) level().getGameTime())) {
            case FLASH -> {
                teleportedInCombo = false;
                if (!spells.cast(target, WinefoxBossSpellAction.MODIFIED_TELEPORT, 1)) {
                    combo.cancel();
                } else {
                    combo.castStarted(WinefoxBossSpellAction.MODIFIED_TELEPORT);
                }
            }
            case TELEPORT -> {
                if (teleportedInCombo) {
                    combo.teleported();
                } else {
                    combo.cancel();
                }
            }
            case SLASH -> {
                if (!spells.cast(target, WinefoxBossSpellAction.STAR_SHADOW_STRIKE, 1)) {
                    combo.cancel();
                } else {
                    combo.castStarted(WinefoxBossSpellAction.STAR_SHADOW_STRIKE);
                }
            }
            case FLASH_CASTING, SLASH_CASTING -> {
                if (!isCasting()) {
                    combo.cancel();
                }
            }
            default -> {
            }
        }
        if (!combo.isActive()) {
            nextActionTick = level().getGameTime() + ACTION_INTERVAL_TICKS;
        }
    }

    private void throwSword(LivingEntity target) {
        WinefoxSwordProjectileEntity sword = new WinefoxSwordProjectileEntity(
                IronsSpellbooksCompatEntities.WINEFOX_SWORD_PROJECTILE.get(), level());
        sword.setOwner(this);
        sword.setDamage(SPEAR_DAMAGE);
        Vec3 start = getEyePosition();
        sword.setPos(start);
        sword.setDeltaMovement(target.getBoundingBox().getCenter().subtract(start).normalize().scale(SPEAR_SPEED));
        level().addFreshEntity(sword);
    }

    /**
     * The cast flow calls this only for a released spell, which moves the combo on.
     */
    @Override
    public void castComplete() {
        WinefoxBossSpellAction action = WinefoxBossSpellAction.of(getMagicData().getCastingSpell());
        super.castComplete();
        if (action != null) {
            combo.spellReleased(action);
        }
    }

    /**
     * Damage taken runs through the boss config: void phase lets only void damage through; the hit
     * interval drops hits too close together; the damage, maid and phase-two multipliers, the
     * adaptive reduction in phase two and the 5% clause scale it; the hit cap and, in phase two, the
     * adaptive budget bound it. Vanilla hurt frames give way to the hit interval.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive()) {
            return false;
        }
        long now = level().getGameTime();
        boolean voidDamage = source.typeHolder().value().equals(damageSources().fellOutOfWorld().typeHolder().value());
        if (WinefoxBossSpells.hasVoidPhase(this) && !voidDamage
                || now < lastEffectiveHit + Config.winefoxHitIntervalTicks) {
            logDamage("blocked", source, amount, 0.0F);
            return false;
        }
        boolean byMaid = source.getEntity() instanceof EntityMaid
                || source.getEntity() instanceof LivingEntity attacker && MaidSpellAllyResolver.isOwnedBy(attacker, EntityMaid.class);
        double multiplier = Config.winefoxDamageMultiplier * (byMaid ? Config.winefoxMaidDamageMultiplier : 1.0);
        boolean adaptive = isPhaseTwo() && Config.winefoxAdaptiveDamageEnabled;
        if (isPhaseTwo()) {
            multiplier *= Config.winefoxPhaseTwoDamageMultiplier;
        }
        if (adaptive) {
            multiplier *= adaptiveMultiplier(amount, now);
        }
        float damage = (float) (amount * multiplier * highDamageGuard.multiplier(now));
        if (Config.winefoxHitDamageCapRatio > 0) {
            damage = Math.min(damage, (float) (getMaxHealth() * Config.winefoxHitDamageCapRatio));
        }
        if (adaptive) {
            damage = Math.min(damage, finalBudgetLeft(now));
        }
        highDamageGuard.recordEffectiveHit(amount, WinefoxHighDamageGuard.threshold(getMaxHealth()), now);
        if (damage <= 0.0F) {
            logDamage("reduced to nothing", source, amount, 0.0F);
            return false;
        }
        invulnerableTime = 0;
        float before = getHealth();
        boolean hurt = super.hurt(source, damage);
        invulnerableTime = 0;
        if (hurt) {
            lastEffectiveHit = now;
            finalHits.add(new Hit(now, damage));
            if (byMaid) {
                maidDamage += before - getHealth();
            }
            if (source.getEntity() instanceof Player player && isBattleActive()) {
                challengers.add(player.getUUID());
            }
        }
        logDamage("taken", source, amount, damage);
        return hurt;
    }

    /**
     * Attempted damage per second over the window, against the target DPS: below the activation
     * ratio nothing changes; from there the multiplier falls from the start value to the minimum,
     * reached at the saturation ratio.
     */
    private double adaptiveMultiplier(float amount, long now) {
        prune(attemptedHits, now);
        attemptedHits.add(new Hit(now, amount));
        double pressure = sum(attemptedHits) / (Config.winefoxAdaptiveWindowTicks / 20.0) / targetDps();
        if (pressure < Config.winefoxAdaptiveActivationRatio) {
            return 1.0;
        }
        double span = Config.winefoxAdaptiveSaturationRatio - Config.winefoxAdaptiveActivationRatio;
        double progress = span <= 0 ? 1.0 : Math.min(1.0, (pressure - Config.winefoxAdaptiveActivationRatio) / span);
        return Config.winefoxAdaptiveStartMultiplier
                + (Config.winefoxAdaptiveMinMultiplier - Config.winefoxAdaptiveStartMultiplier) * progress;
    }

    /**
     * What the window still allows after the cap: the final budget multiple of the target DPS.
     */
    private float finalBudgetLeft(long now) {
        prune(finalHits, now);
        double budget = targetDps() * Config.winefoxAdaptiveFinalBudgetMultiplier * (Config.winefoxAdaptiveWindowTicks / 20.0);
        return (float) Math.max(0.0, budget - sum(finalHits));
    }

    private double targetDps() {
        return getMaxHealth() * Config.winefoxAdaptiveTargetDpsRatio;
    }

    private static void prune(ArrayDeque<Hit> hits, long now) {
        while (!hits.isEmpty() && hits.peekFirst().tick() <= now - Config.winefoxAdaptiveWindowTicks) {
            hits.pollFirst();
        }
    }

    private static double sum(ArrayDeque<Hit> hits) {
        return hits.stream().mapToDouble(Hit::amount).sum();
    }

    private void logDamage(String outcome, DamageSource source, float incoming, float dealt) {
        if (Config.winefoxDamageDebugLogging) {
            MaidSpellMod.LOGGER.info("Winefox {}: {} incoming {} dealt {} health {}/{}", outcome,
                    source.typeHolder().value().msgId(), incoming, dealt, getHealth(), getMaxHealth());
        }
    }

    /**
     * Defeated in battle, she counts a victory for each challenging player and grants them the void
     * secret; a win is solo when one player fought and no maid dealt damage.
     */
    @Override
    public void die(DamageSource source) {
        if (isBattleActive() && !level().isClientSide()) {
            boolean solo = challengers.size() == 1 && maidDamage <= 0.0F;
            for (UUID id : challengers) {
                if (level().getEntity(id) instanceof Player player) {
                    WinefoxVowProgress.recordVictory(player, solo);
                    if (player instanceof ServerPlayer serverPlayer) {
                        WinefoxAdvancements.grantVoidSecret(serverPlayer);
                    }
                }
            }
            entityData.set(DATA_BATTLE_ACTIVE, false);
        }
        super.die(source);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("BattleActive", isBattleActive());
        tag.putBoolean("PhaseTwo", isPhaseTwo());
        ListTag ids = new ListTag();
        for (UUID id : challengers) {
            CompoundTag challenger = new CompoundTag();
            challenger.putUUID("Id", id);
            ids.add(challenger);
        }
        tag.put("Challengers", ids);
        spells.saveEncounter(tag);
    }

    /**
     * A reloaded boss takes the current boss config.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(DATA_BATTLE_ACTIVE, tag.getBoolean("BattleActive"));
        entityData.set(DATA_PHASE_TWO, tag.getBoolean("PhaseTwo"));
        challengers.clear();
        for (Tag challenger : tag.getList("Challengers", Tag.TAG_COMPOUND)) {
            challengers.add(((CompoundTag) challenger).getUUID("Id"));
        }
        spells.loadEncounter(tag);
        applyConfiguredAttributes();
    }
}
