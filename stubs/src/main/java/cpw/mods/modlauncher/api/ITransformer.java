// Stand-in for modlauncher's ITransformer: a class or method transformer and the targets it asks for.
package cpw.mods.modlauncher.api;

import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public interface ITransformer<T> {
    T transform(T input, ITransformerVotingContext context);

    TransformerVoteResult castVote(ITransformerVotingContext context);

    Set<Target<T>> targets();

    TargetType<T> getTargetType();

    String[] labels();

    record Target<T>(String className, String elementName, String elementDescriptor, TargetType<T> targetType) {
        public static Target<ClassNode> targetClass(String className) {
            return new Target<>(className, null, null, TargetType.CLASS);
        }

        public static Target<MethodNode> targetMethod(String className, String methodName, String methodDescriptor) {
            return new Target<>(className, methodName, methodDescriptor, TargetType.METHOD);
        }
    }
}
