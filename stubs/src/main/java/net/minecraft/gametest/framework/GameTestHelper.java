// Stand-in for Minecraft's GameTestHelper: a running game test's level, its origin, its checks and its outcome.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ServerLevel m_177100_() {
        return getLevel();
    }

    /**
     * Adds the relative position to the origin only; Minecraft's helper also turns it by the test
     * structure's rotation.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public BlockPos m_177449_(BlockPos relative) {
        return absolutePos(relative);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void m_177284_(String message) {
        fail(message);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }

    public void m_246336_(boolean condition, String message) {
        assertTrue(condition, message);
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public void m_277053_(boolean condition, String message) {
        assertFalse(condition, message);
    }

    public void succeed() {
        succeeded = true;
    }

    public void m_177412_() {
        succeed();
    }

    public boolean hasSucceeded() {
        return succeeded;
    }
}
