// Stand-in for Minecraft's SavedData: data kept in a level's storage, written when marked dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public CompoundTag save(CompoundTag tag) {
        return m_7176_(tag);
    }

    // Holds the save logic for data written against the SRG name: by default nothing is added.
    public CompoundTag m_7176_(CompoundTag tag) {
        return tag;
    }

    public void setDirty() {
        setDirty(true);
    }

    public void m_77762_() {
        setDirty();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
