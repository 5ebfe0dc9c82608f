// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.PlayerEntityRenderer. */
public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(boolean slim) { super(new class_591<>(slim)); }
}
