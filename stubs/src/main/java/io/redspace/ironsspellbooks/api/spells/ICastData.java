// Stand-in for the spellbook mod's ICastData: data a spell keeps from its pre-cast check to its cast.
package io.redspace.ironsspellbooks.api.spells;

public interface ICastData {
    void reset();
}
