// Stand-in for Minecraft's GameTestRunner: runs every @GameTest method of the mods' @GameTestHolder classes, each on a
// fresh level until it succeeds, fails or runs out of ticks.
package net.minecraft.gametest.framework;

import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.slf4j.Logger;

public final class GameTestRunner {
    private static final Logger LOGGER = LogUtils.getLogger();

    private GameTestRunner() {
    }

    // Each test by name with its failure, or null when it passed.
    public static Map<String, Throwable> runTests(MinecraftServer server) {
        Map<String, Throwable> results = new LinkedHashMap<>();
        for (Class<?> holder : ModLoader.getAnnotatedClasses(GameTestHolder.class)) {
            for (Method method : holder.getMethods()) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test != null) {
                    String name = holder.getSimpleName().toLowerCase(Locale.ROOT) + "." + method.getName().toLowerCase(Locale.ROOT);
                    LOGGER.info("Running game test {} in template {}", name, template(holder, test));
                    Throwable failure = run(server, method, test.m_177042_());
                    if (failure != null) {
                        LOGGER.error("Game test {} failed: {}", name, failure.toString());
                    }
                    results.put(name, failure);
                }
            }
        }
        LOGGER.info("{} game tests run, {} failed", results.size(), results.values().stream().filter(f -> f != null).count());
        return results;
    }

    private static String template(Class<?> holder, GameTest test) {
        String namespace = test.templateNamespace().isEmpty() ? holder.getAnnotation(GameTestHolder.class).value() : test.templateNamespace();
        PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
        String path = prefix == null || prefix.value() ? holder.getSimpleName().toLowerCase(Locale.ROOT) + "." + test.m_177046_() : test.m_177046_();
        return namespace + ":" + path;
    }

    private static Throwable run(MinecraftServer server, Method method, int timeoutTicks) {
        // Makes a new level for each test and places no structure in it; Minecraft's runner places
        // the test's template in the server's own level and runs the test there.
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
        GameTestHelper helper = new GameTestHelper(level, new BlockPos(0, 1, 0));
        try {
            method.invoke(null, helper);
            for (int tick = 0; tick < timeoutTicks && !helper.hasSucceeded(); tick++) {
                server.tickServer();
                level.tick();
            }
        } catch (InvocationTargetException exception) {
            return exception.getCause();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return exception;
        }
        // A test that runs out of ticks fails with an assert exception here; Minecraft reports a
        // GameTestTimeoutException.
        return helper.hasSucceeded() ? null : new GameTestAssertException("Neither succeeded nor failed within " + timeoutTicks + " ticks");
    }
}
