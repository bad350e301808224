// Stand-in for Minecraft's Mob: a living entity with an attack target.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    // The base of the attack damage attribute.
    private static final float ATTACK_DAMAGE = 2.0F;

    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation(this);
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public PathNavigation m_21573_() {
        return getNavigation();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        navigation.tick();
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21557_(boolean noAi) {
        setNoAi(noAi);
    }

    public boolean doHurtTarget(Entity target) {
        // Always deals a fixed 2 damage here; the game reads the attack damage attribute and adds
        // enchantment bonus and knockback.
        return target instanceof LivingEntity living
                && living.hurt(new DamageSource(Holder.direct(new DamageType("mob")), this, this), ATTACK_DAMAGE);
    }
}
