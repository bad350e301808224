package com.github.pelriria.maidspell.coremod;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

/** A goal selector that knows the server-side maid it belongs to, so bulk goal removal can be refused for her. */
public interface AnchorGoalSelectorOwner {
    void maidspell$bindMaid(EntityMaid maid);
}
