// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.network.ClientPlayerEntity. */
public class class_746 extends class_742 {
    public class_634 field_3944; // networkHandler

    private int clientPermissionLevel;
    private float lastYaw = Float.NaN, lastPitch = Float.NaN;

    public class_746(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }

    public void method_3147(int level) { clientPermissionLevel = level; } // setClientPermissionLevel
    @Override public boolean method_5687(int level) { return clientPermissionLevel >= level; } // hasPermissionLevel

    /**
     * The player's input each tick: it sneaks while the sneak key is held, and the server is told
     * when that changes; then sendMovementPackets: its look, when it changed (first at login).
     */
    public void tickInput() {
        boolean sneaking = class_310.method_1551().field_1690.field_1832.method_1434();
        if (sneaking != method_5715()) {
            method_5660(sneaking);
            if (field_3944 != null) field_3944.sendSneaking(sneaking);
        }
        if (field_3944 != null && (yaw != lastYaw || pitch != lastPitch)) field_3944.sendLook(lastYaw = yaw, lastPitch = pitch);
    }

    @Override public void method_43496(class_2561 message) { method_7353(message, false); } // sendMessage

    /** Shows a message to the player: in chat, or above the hotbar when overlay. */
    @Override public void method_7353(class_2561 message, boolean overlay) { // sendMessage
        class_310 client = class_310.method_1551();
        if (client != null) client.messageSink.accept(message, overlay);
    }
}
