// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for resource.ResourceReloader. */
public interface class_3302 {
    default java.lang.String method_22322() { return null; } // getName
    default java.util.concurrent.CompletableFuture method_25931(class_3302.class_4045 a0, class_3300 a1, class_3695 a2, class_3695 a3, java.util.concurrent.Executor a4, java.util.concurrent.Executor a5) { return null; } // reload
    /** Stand-in for resource.ResourceReloader$Synchronizer. */
    public interface class_4045 {
        default java.util.concurrent.CompletableFuture method_18352(java.lang.Object a0) { return null; } // whenPrepared
    }
}
