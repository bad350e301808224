// Stand-in for the launcher's frame-computing class writer: reads the class hierarchy from class-file bytes instead of loading classes.
package cpw.mods.modlauncher;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

final class HierarchyClassWriter extends ClassWriter {
    private static final String OBJECT = "java/lang/Object";

    HierarchyClassWriter() {
        super(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
    }

    // Interfaces meet at Object, as the verifier treats them.
    @Override
    protected String getCommonSuperClass(String first, String second) {
        List<String> firstChain = new ArrayList<>();
        for (String type = first; type != null; type = superName(type)) {
            firstChain.add(type);
        }
        for (String type = second; type != null; type = superName(type)) {
            if (firstChain.contains(type)) {
                return type;
            }
        }
        return OBJECT;
    }

    private static String superName(String type) {
        if (type.equals(OBJECT)) {
            return null;
        }
        try (InputStream input = ClassLoader.getSystemResourceAsStream(type + ".class")) {
            if (input == null) {
                throw new TypeNotPresentException(type.replace('/', '.'), null);
            }
            return new ClassReader(input).getSuperName();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
