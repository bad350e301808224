package com.github.pelriria.maidspell.bootstrap;

import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;

final class AnchorWriteSites {

    private static final String VH = "java/lang/invoke/VarHandle";
    private static final String LOOKUP = "java/lang/invoke/MethodHandles$Lookup";
    private static final Handle LINK = new Handle(Opcodes.H_INVOKESTATIC, "com/github/yimeng261/maidspell/coremod/AnchorWriteHooks", "link", "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;ILjava/lang/String;Ljava/lang/String;)Ljava/lang/invoke/CallSite;", false);
    /**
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
    private static final Set<String> MUTATORS = Set.of(
            "add", "addAll", "remove", "removeFirst", "removeLast",
            "removeFirstInt", "removeLastInt", "removeFirstLong", "removeLastLong",
            "rem", "removeAll", "removeIf", "retainAll", "clear",
            "put", "putAll", "putIfAbsent", "putAndMoveToFirst", "putAndMoveToLast",
            "replace", "replaceAll", "compute", "computeIfAbsent", "computeIfPresent",
            "merge", "setValue", "set"
    );
    private static final Set<String> VIEWS = Set.of(
            "keySet", "entrySet", "values", "int2ObjectEntrySet", "long2ObjectEntrySet",
            "iterator", "fastIterator", "next", "previous", "subList", "listIterator",
            "subSet", "headSet", "tailSet"
    );

    private AnchorWriteSites() {
    }

    /**
     * Only mutation and view are too generic on their own to decide whether a class needs
     * rewriting. Every other non-null kind does.
     */
    static boolean selectsClass(String kind) {
        return kind != null && !kind.equals("mutation") && !kind.equals("view");
    }

    static boolean indexesReferencedBy(String descriptor) {
        // A plain substring check on the descriptor. Any descriptor that mentions one of the
        // listed owner types as "L...;" matches, wherever it appears.
        return FIELDS.keySet().stream().anyMatch(owner -> descriptor.contains("L" + owner + ";"));
    }

    static boolean indexesOwnedBy(String owner) {
        return FIELDS.containsKey(owner);
    }

    static String kind(AbstractInsnNode insn, boolean inConstructor) {
        if (insn instanceof FieldInsnNode field
                && FIELDS.getOrDefault(field.owner, Set.of()).contains(field.name)) {
            // Only reads of reference-typed fields are reported, since a primitive value has no
            // collection behind it to track.
            if (field.getOpcode() == Opcodes.GETFIELD && field.desc.startsWith("L")) {
                return "fieldRead";
            }
            // Writes inside any constructor stay untouched. The only PUTFIELD rewrites are those
            // outside "<init>", which includes initializing writes the owner makes to its own
            // fields.
            if (!inConstructor && field.getOpcode() == Opcodes.PUTFIELD) {
                return "fieldWrite";
            }
        }
        // Static calls never have a receiver, so they can't fit the receiver-first descriptor
        // built in rewrite.
        if (!(insn instanceof MethodInsnNode call) || call.getOpcode() == Opcodes.INVOKESTATIC) {
            return null;
        }
        if (call.desc.equals("()V") && (call.name.equals("onClientRemoval") || call.name.equals("m_142036_"))) {
            return "clientRemoval";
        }
        if (LOOKUP.equals(call.owner) && (call.name.equals("findVarHandle") || call.name.equals("unreflectVarHandle"))) {
            return "lookup";
        }
        if (VH.equals(call.owner)) {
            // Every VarHandle method other than the four plain get variants counts as a write,
            // including compareAndSet and getAndSet.
            return call.name.equals("get") || call.name.equals("getAcquire")
                    || call.name.equals("getOpaque") || call.name.equals("getVolatile")
                    ? "handleRead" : "handleWrite";
        }
        // Collection calls only matter on JDK, fastutil or ClassInstanceMultiMap owners. This
        // stops same-named methods on unrelated types from being caught.
        if (!call.owner.startsWith("java/util/")
                && !call.owner.startsWith("it/unimi/dsi/fastutil/")
                && !call.owner.equals("net/minecraft/util/ClassInstanceMultiMap")) {
            return null;
        }
        if (MUTATORS.contains(call.name)) {
            return "mutation";
        }
        // A view only counts when it returns an object, because the returned collection or
        // iterator could later be used to mutate the underlying index.
        return VIEWS.contains(call.name)
                && Type.getReturnType(call.desc).getSort() == Type.OBJECT
                ? "view" : null;
    }

    /**
     * Game, loader, library and this mod's own classes are excluded, apart from its gametest
     * package.
     */
    static boolean isCandidateClass(String name) {
        return !name.startsWith("net/minecraft/")
                && !name.startsWith("net/minecraftforge/")
                && !name.startsWith("java/")
                && !name.startsWith("javax/")
                && !name.startsWith("jdk/")
                && !name.startsWith("it/unimi/")
                && !name.startsWith("org/spongepowered/")
                && !name.startsWith("org/objectweb/")
                && (!name.startsWith("com/github/pelriria/maidspell/")
                || name.startsWith("com/github/pelriria/maidspell/gametest/"));
    }

    static ClassNode rewrite(ClassNode node) {
        node.methods.forEach(method -> {
            // The instruction list is copied to an array first, because replacing nodes while
            // walking the live list would break the walk.
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                String kind = kind(insn, method.name.equals("<init>"));
                if (kind == null) {
                    continue;
                }
                // Replace the site with an invokedynamic whose descriptor takes the receiver as first argument
                if (insn instanceof FieldInsnNode field) {
                    String receiver = "L" + field.owner + ";";
                    // A read pops the receiver and pushes the field value, and a write pops the
                    // receiver and then the value. These descriptors match that stack shape
                    // exactly, so no other instruction has to change.
                    String desc = kind.equals("fieldRead")
                            ? "(" + receiver + ")" + field.desc
                            : "(" + receiver + field.desc + ")V";
                    method.instructions.set(insn, new InvokeDynamicInsnNode(
                            kind, desc, LINK, field.getOpcode(), field.owner, field.name));
                } else if (insn instanceof MethodInsnNode call && call.getOpcode() != Opcodes.INVOKESPECIAL) {
                    // Swapping the call for an invokedynamic that takes the owner as its first
                    // argument keeps the operand stack unchanged, so the receiver and arguments
                    // already pushed are consumed as before. For example, "(Ljava/lang/Object;)Z"
                    // on owner java/util/Set becomes "(Ljava/util/Set;Ljava/lang/Object;)Z".
                    method.instructions.set(insn, new InvokeDynamicInsnNode(
                            kind, "(L" + call.owner + ";" + call.desc.substring(1),
                            LINK, call.getOpcode(), call.owner, call.name));
                }
            }
        });
        return node;
    }
}
