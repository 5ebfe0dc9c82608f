// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.feature.FeatureRendererContext. */
public interface class_3883<T extends class_1297, M extends class_583<T>> {
    M method_4038(); // getModel
}
