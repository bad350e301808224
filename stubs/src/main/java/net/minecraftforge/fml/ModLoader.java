// Stand-in for FML's mod loading: finds each mod by its metadata and @Mod class, constructs it, registers its
// subscriber classes and loads its configs.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String FORGE_SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String NEO_SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Map<String, List<String>> ANNOTATED_CLASSES = new LinkedHashMap<>();
    private static String dist = "DEDICATED_SERVER";

    private ModLoader() {
    }

    // The client host loads the client's subscriber classes too.
    public static void setDist(String side) {
        dist = side;
    }

    public static String getDist() {
        return dist;
    }

    public static Map<String, ModContainer> getMods() {
        return MODS;
    }

    // The mods' classes carrying the annotation, from the scan data as FML keeps it for other mods to read.
    public static List<Class<?>> getAnnotatedClasses(Class<? extends Annotation> annotation) {
        // Only class annotations are recorded here, and each listed class is loaded and
        // initialized on lookup; FML's scan data also lists method and field annotations and gives
        // class names rather than classes.
        return ANNOTATED_CLASSES.getOrDefault(Type.getDescriptor(annotation), List.of()).stream().<Class<?>>map(ModLoader::load).toList();
    }

    // A mod-bus event goes to every mod's bus, in loading order.
    public static <T extends net.neoforged.bus.api.Event> T postEvent(T event) {
        MODS.values().forEach(container -> container.getEventBus().post(event));
        return event;
    }

    public static synchronized void loadMods() {
        if (!MODS.isEmpty()) {
            return;
        }
        List<Scan> scans = new ArrayList<>();
        for (ModFileInfo file : LoadingModList.get().getModFiles()) {
            Path root = file.getFile().getSecureJar().getRootPath();
            for (String modId : modIds(root)) {
                MODS.put(modId, new ModContainer(modId));
            }
            scans.add(scan(root));
        }
        LOGGER.info("Loading {} mods: {}", MODS.size(), String.join(", ", MODS.keySet()));
        for (Scan scan : scans) {
            scan.modClasses.forEach(ModLoader::construct);
        }
        for (Scan scan : scans) {
            for (Subscriber subscriber : scan.subscribers) {
                ModContainer container = MODS.get(subscriber.modId);
                if (container != null && (subscriber.dists.isEmpty() || subscriber.dists.contains(dist))) {
                    IEventBus bus = subscriber.modBus ? container.getEventBus() : MinecraftForge.EVENT_BUS;
                    bus.register(load(subscriber.className));
                }
            }
        }
        for (ResourceKey<?> registry : BuiltInRegistries.keys()) {
            MODS.values().forEach(container -> container.getEventBus().post(new RegisterEvent(registryKey(registry))));
        }
        MODS.values().forEach(container -> container.getEventBus().post(new EntityAttributeCreationEvent()));
        MODS.values().forEach(container -> container.getEventBus().post(new RegisterPayloadHandlersEvent()));
        MODS.values().forEach(ModLoader::loadConfigs);
        MODS.values().forEach(container -> container.getEventBus().post(new FMLCommonSetupEvent()));
        MODS.values().forEach(container -> LOGGER.info("Loaded mod {}", container.getModId()));
        // A client then loads its resources, with the mods' client listeners in.
        if ("CLIENT".equals(dist)) {
            Minecraft.getInstance().reloadResourcePacks();
        }
    }

    private static void construct(String modId, String className) {
        ModContainer container = MODS.get(modId);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            // NeoForge requires exactly one public constructor and fails on a parameter type it
            // does not offer; here the first declared constructor is used, and every parameter
            // other than an event bus receives the container.
            Constructor<?> constructor = load(className).getDeclaredConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = constructor.getParameterTypes()[i];
                args[i] = type == IEventBus.class ? container.getEventBus()
                        : type == net.neoforged.bus.api.IEventBus.class ? container.getEventBus().bus() : container;
            }
            container.instance = constructor.newInstance(args);
        } catch (ReflectiveOperationException exception) {
            // FML gathers construction failures from every mod into one loading error; here the
            // first failing constructor throws at once, and the mods after it are not constructed.
            throw new IllegalStateException("Failed to construct mod " + modId, exception);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    /**
     * Forge keeps SERVER configs per world under serverconfig, loads CLIENT ones only on the
     * client, and watches the files to post ModConfigEvent.Reloading on change; here every config
     * of every type is read once from the config folder, and only Loading is posted.
     */
    private static void loadConfigs(ModContainer container) {
        for (ModConfig config : container.configs) {
            Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
            try {
                Files.createDirectories(file.getParent());
            } catch (IOException exception) {
                throw new IllegalStateException("Could not create config folder for " + file, exception);
            }
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
            data.load();
            config.getSpec().setConfig(data);
            data.save();
            container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    @SuppressWarnings("unchecked")
    private static ResourceKey<? extends Registry<?>> registryKey(ResourceKey<?> key) {
        return (ResourceKey<? extends Registry<?>>) key;
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static List<String> modIds(Path root) {
        try (Reader reader = Files.newBufferedReader(root.resolve("META-INF/mods.toml"), StandardCharsets.UTF_8)) {
            CommentedConfig metadata = new TomlParser().parse(reader);
            List<Config> mods = metadata.get("mods");
            return mods.stream().map(mod -> mod.<String>get("modId")).toList();
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read the mod metadata of " + root, exception);
        }
    }

    private static Scan scan(Path root) {
        Scan scan = new Scan();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.filter(p -> p.toString().endsWith(".class")).toList()) {
                try (InputStream input = Files.newInputStream(path)) {
                    new ClassReader(input).accept(scan.visitor(), ClassReader.SKIP_CODE);
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not scan " + root, exception);
        }
        return scan;
    }

    private record Subscriber(String className, String modId, boolean modBus, List<String> dists) {
    }

    private static final class Scan {
        private final Map<String, String> modClasses = new LinkedHashMap<>();
        private final List<Subscriber> subscribers = new ArrayList<>();

        private ClassVisitor visitor() {
            return new ClassVisitor(Opcodes.ASM9) {
                private String className;

                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    className = name.replace('/', '.');
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    ANNOTATED_CLASSES.computeIfAbsent(descriptor, key -> new ArrayList<>()).add(className);
                    if (!MOD.equals(descriptor) && !FORGE_SUBSCRIBER.equals(descriptor) && !NEO_SUBSCRIBER.equals(descriptor)) {
                        return null;
                    }
                    Map<String, Object> values = new LinkedHashMap<>();
                    List<String> dists = new ArrayList<>();
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            values.put(name, value);
                        }

                        @Override
                        public void visitEnum(String name, String enumDescriptor, String value) {
                            values.put(name, value);
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String ignored, String enumDescriptor, String value) {
                                    dists.add(value);
                                }
                            };
                        }

                        @Override
                        public void visitEnd() {
                            if (MOD.equals(descriptor)) {
                                modClasses.put((String) values.get("value"), className);
                            } else {
                                // An empty modid, the annotation default, matches no container
                                // here, so the class is never registered; FML falls back to the id
                                // of the mod whose file holds the class.
                                subscribers.add(new Subscriber(className, (String) values.getOrDefault("modid", ""),
                                        "MOD".equals(values.get("bus")), dists));
                            }
                        }
                    };
                }
            };
        }
    }
}
