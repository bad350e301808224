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

/**
 * Classifies bytecode instructions that touch the entity index structures and rewrites them into
 * invokedynamic calls linked through AnchorWriteHooks.link. The kind string from kind() becomes
 * the call-site name.
 */
final class AnchorWriteSites {
    private static final String VAR_HANDLE_OWNER = "java/lang/invoke/VarHandle";
    private static final String LOOKUP_OWNER = "java/lang/invoke/MethodHandles$Lookup";
    /**
     * After the three standard bootstrap arguments come the original opcode, owner and member
     * name, in the order rewrite passes them.
     */
    private static final Handle LINK = new Handle(
        Opcodes.H_INVOKESTATIC,
        "com/github/yimeng261/maidspell/coremod/AnchorWriteHooks",
        "link",
        "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;ILjava/lang/String;Ljava/lang/String;)Ljava/lang/invoke/CallSite;",
        false
    );
    /**
     * Matched against the owner written in the instruction, so an access that names a subclass as
     * owner is not matched.
     */
    private static final Map<String, Set<String>> FIELDS = Map.ofEntries(
        Map.entry("net/minecraft/world/entity/Entity", Set.of("removalReason", "levelCallback")),
        Map.entry("net/minecraft/world/level/entity/EntityTickList", Set.of("active", "passive", "iterated")),
        Map.entry("net/minecraft/world/level/entity/EntityLookup", Set.of("byId", "byUuid")),
        Map.entry("net/minecraft/world/level/entity/EntitySection", Set.of("storage")),
        Map.entry("net/minecraft/util/ClassInstanceMultiMap", Set.of("allInstances", "byClass")),
        Map.entry("net/minecraft/world/level/entity/EntitySectionStorage", Set.of("sections", "sectionIds")),
        Map.entry("net/minecraft/world/level/entity/PersistentEntitySectionManager", Set.of("knownUuids", "visibleEntityStorage", "sectionStorage")),
        Map.entry("net/minecraft/world/level/entity/TransientEntitySectionManager", Set.of("entityStorage", "sectionStorage")),
        Map.entry("net/minecraft/server/level/ChunkMap", Set.of("entityMap")),
        Map.entry("net/minecraft/server/level/ServerLevel", Set.of("entityTickList", "entityManager", "navigatingMobs")),
        Map.entry("net/minecraft/client/multiplayer/ClientLevel", Set.of("tickingEntities", "entityStorage"))
    );
    private static final Set<String> MUTATORS = Set.of(
        "add", "addAll", "remove", "removeFirst", "removeLast", "removeFirstInt", "removeLastInt",
        "removeFirstLong", "removeLastLong", "rem", "removeAll", "removeIf", "retainAll", "clear",
        "put", "putAll", "putIfAbsent", "putAndMoveToFirst", "putAndMoveToLast", "replace",
        "replaceAll", "compute", "computeIfAbsent", "computeIfPresent", "merge", "setValue", "set"
    );
    private static final Set<String> VIEWS = Set.of(
        "keySet", "entrySet", "values", "int2ObjectEntrySet", "long2ObjectEntrySet", "iterator",
        "fastIterator", "next", "previous", "subList", "listIterator", "subSet", "headSet", "tailSet"
    );

    private AnchorWriteSites() {
    }

    /**
     * True for field, lookup, handle and clientRemoval kinds. Collection mutations and views never
     * select a class on their own; they are rewritten only inside classes selected by something
     * else.
     */
    static boolean selectsClass(String kind) {
        return kind != null && !kind.equals("mutation") && !kind.equals("view");
    }

    /**
     * Substring test. For example, "(Lnet/minecraft/server/level/ServerLevel;I)V" matches because
     * it contains the ServerLevel owner.
     */
    static boolean indexesReferencedBy(String descriptor) {
        return FIELDS.keySet().stream().anyMatch(owner -> descriptor.contains("L" + owner + ";"));
    }

    static boolean indexesOwnedBy(String owner) {
        return FIELDS.containsKey(owner);
    }

    /**
     * Returns null for anything left untouched. Static field and static method instructions are
     * never classified.
     */
    static String kind(AbstractInsnNode instruction, boolean constructor) {
        if (instruction instanceof FieldInsnNode field
            && FIELDS.getOrDefault(field.owner, Set.of()).contains(field.name)) {
            // Only object-typed reads count; primitive and array fields start with another
            // character.
            if (field.getOpcode() == Opcodes.GETFIELD && field.desc.startsWith("L")) {
                return "fieldRead";
            }
            // Stores inside a constructor stay plain putfield, so field initialization, including
            // stores made before the super call while this is uninitialized, is never routed
            // through a call.
            if (!constructor && field.getOpcode() == Opcodes.PUTFIELD) {
                return "fieldWrite";
            }
        }

        if (!(instruction instanceof MethodInsnNode call) || call.getOpcode() == Opcodes.INVOKESTATIC) {
            return null;
        }
        if (call.desc.equals("()V") && call.name.equals("onClientRemoval")) {
            return "clientRemoval";
        }
        if (LOOKUP_OWNER.equals(call.owner)
            && (call.name.equals("findVarHandle") || call.name.equals("unreflectVarHandle"))) {
            return "lookup";
        }
        // Every other VarHandle method, compareAndSet included, counts as a write.
        if (VAR_HANDLE_OWNER.equals(call.owner)) {
            return call.name.equals("get") || call.name.equals("getAcquire")
                || call.name.equals("getOpaque") || call.name.equals("getVolatile")
                ? "handleRead" : "handleWrite";
        }
        if (call.owner.startsWith("java/util/") || call.owner.startsWith("it/unimi/dsi/fastutil/")
            || call.owner.equals("net/minecraft/util/ClassInstanceMultiMap")) {
            if (MUTATORS.contains(call.name)) {
                return "mutation";
            }
            // A same-named method returning a primitive or void is ignored.
            if (VIEWS.contains(call.name)
                && Type.getReturnType(call.desc).getSort() == Type.OBJECT) {
                return "view";
            }
        }
        return null;
    }

    /**
     * Excludes the game, loader, JDK, fastutil, mixin and ASM packages, and this mod's own
     * packages except stagewright.
     */
    static boolean isCandidateClass(String name) {
        return !name.startsWith("net/minecraft/")
            && !name.startsWith("net/neoforged/")
            && !name.startsWith("java/")
            && !name.startsWith("javax/")
            && !name.startsWith("jdk/")
            && !name.startsWith("it/unimi/")
            && !name.startsWith("org/spongepowered/")
            && !name.startsWith("org/objectweb/")
            && (!name.startsWith("com/github/pelriria/maidspell/")
            || name.startsWith("com/github/pelriria/maidspell/stagewright/"));
    }

    static ClassNode rewrite(ClassNode node) {
        node.methods.forEach(method -> {
            // Iterates a snapshot array because each match is replaced in the live list.
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                String kind = kind(insn, method.name.equals("<init>"));
                if (kind == null) {
                    continue;
                }
                if (insn instanceof FieldInsnNode field) {
                    String receiver = "L" + field.owner + ";";
                    // The receiver becomes the first argument, so the stack shape is unchanged. A
                    // read of field f of type Lx/Y; on owner a/B gets "(La/B;)Lx/Y;", and a write
                    // gets "(La/B;Lx/Y;)V".
                    String desc = kind.equals("fieldRead")
                        ? "(" + receiver + ")" + field.desc
                        : "(" + receiver + field.desc + ")V";
                    method.instructions.set(insn, new InvokeDynamicInsnNode(
                        kind,
                        desc,
                        LINK,
                        field.getOpcode(),
                        field.owner,
                        field.name
                    ));
                } else if (insn instanceof MethodInsnNode call
                    && call.getOpcode() != Opcodes.INVOKESPECIAL) {
                    // INVOKESPECIAL calls are skipped, and static calls never get a kind. Owner
                    // java/util/Set with desc "(Ljava/lang/Object;)Z" gives
                    // "(Ljava/util/Set;Ljava/lang/Object;)Z".
                    method.instructions.set(insn, new InvokeDynamicInsnNode(
                        kind,
                        "(L" + call.owner + ";" + call.desc.substring(1),
                        LINK,
                        call.getOpcode(),
                        call.owner,
                        call.name
                    ));
                }
            }
        });
        return node;
    }
}
