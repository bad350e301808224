// Stand-in for Forge's DistExecutor: runs code only on the physical side the host was started as.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist.name().equals(ModLoader.getDist())) {
            toRun.get().run();
        }
    }
}
