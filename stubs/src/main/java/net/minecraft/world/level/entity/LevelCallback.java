// Stand-in for Minecraft's LevelCallback: how the entity index tells its level an entity starts or stops being ticked or tracked.
package net.minecraft.world.level.entity;

public interface LevelCallback<T> {
    void onTickingStart(T entity);

    void onTickingEnd(T entity);

    void onTrackingStart(T entity);

    void onTrackingEnd(T entity);
}
