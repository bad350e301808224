// Stand-in for the maid mod's main class: at setup it loads the other mods' @LittleMaidExtension classes.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod("touhou_little_maid")
public final class TouhouLittleMaid {
    public TouhouLittleMaid(IEventBus modBus) {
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
