// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.Util. */
public class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    public static class_156.class_158 method_668() { return OPERATING_SYSTEM; } // getOperatingSystem

    /** Stand-in for util.Util$OperatingSystem: the host has no browser, so a link opened is reported and remembered. */
    public static class class_158 {
        public final java.util.List<java.net.URI> opened = new java.util.ArrayList<>();

        public void method_673(java.net.URI uri) { // open
            opened.add(uri);
            System.out.println("[open] " + uri);
        }
    }
}
