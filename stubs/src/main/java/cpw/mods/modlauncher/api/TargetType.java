// Stand-in for modlauncher's TargetType: whether a transformer works on whole classes or on methods.
package cpw.mods.modlauncher.api;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public final class TargetType<T> {
    public static final TargetType<ClassNode> CLASS = new TargetType<>("CLASS");
    public static final TargetType<MethodNode> METHOD = new TargetType<>("METHOD");

    private final String name;

    private TargetType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
