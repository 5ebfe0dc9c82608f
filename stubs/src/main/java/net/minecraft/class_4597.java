// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.VertexConsumerProvider. */
public interface class_4597 {
    /** The buffer of a render layer; this project draws nothing, so every layer gets one that drops its vertices. */
    default class_4588 getBuffer(class_1921 layer) { return new class_4588() {}; }
    /** Stand-in for client.render.VertexConsumerProvider$Immediate. */
    public static class class_4598 implements class_4597 {
        public void method_22994(class_1921 a0) {  } // draw
    }
}
