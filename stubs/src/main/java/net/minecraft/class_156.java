// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.Util. */
public class class_156 {
    public static class_156.class_158 method_668() { return null; } // getOperatingSystem
    /** Stand-in for util.Util$OperatingSystem. */
    public static class class_158 {
        public void method_673(java.net.URI a0) {  } // open
    }
}
