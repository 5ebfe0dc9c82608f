// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** Stand-in for resource.ResourceReloader: prepares in the background, applies after the barrier. */
public interface class_3302 {
    default String method_22322() { return getClass().getSimpleName(); } // getName
    CompletableFuture<Void> method_25931(class_3302.class_4045 synchronizer, class_3300 manager, class_3695 prepareProfiler, class_3695 applyProfiler, Executor prepareExecutor, Executor applyExecutor); // reload

    /** Stand-in for resource.ResourceReloader$Synchronizer: the barrier between preparing and applying. */
    interface class_4045 {
        <T> CompletableFuture<T> method_18352(T prepared); // whenPrepared
    }
}
