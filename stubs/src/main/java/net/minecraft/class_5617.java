// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.EntityRendererFactory. */
public interface class_5617 {
    /** Stand-in for client.render.entity.EntityRendererFactory$Context. */
    class class_5618 {
    }
}
