// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.model.PlayerEntityModel. */
public class class_591<T> extends class_572<T> {
    public class_630 field_3484; // leftSleeve
    public class_630 field_3486; // rightSleeve
}
