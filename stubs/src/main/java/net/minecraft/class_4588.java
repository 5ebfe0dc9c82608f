// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.VertexConsumer: takes vertices and draws nothing. */
public interface class_4588 {
    default class_4588 method_22915(float a0, float a1, float a2, float a3) { return this; } // color
    default class_4588 method_56824(class_4587.class_4665 a0, float a1, float a2, float a3) { return this; } // vertex
    default class_4588 method_60831(class_4587.class_4665 a0, float a1, float a2, float a3) { return this; } // normal
}
