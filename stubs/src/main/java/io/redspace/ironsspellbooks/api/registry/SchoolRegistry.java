// Stand-in for the spellbook mod's SchoolRegistry: the schools of magic, by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public final class SchoolRegistry {
    public static final ResourceLocation ENDER_RESOURCE = new ResourceLocation("irons_spellbooks", "ender");
    private static final SchoolType ENDER_SCHOOL = new SchoolType(new Vector3f(0.6F, 0.2F, 0.85F));
    public static final Supplier<SchoolType> ENDER = () -> ENDER_SCHOOL;

    private SchoolRegistry() {
    }
}
