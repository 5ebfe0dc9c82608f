// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.math.random.Random: a seeded random source. */
public interface class_5819 {
    static class_5819 method_43049(long seed) { // create
        java.util.Random random = new java.util.Random(seed);
        return new class_5819() {
            @Override public int method_43048(int bound) { return random.nextInt(bound); }
            @Override public float method_43057() { return random.nextFloat(); }
        };
    }
    int method_43048(int bound); // nextInt
    float method_43057(); // nextFloat
}
