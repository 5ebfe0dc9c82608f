// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.resource.language.I18n. */
public class class_1074 {
    public static boolean method_4663(java.lang.String a0) { return class_2477.has(a0); } // hasTranslation
}
