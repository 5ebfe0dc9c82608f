// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.json.ModelTransformationMode. */
public enum class_811 {
    field_4315; // a mode (not in the host table)
}
