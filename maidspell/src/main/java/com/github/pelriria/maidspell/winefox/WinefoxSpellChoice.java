package com.github.pelriria.maidspell.winefox;

/**
 * One spell chosen for the boss's next challenge, by its spell id.
 */
public record WinefoxSpellChoice(String id) {
}
