// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for resource.ResourceType: client assets or server data packs. */
public enum class_3264 {
    field_14188("assets"), // CLIENT_RESOURCES
    field_14190("data");   // SERVER_DATA

    private final java.lang.String field_14189; // directory

    class_3264(java.lang.String directory) {
        this.field_14189 = directory;
    }

    public java.lang.String method_14413() { return field_14189; } // getDirectory
}
