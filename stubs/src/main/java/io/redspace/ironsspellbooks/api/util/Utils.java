// Stand-in for the spellbook mod's Utils: the look-based target pick before a cast, and number formatting.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Utils {
    private Utils() {
    }

    // Picks the nearest living entity along the caster's look within range (boxes grown by aimAssist) and keeps it
    // as the cast's target; false when there is none.
    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData magicData, AbstractSpell spell,
                                              int range, float aimAssist, boolean sendFailureMessage,
                                              Predicate<LivingEntity> filter) {
        Vec3 start = caster.getEyePosition();
        Vec3 end = start.add(caster.getLookAngle().scale(range));
        Optional<LivingEntity> target = level.getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(1.0 + aimAssist),
                        entity -> entity != caster && filter.test(entity)
                                && entity.getBoundingBox().inflate(aimAssist).clip(start, end).isPresent())
                .stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(start)));
        target.ifPresent(entity -> magicData.setAdditionalCastData(new TargetEntityCastData(entity)));
        return target.isPresent();
    }

    public static String stringTruncation(double value, int decimalPlaces) {
        return BigDecimal.valueOf(value).setScale(decimalPlaces, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
