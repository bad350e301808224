package com.github.pelriria.maidspell.compat.irons_spellbooks.registry;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SevenStarGuidanceEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.ThreeEnclosuresFieldEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types of the spellbook-mod spells' effects, made from the entities' (EntityType, Level)
 * constructors.
 */
public final class IronsSpellbooksCompatEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "touhou_little_maid_spell");

    public static final RegistryObject<EntityType<SevenStarGuidanceEntity>> SEVEN_STAR_GUIDANCE =
            ENTITIES.register("seven_star_guidance", () -> EntityType.Builder
                    .<SevenStarGuidanceEntity>of(SevenStarGuidanceEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F).build("seven_star_guidance"));
    public static final RegistryObject<EntityType<ThreeEnclosuresFieldEntity>> THREE_ENCLOSURES =
            ENTITIES.register("three_enclosures", () -> EntityType.Builder
                    .<ThreeEnclosuresFieldEntity>of(ThreeEnclosuresFieldEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F).build("three_enclosures"));

    private IronsSpellbooksCompatEntities() {
    }
}
