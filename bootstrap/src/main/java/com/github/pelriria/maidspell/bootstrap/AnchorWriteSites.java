/*
 * Classifies single bytecode instructions that touch a fixed set of entity-index fields,
 * collections, varhandles or client-removal calls, and rewrites matching sites so each one passes
 * through an invokedynamic call site bootstrapped by LINK. The scanner in HurtHeadCoreMod uses
 * isCandidateClass, indexesReferencedBy, indexesOwnedBy, selectsClass and kind to pick classes,
 * and its class transformer later calls rewrite on each picked class. Because kind is the one
 * classifier behind both steps, the scan and the rewrite agree on what a site is. Field reads and
 * views are observed: the hook gets the receiver and the result and returns the value that stays
 * on the stack. Field writes, mutations and client removals are guarded: the hook returns a
 * boolean, and false skips the original instruction.
 */
package com.github.pelriria.maidspell.bootstrap;

import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class AnchorWriteSites {
    private static final String VAR_HANDLE_OWNER = "java/lang/invoke/VarHandle";
    private static final String LOOKUP_OWNER = "java/lang/invoke/MethodHandles$Lookup";
    /**
     * Bootstrap for every invokedynamic emitted here. After the standard lookup, name and type, it
     * takes three static arguments: the opcode, owner and name of the replaced instruction. The
     * call-site name is the site kind, such as "fieldRead" or "mutation".
     */
    private static final Handle LINK = new Handle(
            Opcodes.H_INVOKESTATIC,
            "com/github/pelriria/maidspell/coremod/AnchorWriteHooks",
            "link",
            "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;ILjava/lang/String;Ljava/lang/String;)Ljava/lang/invoke/CallSite;",
            false);
    /**
     * Matched against the owner written in the instruction, so an access that names a subclass as
     * owner is not matched.
     *
     * Each owner lists both the readable field name and the "f_" name, so matching works whichever
     * naming the loaded bytecode uses.
     */
    private static final Map<String, Set<String>> FIELDS = Map.ofEntries(
            Map.entry("net/minecraft/world/entity/Entity", Set.of("removalReason", "f_146795_", "levelCallback", "f_146801_")),
            Map.entry("net/minecraft/world/level/entity/EntityTickList", Set.of("active", "passive", "iterated", "f_156903_", "f_156904_", "f_156905_")),
            Map.entry("net/minecraft/world/level/entity/EntityLookup", Set.of("byId", "byUuid", "f_156807_", "f_156808_")),
            Map.entry("net/minecraft/world/level/entity/EntitySection", Set.of("storage", "f_156827_")),
            Map.entry("net/minecraft/util/ClassInstanceMultiMap", Set.of("allInstances", "f_13529_", "byClass", "f_13527_")),
            Map.entry("net/minecraft/world/level/entity/EntitySectionStorage", Set.of("sections", "f_156852_", "sectionIds", "f_156853_")),
            Map.entry("net/minecraft/world/level/entity/PersistentEntitySectionManager", Set.of("knownUuids", "visibleEntityStorage", "sectionStorage", "f_157491_", "f_157494_", "f_157495_")),
            Map.entry("net/minecraft/world/level/entity/TransientEntitySectionManager", Set.of("entityStorage", "sectionStorage", "f_157637_", "f_157638_")),
            Map.entry("net/minecraft/server/level/ChunkMap", Set.of("entityMap", "f_140150_")),
            Map.entry("net/minecraft/server/level/ServerLevel", Set.of("entityTickList", "entityManager", "navigatingMobs", "f_143243_", "f_143244_", "f_143246_")),
            Map.entry("net/minecraft/client/multiplayer/ClientLevel", Set.of("tickingEntities", "entityStorage", "f_171630_", "f_171631_"))
    );
    /**
     * Method names treated as mutating when the call's owner is a java.util type, a fastutil type
     * or ClassInstanceMultiMap. The receiver is not traced back to a listed field, so any such
     * call by one of these names is guarded, whatever collection it runs on.
     */
    private static final Set<String> MUTATORS = Set.of(
            "add", "addAll", "remove", "removeFirst", "removeLast",
            "removeFirstInt", "removeLastInt", "removeFirstLong", "removeLastLong",
            "rem", "removeAll", "removeIf", "retainAll", "clear",
            "put", "putAll", "putIfAbsent", "putAndMoveToFirst", "putAndMoveToLast",
            "replace", "replaceAll", "compute", "computeIfAbsent",
            "computeIfPresent", "merge", "setValue", "set");
    /**
     * Method names whose result can expose an index's contents, including the iterator steps next
     * and previous; kind also requires an object return type.
     */
    private static final Set<String> VIEWS = Set.of(
            "keySet", "entrySet", "values", "int2ObjectEntrySet",
            "long2ObjectEntrySet", "iterator", "fastIterator", "next", "previous",
            "subList", "listIterator", "subSet", "headSet", "tailSet");

    private AnchorWriteSites() {
    }

    /**
     * True for any non-null kind other than "mutation" and "view", that is fieldRead, fieldWrite,
     * clientRemoval, lookup, handleRead and handleWrite. Collection calls on their own therefore
     * never select a class.
     */
    static boolean selectsClass(String kind) {
        return kind != null && !kind.equals("mutation") && !kind.equals("view");
    }

    /**
     * A substring test on a type or method descriptor:
     * (Lnet/minecraft/server/level/ServerLevel;I)V matches the ServerLevel owner. The trailing
     * semicolon stops the Entity owner from matching EntityTickList. The descriptor must not be
     * null.
     */
    static boolean indexesReferencedBy(String descriptor) {
        return FIELDS.keySet().stream()
                .anyMatch(owner -> descriptor.contains("L" + owner + ";"));
    }

    /**
     * An exact key lookup, so an owner that is only a subclass of a listed owner returns false.
     */
    static boolean indexesOwnedBy(String owner) {
        return FIELDS.containsKey(owner);
    }

    /**
     * Returns the site kind or null. A listed field counts as a read only for GETFIELD of an
     * object-typed field, and as a write only for PUTFIELD outside constructors; any other opcode
     * on a listed field falls through and gives null. For example, PUTFIELD
     * ServerLevel.entityManager gives null inside <init> and fieldWrite elsewhere. Static calls
     * never match. The remaining calls are tested in order: clientRemoval on any owner, then
     * Lookup varhandle factories, then any VarHandle method, then collection names.
     */
    static String kind(AbstractInsnNode insn, boolean inConstructor) {
        if (insn instanceof FieldInsnNode field && FIELDS.getOrDefault(field.owner, Set.of()).contains(field.name)) {
            if (field.getOpcode() == Opcodes.GETFIELD && field.desc.startsWith("L"))
                return "fieldRead";
            if (!inConstructor && field.getOpcode() == Opcodes.PUTFIELD)
                return "fieldWrite";
        }
        if (!(insn instanceof MethodInsnNode call) || call.getOpcode() == Opcodes.INVOKESTATIC)
            return null;
        if (call.desc.equals("()V") && (call.name.equals("onClientRemoval") || call.name.equals("m_142036_")))
            return "clientRemoval";
        if (LOOKUP_OWNER.equals(call.owner)
                && (call.name.equals("findVarHandle") || call.name.equals("unreflectVarHandle")))
            return "lookup";
        // Only the four getter names count as reads; every other VarHandle method name on this
        // owner gives handleWrite.
        if (VAR_HANDLE_OWNER.equals(call.owner)) {
            return call.name.equals("get") || call.name.equals("getAcquire") || call.name.equals("getOpaque")
                    || call.name.equals("getVolatile") ? "handleRead" : "handleWrite";
        }
        // Collection kinds need an owner under java/util/ or it/unimi/dsi/fastutil/, or
        // ClassInstanceMultiMap itself; any other owner gives null here.
        if (!call.owner.startsWith("java/util/") && !call.owner.startsWith("it/unimi/dsi/fastutil/")
                && !call.owner.equals("net/minecraft/util/ClassInstanceMultiMap"))
            return null;
        if (MUTATORS.contains(call.name))
            return "mutation";
        // Views must return an object, so methods in this set that return a primitive are not
        // wrapped. The returned collection or iterator could later be used to mutate the
        // underlying index.
        if (VIEWS.contains(call.name) && Type.getReturnType(call.desc).getSort() == Type.OBJECT)
            return "view";
        return null;
    }

    static boolean isCandidateClass(String name) {
        return !name.startsWith("net/minecraft/") && !name.startsWith("net/neoforged/")
                && !name.startsWith("java/") && !name.startsWith("javax/")
                && !name.startsWith("jdk/") && !name.startsWith("it/unimi/")
                && !name.startsWith("org/spongepowered/") && !name.startsWith("org/objectweb/")
                && (!name.startsWith("com/github/pelriria/maidspell/")
                        || name.startsWith("com/github/pelriria/maidspell/stagewright/"));
    }

    /**
     * Rewrites every site in every method of the node in place and returns the same node. scratch
     * is the method's maxLocals before any rewriting, so spilled arguments land in slots the
     * original code never uses, and argumentSlots raises maxLocals as needed. Each site stores and
     * reloads its arguments inside its own inserted sequence, so every site in a method starts
     * from the same scratch slot. maxStack grows by 2 once per method that had at least one site.
     */
    static ClassNode rewrite(ClassNode node) {
        for (MethodNode method : node.methods) {
            boolean rewritten = false;
            int scratch = method.maxLocals;
            // Iterates a snapshot array because matches are replaced or wrapped in the live list.
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                // Passing whether this is <init> keeps constructor field writes unguarded.
                String kind = kind(insn, method.name.equals("<init>"));
                if (kind == null)
                    continue;
                if (insn instanceof FieldInsnNode field) {
                    if (kind.equals("fieldRead")) {
                        observeFieldRead(method, field);
                    } else {
                        guardFieldWrite(method, field);
                    }
                    rewritten = true;
                    continue;
                }
                // INVOKESPECIAL calls are left as they are, even when their name matches a kind.
                if (((MethodInsnNode) insn).getOpcode() == Opcodes.INVOKESPECIAL)
                    continue;
                switch (kind) {
                    case "view" -> observeView(method, (MethodInsnNode) insn, scratch);
                    case "mutation", "clientRemoval" -> guardCall(method, (MethodInsnNode) insn, kind, scratch);
                    // Covers lookup, handleRead and handleWrite. The call is replaced by an
                    // invokedynamic with the owner prepended as the first parameter, so the stack
                    // effect does not change: VarHandle.set with descriptor
                    // (Ljava/lang/Object;Ljava/lang/Object;)V becomes
                    // (Ljava/lang/invoke/VarHandle;Ljava/lang/Object;Ljava/lang/Object;)V.
                    default -> method.instructions.set(insn, new InvokeDynamicInsnNode(
                            kind,
                            "(L" + ((MethodInsnNode) insn).owner + ";" + ((MethodInsnNode) insn).desc.substring(1),
                            LINK,
                            ((MethodInsnNode) insn).getOpcode(), ((MethodInsnNode) insn).owner, ((MethodInsnNode) insn).name));
                }
                rewritten = true;
            }
            if (rewritten)
                method.maxStack += 2;
        }
        return node;
    }

    /**
     * Stack trace for GETFIELD Entity.levelCallback: [e] becomes [e, e] after DUP, then [e, cb]
     * after GETFIELD, and the hook consumes both and leaves one value of the field's type.
     */
    private static void observeFieldRead(MethodNode method, FieldInsnNode field) {
        method.instructions.insertBefore(field, new InsnNode(Opcodes.DUP));
        method.instructions.insert(field, new InvokeDynamicInsnNode(
                "fieldRead", "(L" + field.owner + ";" + field.desc + ")" + field.desc, LINK,
                field.getOpcode(), field.owner, field.name));
    }

    // Asks the hook before the write; when it declines, owner and value are dropped instead.
    private static void guardFieldWrite(MethodNode method, FieldInsnNode field) {
        // Stack trace with [owner, value] before PUTFIELD: DUP2 copies the top two single-slot
        // values, giving [owner, value, owner, value]. The hook leaves a boolean and IFEQ pops it.
        // On true PUTFIELD runs and GOTO skips the drop; on false POP2 removes the originals. Both
        // paths reach end with the same stack.
        LabelNode skip = new LabelNode();
        LabelNode end = new LabelNode();
        InsnList check = new InsnList();
        check.add(new InsnNode(Opcodes.DUP2));
        check.add(new InvokeDynamicInsnNode(
                "fieldWrite", "(L" + field.owner + ";" + field.desc + ")Z", LINK,
                field.getOpcode(), field.owner, field.name));
        check.add(new JumpInsnNode(Opcodes.IFEQ, skip));
        method.instructions.insertBefore(field, check);
        InsnList rest = new InsnList();
        rest.add(new JumpInsnNode(Opcodes.GOTO, end));
        rest.add(skip);
        rest.add(new InsnNode(Opcodes.POP2));
        rest.add(end);
        method.instructions.insert(field, rest);
    }

    /**
     * For a call that returns a collection or iterator, receiver copy plus call leaves [receiver,
     * result]. The hook, typed (Owner, R)R, replaces both with the result it returns.
     */
    private static void observeView(MethodNode method, MethodInsnNode call, int scratch) {
        Type[] arguments = Type.getArgumentTypes(call.desc);
        String result = Type.getReturnType(call.desc).getDescriptor();
        method.instructions.insertBefore(call, duplicateReceiver(method, arguments, scratch));
        method.instructions.insert(call, new InvokeDynamicInsnNode(
                "view", "(L" + call.owner + ";" + result + ")" + result, LINK,
                call.getOpcode(), call.owner, call.name));
    }

    // Spills the arguments to scratch locals so the hook can see receiver and arguments;
    // when it declines, the receiver is dropped and a default result is pushed.
    private static void guardCall(MethodNode method, MethodInsnNode call, String kind, int scratch) {
        // Stack trace for list.add(o) with scratch s: [list, o] becomes [list] after ASTORE s,
        // then [list, list, o] after DUP and ALOAD s. The hook takes list and o and leaves a
        // boolean, and IFEQ pops it. On true ALOAD s restores [list, o] for the real call. On
        // false POP drops list and ICONST_0 stands in for the boolean result.
        Type[] arguments = Type.getArgumentTypes(call.desc);
        Type result = Type.getReturnType(call.desc);
        int[] slots = argumentSlots(method, arguments, scratch);
        LabelNode skip = new LabelNode();
        LabelNode end = new LabelNode();
        InsnList check = new InsnList();
        // Arguments are stored last-first because the last argument is on top of the stack.
        for (int i = arguments.length - 1; i >= 0; i--)
            check.add(new VarInsnNode(arguments[i].getOpcode(Opcodes.ISTORE), slots[i]));
        // One receiver copy goes to the hook; the other goes to the real call or is popped on the
        // skip path.
        check.add(new InsnNode(Opcodes.DUP));
        for (int i = 0; i < arguments.length; i++)
            check.add(new VarInsnNode(arguments[i].getOpcode(Opcodes.ILOAD), slots[i]));
        check.add(new InvokeDynamicInsnNode(kind,
                "(L" + call.owner + ";" + call.desc.substring(1, call.desc.indexOf(')')) + ")Z", LINK,
                call.getOpcode(), call.owner, call.name));
        check.add(new JumpInsnNode(Opcodes.IFEQ, skip));
        for (int i = 0; i < arguments.length; i++)
            check.add(new VarInsnNode(arguments[i].getOpcode(Opcodes.ILOAD), slots[i]));
        method.instructions.insertBefore(call, check);

        InsnList rest = new InsnList();
        rest.add(new JumpInsnNode(Opcodes.GOTO, end));
        rest.add(skip);
        rest.add(new InsnNode(Opcodes.POP));
        // Both paths must reach end with the same stack, the real result on one and a zero-like
        // default on the other; void calls push nothing.
        if (result.getSort() != Type.VOID)
            rest.add(defaultValue(result));
        rest.add(end);
        method.instructions.insert(call, rest);
    }

    /**
     * Turns [receiver, args] into [receiver, receiver, args], so [receiver, result] remains after
     * the call. With no arguments a single DUP is enough.
     */
    private static InsnList duplicateReceiver(MethodNode method, Type[] arguments, int scratch) {
        InsnList list = new InsnList();
        if (arguments.length == 0) {
            list.add(new InsnNode(Opcodes.DUP));
            return list;
        }
        int[] slots = argumentSlots(method, arguments, scratch);
        for (int i = arguments.length - 1; i >= 0; i--)
            list.add(new VarInsnNode(arguments[i].getOpcode(Opcodes.ISTORE), slots[i]));
        list.add(new InsnNode(Opcodes.DUP));
        for (int i = 0; i < arguments.length; i++)
            list.add(new VarInsnNode(arguments[i].getOpcode(Opcodes.ILOAD), slots[i]));
        return list;
    }

    /**
     * Lays arguments out from scratch by their slot size: for (J, Ljava/lang/Object;) with scratch
     * 5 the slots are 5 and 7, and maxLocals becomes at least 8.
     */
    private static int[] argumentSlots(MethodNode method, Type[] arguments, int scratch) {
        int[] slots = new int[arguments.length];
        int next = scratch;
        for (int i = 0; i < arguments.length; i++) {
            slots[i] = next;
            next += arguments[i].getSize();
        }
        method.maxLocals = Math.max(method.maxLocals, next);
        return slots;
    }

    /**
     * Boolean, byte, char, short and int results take the default branch, ICONST_0. VOID never
     * reaches this, because guardCall checks it first.
     */
    private static AbstractInsnNode defaultValue(Type type) {
        return new InsnNode(switch (type.getSort()) {
            case Type.FLOAT -> Opcodes.FCONST_0;
            case Type.LONG -> Opcodes.LCONST_0;
            case Type.DOUBLE -> Opcodes.DCONST_0;
            case Type.ARRAY, Type.OBJECT -> Opcodes.ACONST_NULL;
            default -> Opcodes.ICONST_0;
        });
    }
}
