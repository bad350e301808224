/*
 * Drives every sword of a spell array as one entity, using a `SwordArrayLayout` that both server
 * and client rebuild from a synced descriptor holding the spell level, radius, seed and start
 * tick. Each server tick, `tickContacts` merges the boxes of the swords that are flying or planted
 * and dealing damage, and indexes nearby entities in a `SwordArrayCollisionIndex`. It then applies
 * hits through one shared `WinefoxSwordProjectileEntity` proxy. A sword whose hit removes the
 * proxy is marked removed, and the full removal set is synced to clients, which only spawn
 * particles in `tickVisuals`. The server discards the entity once its age reaches the layout
 * lifetime or it has no layout, and either side discards it on anti-magic.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;

import io.redspace.ironsspellbooks.api.entity.NoKnockbackProjectile;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.BitSet;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

/** Single entity driving every sword of the array: flight, landing, lingering contact damage and visuals. */
public class SwordArrayEntity extends Projectile implements NoKnockbackProjectile, AntiMagicSusceptible {
    /**
     * Layout descriptor; it stays an empty tag until the server constructor or a load sets it.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_LAYOUT = SynchedEntityData.m_135353_(
            SwordArrayEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Removed-sword bits, stored as a long array under "Swords".
     */
    private static final EntityDataAccessor<CompoundTag> DATA_REMOVED = SynchedEntityData.m_135353_(
            SwordArrayEntity.class, EntityDataSerializers.f_135042_);

    /**
     * Null until a usable descriptor arrives; `tick` treats null as an invalid array.
     */
    private SwordArrayLayout layout;
    private long startedAt;
    private float damage;
    /**
     * Bit i marks sword i of the layout as spent: it no longer hits or shows particles. The whole
     * set is replaced on each sync.
     */
    private BitSet removed = new BitSet();
    /**
     * Rings whose landing sound has already played, so each ring sounds at most once.
     */
    private final BitSet soundedRings = new BitSet();
    /**
     * One damage carrier shared by all swords, rebuilt whenever it has been removed.
     */
    private WinefoxSwordProjectileEntity contactProxy;
    /**
     * Last age handled by `tickVisuals`, so a tick is never drawn twice.
     */
    private int lastVisualAge = -1;

    public SwordArrayEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    public SwordArrayEntity(ServerLevel level, LivingEntity caster, LivingEntity target, int spellLevel, float damage) {
        this(IronsSpellbooksCompatEntities.SWORD_ARRAY.get(), level);
        m_5602_(caster);
        // Places the array under the target: horizontally at its box centre, vertically at its own
        // Y.
        Vec3 center = target.m_20191_().m_82399_();
        m_6034_(center.f_82479_, target.m_20186_(), center.f_82481_);
        this.damage = damage;

        CompoundTag descriptor = new CompoundTag();
        descriptor.m_128405_("SpellLevel", spellLevel);
        descriptor.m_128347_("Radius", SwordArrayLayout.innerRadius(target.m_20205_() * 0.5D));
        // The random seed plus the start game time let clients reproduce the same sword positions
        // and age without syncing each sword.
        descriptor.m_128356_("Seed", level.m_213780_().m_188505_());
        descriptor.m_128356_("StartedAt", level.m_46467_());
        f_19804_.m_135381_(DATA_LAYOUT, descriptor);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_LAYOUT, new CompoundTag());
        f_19804_.m_135372_(DATA_REMOVED, new CompoundTag());
    }

    @Override
    public void m_7350_(@NotNull EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_LAYOUT.equals(key)) {
            CompoundTag descriptor = f_19804_.m_135370_(DATA_LAYOUT);
            // The empty default tag matches neither key, so the layout stays null. Without
            // "SpellLevel", the level is "Rings" minus one, with a floor of 1: Rings 4 gives level
            // 3, and Rings 1 gives level 1.
            if (descriptor.m_128441_("SpellLevel") || descriptor.m_128441_("Rings")) {
                int spellLevel = descriptor.m_128441_("SpellLevel")
                        ? descriptor.m_128451_("SpellLevel")
                        : Math.max(1, descriptor.m_128451_("Rings") - 1);
                layout = new SwordArrayLayout(spellLevel, descriptor.m_128459_("Radius"), descriptor.m_128454_("Seed"));
                startedAt = descriptor.m_128454_("StartedAt");
                // Starting from the current age means a client that joins mid-flight skips impact
                // bursts for swords that landed earlier.
                lastVisualAge = getArrayAge();
            }
        } else if (DATA_REMOVED.equals(key)) {
            removed = BitSet.valueOf(f_19804_.m_135370_(DATA_REMOVED).m_128467_("Swords"));
        }
    }

    public SwordArrayLayout getLayout() {
        return layout;
    }

    public int getArrayAge() {
        // Clamped to 0 through `Integer.MAX_VALUE`, so a start time in the future gives 0 and a
        // very large gap cannot overflow the int.
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, m_9236_().m_46467_() - startedAt));
    }

    public boolean isSwordRemoved(int index) {
        return removed.get(index);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (layout == null) {
            if (!m_9236_().f_46443_)
                m_146870_();
            return;
        }

        int age = getArrayAge();
        if (m_9236_().f_46443_) {
            tickVisuals(age);
            return;
        }

        tickContacts(age);
        // The discard comes after this tick's contacts, so swords still hit on their last tick.
        if (age >= layout.lifetime())
            m_146870_();
    }

    private WinefoxSwordProjectileEntity contactProxy() {
        // Once a hit removes the proxy, the next sword gets a new one with the same owner and
        // damage.
        if (contactProxy == null || contactProxy.m_213877_()) {
            contactProxy = new WinefoxSwordProjectileEntity(
                    IronsSpellbooksCompatEntities.WINEFOX_SWORD_PROJECTILE.get(), m_9236_());
            contactProxy.m_5602_(m_19749_());
            contactProxy.setDamage(damage);
        }
        return contactProxy;
    }

    private void tickContacts(int age) {
        // First pass: merge the boxes of all active swords, so one entity search serves the whole
        // array.
        AABB activeBounds = null;
        for (int i = 0; i < layout.swords().size(); i++) {
            if (removed.get(i))
                continue;
            SwordArrayLayout.Sword sword = layout.swords().get(i);
            AABB box = null;
            if (sword.flying(age)) {
                // A flying sword's box sweeps its move from the last tick's position along the
                // last tick's velocity, grown by one block, matching the search box in
                // `hitFlyingSword`.
                box = SwordArrayLayout.swordBox(sword.position(age - 1).m_82549_(m_20182_()))
                        .m_82369_(sword.velocity(age - 1))
                        .m_82400_(1.0D);
            } else if (sword.dealsContactDamage(age)) {
                box = SwordArrayLayout.swordBox(sword.position(age).m_82549_(m_20182_())).m_82400_(SwordArrayLayout.CONTACT_INFLATION);
            }
            if (box != null)
                activeBounds = activeBounds == null ? box : activeBounds.m_82367_(box);
        }
        if (activeBounds == null)
            return;

        var index = new SwordArrayCollisionIndex<Entity>(activeBounds);
        // Spectators are excluded; each entity box is grown by 0.3 to match the grow used for the
        // ray test.
        for (Entity candidate : m_9236_().m_6249_(this, activeBounds, entity -> !entity.m_5833_())) {
            index.add(candidate, candidate.m_20191_().m_82400_(0.3F));
        }

        for (int i = 0; i < layout.swords().size(); i++) {
            if (removed.get(i))
                continue;
            SwordArrayLayout.Sword sword = layout.swords().get(i);
            if (sword.flying(age))
                hitFlyingSword(index, sword, age);
            else if (sword.dealsContactDamage(age))
                hitPlantedSword(index, sword, age);
            else
                continue;

            // `contactProxy()` has just returned a live proxy for this sword, so a removed proxy
            // here means this sword's own hit used it up.
            if (contactProxy != null && contactProxy.m_213877_())
                removeSword(i);
            // Plays once per ring, and only on a tick where a sword of that ring lands while
            // flying or dealing contact damage.
            if (age == sword.landingAge() && !soundedRings.get(sword.ring())) {
                soundedRings.set(sword.ring());
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12514_,
                        SoundSource.PLAYERS, 0.8F, 1.0F);
            }
        }
    }

    private void hitFlyingSword(SwordArrayCollisionIndex<Entity> index, SwordArrayLayout.Sword sword, int age) {
        // Testing the segment covered since the last tick means a fast sword cannot pass through
        // an entity between ticks.
        Vec3 start = sword.position(age - 1).m_82549_(m_20182_());
        Vec3 movement = sword.velocity(age - 1);
        Vec3 end = start.m_82549_(movement);
        AABB search = SwordArrayLayout.swordBox(start).m_82369_(movement).m_82400_(1.0D);
        WinefoxSwordProjectileEntity proxy = contactProxy();
        proxy.prepareArrayContact(start, movement, false);

        EntityHitResult nearest = null;
        double distance = Double.MAX_VALUE;
        for (Entity candidate : index.query(search)) {
            // Grid cells give only rough candidates, so each one is checked again against the real
            // box and the proxy's hit filter. The hit closest to the start, by squared distance,
            // wins.
            if (!candidate.m_20191_().m_82381_(search) || !proxy.canArrayHit(candidate))
                continue;
            Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3F).m_82371_(start, end);
            if (hit.isPresent()) {
                double hitDistance = start.m_82557_(hit.get());
                if (hitDistance < distance) {
                    distance = hitDistance;
                    nearest = new EntityHitResult(candidate);
                }
            }
        }

        // A cancelled Forge impact event suppresses the hit.
        if (nearest != null && !ForgeEventFactory.onProjectileImpact(proxy, nearest))
            proxy.hitArrayFlight(nearest);
    }

    private void hitPlantedSword(SwordArrayCollisionIndex<Entity> index, SwordArrayLayout.Sword sword, int age) {
        Vec3 point = sword.position(age).m_82549_(m_20182_());
        AABB box = SwordArrayLayout.swordBox(point).m_82400_(SwordArrayLayout.CONTACT_INFLATION);
        WinefoxSwordProjectileEntity proxy = contactProxy();
        proxy.prepareArrayContact(point, Vec3.f_82478_, true);
        for (Entity candidate : index.query(box)) {
            // Only living entities take contact damage; the loop stops once the proxy is removed,
            // so a used-up sword hits nothing more this tick.
            if (candidate instanceof LivingEntity && candidate.m_20191_().m_82381_(box)) {
                proxy.applyArrayContact(candidate);
                if (proxy.m_213877_())
                    break;
            }
        }
    }

    private void removeSword(int index) {
        removed.set(index);
        // The whole set is resent, so clients replace their copy rather than merge it.
        CompoundTag state = new CompoundTag();
        state.m_128388_("Swords", removed.toLongArray());
        f_19804_.m_135381_(DATA_REMOVED, state);
    }

    private void tickVisuals(int age) {
        if (age == lastVisualAge)
            return;
        int previous = lastVisualAge;
        lastVisualAge = age;
        // No particles are spawned when no player is within 48 blocks.
        if (m_9236_().m_45930_(this, 48.0D) == null)
            return;

        // Per-tick caps: 24 impact particles, which is 12 landings at 2 each, and 8 trail
        // particles.
        int impactBudget = 24;
        int trailBudget = 8;
        for (int step = 0; step < layout.swords().size(); step++) {
            // The start rotates by 7 each tick, so the capped budgets fall on different swords:
            // with 10 swords at age 3, the walk starts at sword 1.
            int i = (step + age * 7) % layout.swords().size();
            if (removed.get(i))
                continue;
            SwordArrayLayout.Sword sword = layout.swords().get(i);
            Vec3 point = sword.position(age).m_82549_(m_20182_());
            // Checking previous below landing and age at or above it catches a landing even when
            // the client skipped ticks.
            if (previous < sword.landingAge() && age >= sword.landingAge() && impactBudget >= 2) {
                for (int particle = 0; particle < 2; particle++) {
                    m_9236_().m_7106_(ParticleHelper.UNSTABLE_ENDER, point.f_82479_, point.f_82480_, point.f_82481_,
                            f_19796_.m_188583_() * 0.08D, f_19796_.m_188500_() * 0.12D, f_19796_.m_188583_() * 0.08D);
                }
                impactBudget -= 2;
            }
            // Trails show on about one sword in six per tick, and after landing only on every
            // third tick.
            if (trailBudget > 0 && sword.visible(age) && (i + age) % 6 == 0 && (age < sword.landingAge() || age % 3 == 0)) {
                m_9236_().m_7106_(ParticleHelper.UNSTABLE_ENDER, point.f_82479_, point.f_82480_, point.f_82481_, 0.0D, 0.015D, 0.0D);
                trailBudget--;
            }
        }
    }

    @Override
    public @NotNull AABB m_6921_() {
        // The culling box spans the whole layout plus a 1.5-block margin around the entity's
        // position.
        return layout == null
                ? super.m_6921_()
                : layout.bounds().m_82400_(1.5D).m_82383_(m_20182_());
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // The range widens by half the layout's size; both sides of the check are squared.
        double range = layout == null ? 96.0D : 96.0D + layout.bounds().m_82362_() * 0.5D;
        return distanceSqr < range * range;
    }

    @Override
    public void onAntiMagic(MagicData magicData) {
        m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // Loading writes these tags back through synced data, which runs `onSyncedDataUpdated` and
        // rebuilds the layout and removed set.
        tag.m_128365_("Layout", f_19804_.m_135370_(DATA_LAYOUT).m_6426_());
        tag.m_128365_("RemovedSwords", f_19804_.m_135370_(DATA_REMOVED).m_6426_());
        tag.m_128350_("Damage", damage);
    }

    @Override
    protected void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage");
        f_19804_.m_135381_(DATA_LAYOUT, tag.m_128469_("Layout"));
        f_19804_.m_135381_(DATA_REMOVED, tag.m_128469_("RemovedSwords"));
    }
}
