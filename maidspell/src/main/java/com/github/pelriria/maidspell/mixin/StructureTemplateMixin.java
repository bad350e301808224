/*
 * Takes over entity creation from placed structure templates for maid tags alone, building the
 * maid through HiddenRetreatMaidRegistry at the block holding her saved position; all other entity
 * tags go through the original method.
 */
package com.github.pelriria.maidspell.mixin;

import com.github.pelriria.maidspell.compat.touhou_little_maid.HiddenRetreatMaidRegistry;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StructureTemplate.class)
public abstract class StructureTemplateMixin {

    /**
     * A maid of a placed template is made through the Retreat's one-maid-per-player rule, at the
     * spot the placement wrote into her tag.
     */
    @Inject(method = "createEntityIgnoreException", at = @At("HEAD"), cancellable = true)
    private static void maidspell$createTemplateMaid(ServerLevelAccessor level, CompoundTag tag,
            CallbackInfoReturnable<Optional<Entity>> cir) {
        // The id must equal the maid entity id exactly; any other or absent id falls through to
        // the original creation.
        if ("touhou_little_maid:maid".equals(tag.getString("id"))) {
            // BlockPos.containing floors each coordinate, so a Pos of (3.7, 64.0, -2.3) gives the
            // block (3, 64, -3).
            ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
            // Setting the return value cancels the original method, so the template's own entity
            // loading never runs for this tag.
            cir.setReturnValue(HiddenRetreatMaidRegistry.createTemplateMaid(level, tag,
                    BlockPos.containing(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2))));
        }
    }
}
