package com.github.pelriria.maidspell.coremod;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.world.entity.Entity;

/** A tick list whose maps the index guard can read and publish again. */
public interface AnchorTickIndex {
    Int2ObjectMap<Entity> maidspell$activeIndex();

    Int2ObjectMap<Entity> maidspell$passiveIndex();

    Int2ObjectMap<Entity> maidspell$iteratedIndex();

    void maidspell$publishTickIndexes(Int2ObjectMap<Entity> active, Int2ObjectMap<Entity> passive);
}
