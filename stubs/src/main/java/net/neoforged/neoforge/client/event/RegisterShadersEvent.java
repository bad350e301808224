// Stand-in for NeoForge's RegisterShadersEvent: posted on the mod bus when the client loads its shaders.
package net.neoforged.neoforge.client.event;

import com.mojang.logging.LogUtils;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;

import org.slf4j.Logger;

public class RegisterShadersEvent extends Event {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    /**
     * Calls onLoaded at once; NeoForge keeps the pair and calls it only when the shaders have
     * finished loading.
     */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        LOGGER.info("Registered shader {}", shader.getName());
        onLoaded.accept(shader);
    }
}
