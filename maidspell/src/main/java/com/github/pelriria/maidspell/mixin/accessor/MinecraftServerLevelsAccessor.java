/*
 * Exposes the server's private map from dimension key to loaded ServerLevel, returning the field
 * itself, so changes to the map reach the server.
 */
package com.github.pelriria.maidspell.mixin.accessor;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MinecraftServer.class)
public interface MinecraftServerLevelsAccessor {
    @Accessor("levels")
    Map<ResourceKey<Level>, ServerLevel> maidspell$getLevels();
}
