/*
 * Renders a sword-array spell entity by turning the summoned sword GeckoLib model into a flat list
 * of transformed faces once, then writing those faces straight into a vertex buffer for every
 * visible sword in the entity's layout. The cull check stores the frame's frustum, which the
 * render pass later uses to skip single swords whose rotated, padded bounding boxes are off
 * screen. The baked mesh, its bounds and a per-layout cache of landed swords' fixed rotations and
 * boxes are instance state. They are rebuilt together when the model cache returns a different
 * model object. Flying swords instead get their rotation from their current velocity each frame.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SwordArrayEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.spell.SwordArrayLayout;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.redspace.ironsspellbooks.render.RenderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.core.state.BoneSnapshot;
import software.bernie.geckolib.util.RenderUtils;

public class SwordArrayRenderer extends EntityRenderer<SwordArrayEntity> {
    /**
     * Half the side of the cube, centred on the cull-check coordinates, that the entity's padded
     * culling box must touch to be drawn.
     */
    private static final double MAX_RENDER_DISTANCE = 256.0;
    static final ResourceLocation MODEL = new ResourceLocation("irons_spellbooks", "geo/summoned_sword.geo.json");
    static final ResourceLocation TEXTURE = new ResourceLocation("irons_spellbooks", "textures/entity/summoned_weapons/summoned_sword.png");
    /**
     * Axis the sword mesh points along at rest; rotation turns it onto the flight direction.
     */
    private static final Vector3f FORWARD = new Vector3f(0,0,-1);

    private final RenderType renderType = magicRenderType();
    /**
     * Weak keys let a layout's cached landed data go once nothing else holds the layout; it is
     * cleared on rebake because the boxes depend on the mesh bounds.
     */
    private final Map<SwordArrayLayout, PlantedSword[]> plantedSwords = new WeakHashMap<>();
    private BakedGeoModel bakedModel;
    private List<Face> mesh = List.of();
    private AABB meshBounds;
    /**
     * Frustum from the latest cull check; while it is null, no per-sword culling happens.
     */
    private Frustum renderFrustum;

    public SwordArrayRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    static RenderType magicRenderType() {
        try {
            // If this helper method is absent at runtime, the call throws NoSuchMethodError and a
            // vanilla render type for the same texture is used instead.
            return RenderHelper.CustomerRenderType.magic(TEXTURE);
        } catch (final NoSuchMethodError ignored) {
            return RenderType.m_110488_(TEXTURE);
        }
    }

    @Override
    public void m_7392_(SwordArrayEntity entity, float yaw, float partialTick,
            PoseStack poses, MultiBufferSource buffers, int light) {
        final SwordArrayLayout layout = entity.getLayout();
        if (layout == null) return;
        final BakedGeoModel model = GeckoLibCache.getBakedModels().get(MODEL);
        if (model == null) return;
        // Compared by identity, so a reload that yields a new model object rebakes the mesh and
        // its bounds and drops every landed-sword entry built from the old bounds.
        if (model != bakedModel) {
            bakedModel = model;
            mesh = bakeMesh(model);
            meshBounds = meshBounds(mesh);
            plantedSwords.clear();
        }
        // Landed data for all of a layout's swords is computed once, on that layout's first draw.
        final var planted = plantedSwords.computeIfAbsent(layout, key -> plantedSwords(key, meshBounds));
        // Adding the partial tick lets positions and rotations move smoothly between ticks.
        final double age = entity.getArrayAge() + partialTick;
        final VertexConsumer consumer = buffers.m_6299_(renderType);
        // Scratch objects reused for every flying sword, so the loop allocates no quaternions or
        // vectors per sword.
        final Quaternionf flightRotation = new Quaternionf();
        final Vector3f direction = new Vector3f();
        final Vector3f normal = new Vector3f();
        for (int swordIndex = 0; swordIndex < layout.swords().size(); swordIndex++) {
            final SwordArrayLayout.Sword sword = layout.swords().get(swordIndex);
            if (entity.isSwordRemoved(swordIndex) || !sword.visible(age)) continue;

            final Vec3 point = sword.position(age);
            // From the landing age on, the cached planted rotation and box are used, so a landed
            // sword keeps its final orientation without recomputing it.
            final boolean landed = age >= sword.landingAge();
            final Quaternionf rotation = landed ? planted[swordIndex].rotation
                    : rotation(sword.velocity(age), sword.roll(), flightRotation, direction);
            final AABB bounds = landed ? planted[swordIndex].bounds : transformedBounds(meshBounds, rotation, point);
            // Sword bounds are relative to the entity, so they are moved by its position into
            // world space before the frustum test.
            if (renderFrustum != null
                    && !renderFrustum.m_113029_(bounds.m_82383_(entity.m_20182_()))) {
                continue;
            }

            drawSword(poses, consumer, mesh, point, rotation, normal);
        }
        super.m_7392_(entity, yaw, partialTick, poses, buffers, light);
    }

    /**
     * Draws one sword of the baked mesh at the point, turned by the rotation.
     */
    static void drawSword(PoseStack poses, VertexConsumer consumer, List<Face> mesh, Vec3 point,
            Quaternionf rotation, Vector3f normal) {
        poses.m_85836_();
        // The same 0.175 upward lift is added in transformedBounds, so the culling box matches
        // what is drawn.
        poses.m_85837_(point.f_82479_, point.f_82480_ + 0.175f, point.f_82481_);
        poses.m_252781_(rotation);
        final org.joml.Matrix4f matrix = poses.m_85850_().m_252922_();
        for (final Face face : mesh) {
            normal.set(face.nx, face.ny, face.nz);
            // The shared normal vector is overwritten per face and turned by the normal matrix, so
            // every vertex of a face gets the same normal.
            poses.m_85850_().m_252943_().transform(normal);
            // Each vertex takes five floats, x, y, z, u, v; a four-vertex quad holds twenty.
            for (int index = 0; index < face.vertices.length; index += 5) {
                // Fixed grey colour, no overlay and 15728880, the packed maximum block and sky
                // light, so swords are drawn full bright and the light argument is not used here.
                consumer.m_252986_(matrix, face.vertices[index], face.vertices[index + 1], face.vertices[index + 2])
                        .m_85950_(0.82745f, 0.82745f, 0.82745f, 1.0f)
                        .m_7421_(face.vertices[index + 3], face.vertices[index + 4])
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                        .m_5601_(normal.x, normal.y, normal.z).m_5752_();
            }
        }
        // Pops the pose pushed above, so the next sword starts again from the entity's pose.
        poses.m_85849_();
    }

    /**
     * Evaluates each sword at its landing age, giving the rotation and box it keeps once landed;
     * the array index matches the layout's sword index.
     */
    private static PlantedSword[] plantedSwords(SwordArrayLayout layout, AABB meshBounds) {
        final PlantedSword[] result = new PlantedSword[layout.swords().size()];
        final Vector3f direction = new Vector3f();
        for (int index = 0; index < result.length; index++) {
            final var sword = layout.swords().get(index);
            final Quaternionf rotation = rotation(sword.velocity(sword.landingAge()),
                    sword.roll(), new Quaternionf(), direction);
            result[index] = new PlantedSword(rotation,
                    transformedBounds(meshBounds, rotation, sword.position(sword.landingAge())));
        }
        return result;
    }

    static Quaternionf rotation(Vec3 velocity, float roll, Quaternionf result, Vector3f direction) {
        direction.set((float) velocity.f_82479_, (float) velocity.f_82480_, (float) velocity.f_82481_);
        // A velocity shorter than about 0.001 has no usable direction, so the sword points
        // straight down instead.
        if (direction.lengthSquared() < 1.0E-6f) {
            direction.set(0.0f, -1.0f, 0.0f);
        } else {
            direction.normalize();
        }
        // Turns the rest axis (0,0,-1) onto the direction, then rolls about the sword's own Z
        // axis, converting roll from degrees, e.g. 90 becomes about 1.5708 radians; a velocity of
        // (0,0,-5) normalises to the rest axis and gives only the roll.
        return result.rotationTo(FORWARD, direction).rotateZ(roll * 0.017453292f);
    }

    static AABB meshBounds(List<Face> mesh) {
        // Starting at zero rather than infinities keeps the model origin inside the box; an empty
        // mesh yields a zero-size box at the origin.
        double minX = 0.0, minY = 0.0, minZ = 0.0;
        double maxX = 0.0, maxY = 0.0, maxZ = 0.0;
        for (final Face face : mesh) {
            for (int index = 0; index < face.vertices.length; index += 5) {
                minX = Math.min(minX, face.vertices[index]);
                minY = Math.min(minY, face.vertices[index + 1]);
                minZ = Math.min(minZ, face.vertices[index + 2]);
                maxX = Math.max(maxX, face.vertices[index]);
                maxY = Math.max(maxY, face.vertices[index + 1]);
                maxZ = Math.max(maxZ, face.vertices[index + 2]);
            }
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    static AABB transformedBounds(AABB meshBounds, Quaternionf rotation, Vec3 position) {
        float minX = Float.POSITIVE_INFINITY;
        float minY = minX, minZ = minX;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = maxX, maxZ = maxX;
        final Vector3f corner = new Vector3f();
        // Bits 0, 1 and 2 of the index pick min or max for x, y and z, e.g. index 5 (binary 101)
        // is (maxX, minY, maxZ); the extremes of all eight rotated corners enclose the rotated
        // mesh.
        for (int index = 0; index < 8; index++) {
            corner.set(
                    (float) ((index & 1) == 0 ? meshBounds.f_82288_ : meshBounds.f_82291_),
                    (float) ((index & 2) == 0 ? meshBounds.f_82289_ : meshBounds.f_82292_),
                    (float) ((index & 4) == 0 ? meshBounds.f_82290_ : meshBounds.f_82293_));
            rotation.transform(corner);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            minZ = Math.min(minZ, corner.z);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
            maxZ = Math.max(maxZ, corner.z);
        }
        // Pads the box by 0.05 on each side and moves it to the sword's point plus the 0.175 lift
        // used when drawing; the result stays relative to the entity.
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ).m_82400_(0.05)
                .m_82386_(position.f_82479_, position.f_82480_ + 0.175f, position.f_82481_);
    }

    /// Bakes the rest-pose model mesh once so it can be reused when drawing every sword.
    static List<Face> bakeMesh(BakedGeoModel model) {
        final List<Face> faces = new ArrayList<>();
        final PoseStack poses = new PoseStack();
        // Lifts the whole mesh by 0.01; this offset ends up in every face and in the bounds.
        poses.m_85837_(0.0, 0.01, 0.0);
        for (final GeoBone bone : model.topLevelBones()) {
            bakeBone(poses, bone, faces);
        }
        // Returns an unmodifiable copy, so the mesh shared by all swords can't be changed through
        // it.
        return List.copyOf(faces);
    }

    private static void bakeBone(PoseStack poses, GeoBone bone, List<Face> faces) {
        // Each bone's transform is pushed here and popped at the end, so child bones inherit it
        // but siblings do not.
        poses.m_85836_();
        // Uses the bone's initial snapshot for the rest pose, falling back on a snapshot of its
        // current state.
        BoneSnapshot snapshot = bone.getInitialSnapshot();
        if (snapshot == null) snapshot = bone.saveSnapshot();
        // Offsets are divided by 16 to go from model units to blocks, with X negated.
        poses.m_252880_(-snapshot.getOffsetX() / 16.0f, snapshot.getOffsetY() / 16.0f,
                snapshot.getOffsetZ() / 16.0f);
        RenderUtils.translateToPivotPoint(poses, bone);
        // Rotation about the pivot is built in Z, Y, X order, then scale is applied, before moving
        // back off the pivot.
        poses.m_252781_(new Quaternionf().rotationZYX(snapshot.getRotZ(),
                snapshot.getRotY(), snapshot.getRotX()));
        poses.m_85841_(snapshot.getScaleX(), snapshot.getScaleY(), snapshot.getScaleZ());
        RenderUtils.translateAwayFromPivotPoint(poses, bone);

        // A hidden bone adds no cubes of its own, yet its children are still baked unless it also
        // hides them.
        if (!bone.isHidden()) {
            for (final GeoCube cube : bone.getCubes()) {
                poses.m_85836_();
                RenderUtils.translateToPivotPoint(poses, cube);
                RenderUtils.rotateMatrixAroundCube(poses, cube);
                RenderUtils.translateAwayFromPivotPoint(poses, cube);
                for (final GeoQuad quad : cube.quads()) {
                    // Null quads are skipped.
                    if (quad == null) continue;
                    final Vector3f normal = poses.m_85850_().m_252943_()
                            .transform(new Vector3f(quad.normal()));
                    RenderUtils.fixInvertedFlatCube(cube, normal);
                    final float[] vertices = new float[quad.vertices().length * 5];
                    int offset = 0;
                    for (final GeoVertex vertex : quad.vertices()) {
                        // Positions are stored already transformed by every enclosing bone and
                        // cube transform, so drawing needs only the per-sword pose.
                        final Vector3f point = poses.m_85850_().m_252922_()
                                .transformPosition(new Vector3f(vertex.position()));
                        vertices[offset++] = point.x;
                        vertices[offset++] = point.y;
                        vertices[offset++] = point.z;
                        vertices[offset++] = vertex.texU();
                        vertices[offset++] = vertex.texV();
                    }
                    faces.add(new Face(vertices, normal.x, normal.y, normal.z));
                }
                poses.m_85849_();
            }
        }
        if (!bone.isHidingChildren()) {
            for (final GeoBone child : bone.getChildBones()) {
                bakeBone(poses, child, faces);
            }
        }
        poses.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(SwordArrayEntity entity) {
        return TEXTURE;
    }

    @Override
    public boolean m_5523_(SwordArrayEntity entity, Frustum frustum, double x, double y, double z) {
        // Saves the frustum for the render pass that follows, which uses it to cull single swords.
        renderFrustum = frustum;
        // The culling box, padded by 2, must touch a 512-block cube centred on the given
        // coordinates; otherwise the entity is skipped before any frustum test.
        if (!entity.m_6921_().m_82400_(2.0)
                .m_82314_(x - MAX_RENDER_DISTANCE, y - MAX_RENDER_DISTANCE, z - MAX_RENDER_DISTANCE,
                x + MAX_RENDER_DISTANCE, y + MAX_RENDER_DISTANCE, z + MAX_RENDER_DISTANCE)) {
            return false;
        }
        return frustum.m_113029_(entity.m_6921_().m_82400_(2.0));
    }

    /**
     * One baked quad: five floats per vertex and a single face normal, both already in mesh space.
     */
    record Face(float[] vertices, float nx, float ny, float nz) {
    }

    /**
     * Fixed rotation and entity-relative culling box a sword uses from its landing age on.
     */
    private record PlantedSword(Quaternionf rotation, AABB bounds) {
    }
}
