// Stand-in for the mod launcher: a Java agent that applies the coremods' transformers and the mod files' mixins to classes as they load.
package cpw.mods.modlauncher;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TargetType;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.neoforgespi.coremod.ICoreMod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher implements ClassFileTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(Launcher.class);
    private static final String MOD_METADATA = "META-INF/mods.toml";
    // The JDK, ASM, Mixin, MixinExtras and the launcher itself are never transformed.
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/objectweb/asm/", "org/spongepowered/", "com/llamalad7/mixinextras/", "cpw/mods/modlauncher/");

    static Instrumentation instrumentation;

    private final Map<String, List<Transform>> transforms;
    private final IMixinTransformer mixinTransformer;

    private Launcher(Map<String, List<Transform>> transforms, IMixinTransformer mixinTransformer) {
        this.transforms = transforms;
        this.mixinTransformer = mixinTransformer;
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        Launcher.instrumentation = instrumentation;
        try {
            Map<String, List<Transform>> transforms = coreModTransforms();
            instrumentation.addTransformer(new Launcher(transforms, bootMixin()));
        } catch (Throwable failure) {
            halt("The launcher failed to start", failure);
        }
    }

    private static Map<String, List<Transform>> coreModTransforms() {
        Map<String, List<Transform>> transforms = new HashMap<>();
        for (ICoreMod coreMod : ServiceLoader.load(ICoreMod.class)) {
            for (ITransformer<?> transformer : coreMod.getTransformers()) {
                for (ITransformer.Target<?> target : transformer.targets()) {
                    transforms.computeIfAbsent(target.className(), name -> new ArrayList<>())
                            .add(new Transform(transformer, target));
                }
            }
            LOGGER.info("Loaded coremod {}", coreMod.getClass().getName());
        }
        return transforms;
    }

    private static IMixinTransformer bootMixin() throws Exception {
        MixinBootstrap.init();
        // The side is the launch target's, the client's main class or else the server's, unless maidspell.side names one.
        boolean client = System.getProperty("sun.java.command", "").startsWith("net.minecraft.client.main.Main");
        MixinEnvironment.Side side = MixinEnvironment.Side.valueOf(System.getProperty("maidspell.side", client ? "CLIENT" : "SERVER"));
        MixinEnvironment.getEnvironment(MixinEnvironment.Phase.DEFAULT).setSide(side);
        for (ModFileInfo modFile : LoadingModList.get().getModFiles()) {
            Path metadata = modFile.getFile().getSecureJar().getRootPath().resolve(MOD_METADATA);
            try (Reader reader = Files.newBufferedReader(metadata)) {
                List<Config> mixins = new TomlParser().parse(reader).getOrElse("mixins", List.of());
                for (Config mixin : mixins) {
                    Mixins.addConfiguration(mixin.get("config"));
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        return transformer;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader != ClassLoader.getSystemClassLoader() || name == null
                || SKIPPED.stream().anyMatch(name::startsWith)) {
            return null;
        }
        try {
            String className = name.replace('/', '.');
            return mixinTransformer.transformClassBytes(className, className, applyCoreMods(className, bytes));
        } catch (Throwable failure) {
            halt("Failed to transform " + name, failure);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private byte[] applyCoreMods(String className, byte[] bytes) {
        List<Transform> forClass = transforms.get(className);
        if (forClass == null) {
            return bytes;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        ITransformerVotingContext context = new VotingContext(className);
        for (Transform transform : forClass) {
            // Any vote but YES skips the transformer, and this stub's vote enum has only YES;
            // modlauncher also has NO, DEFER and REJECT votes.
            if (transform.transformer().castVote(context) != TransformerVoteResult.YES) {
                continue;
            }
            ITransformer.Target<?> target = transform.target();
            if (target.targetType() == TargetType.CLASS) {
                node = ((ITransformer<ClassNode>) transform.transformer()).transform(node, context);
            } else if (target.targetType() == TargetType.METHOD) {
                for (int i = 0; i < node.methods.size(); i++) {
                    MethodNode method = node.methods.get(i);
                    if (method.name.equals(target.elementName()) && method.desc.equals(target.elementDescriptor())) {
                        node.methods.set(i, ((ITransformer<MethodNode>) transform.transformer()).transform(method, context));
                    }
                }
            }
        }
        ClassWriter writer = new HierarchyClassWriter();
        node.accept(writer);
        return writer.toByteArray();
    }

    // The JVM ignores a transformer's exception and loads the untransformed class, so a failure stops it.
    private static void halt(String message, Throwable failure) {
        LOGGER.error(message, failure);
        System.out.flush();
        System.err.flush();
        Runtime.getRuntime().halt(1);
    }

    private record Transform(ITransformer<?> transformer, ITransformer.Target<?> target) {
    }

    private record VotingContext(String className) implements ITransformerVotingContext {
        @Override
        public String getClassName() {
            return className;
        }

        @Override
        public String getReason() {
            // The reason is always classloading here; modlauncher also passes computing_frames
            // when a class is read only to compute stack frames.
            return "classloading";
        }
    }
}
