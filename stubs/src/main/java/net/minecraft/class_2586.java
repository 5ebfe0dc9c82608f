// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for block.entity.BlockEntity. */
public class class_2586 {
    public void method_5431() {  } // markDirty
}
