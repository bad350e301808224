package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.coremod.AnchorSectionMembership;
import com.github.pelriria.maidspell.coremod.AnchorWriteHooks;

import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The callback the entity manager gives each entity is its section membership. The entity's own
 * moves between sections and its removal from the level take it out of its section as its
 * lifecycle, which the section guard lets pass.
 */
@Mixin(targets = "net.minecraft.world.level.entity.PersistentEntitySectionManager$Callback")
public abstract class AnchorSectionCallbackMixin implements AnchorSectionMembership {
    @Redirect(method = {"onMove", "onRemove"}, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/entity/EntitySection;remove(Lnet/minecraft/world/level/entity/EntityAccess;)Z"))
    private boolean maidspell$removeForLifecycle(EntitySection<EntityAccess> section, EntityAccess entity) {
        return AnchorWriteHooks.removeSectionEntryForLifecycle(section, entity);
    }
}
