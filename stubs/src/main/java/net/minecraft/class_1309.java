// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.LivingEntity. */
public class class_1309 extends class_1297 {
    protected class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;

    public class_1309(class_1937 world) { super(world); }
    public class_8080 field_42108 = new class_8080(); // limbAnimator
    public float field_6220; // prevBodyYaw
    public int field_6235; // hurtTime
    public float field_6241; // headYaw
    public float field_6259; // prevHeadYaw
    public float field_6283; // bodyYaw
    public boolean method_29504() { return false; } // isDead
    public float method_55693() { return 1; } // getScale
    public class_1799 method_5998(class_1268 a0) { return a0 == class_1268.field_5810 ? method_6079() : method_6047(); } // getStackInHand
    public float method_6032() { return 20; } // getHealth
    public class_1799 method_6047() { return mainHand; } // getMainHandStack
    public boolean method_6057(class_1297 a0) { return a0.method_37908() == world; } // canSee
    public float method_6063() { return 20; } // getMaxHealth
    public class_1799 method_6079() { return offHand; } // getOffHandStack
    public boolean method_6113() { return false; } // isSleeping
}
