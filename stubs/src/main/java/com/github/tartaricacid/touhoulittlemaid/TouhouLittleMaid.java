// Stand-in for the maid mod's main class: registers the maid's entity type under touhou_little_maid:maid and, at setup,
// loads the other mods' @LittleMaidExtension classes.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * At common setup, each annotated extension adds its tasks to a TaskManager that is dropped after
 * the loop, unlike the maid mod, which keeps the tasks it is given.
 */
@Mod("touhou_little_maid")
public final class TouhouLittleMaid {
    public TouhouLittleMaid(IEventBus modBus) {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "maid"), EntityMaid.TYPE);
        modBus.addListener((FMLCommonSetupEvent event) -> loadExtensions());
    }

    private static void loadExtensions() {
        TaskManager tasks = new TaskManager();
        for (Class<?> extension : ModLoader.getAnnotatedClasses(LittleMaidExtension.class)) {
            try {
                ((ILittleMaid) extension.getDeclaredConstructor().newInstance()).addMaidTask(tasks);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not load the maid extension " + extension.getName(), exception);
            }
        }
    }
}
