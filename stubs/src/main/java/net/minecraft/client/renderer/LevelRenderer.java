// Stand-in for Minecraft's LevelRenderer: the sections of the shown level compiled for drawing so far.
package net.minecraft.client.renderer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

public class LevelRenderer {
    private final Set<SectionPos> compiledSections = new HashSet<>();

    public void setLevel(ClientLevel level) {
        compiledSections.clear();
    }

    // Rendering compiles the section the camera is in.
    public void renderLevel(BlockPos camera) {
        compiledSections.add(SectionPos.of(camera));
    }

    public boolean isSectionCompiled(BlockPos pos) {
        return compiledSections.contains(SectionPos.of(pos));
    }
}
