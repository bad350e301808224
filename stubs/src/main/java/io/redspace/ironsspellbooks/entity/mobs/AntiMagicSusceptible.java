// Stand-in for the spellbook mod's AntiMagicSusceptible: something magic made, which anti-magic undoes.
package io.redspace.ironsspellbooks.entity.mobs;

import io.redspace.ironsspellbooks.api.magic.MagicData;

public interface AntiMagicSusceptible {
    void onAntiMagic(MagicData magicData);
}
