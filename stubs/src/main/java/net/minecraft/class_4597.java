// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.VertexConsumerProvider. */
public interface class_4597 {
    /** Stand-in for client.render.VertexConsumerProvider$Immediate. */
    public static class class_4598 implements class_4597 {
        public void method_22994(class_1921 a0) {  } // draw
    }
}
