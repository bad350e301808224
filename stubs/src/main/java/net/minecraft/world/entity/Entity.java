// Stand-in for Minecraft's Entity: a thing in a level with an id, a UUID, synced data, a tick and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntityInLevelCallback;

public abstract class Entity implements EntityAccess {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.NULL;
    private boolean isAddedToLevel;
    protected final SynchedEntityData entityData;
    protected final SynchedEntityData f_19804_;
    public int tickCount;
    public int f_19797_;
    private int syncedTickCount;
    public boolean noPhysics;
    public boolean f_19794_;
    public boolean hurtMarked;
    public boolean f_19864_;
    private boolean noGravity;
    private boolean invulnerable;
    private Vec3 position = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private CompoundTag persistentData;
    private boolean invisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    protected final RandomSource random = RandomSource.create();
    protected final RandomSource f_19796_ = random;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.entityData = this.f_19804_ = new SynchedEntityData(this);
        defineSynchedData();
    }

    protected void defineSynchedData() {
        m_8097_();
    }

    protected void m_8097_() {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        m_7350_(accessor);
    }

    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    // A client's copy takes the id of the server's entity.
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public UUID m_20148_() {
        return getUUID();
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public int m_19879_() {
        return getId();
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public DamageSources m_269291_() {
        return damageSources();
    }

    // An entity event the level broadcast, answered on the client.
    public void handleEntityEvent(byte event) {
        m_7822_(event);
    }

    public void m_7822_(byte event) {
    }

    public Level level() {
        return level;
    }

    public Level m_9236_() {
        return level();
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20242_(boolean noGravity) {
        setNoGravity(noGravity);
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        setInvulnerable(invulnerable);
    }

    public void setLevelCallback(EntityInLevelCallback callback) {
        levelCallback = callback;
    }

    public final boolean isAddedToLevel() {
        return isAddedToLevel;
    }

    public void onAddedToLevel() {
        isAddedToLevel = true;
    }

    public void onRemovedFromLevel() {
        isAddedToLevel = false;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean m_213877_() {
        return isRemoved();
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean m_6084_() {
        return isAlive();
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void m_146870_() {
        discard();
    }

    public void setRemoved(RemovalReason reason) {
        // Minecraft also dismounts every passenger here, and stops riding when the reason destroys
        // the entity; this stub leaves riding links in place.
        if (removalReason == null) {
            removalReason = reason;
        }
        levelCallback.onRemove(reason);
    }

    // An entity going to another level leaves this one removed, and stops being so before it joins the other.
    protected void unsetRemoved() {
        removalReason = null;
    }

    public void tick() {
        m_8119_();
    }

    public void m_8119_() {
        // Only counts the tick; Minecraft's tick runs baseTick, which also handles fire, water,
        // portals and falling out of the world.
        setTickCount(agreedTickCount() + 1);
    }

    // tickCount and its SRG alias f_19797_ are one value: the one written since the last sync wins.
    private int agreedTickCount() {
        return f_19797_ != syncedTickCount ? f_19797_ : tickCount;
    }

    private void setTickCount(int value) {
        tickCount = f_19797_ = syncedTickCount = value;
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 m_20182_() {
        return position();
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public BlockPos m_20183_() {
        return blockPosition();
    }

    public double getX() {
        return position.x;
    }

    public double m_20185_() {
        return getX();
    }

    public double getY() {
        return position.y;
    }

    public double m_20186_() {
        return getY();
    }

    public double getY(double scale) {
        return getY() + getBbHeight() * scale;
    }

    public double m_20227_(double scale) {
        return getY(scale);
    }

    public double getZ() {
        return position.z;
    }

    public double m_20189_() {
        return getZ();
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        levelCallback.onMove();
    }

    public void m_6034_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void teleportTo(double x, double y, double z) {
        // Minecraft's teleportTo acts only on a server level, where it also resets the old
        // position and moves passengers; this stub just sets the position on either side.
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    // Where the entity was at the start of the tick, from which a frame between ticks is placed.
    public void setOldPosAndRot() {
        // Minecraft also stores the old angles yRotO and xRotO here; this stub keeps no old
        // angles.
        xo = f_19790_ = getX();
        yo = f_19791_ = getY();
        zo = f_19792_ = getZ();
    }

    // On the block's floor, at the middle of the block.
    public void moveTo(BlockPos pos, float yRot, float xRot) {
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        moveTo(pos, yRot, xRot);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public Vec3 m_20184_() {
        return getDeltaMovement();
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void m_20256_(Vec3 deltaMovement) {
        setDeltaMovement(deltaMovement);
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        push(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float m_20205_() {
        return getBbWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float m_20206_() {
        return getBbHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public AABB m_20191_() {
        return getBoundingBox();
    }

    public AABB getBoundingBoxForCulling() {
        return m_6921_();
    }

    public AABB m_6921_() {
        return getBoundingBox();
    }

    // Renderers draw an entity within 64 times its box size, at least 64 blocks.
    public boolean m_6783_(double distanceSqr) {
        // Minecraft only swaps a NaN size for 1 and scales by the view-distance setting; raising
        // boxes smaller than 1 is this stub's own.
        double range = Math.max(1.0, getBoundingBox().getSize()) * 64.0;
        return distanceSqr < range * range;
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, getEyeHeight(), 0.0);
    }

    // The unit vector the entity looks along, from its yaw and pitch in degrees.
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20154_() {
        return getLookAngle();
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double m_20280_(Entity other) {
        return distanceToSqr(other);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean shouldRender(double cameraX, double cameraY, double cameraZ) {
        return shouldRenderAtSqrDistance(distanceToSqr(new Vec3(cameraX, cameraY, cameraZ)));
    }

    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        return m_6783_(distanceSqr);
    }

    // Plain entities take no damage.
    public boolean hurt(DamageSource source, float amount) {
        // Minecraft's Entity also marks itself hurt here unless it is invulnerable to the source;
        // this stub sets nothing and still returns false.
        return false;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return hurt(source, amount);
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean startRiding(Entity vehicle) {
        // Always succeeds here, with no check for riding itself, a loop or leaving a current
        // vehicle, all of which Minecraft's startRiding makes.
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity m_20202_() {
        return getVehicle();
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    public Entity m_20201_() {
        return getRootVehicle();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public List<Entity> m_20197_() {
        return getPassengers();
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean m_5833_() {
        return isSpectator();
    }

    // Forge's data other mods keep on an entity, saved under ForgeData.
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean isPickable() {
        return m_6087_();
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean shouldBeSaved() {
        return m_142391_();
    }

    public boolean m_142391_() {
        // Minecraft still saves an entity removed by unloading to its chunk and skips passengers;
        // this stub saves exactly the entities that are not removed.
        return !isRemoved();
    }

    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        return m_5654_();
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        // Minecraft writes the position as a Pos list and the angles as a Rotation list, along
        // with motion and many other keys; these flat X, Y, Z, YRot and XRot keys are this stub's
        // own.
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        if (persistentData != null) {
            tag.put("ForgeData", persistentData.copy());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yRot = tag.getFloat("YRot");
        xRot = tag.getFloat("XRot");
        if (tag.contains("ForgeData", CompoundTag.TAG_COMPOUND)) {
            persistentData = tag.getCompound("ForgeData").copy();
        }
        readAdditionalSaveData(tag);
        setTickCount(agreedTickCount());
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
        m_7380_(tag);
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
        m_7378_(tag);
    }

    protected void m_7378_(CompoundTag tag) {
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
