// Stand-in for the spellbook mod's CastType: how long a cast takes.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    INSTANT, LONG, CONTINUOUS
}
