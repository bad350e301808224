/*
 * Registers the entity types behind the spellbook-mod spells' effects and the boss under the
 * touhou_little_maid_spell namespace. Each type is built inside a register supplier, so it exists
 * only once the entity registry fires, and none of the RegistryObjects here can be read before
 * then. registerAttributes then ties an attribute set to the boss, the only MONSTER-category type
 * here.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.registry;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.PalmBlackHoleEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SevenStarGuidanceEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SwordArrayEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.ThreeEnclosuresFieldEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.WinefoxSwordProjectileEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types of the spellbook-mod spells' effects and of the boss, made from the entities'
 * (EntityType, Level) constructors.
 */
public final class IronsSpellbooksCompatEntities {
    /**
     * Entries are created only after this register is attached to an event bus; until then every
     * get() on the objects below fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "touhou_little_maid_spell");

    /**
     * The effect types are MISC with a one-block box, and the string given to build matches the
     * registry name, so both ids agree.
     */
    public static final RegistryObject<EntityType<SevenStarGuidanceEntity>> SEVEN_STAR_GUIDANCE =
            ENTITIES.register("seven_star_guidance", () -> EntityType.Builder
                    .<SevenStarGuidanceEntity>of(SevenStarGuidanceEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F).build("seven_star_guidance"));
    public static final RegistryObject<EntityType<ThreeEnclosuresFieldEntity>> THREE_ENCLOSURES =
            ENTITIES.register("three_enclosures", () -> EntityType.Builder
                    .<ThreeEnclosuresFieldEntity>of(ThreeEnclosuresFieldEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F).build("three_enclosures"));
    public static final RegistryObject<EntityType<PalmBlackHoleEntity>> PALM_BLACK_HOLE =
            ENTITIES.register("palm_black_hole", () -> EntityType.Builder
                    .<PalmBlackHoleEntity>of(PalmBlackHoleEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F).build("palm_black_hole"));
    public static final RegistryObject<EntityType<SwordArrayEntity>> SWORD_ARRAY =
            ENTITIES.register("sword_array", () -> EntityType.Builder
                    .<SwordArrayEntity>of(SwordArrayEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F).build("sword_array"));
    /**
     * The sword projectile gets a half-block box, smaller than the other effect entities.
     */
    public static final RegistryObject<EntityType<WinefoxSwordProjectileEntity>> WINEFOX_SWORD_PROJECTILE =
            ENTITIES.register("winefox_sword_projectile", () -> EntityType.Builder
                    .<WinefoxSwordProjectileEntity>of(WinefoxSwordProjectileEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).build("winefox_sword_projectile"));
    /**
     * A 0.6 by 1.5 block box; as a living MONSTER-category type it is the one entry here that
     * needs attributes from registerAttributes.
     */
    public static final RegistryObject<EntityType<MagicalWinefoxBossEntity>> MAGICAL_WINEFOX =
            ENTITIES.register("magical_winefox", () -> EntityType.Builder
                    .<MagicalWinefoxBossEntity>of(MagicalWinefoxBossEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.5F).build("magical_winefox"));

    private IronsSpellbooksCompatEntities() {
    }

    /**
     * Must receive the attribute creation event after MAGICAL_WINEFOX is registered, because it
     * reads the registered type through get() and pairs it with the built attribute set.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(MAGICAL_WINEFOX.get(), MagicalWinefoxBossEntity.createAttributes().build());
    }
}
