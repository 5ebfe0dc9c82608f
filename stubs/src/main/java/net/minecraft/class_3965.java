// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.hit.BlockHitResult. */
public class class_3965 extends class_239 {
    public class_3965(class_243 pos, class_239.class_240 type) { super(pos, type); }
}
