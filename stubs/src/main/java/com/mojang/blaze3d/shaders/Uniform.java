// Stand-in for Minecraft's Uniform: a shader input holding up to four floats.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final float[] values = new float[4];

    public void set(float x) {
        values[0] = x;
    }

    public void set(float x, float y, float z, float w) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
        values[3] = w;
    }
}
