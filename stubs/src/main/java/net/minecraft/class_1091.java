// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.util.ModelIdentifier: a model id and its variant. */
public record class_1091(class_2960 id, String variant) {
    public class_2960 comp_2875() { return id; } // id
    @Override public String toString() { return id + "#" + variant; }
}
