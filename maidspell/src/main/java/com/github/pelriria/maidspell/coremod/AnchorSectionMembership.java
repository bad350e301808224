package com.github.pelriria.maidspell.coremod;

/** Marks the level callback the entity manager gives an entity for its section: the one a protected maid may be attached to. */
public interface AnchorSectionMembership {
}
