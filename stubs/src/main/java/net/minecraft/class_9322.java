// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for component.ComponentHolder. */
public interface class_9322 {
    <T> T method_57824(class_9331<? extends T> type); // get
}
