/*
 * Runs the sword combo as a small state machine. start enters PAUSE, and step moves it to FLASH
 * once PAUSE_TICKS have passed. A started and then released modified teleport leads to TELEPORT,
 * teleported moves it to SLASH, and the star shadow strike cast and release end the combo at NONE.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

/** Sword-combo state: pause, teleport flash, then star shadow slash. */
final class WinefoxSwordCombo {
    static final int PAUSE_TICKS = 20;

    enum Step { NONE, PAUSE, FLASH, FLASH_CASTING, TELEPORT, SLASH, SLASH_CASTING }

    private Step step = Step.NONE;
    private int pauseEndTick;

    void start(int tick) {
        step = Step.PAUSE;
        pauseEndTick = tick + PAUSE_TICKS;
    }

    boolean isActive() { return step != Step.NONE; }

    Step step(int tick) {
        if (step == Step.PAUSE && tick >= pauseEndTick) step = Step.FLASH;
        return step;
    }

    void castStarted(WinefoxBossSpellAction action) {
        // Events for the wrong action or step are ignored, so a stray cast cannot move the combo
        // forward.
        if (step == Step.FLASH && action == WinefoxBossSpellAction.MODIFIED_TELEPORT) {
            step = Step.FLASH_CASTING;
        } else if (step == Step.SLASH && action == WinefoxBossSpellAction.STAR_SHADOW_STRIKE) {
            step = Step.SLASH_CASTING;
        }
    }

    void spellReleased(WinefoxBossSpellAction action) {
        if (step == Step.FLASH_CASTING && action == WinefoxBossSpellAction.MODIFIED_TELEPORT) {
            step = Step.TELEPORT;
        } else if (step == Step.SLASH_CASTING && action == WinefoxBossSpellAction.STAR_SHADOW_STRIKE) {
            cancel();
        }
    }

    void teleported() {
        if (step == Step.TELEPORT) step = Step.SLASH;
    }

    void cancel() { step = Step.NONE; }
}
