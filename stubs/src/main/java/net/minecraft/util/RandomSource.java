// Stand-in for Minecraft's RandomSource: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

/**
 * Lacks the setSeed, fork, nextBoolean and no-argument nextInt of Minecraft's RandomSource, so a
 * seed is fixed once create picks it.
 */
public interface RandomSource {
    float nextFloat();

    int nextInt(int bound);

    long nextLong();

    double nextDouble();

    double nextGaussian();

    default int m_188503_(int bound) {
        return nextInt(bound);
    }

    default long m_188505_() {
        return nextLong();
    }

    default double m_188500_() {
        return nextDouble();
    }

    default double m_188583_() {
        return nextGaussian();
    }

    default float m_188501_() {
        return nextFloat();
    }

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }
        };
    }
}
