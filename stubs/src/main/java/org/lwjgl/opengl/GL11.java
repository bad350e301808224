// Stand-in for LWJGL's GL11: the enabled capabilities, kept without a GL context.
package org.lwjgl.opengl;

import java.util.HashSet;
import java.util.Set;

public final class GL11 {
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_BLEND = 0x0BE2;
    private static final Set<Integer> ENABLED = new HashSet<>();

    private GL11() {
    }

    /**
     * Only records the capability; the real call changes the state of the current GL context.
     */
    public static void glEnable(int capability) {
        ENABLED.add(capability);
    }

    public static void glDisable(int capability) {
        ENABLED.remove(capability);
    }

    public static boolean glIsEnabled(int capability) {
        return ENABLED.contains(capability);
    }
}
