package com.github.pelriria.maidspell.coremod;

/** The entity multimap of a section that holds server-side maids, switched to a guarded list once marked. */
public interface AnchorSectionContents<T> {
    void maidspell$markSectionContents();

    boolean maidspell$isSectionContents();

    /** Puts a wrongly removed entry back; true if any list changed. */
    boolean maidspell$ensureSectionEntry(T entry);
}
