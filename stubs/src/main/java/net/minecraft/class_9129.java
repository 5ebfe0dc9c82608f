// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Stand-in for network.RegistryByteBuf: a packet buffer that also carries the registries. */
public class class_9129 extends class_2540 {
    private final class_5455 registryManager;

    public class_9129(ByteBuf parent, class_5455 registryManager) {
        super(parent);
        this.registryManager = registryManager;
    }
    public class_5455 method_56349() { return registryManager; } // getRegistryManager
}
