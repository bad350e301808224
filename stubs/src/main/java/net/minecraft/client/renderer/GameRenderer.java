// Stand-in for Minecraft's GameRenderer: a frame of the level seen from the main camera.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    /**
     * Fixed here, while Minecraft takes the field of view from the player's options.
     */
    private static final float FOV = 70.0F;
    private static final float RENDER_DISTANCE = 256.0F;
    // With no light engine everything is lit fully.
    private static final int FULL_BRIGHT = 0xF000F0;

    private static ShaderInstance positionTexColorShader;
    private static ShaderInstance rendertypeEntityTranslucentShader;
    private static ShaderInstance rendertypeEntityTranslucentEmissiveShader;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return positionTexColorShader;
    }

    public static ShaderInstance getRendertypeEntityTranslucentShader() {
        return rendertypeEntityTranslucentShader;
    }

    public static ShaderInstance getRendertypeEntityTranslucentEmissiveShader() {
        return rendertypeEntityTranslucentEmissiveShader;
    }

    // The game's own shaders load before the mods' are asked for.
    public void reloadShaders(ResourceProvider resources) throws IOException {
        positionTexColorShader = new ShaderInstance(resources, ResourceLocation.withDefaultNamespace("position_tex_color"), DefaultVertexFormat.POSITION_TEX_COLOR);
        rendertypeEntityTranslucentShader = new ShaderInstance(resources, ResourceLocation.withDefaultNamespace("rendertype_entity_translucent"), DefaultVertexFormat.NEW_ENTITY);
        rendertypeEntityTranslucentEmissiveShader = new ShaderInstance(resources, ResourceLocation.withDefaultNamespace("rendertype_entity_translucent_emissive"), DefaultVertexFormat.NEW_ENTITY);
    }

    // The entities in view are drawn at their places relative to the camera, whose turn is left to the view matrix;
    // then their batches are drawn, and what draws after the particles (which the level keeps, undrawn) draws.
    public void renderLevel(float partialTick) {
        // Only entities are drawn, with no terrain, sky or block entities as in Minecraft's frame.
        mainCamera.setup(minecraft.getCameraEntity(), partialTick);
        Vec3 camera = mainCamera.getPosition();
        Matrix4f view = new Matrix4f().rotateY((float) Math.PI).rotate(mainCamera.rotation().conjugate(new Quaternionf()));
        float aspect = minecraft.getWindow().getGuiScaledWidth() / (float) minecraft.getWindow().getGuiScaledHeight();
        Frustum frustum = new Frustum(view, new Matrix4f().perspective((float) Math.toRadians(FOV), aspect, 0.05F, RENDER_DISTANCE), camera);
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (dispatcher.shouldRender(entity, frustum, camera.x, camera.y, camera.z)) {
                // The yaw passed is the current one and is not lerped from the old yaw as
                // Minecraft's level renderer does, so at partial tick 0 the two differ.
                dispatcher.render(entity, Mth.lerp(partialTick, entity.xo, entity.getX()) - camera.x,
                        Mth.lerp(partialTick, entity.yo, entity.getY()) - camera.y, Mth.lerp(partialTick, entity.zo, entity.getZ()) - camera.z,
                        entity.getYRot(), partialTick, poseStack, buffers, FULL_BRIGHT);
            }
        }
        buffers.endBatch();
        // Only this one stage event is posted, while NeoForge's renderer posts one for each stage
        // of the frame.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack,
                runsNormally -> partialTick, mainCamera, frustum));
    }
}
