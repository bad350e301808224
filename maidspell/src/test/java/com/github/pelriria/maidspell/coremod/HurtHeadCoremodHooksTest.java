/*
 * Checks that the coremod's hooks wrap a tamed pet's own hurt, one that never calls super, in the
 * friendly-damage guard, with powerfulFriendlyFireProtection switched on through a combat.toml
 * written before boot. An arrow shot by the pet's owner counts as a friendly hit: the guard gives
 * back the health the pet removed and, on every exit path, leaves no damage frame open on the
 * current thread.
 */
package com.github.pelriria.maidspell.coremod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pelriria.maidspell.TestHost;
import com.github.pelriria.maidspell.utils.FriendlyDamageHealthGuard;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Deque;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A pet whose own hurt never calls super, so only the coremod's hooks bring the friendly-damage
 * guard into it: with the guard entered, a friendly hit's lost health comes back.
 */
class HurtHeadCoremodHooksTest {
    @TempDir
    static Path gameDir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        Path dir = Files.createDirectories(gameDir.resolve("config/touhou_little_maid_spell"));
        // Written before boot so the protection is already on when the server starts.
        Files.writeString(dir.resolve("combat.toml"), "[combat]\npowerfulFriendlyFireProtection = true\n");
        server = TestHost.boot(gameDir);
    }

    static class Pet extends TamableAnimal {
        /**
         * Selects the path through hurt: normal, early or throw.
         */
        String path = "normal";

        Pet(EntityType<Pet> type, Level level) {
            super(type, level);
        }

        @Override
        public boolean hurt(DamageSource source, float amount) {
            // Returns before touching health, the early-exit path.
            if (path.equals("early")) {
                return false;
            }
            setHealth(getHealth() - amount);
            // Throws after health has already dropped, so the guard must also restore it on the
            // exception path.
            if (path.equals("throw")) {
                throw new IllegalStateException("hurt failed");
            }
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    private static Deque<?> openDamageFrames() throws ReflectiveOperationException {
        Field frames = FriendlyDamageHealthGuard.class.getDeclaredField("DAMAGE_FRAMES");
        frames.setAccessible(true);
        return ((ThreadLocal<Deque<?>>) frames.get(null)).get();
    }

    @Test
    void ownHurtIsBracketedOnEveryPath() throws Exception {
        ServerLevel level = server.overworld();
        ServerPlayer owner = new ServerPlayer(level);
        level.addFreshEntity(owner);
        Pet pet = new Pet(new EntityType<>(Pet::new), level);
        pet.tame(owner);
        level.addFreshEntity(pet);
        Arrow arrow = new Arrow(level, owner);
        // Direct entity the arrow and cause the owner: a hit from the pet's own owner.
        DamageSource ownersArrow = new DamageSource(Holder.direct(new DamageType("arrow")), arrow, owner);

        assertTrue(pet.hurt(ownersArrow, 5));
        // The 5 health that hurt removed is given back, leaving the full 20.
        assertEquals(20, pet.getHealth());
        assertTrue(openDamageFrames().isEmpty());

        pet.path = "early";
        // A false return with nothing changed still closes its frame.
        assertFalse(pet.hurt(ownersArrow, 5));
        assertTrue(openDamageFrames().isEmpty());

        pet.path = "throw";
        assertThrows(IllegalStateException.class, () -> pet.hurt(ownersArrow, 5));
        // Even when hurt throws, health is restored and no frame is left open.
        assertEquals(20, pet.getHealth());
        assertTrue(openDamageFrames().isEmpty());
    }
}
