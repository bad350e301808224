package com.github.pelriria.maidspell.coremod;

/** A section storage whose section ids can be put back. */
public interface AnchorSectionStorageIndex<T> {
    boolean maidspell$ensureSectionId(long key);
}
