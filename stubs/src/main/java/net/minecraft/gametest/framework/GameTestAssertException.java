// Stand-in for Minecraft's GameTestAssertException: a game test's failed check.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
