// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.color.item.ItemColors. */
public class class_325 {
    public void method_1708(class_326 a0, class_1935[] a1) {  } // register
}
