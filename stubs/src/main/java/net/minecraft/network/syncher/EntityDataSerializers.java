// Stand-in for Minecraft's EntityDataSerializers: the types synced entity values can have.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public final class EntityDataSerializers {
    /**
     * Each serializer here is empty, while Minecraft's carry the codec that writes their value
     * type.
     */
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Integer> f_135028_ = INT;
    public static final EntityDataSerializer<Float> f_135029_ = FLOAT;
    public static final EntityDataSerializer<Boolean> f_135035_ = BOOLEAN;
    public static final EntityDataSerializer<CompoundTag> f_135042_ = COMPOUND_TAG;

    private EntityDataSerializers() {
    }
}
