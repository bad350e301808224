/*
 * At startup, reads every class file of every loaded mod file once with ASM and builds zero, one
 * or two transformers from the results. HierarchyScan records each non-interface class's
 * superclass and the classes that declare a concrete hurt with the exact descriptor. For candidate
 * classes it also records, through IndexAccessScanner and AnchorWriteSites.kind, whether their
 * code touches entity indexes. findTargets then keeps only the hurt declarers whose recorded
 * superclass chain reaches LivingEntity. The method transformer wraps each target hurt with hook
 * calls inserted in a fixed order, and the class transformer hands whole classes to
 * AnchorWriteSites.rewrite.
 */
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
import java.util.LinkedHashSet;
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
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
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
 * Coremod with two transformers built from one startup scan of every mod file. The first adds a
 * head/exit hook to each non-abstract hurt(DamageSource, float) declared in a LivingEntity
 * subclass. The second applies the AnchorWriteSites rewrite to classes found to touch entity
 * indexes.
 *
 * <p>扫描所有模组文件，找出自身声明了 {@code hurt} 的 LivingEntity 子类，并把这些方法体包进 enter/exit 钩子：
 * enter 返回非 null 时直接以该结果返回，exit 在每个正常返回点和异常传播时都会被调用。</p>
 */
public final class HurtHeadCoreMod implements ICoreMod {
    private static final Logger LOGGER = LoggerFactory.getLogger("MaidSpell/HurtHeadCoreMod");
    /**
     * Labels returned from labels() by the hurt and index transformers respectively.
     */
    private static final String LABEL = "maidspell_hurt_head";
    private static final String ANCHOR_LABEL = "maidspell_anchor_index_writes";

    private static final String OBJECT = "java/lang/Object";
    private static final String LIVING_ENTITY = "net/minecraft/world/entity/LivingEntity";
    private static final String HURT_NAME = "hurt";
    /**
     * Only an instance method with exactly this name and descriptor is detected and targeted;
     * overloads are ignored.
     */
    private static final String HURT_DESC = "(Lnet/minecraft/world/damagesource/DamageSource;F)Z";

    private static final String HOOK_OWNER = "com/github/pelriria/maidspell/coremod/HurtHeadCoremodHooks";
    private static final String HOOK_ENTER = "maidspell$enterHurtHook";
    /**
     * The enter hook returns a nullable Boolean, and null means the original body runs.
     */
    private static final String HOOK_ENTER_DESC = "(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Ljava/lang/Boolean;";
    private static final String HOOK_EXIT = "maidspell$exitHurtHook";
    private static final String HOOK_EXIT_DESC = "(Lnet/minecraft/world/entity/LivingEntity;)V";

    /**
     * The whole scan runs here, before any transformer exists. Elapsed time is logged in
     * milliseconds, as the nanoTime difference divided by 1_000_000. A transformer is added only
     * when it has at least one target, so the returned immutable list can be empty.
     */
    @Override
    public Iterable<? extends ITransformer<?>> getTransformers() {
        long start = System.nanoTime();
        HierarchyScan scan = new HierarchyScan();
        int scannedFiles = 0;
        for (ModFileInfo modFileInfo : LoadingModList.get().getModFiles()) {
            // Each mod file is walked from its root path; a root that fails is logged inside
            // scanRoot and the loop moves on.
            scan.scanRoot(modFileInfo.getFile().getSecureJar().getRootPath());
            scannedFiles++;
        }

        Set<String> targets = scan.findTargets();
        LOGGER.info("[MaidSpell/Coremod] 扫描 {} 个模组文件、{} 个类，"
                + "耗时 {} ms，共 {} 个 LivingEntity 子类声明了 hurt，将插桩",
            scannedFiles, scan.superClasses.size(),
            (System.nanoTime() - start) / 1_000_000,
            targets.size());

        // LivingEntity itself is a target only if its class file was among the scanned roots and
        // it declares hurt.
        // targets holds dotted names, so the internal name is converted before the lookup.
        if (!targets.contains(LIVING_ENTITY.replace('/', '.'))) {
            LOGGER.warn("[MaidSpell/Coremod] 扫描结果里没有 LivingEntity 本体，hurt 头部钩子可能不完整");
        }

        // The guard avoids walking the target set when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            targets.forEach(target -> LOGGER.debug("[MaidSpell/Coremod] hurt 插桩目标: {}", target));
        }

        List<ITransformer<?>> transformers = new ArrayList<>();
        if (!targets.isEmpty()) {
            transformers.add(new HurtMethodTransformer(targets));
        }
        LOGGER.info("[MaidSpell/Coremod] 实体索引写入扫描命中 {} 个类", scan.anchorWriters.size());
        if (!scan.anchorWriters.isEmpty()) {
            transformers.add(new AnchorWriterTransformer(scan.anchorWriters));
        }
        return List.copyOf(transformers);
    }

    /** 收集所有类的父类关系，找出自身声明了 hurt 的 LivingEntity 子类。 */
    private static final class HierarchyScan {
        /**
         * Maps an internal class name to its internal superclass name, which is null for a class
         * with no superclass. putIfAbsent keeps the first entry scanned when several mod files
         * hold the same class.
         */
        private final Map<String, String> superClasses = new HashMap<>();
        /**
         * Internal names of classes that declare a concrete hurt themselves; an inherited hurt is
         * not recorded.
         */
        private final Set<String> hurtDeclarers = new HashSet<>();
        /**
         * Memoized isLiving answers per internal name, so long shared chains are walked once.
         */
        private final Map<String, Boolean> livingCache = new HashMap<>();
        /**
         * Dotted names of classes picked for the index rewrite, kept in scan order.
         */
        private final Set<String> anchorWriters = new LinkedHashSet<>();

        /**
         * Skips module-info and entries under META-INF/versions/, so only base class files are
         * read. Classes read before a failure in the walk stay recorded.
         */
        private void scanRoot(Path root) {
            try (Stream<Path> paths = Files.walk(root)) {
                paths.filter(path -> {
                        String name = path.toString();
                        return name.endsWith(".class")
                            && !name.endsWith("module-info.class")
                            && !name.contains("META-INF/versions/");
                    })
                    .forEach(this::readClass);
            } catch (IOException | RuntimeException exception) {
                // 单个根扫描失败只记录警告，不影响其他模组文件。
                LOGGER.warn("[MaidSpell/Coremod] 扫描 {} 失败: {}", root, exception.toString());
            }
        }

        /**
         * Classes that are not candidates are read with SKIP_CODE: their methods are still
         * visited, so hurt detection works for every class, but no instruction is seen. Frames and
         * debug data are never needed.
         */
        private void readClass(Path classFile) {
            try (InputStream input = Files.newInputStream(classFile)) {
                ClassReader reader = new ClassReader(input);
                boolean scanWrites = AnchorWriteSites.isCandidateClass(reader.getClassName());
                IndexAccess access = new IndexAccess();
                reader.accept(
                    new ClassVisitor(Opcodes.ASM9) {
                        private String className;

                        @Override
                        public void visit(
                            int version,
                            int access,
                            String name,
                            String signature,
                            String superName,
                            String[] interfaces
                        ) {
                            // Interfaces leave className null, so they are absent from the
                            // hierarchy and never count as hurt declarers, although a candidate
                            // interface's code is still scanned.
                            if ((access & Opcodes.ACC_INTERFACE) == 0) {
                                this.className = name;
                                superClasses.putIfAbsent(name, superName);
                            }
                        }

                        @Override
                        public MethodVisitor visitMethod(
                            int methodAccess,
                            String name,
                            String descriptor,
                            String signature,
                            String[] exceptions
                        ) {
                            if (className != null
                                && HURT_NAME.equals(name)
                                && HURT_DESC.equals(descriptor)
                                // 抽象或 native 的 hurt 没有方法体可包。
                                && (methodAccess & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) == 0) {
                                hurtDeclarers.add(className);
                            }
                            if (!scanWrites) {
                                return null;
                            }
                            // A parameter or return type naming an index owner, such as a method
                            // taking a ServerLevel, marks the class as referencing indexes.
                            if (AnchorWriteSites.indexesReferencedBy(descriptor)) {
                                access.referencesIndex = true;
                            }
                            // One scanner per method, all writing into the same per-class
                            // IndexAccess. The constructor flag keeps field writes in <init> from
                            // counting, as in the rewrite.
                            return new IndexAccessScanner(access, name.equals("<init>"));
                        }
                    },
                    (scanWrites ? 0 : ClassReader.SKIP_CODE)
                        | ClassReader.SKIP_FRAMES
                        | ClassReader.SKIP_DEBUG
                );
                // A class is picked if it reads or writes a listed field directly, or if it makes
                // a lookup, varhandle or client-removal call and also references an index type
                // somewhere. Collection calls alone never pick a class.
                if (access.directIndexAccess
                    || (access.handleOrLifecycleAccess && access.referencesIndex)) {
                    anchorWriters.add(reader.getClassName().replace('/', '.'));
                }
            } catch (IOException | RuntimeException exception) {
                LOGGER.debug("[MaidSpell/Coremod] 读取 {} 失败: {}", classFile, exception.toString());
            }
        }

        /**
         * The TreeSet yields sorted dotted names.
         */
        private Set<String> findTargets() {
            Set<String> targets = new TreeSet<>();
            for (String className : hurtDeclarers) {
                if (isLiving(className)) {
                    targets.add(className.replace('/', '.'));
                }
            }
            return targets;
        }

        /**
         * Walks up the superclasses and stops at LivingEntity (true), at Object or an unscanned
         * class (false), at a cached answer, or at a repeat (false). The answer is then cached for
         * every class on the walk. For A extends B extends LivingEntity the path is [A, B] and
         * both are cached true. If B's superclass was never scanned, get returns null and both are
         * cached false.
         */
        private boolean isLiving(String className) {
            List<String> path = new ArrayList<>();
            String current = className;
            Boolean result = null;

            while (result == null) {
                if (current == null || OBJECT.equals(current)) {
                    result = Boolean.FALSE;
                } else if (LIVING_ENTITY.equals(current)) {
                    result = Boolean.TRUE;
                } else {
                    Boolean cached = livingCache.get(current);
                    if (cached != null) {
                        result = cached;
                    } else if (path.contains(current)) {
                        // 损坏的类层次不应拖垮启动阶段，只按当前不可达处理。
                        result = Boolean.FALSE;
                    } else {
                        path.add(current);
                        current = superClasses.get(current);
                    }
                }
            }

            for (String visited : path) {
                livingCache.put(visited, result);
            }
            return result;
        }
    }

    /**
     * Per-class flags, filled while methods are visited and read once after accept returns.
     */
    private static final class IndexAccess {
        private boolean directIndexAccess;
        private boolean handleOrLifecycleAccess;
        private boolean referencesIndex;
    }

    private static final class IndexAccessScanner extends MethodVisitor {
        private final IndexAccess access;
        private final boolean constructor;

        private IndexAccessScanner(IndexAccess access, boolean constructor) {
            super(Opcodes.ASM9);
            this.access = access;
            this.constructor = constructor;
        }

        @Override
        public void visitFieldInsn(int opcode, String owner, String field, String descriptor) {
            // A throwaway FieldInsnNode lets the scan reuse kind; only fieldRead or fieldWrite can
            // come back here.
            if (AnchorWriteSites.kind(new FieldInsnNode(opcode, owner, field, descriptor), constructor) != null) {
                access.directIndexAccess = true;
            }
        }

        @Override
        public void visitLdcInsn(Object value) {
            // A class literal of a listed owner, whose descriptor has the form L...;, marks the
            // class as referencing indexes.
            if (value instanceof Type type && AnchorWriteSites.indexesReferencedBy(type.getDescriptor())) {
                access.referencesIndex = true;
            }
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String method, String descriptor, boolean isInterface) {
            // false is passed because the constructor flag only affects field kinds.
            String kind = AnchorWriteSites.kind(new MethodInsnNode(opcode, owner, method, descriptor, isInterface), false);
            if (AnchorWriteSites.indexesOwnedBy(owner)
                || AnchorWriteSites.indexesReferencedBy(descriptor)) {
                access.referencesIndex = true;
            }
            // INVOKESPECIAL is excluded because rewrite leaves those calls untouched. Mutation and
            // view calls never set this flag.
            if (opcode != Opcodes.INVOKESPECIAL && AnchorWriteSites.selectsClass(kind)) {
                access.handleOrLifecycleAccess = true;
            }
        }
    }

    /**
     * Targets whole classes by dotted name and always votes YES; transform returns the same node
     * after rewriting it in place.
     */
    private static final class AnchorWriterTransformer implements ITransformer<ClassNode> {
        private final Set<Target<ClassNode>> targets = new HashSet<>();

        private AnchorWriterTransformer(Set<String> classNames) {
            for (String className : classNames) {
                targets.add(Target.targetClass(className));
            }
        }

        @Override
        public ClassNode transform(ClassNode classNode, ITransformerVotingContext context) {
            return AnchorWriteSites.rewrite(classNode);
        }

        @Override
        public TransformerVoteResult castVote(ITransformerVotingContext context) {
            return TransformerVoteResult.YES;
        }

        @Override
        public Set<Target<ClassNode>> targets() {
            return targets;
        }

        @Override
        public TargetType<ClassNode> getTargetType() {
            return TargetType.CLASS;
        }

        @Override
        public String[] labels() {
            return new String[] {ANCHOR_LABEL};
        }
    }

    /**
     * Targets the one hurt method with HURT_DESC in each listed class.
     */
    private static final class HurtMethodTransformer implements ITransformer<MethodNode> {
        private final Set<Target<MethodNode>> targets = new HashSet<>();

        private HurtMethodTransformer(Set<String> classNames) {
            for (String className : classNames) {
                targets.add(Target.targetMethod(className, HURT_NAME, HURT_DESC));
            }
        }

        @Override
        public MethodNode transform(MethodNode methodNode, ITransformerVotingContext context) {
            // The scan already left out abstract and native hurt declarations; this repeats the
            // check on the node actually handed in.
            if ((methodNode.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0) {
                return methodNode;
            }
            // If the enter call is already present, the method is returned unchanged, so a second
            // pass never wraps it twice.
            if (hasEnterHook(methodNode)) {
                return methodNode;
            }

            // The order matters. injectExit runs first, so only the body's own IRETURNs get an
            // exit call and not the head's early return, which calls exit itself.
            // injectExceptionExit then puts its start label at the current front, and injectHead
            // is inserted before that label, so the head lies outside the catch range.
            try {
                injectExit(methodNode);
                injectExceptionExit(methodNode);
                injectHead(methodNode);
                // The head needs three slots (this, source, amount), and each exit site adds one
                // above the returned value; 4 covers both cases.
                // Frames are not recomputed here.
                methodNode.maxStack += 4;
                LOGGER.debug("[MaidSpell/Coremod] 已插桩 hurt: {}（{}）",
                    context.getClassName(),
                    context.getReason());
            } catch (RuntimeException exception) {
                // On failure the error is logged and the node is returned as it stands at that
                // point.
                LOGGER.error("[MaidSpell/Coremod] 插桩 {} 的 hurt 失败",
                    context.getClassName(),
                    exception);
            }
            return methodNode;
        }

        @Override
        public TransformerVoteResult castVote(ITransformerVotingContext context) {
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
            return new String[] {LABEL};
        }
    }

    /** 已插入过 enter 钩子的方法不重复插桩。 */
    private static boolean hasEnterHook(MethodNode methodNode) {
        for (AbstractInsnNode instruction : methodNode.instructions) {
            // Only a static call with the hook owner and the enter name counts; the descriptor is
            // not compared.
            if (instruction instanceof MethodInsnNode methodInsn
                    && methodInsn.getOpcode() == Opcodes.INVOKESTATIC
                    && HOOK_OWNER.equals(methodInsn.owner)
                    && HOOK_ENTER.equals(methodInsn.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Locals 0, 1 and 2 are this, the DamageSource and the float amount, as HURT_DESC lays them
     * out for an instance method.
     *
     * <p>在方法体之前插入 enter 头部：
     * <pre>
     *   Boolean result = maidspell$enterHurtHook(this, source, amount);
     *   if (result != null) {
     *       maidspell$exitHurtHook(this);
     *       return result.booleanValue();
     *   }
     *   // 否则弹出 null 并继续原方法
     * </pre>
     */
    private static void injectHead(MethodNode methodNode) {
        LabelNode continueLabel = new LabelNode();
        InsnList injection = new InsnList();

        // 进入钩子返回非空时，调用退出钩子后直接以该值返回，跳过原方法体。
        injection.add(new VarInsnNode(Opcodes.ALOAD, 0));
        injection.add(new VarInsnNode(Opcodes.ALOAD, 1));
        injection.add(new VarInsnNode(Opcodes.FLOAD, 2));
        injection.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
            HOOK_OWNER,
            HOOK_ENTER,
            HOOK_ENTER_DESC,
            false));
        // IFNULL consumes the DUP copy, so each branch keeps one Boolean. On the non-null branch,
        // [B] becomes [B, this] after ALOAD 0, the exit call leaves [B], and booleanValue turns it
        // into the int that IRETURN returns.
        injection.add(new InsnNode(Opcodes.DUP));
        injection.add(new JumpInsnNode(Opcodes.IFNULL, continueLabel));

        injection.add(new VarInsnNode(Opcodes.ALOAD, 0));
        injection.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
            HOOK_OWNER,
            HOOK_EXIT,
            HOOK_EXIT_DESC,
            false));
        injection.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL,
            "java/lang/Boolean",
            "booleanValue",
            "()Z",
            false));
        injection.add(new InsnNode(Opcodes.IRETURN));
        injection.add(continueLabel);
        // On the continue path the duplicated null is still on the stack.
        // It must be popped so the original body starts with an empty operand stack.
        injection.add(new InsnNode(Opcodes.POP));

        // insert with no anchor puts the head before every existing instruction, including the
        // exception range's start label.
        methodNode.instructions.insert(injection);
    }

    private static void injectExit(MethodNode methodNode) {
        // Walks a snapshot array because inserting changes the live list. Each IRETURN gets ALOAD
        // 0 and the exit call just before it, leaving the return value below them untouched. Since
        // hurt returns boolean, IRETURN is its only return opcode.
        for (AbstractInsnNode instruction : methodNode.instructions.toArray()) {
            if (instruction.getOpcode() == Opcodes.IRETURN) {
                InsnList exitInjection = new InsnList();
                exitInjection.add(new VarInsnNode(Opcodes.ALOAD, 0));
                exitInjection.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                    HOOK_OWNER,
                    HOOK_EXIT,
                    HOOK_EXIT_DESC,
                    false));
                methodNode.instructions.insertBefore(instruction, exitInjection);
            }
        }
    }

    /**
     * 方法因异常退出时同样调用退出钩子，异常随后原样重新抛出。
     */
    private static void injectExceptionExit(MethodNode methodNode) {
        LabelNode start = new LabelNode();
        LabelNode end = new LabelNode();
        LabelNode handler = new LabelNode();

        // start goes at the very beginning and end after the last instruction, so the range covers
        // the whole body as it is now. The handler is appended after end and is therefore not
        // inside its own range.
        methodNode.instructions.insert(start);
        methodNode.instructions.add(end);

        InsnList handlerInjection = new InsnList();
        handlerInjection.add(handler);
        // On entry to the handler the stack holds only the thrown value; ALOAD 0 and the exit call
        // leave it in place for ATHROW.
        handlerInjection.add(new VarInsnNode(Opcodes.ALOAD, 0));
        handlerInjection.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
            HOOK_OWNER,
            HOOK_EXIT,
            HOOK_EXIT_DESC,
            false));
        handlerInjection.add(new InsnNode(Opcodes.ATHROW));
        methodNode.instructions.add(handlerInjection);

        // A null catch type catches every Throwable, like a finally block.
        methodNode.tryCatchBlocks.add(new TryCatchBlockNode(start, end, handler, null));
    }
}
