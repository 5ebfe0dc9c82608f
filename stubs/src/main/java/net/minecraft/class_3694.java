// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.profiler.DummyProfiler: a profiler that records nothing. */
public final class class_3694 implements class_3695 {
    public static final class_3694 field_16280 = new class_3694(); // INSTANCE
}
