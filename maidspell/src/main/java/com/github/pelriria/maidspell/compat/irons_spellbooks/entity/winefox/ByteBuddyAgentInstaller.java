/*
 * Obtains a java.lang.instrument.Instrumentation for the running JVM by extracting a bundled Byte
 * Buddy agent jar to a temporary file and loading it. install first tries installFreshAgent, which
 * clears Byte Buddy's cached Installer.instrumentation field, enables self-attach, attaches to its
 * own process id through the attach API and loads the jar as an agent. If that throws anything,
 * install falls back to installViaByteBuddy, which loads the jar in an isolated class loader and
 * calls ByteBuddyAgent.install. The temporary jar is deleted once either path returns or fails.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ByteBuddyAgentInstaller {
    private static final String AGENT_RESOURCE =
        "/META-INF/maidspell/byte-buddy-agent-1.15.11.jar";

    private static final String INSTALLER = "net.bytebuddy.agent.Installer";

    private static final Logger LOGGER =
        LoggerFactory.getLogger(ByteBuddyAgentInstaller.class);

    private ByteBuddyAgentInstaller() {
    }

    /**
     * Checked failures surface as ReflectiveOperationException, while runtime exceptions such as
     * the missing-resource IllegalStateException propagate unwrapped.
     */
    static Instrumentation install() throws ReflectiveOperationException {
        try (InputStream input = ByteBuddyAgentInstaller.class
            .getResourceAsStream(AGENT_RESOURCE)) {
            if (input == null) {
                throw new IllegalStateException(
                    "Missing bundled Byte Buddy agent resource"
                );
            }

            Path agentJar = Files.createTempFile(
                "maidspell-bytebuddy-",
                ".jar"
            );

            try {
                // REPLACE_EXISTING is required because createTempFile has already created an empty
                // file at this path, so a plain copy would throw FileAlreadyExistsException.
                Files.copy(input, agentJar, StandardCopyOption.REPLACE_EXISTING);

                try {
                    Instrumentation fresh = installFreshAgent(agentJar);
                    LOGGER.info("Attached a fresh Byte Buddy agent");
                    return fresh;
                } catch (Throwable exception) {
                    LOGGER.warn(
                        "Could not attach a fresh Byte Buddy agent; falling back to the existing instrumentation",
                        exception
                    );
                }
                return installViaByteBuddy(agentJar);
            } finally {
                // The extracted jar is only needed while attaching
                try {
                    Files.deleteIfExists(agentJar);
                } catch (IOException ignored) {
                    // If immediate deletion fails, removal is deferred to JVM exit instead of
                    // failing the install.
                    agentJar.toFile().deleteOnExit();
                }
            }
        } catch (ReflectiveOperationException | IOException exception) {
            // Reflective failures are rethrown unchanged and IOExceptions are wrapped, so callers
            // handle a single checked type.
            throw exception instanceof ReflectiveOperationException reflective
                ? reflective
                : new ReflectiveOperationException(exception);
        }
    }

    private static Instrumentation installViaByteBuddy(Path agentJar)
            throws ReflectiveOperationException {
        try {
            URL[] urls = { agentJar.toUri().toURL() };
            // With the platform loader as parent, the application class path is not consulted, so
            // ByteBuddyAgent comes from the extracted jar; the loader is closed after install
            // returns.
            try (URLClassLoader loader = new URLClassLoader(
                urls,
                ClassLoader.getPlatformClassLoader()
            )) {
                Class<?> agent = Class.forName(
                    "net.bytebuddy.agent.ByteBuddyAgent",
                    true,
                    loader
                );
                Object value = agent.getMethod("install").invoke(null);
                // A null or non-Instrumentation result from the reflective call becomes an
                // IllegalStateException.
                if (!(value instanceof Instrumentation instrumentation)) {
                    throw new IllegalStateException(
                        "Byte Buddy agent install returned no Instrumentation"
                    );
                }
                return instrumentation;
            }
        } catch (IOException exception) {
            throw new ReflectiveOperationException(exception);
        }
    }

    private static Instrumentation installFreshAgent(Path agentJar)
            throws ReflectiveOperationException {
        ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
        Class<?> installer = null;
        Field instrumentationField = null;
        // Holds the field's value from before clearing, so it can be restored if the fresh attach
        // fails.
        Object previous = null;

        // Clear any instrumentation left by an earlier agent so the new one can be detected
        try {
            installer = Class.forName(INSTALLER, true, systemLoader);
            instrumentationField = installer.getDeclaredField("instrumentation");
            instrumentationField.setAccessible(true);
            previous = instrumentationField.get(null);
            // With the field nulled, a non-null value read after loadAgent must come from the
            // newly loaded agent. A ClassNotFoundException only means Installer is not yet
            // visible, and the field is then looked up after attaching.
            instrumentationField.set(null, null);
        } catch (ClassNotFoundException ignored) {
        } catch (IllegalAccessException exception) {
            throw new ReflectiveOperationException(exception);
        }

        try {
            allowSelfAttach();

            Class<?> virtualMachine = Class.forName(
                "com.sun.tools.attach.VirtualMachine",
                true,
                systemLoader
            );
            Object vm = virtualMachine.getMethod("attach", String.class)
                .invoke(null, Long.toString(ProcessHandle.current().pid()));
            try {
                // detach runs in finally so the attach connection is released even when loading
                // fails, and a detach failure is ignored so it cannot mask the load result.
                virtualMachine.getMethod("loadAgent", String.class)
                    .invoke(vm, agentJar.toAbsolutePath().toString());
            } finally {
                try {
                    virtualMachine.getMethod("detach").invoke(vm);
                } catch (ReflectiveOperationException ignored) {
                }
            }

            // Installer was not visible before attaching; the agent jar is appended to the system
            // class path when loaded, so it can be found there now.
            if (instrumentationField == null) {
                installer = Class.forName(INSTALLER, true, systemLoader);
                instrumentationField = installer.getDeclaredField("instrumentation");
                instrumentationField.setAccessible(true);
            }

            Object value = instrumentationField.get(null);
            if (!(value instanceof Instrumentation instrumentation)) {
                throw new IllegalStateException(
                    "Fresh Byte Buddy agent returned no Instrumentation"
                );
            }

            return instrumentation;
        } catch (Throwable exception) {
            // On any failure the earlier value is put back so a previous agent's instrumentation
            // is not lost.
            if (instrumentationField != null) {
                try {
                    instrumentationField.set(null, previous);
                } catch (IllegalAccessException ignored) {}
            }
            throw exception instanceof ReflectiveOperationException reflective
                ? reflective
                : new ReflectiveOperationException(exception);
        }
    }

    // Flips the JDK's self-attach guard so the current process may attach to itself
    private static void allowSelfAttach() {
        try {
            // Writes true into the static boolean on HotSpotVirtualMachine directly through
            // sun.misc.Unsafe, using the field's static base and offset; every failure is
            // swallowed, leaving attach to run under the JDK's existing setting.
            Class<?> hotspotVm =
                Class.forName("sun.tools.attach.HotSpotVirtualMachine");
            Field allowSelfAttach =
                hotspotVm.getDeclaredField("ALLOW_ATTACH_SELF");

            Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);

            Object base = unsafeType
                .getMethod("staticFieldBase", Field.class)
                .invoke(unsafe, allowSelfAttach);
            long offset = (Long) unsafeType
                .getMethod("staticFieldOffset", Field.class)
                .invoke(unsafe, allowSelfAttach);
            unsafeType.getMethod(
                "putBoolean",
                Object.class,
                long.class,
                boolean.class
            ).invoke(unsafe, base, offset, true);
        } catch (Throwable ignored) {
        }
    }
}
