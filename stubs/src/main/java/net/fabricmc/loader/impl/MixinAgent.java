// Plain stand-in for Fabric Loader's mixin bootstrap, written for this project (not the real loader).
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Java agent ({@code -javaagent:stubs-1.0.0.jar}): starts sponge-mixin with {@link StandInMixinService},
 * adds the mixin configs of every fabric.mod.json on the system class path and applies them as classes load.
 */
public final class MixinAgent {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static final String[] SKIPPED = {
        "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "kotlin/",
        "com/google/", "org/slf4j/", "net/fabricmc/loader/impl/"
    };

    private MixinAgent() {}

    /**
     * Fabric Loader applies mixins inside its own game class loader rather than through a Java
     * agent; this one hooks class loading for every non-bootstrap loader instead.
     */
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (FabricLoaderImpl.ModInfo mod : FabricLoaderImpl.readMods(ClassLoader.getSystemClassLoader())) {
            for (String config : mod.mixins()) {
                LOGGER.info("Adding mixin config {} of mod {}", config, mod.id());
                Mixins.addConfiguration(config);
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        inst.addTransformer(new Transformer(transformer));
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer transformer;
        private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

        Transformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null || busy.get()) return null;
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) return null;
            }
            busy.set(true);
            try {
                String name = className.replace('/', '.');
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                // The JVM drops exceptions thrown here and loads the class untransformed: say so loudly.
                LOGGER.error("Mixin transformation of {} failed; the class loads WITHOUT its mixins", className, t);
                return null;
            } finally {
                busy.set(false);
            }
        }
    }
}
