package com.github.pelriria.maidspell.bootstrap;

import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TargetType;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.neoforgespi.coremod.ICoreMod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 介入 LivingEntity#hurt 的 coremod。
 *
 * <p>扫描所有模组文件，找出自身声明了 {@code hurt} 的 LivingEntity 子类，并把这些方法体包进 enter/exit 钩子：
 * enter 返回非 null 时直接以该结果返回，exit 在每个正常返回点和异常传播时都会被调用。</p>
 */
public final class HurtHeadCoreMod implements ICoreMod {

    private static final Logger LOGGER = LoggerFactory.getLogger("MaidSpell/HurtHeadCoreMod");

    private static final String LABEL = "maidspell_hurt_head";
    private static final String OBJECT = "java/lang/Object";
    private static final String LIVING_ENTITY = "net/minecraft/world/entity/LivingEntity";
    private static final String HURT_NAME = "hurt";
    private static final String HURT_DESC = "(Lnet/minecraft/world/damagesource/DamageSource;F)Z";
    private static final String HOOK_OWNER = "com/github/yimeng261/maidspell/coremod/HurtHeadCoremodHooks";
    private static final String HOOK_ENTER = "maidspell$enterHurtHook";
    private static final String HOOK_ENTER_DESC = "(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Ljava/lang/Boolean;";
    private static final String HOOK_EXIT = "maidspell$exitHurtHook";
    private static final String HOOK_EXIT_DESC = "(Lnet/minecraft/world/entity/LivingEntity;)V";

    @Override
    public Iterable<? extends ITransformer<?>> getTransformers() {
        long start = System.nanoTime();
        HierarchyScan scan = new HierarchyScan();
        int files = 0;
        for (ModFileInfo mod : LoadingModList.get().getModFiles()) {
            scan.scanRoot(mod.getFile().getSecureJar().getRootPath());
            files++;
        }
        Set<String> targets = scan.findTargets();
        LOGGER.info("[MaidSpell/Coremod] 扫描 {} 个模组文件、{} 个类，耗时 {} ms，共 {} 个 LivingEntity 子类声明了 hurt，将插桩",
                files, scan.superClasses.size(), (System.nanoTime() - start) / 1_000_000, targets.size());
        // targets holds dotted names, so the internal name is converted before the lookup.
        if (!targets.contains(LIVING_ENTITY.replace('/', '.'))) {
            LOGGER.warn("[MaidSpell/Coremod] 扫描结果里没有 LivingEntity 本体，hurt 头部钩子可能不完整");
        }
        if (LOGGER.isDebugEnabled()) {
            targets.forEach(t -> LOGGER.debug("[MaidSpell/Coremod] hurt 插桩目标: {}", t));
        }
        // With no targets, no transformer is registered at all.
        return targets.isEmpty() ? List.of() : List.of(new HurtMethodTransformer(targets));
    }

    /** 收集所有类的父类关系，找出自身声明了 hurt 的 LivingEntity 子类。 */
    private static final class HierarchyScan {
        private final Map<String, String> superClasses = new HashMap<>();
        private final Set<String> hurtDeclarers = new HashSet<>();
        private final Map<String, Boolean> livingCache = new HashMap<>();

        private void scanRoot(Path root) {
            try (Stream<Path> paths = Files.walk(root)) {
                paths.filter(p -> {
                            String s = p.toString();
                            return s.endsWith(".class")
                                    && !s.endsWith("module-info.class")
                                    && !s.contains("META-INF/versions/");
                        })
                        .forEach(this::readClass);
            } catch (IOException | RuntimeException e) {
                // 单个根扫描失败只记录警告，不影响其他模组文件。
                LOGGER.warn("[MaidSpell/Coremod] 扫描 {} 失败: {}", root, e.toString());
            }
        }

        private void readClass(Path classFile) {
            try (InputStream in = Files.newInputStream(classFile)) {
                ClassReader reader = new ClassReader(in);
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    // className stays null for interfaces, so visitMethod never records hurt on an
                    // interface.
                    private String className;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        // 接口不参与继承链查找。
                        if ((access & Opcodes.ACC_INTERFACE) == 0) {
                            className = name;
                            // On duplicate class names across files, the first file scanned wins.
                            superClasses.putIfAbsent(name, superName);
                        }
                    }

                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                        if (className != null
                                && HURT_NAME.equals(name)
                                && HURT_DESC.equals(descriptor)
                                // 抽象或 native 的 hurt 没有方法体可包。
                                && (access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) == 0) {
                            hurtDeclarers.add(className);
                        }
                        return null;
                    }
                }, ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG | ClassReader.SKIP_CODE);
            } catch (IOException | RuntimeException e) {
                // 无法读取的类不中断扫描。
                LOGGER.debug("[MaidSpell/Coremod] 读取 {} 失败: {}", classFile, e.toString());
            }
        }

        private Set<String> findTargets() {
            // A TreeSet keeps the dotted names sorted, which makes the debug log order stable.
            Set<String> hits = new TreeSet<>();
            for (String clazz : hurtDeclarers) {
                if (isLiving(clazz)) {
                    hits.add(clazz.replace('/', '.'));
                }
            }
            return hits;
        }

        /** 通过 superClasses 沿继承链查找 LivingEntity，带备忘。 */
        private boolean isLiving(String start) {
            List<String> traversed = new ArrayList<>();
            String current = start;
            Boolean result = null;
            while (result == null) {
                // A null super name means java/lang/Object was reached, or the class was not found
                // in any scanned file. For example, a parent that exists only in the JDK resolves
                // to false.
                if (current == null || OBJECT.equals(current)) {
                    result = Boolean.FALSE;
                } else if (LIVING_ENTITY.equals(current)) {
                    result = Boolean.TRUE;
                } else {
                    Boolean cached = livingCache.get(current);
                    if (cached != null) {
                        result = cached;
                    } else if (traversed.contains(current)) {
                        // 继承链出现循环时当作“不是 LivingEntity”处理。
                        result = Boolean.FALSE;
                    } else {
                        traversed.add(current);
                        current = superClasses.get(current);
                    }
                }
            }
            // Every class walked gets the same result, including the false from a cycle. Later
            // lookups stop at the first cached entry.
            for (String t : traversed) {
                livingCache.put(t, result);
            }
            return result;
        }
    }

    private static final class HurtMethodTransformer implements ITransformer<MethodNode> {
        private final Set<Target<MethodNode>> targets = new HashSet<>();

        private HurtMethodTransformer(Set<String> classes) {
            for (String c : classes) {
                targets.add(Target.targetMethod(c, HURT_NAME, HURT_DESC));
            }
        }

        @Override
        public MethodNode transform(MethodNode node, ITransformerVotingContext context) {
            // hasEnterHook skips a method that is already wrapped. Running this twice on the same
            // method would nest the enter and exit calls.
            if ((node.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) == 0
                    && !hasEnterHook(node)) {
                try {
                    // Order matters. injectExit must run before injectHead, or the head's IRETURN
                    // would get an extra exit. injectExceptionExit must also run before injectHead
                    // so the head stays outside the try range.
                    injectExit(node);
                    injectExceptionExit(node);
                    injectHead(node);
                    // The head alone needs 3 slots (this, source, amount). Each exit call adds one
                    // slot above whatever is already on the stack. Frames are not recomputed here.
                    node.maxStack += 4; // 为插入的指令预留操作数栈空间
                    LOGGER.debug("[MaidSpell/Coremod] 已插桩 hurt: {}（{}）", context.getClassName(), context.getReason());
                } catch (RuntimeException e) {
                    // A failure here is only logged. The node is still returned, possibly half
                    // instrumented.
                    LOGGER.error("[MaidSpell/Coremod] 插桩 {} 的 hurt 失败", context.getClassName(), e);
                }
            }
            return node;
        }

        @Override
        public TransformerVoteResult castVote(ITransformerVotingContext context) {
            // The vote is always YES. Filtering happens through targets() and the checks in
            // transform.
            return TransformerVoteResult.YES;
        }

        @Override
        public Set<Target<MethodNode>> targets() {
            return targets;
        }

        @Override
        public TargetType<MethodNode> getTargetType() {
            return TargetType.METHOD;
        }

        @Override
        public String[] labels() {
            return new String[]{LABEL};
        }
    }

    /** 已插入过 enter 钩子的方法不重复插桩。 */
    private static boolean hasEnterHook(MethodNode node) {
        for (AbstractInsnNode insn : node.instructions) {
            if (insn instanceof MethodInsnNode m
                    && m.getOpcode() == Opcodes.INVOKESTATIC
                    && HOOK_OWNER.equals(m.owner)
                    && HOOK_ENTER.equals(m.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在方法体之前插入 enter 头部：
     * <pre>
     *   Boolean result = maidspell$enterHurtHook(this, source, amount);
     *   if (result != null) {
     *       maidspell$exitHurtHook(this);
     *       return result.booleanValue();
     *   }
     *   // 否则弹出 null 并继续原方法
     * </pre>
     */
    private static void injectHead(MethodNode node) {
        LabelNode normal = new LabelNode();
        InsnList head = new InsnList();
        // Slot 0 is this, slot 1 is the DamageSource and slot 2 is the float amount, matching the
        // instance method descriptor (DamageSource;F)Z.
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new VarInsnNode(Opcodes.ALOAD, 1));
        head.add(new VarInsnNode(Opcodes.FLOAD, 2));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, HOOK_ENTER, HOOK_ENTER_DESC, false));
        // One copy of the Boolean is consumed by IFNULL. The other feeds booleanValue on the hook
        // path, or is dropped by the POP at the normal label.
        head.add(new InsnNode(Opcodes.DUP));
        head.add(new JumpInsnNode(Opcodes.IFNULL, normal));
        // 钩子给出了结果：先调用 exit，再直接返回该结果
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, HOOK_EXIT, HOOK_EXIT_DESC, false));
        head.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/Boolean", "booleanValue", "()Z", false));
        head.add(new InsnNode(Opcodes.IRETURN));
        head.add(normal);
        // The DUP left a null on the stack on this path. It must be popped so the original body
        // starts with an empty operand stack.
        head.add(new InsnNode(Opcodes.POP));
        // Inserted last so the head sits before the try range's start label. A throw from the
        // enter hook or from the head's exit call therefore does not reach the exception handler.
        // Because injectExit has already run, the head's own IRETURN gets no second exit call.
        node.instructions.insert(head);
    }

    /** 在每个 IRETURN 之前插桩 exit 调用。 */
    private static void injectExit(MethodNode node) {
        for (AbstractInsnNode insn : node.instructions.toArray()) {
            // The descriptor returns Z, so IRETURN is the only normal return opcode that can
            // appear.
            if (insn.getOpcode() == Opcodes.IRETURN) {
                InsnList exit = new InsnList();
                exit.add(new VarInsnNode(Opcodes.ALOAD, 0));
                exit.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, HOOK_EXIT, HOOK_EXIT_DESC, false));
                node.instructions.insertBefore(insn, exit);
            }
        }
    }

    /** 包装方法体，让源方法异常传播时仍调用 exit。 */
    private static void injectExceptionExit(MethodNode node) {
        LabelNode start = new LabelNode();
        LabelNode end = new LabelNode();
        LabelNode handler = new LabelNode();
        node.instructions.insert(start);
        // end goes after the last original instruction, and the handler is appended after end.
        // This keeps the handler outside its own protected range.
        node.instructions.add(end);

        InsnList ex = new InsnList();
        ex.add(handler);
        ex.add(new VarInsnNode(Opcodes.ALOAD, 0));
        ex.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, HOOK_EXIT, HOOK_EXIT_DESC, false));
        ex.add(new InsnNode(Opcodes.ATHROW));
        node.instructions.add(ex);
        // 捕获任意异常：调用 exit 后原样重新抛出。
        node.tryCatchBlocks.add(new TryCatchBlockNode(start, end, handler, null));
    }
}
