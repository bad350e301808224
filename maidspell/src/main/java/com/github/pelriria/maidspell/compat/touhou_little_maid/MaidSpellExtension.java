package com.github.pelriria.maidspell.compat.touhou_little_maid;

import com.github.pelriria.maidspell.task.SpellCombatFarTask;
import com.github.pelriria.maidspell.task.SpellCombatMeleeTask;
import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

/**
 * The maid mod loads this at setup: it offers players the mod's spell-combat tasks for their maids.
 */
@LittleMaidExtension
public class MaidSpellExtension implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new SpellCombatMeleeTask());
        manager.add(new SpellCombatFarTask());
    }
}
