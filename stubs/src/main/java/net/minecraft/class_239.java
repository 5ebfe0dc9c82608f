// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.hit.HitResult. */
public class class_239 {
    protected final class_243 pos;
    private final class_240 type;

    protected class_239(class_243 pos, class_240 type) { this.pos = pos; this.type = type; }

    public class_239.class_240 method_17783() { return type; } // getType
    public class_243 method_17784() { return pos; } // getPos

    /** Stand-in for util.hit.HitResult$Type. */
    public enum class_240 { field_1333, field_1332, field_1331 } // MISS, BLOCK, ENTITY
}
