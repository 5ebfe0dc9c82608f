// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.BlockStatesLoader. */
public class class_9824 {
    /** Stand-in for client.render.model.BlockStatesLoader$SourceTrackedData. */
    public static class class_7777 {
    }
}
