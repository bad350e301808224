// Stand-in for Minecraft's ProfilerFiller: the profiler handed to reload steps; nothing here is profiled.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
