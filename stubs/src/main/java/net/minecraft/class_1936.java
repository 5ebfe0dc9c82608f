// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.WorldAccess. */
public class class_1936 {
    public void method_8396(class_1657 a0, class_2338 a1, class_3414 a2, class_3419 a3, float a4, float a5) {  } // playSound
    public void method_8406(class_2394 a0, double a1, double a2, double a3, double a4, double a5, double a6) {  } // addParticle
}
