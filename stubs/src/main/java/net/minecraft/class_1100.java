// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.UnbakedModel. */
public interface class_1100 {
    default void method_45785(java.util.function.Function a0) {  } // setParents
}
