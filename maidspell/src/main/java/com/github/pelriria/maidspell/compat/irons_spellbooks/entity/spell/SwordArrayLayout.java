/*
 * Plans a sword-rain pattern in layout-local coordinates, with the centre at the origin and the
 * ground at y = 0. The constructor places one ring of landing points per ring count plus one
 * centre sword, simulates each sword's fall tick by tick, and from those paths derives the overall
 * bounding box and the age at which the last sword expires. Each Sword then answers age queries
 * (visibility, flight, contact-damage ticks, interpolated position and velocity) from its
 * precomputed path. The same seed and arguments always give the same layout.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 剑阵布局：按环排布落点，并预先计算每把剑从高空落到地面的抛物线轨迹。
 */
public final class SwordArrayLayout {
    /**
     * Ticks between launches of consecutive rings, so ring 2 launches at age 10.
     */
    public static final int RING_INTERVAL = 5;
    private static final int BASE_PLANTED_LIFETIME = 80;
    private static final int PLANTED_TICKS_PER_LEVEL = 4;
    /**
     * Ticks between contact-damage ticks of a planted sword.
     */
    public static final int DAMAGE_INTERVAL = 8;
    public static final double RADIUS_STEP = 1.2;
    public static final double SWORD_WIDTH = 0.35F;
    public static final double CONTACT_INFLATION = 0.45;
    private static final double SPEED = 1.45F;
    private static final double GRAVITY = 0.05;

    private final List<Sword> swords;
    private final AABB bounds;
    private final int lifetime;

    public SwordArrayLayout(int spellLevel, double innerRadius, long seed) {
        int rings = ringCount(spellLevel);
        int plantedLifetime = plantedLifetime(spellLevel);
        // Seeded, so one seed reproduces every angle, jitter, start point and roll.
        Random random = new Random(seed);
        double first = random.nextDouble() * Math.PI * 2.0;
        List<Sword> planned = new ArrayList<>();
        for (int ring = 0; ring < rings; ring++) {
            // For example, innerRadius 1.25 gives ring radii 1.25, 2.45, 3.65 and so on.
            double radius = innerRadius + ring * RADIUS_STEP;
            int count = swordsForRadius(radius);
            // 相邻环错开半个间隔
            double ringPhase = first + ring * Math.PI / count;
            for (int i = 0; i < count; i++) {
                double angle = ringPhase + Math.PI * 2.0 * i / count;
                Vec3 ground = new Vec3(Math.cos(angle) * radius + jitter(random), 0.0,
                        Math.sin(angle) * radius + jitter(random));
                // The start point sits 8 to 9.5 blocks above the landing point and up to 0.8
                // blocks off it horizontally. The initial velocity is aimed straight at that point
                // at SPEED, and gravity bends the path, so the simulated landing only approximates
                // ground.
                Vec3 start = ground.m_82520_((random.nextDouble() - 0.5) * 1.6, 8.0 + random.nextDouble() * 1.5,
                        (random.nextDouble() - 0.5) * 1.6);
                planned.add(new Sword(ring, start, ground.m_82546_(start).m_82541_().m_82490_(SPEED),
                        random.nextFloat() * 360.0F, plantedLifetime));
            }
        }
        // 中心再补一把垂直落下的剑
        planned.add(new Sword(0, new Vec3(0.0, 8.0 + random.nextDouble() * 1.5, 0.0),
                new Vec3(0.0, -SPEED, 0.0), random.nextFloat() * 360.0F, plantedLifetime));
        // lifetime becomes the latest expiry of any sword. bounds becomes the union of every path
        // point's sword box, grown by one block on each side.
        int end = 0;
        AABB area = null;
        for (Sword sword : planned) {
            end = Math.max(end, sword.expiryAge());
            for (Vec3 position : sword.positions) {
                AABB box = swordBox(position).m_82400_(1.0);
                area = area == null ? box : area.m_82367_(box);
            }
        }
        swords = List.copyOf(planned);
        bounds = area == null ? new AABB(Vec3.f_82478_, Vec3.f_82478_) : area;
        lifetime = end;
    }

    /** 落点水平抖动，范围 ±0.12 格。 */
    private static double jitter(Random random) {
        return (random.nextDouble() - 0.5) * 0.24;
    }

    /**
     * There are always at least two rings: level 3 gives 4, and level 0 or below gives 2.
     */
    public static int ringCount(int spellLevel) {
        return Math.max(1, spellLevel) + 1;
    }

    /**
     * Level 3 gives 80 + 3 × 4 = 92 ticks in the ground.
     */
    public static int plantedLifetime(int spellLevel) {
        return BASE_PLANTED_LIFETIME + Math.max(1, spellLevel) * PLANTED_TICKS_PER_LEVEL;
    }

    /**
     * About one sword per 1.5 blocks of circumference, clamped to 3..48. Radius 3.0 gives
     * ceil(12.57) = 13.
     */
    public static int swordsForRadius(double radius) {
        return Math.max(3, Math.min(48, (int) Math.ceil(Math.PI * 2.0 * radius / 1.5)));
    }

    /**
     * Half-width 0.3 gives 0.3 × 2 + 0.65 = 1.25, and the result is never below RADIUS_STEP.
     */
    public static double innerRadius(double targetHalfWidth) {
        return Math.max(RADIUS_STEP, targetHalfWidth * 2.0 + 0.65);
    }

    /**
     * A SWORD_WIDTH cube that is centred horizontally but stands on position instead of being
     * centred on it vertically.
     */
    public static AABB swordBox(Vec3 position) {
        double half = SWORD_WIDTH / 2.0;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + SWORD_WIDTH, position.f_82481_ + half);
    }

    public List<Sword> swords() {
        return swords;
    }

    public AABB bounds() {
        return bounds;
    }

    public int lifetime() {
        return lifetime;
    }

    /**
     * One sword's precomputed flight. positions[k] is where the sword is k ticks after launch, and
     * the last entry is its landing point at y = 0.
     */
    public static final class Sword {
        private final int ring;
        private final Vec3[] positions;
        private final Vec3 initialVelocity;
        private final Vec3 plantedVelocity;
        private final float roll;
        private final int plantedLifetime;

        private Sword(int ring, Vec3 start, Vec3 initialVelocity, float roll, int plantedLifetime) {
            this.ring = ring;
            this.initialVelocity = initialVelocity;
            this.roll = roll;
            this.plantedLifetime = plantedLifetime;
            // 逐 tick 模拟飞行，直到穿过 y = 0 时插值出落地点
            List<Vec3> trajectory = new ArrayList<>();
            trajectory.add(start);
            Vec3 position = start;
            Vec3 velocity = initialVelocity;
            // The loop ends because vertical velocity only decreases. Centre sword example: y runs
            // 8, 6.55, 5.05, 3.5, 1.9, 0.25, and the next step would reach -1.45, so t = 0.25 /
            // 1.7 ≈ 0.15. That stores 7 positions, so landing comes 6 ticks after launch.
            while (true) {
                Vec3 next = position.m_82549_(velocity);
                if (next.f_82480_ <= 0.0) {
                    double t = position.f_82480_ / (position.f_82480_ - next.f_82480_);
                    Vec3 groundPoint = position.m_82549_(velocity.m_82490_(t));
                    trajectory.add(new Vec3(groundPoint.f_82479_, 0.0, groundPoint.f_82481_));
                    // The velocity of the final partial step, reported for every age from landing
                    // on.
                    this.plantedVelocity = velocity;
                    break;
                }
                trajectory.add(next);
                position = next;
                velocity = velocity.m_82520_(0.0, -GRAVITY, 0.0);
            }
            this.positions = trajectory.toArray(Vec3[]::new);
        }

        public int ring() {
            return ring;
        }

        public int launchAge() {
            return ring * RING_INTERVAL;
        }

        /**
         * One tick per stored step after the start point.
         */
        public int landingAge() {
            return launchAge() + positions.length - 1;
        }

        public int expiryAge() {
            return landingAge() + plantedLifetime;
        }

        /**
         * Half-open window [launchAge, expiryAge); it accepts a fractional age for interpolated
         * rendering.
         */
        public boolean visible(double age) {
            return age >= launchAge() && age < expiryAge();
        }

        /**
         * True from the first tick after launch through the landing tick.
         */
        public boolean flying(int age) {
            return age > launchAge() && age <= landingAge();
        }

        /**
         * Hits on planted ticks 1, 9, 17 and so on. With plantedLifetime 92 that makes 12 hits,
         * the last at 89.
         */
        public boolean dealsContactDamage(int age) {
            int plantedAge = age - landingAge();
            return plantedAge > 0 && plantedAge < plantedLifetime && (plantedAge - 1) % DAMAGE_INTERVAL == 0;
        }

        /**
         * Clamps to the start point before launch and to the landing point after it. Between
         * stored ticks it blends linearly by the fractional part of the age.
         */
        public Vec3 position(double age) {
            double local = Math.max(0.0, Math.min(positions.length - 1, age - launchAge()));
            int index = (int) local;
            if (index >= positions.length - 1) return positions[positions.length - 1];
            return positions[index].m_165921_(positions[index + 1], local - index);
        }

        /**
         * Rebuilds the flight velocity by subtracting one GRAVITY per whole elapsed tick. This
         * matches the step that moved the sword away from positions[relative].
         */
        public Vec3 velocity(double age) {
            int relative = Math.max(0, (int) Math.floor(age - launchAge()));
            return age >= landingAge() ? plantedVelocity
                    : initialVelocity.m_82520_(0.0, -GRAVITY * relative, 0.0);
        }

        public float roll() {
            return roll;
        }
    }
}
