// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/**
 * Stand-in for screen.ScreenHandler: on the server, it keeps a copy of each of the player's
 * inventory slots as last sent, and sends the player's client the slots that changed.
 */
public class class_1703 {
    /** Where a slot that changed goes: its index in the inventory, and the new stack. */
    public interface SyncHandler { void updateSlot(int slot, class_1799 stack); }

    private class_1661 inventory;
    private SyncHandler syncHandler;
    private final java.util.List<class_1799> trackedStacks = new java.util.ArrayList<>();

    public boolean method_7597(class_1657 a0) { return false; } // canUse

    /** updateSyncHandler: the player's inventory slots go to its client from now on, all of them first. */
    public void method_34248(class_1661 inventory, SyncHandler syncHandler) {
        this.inventory = inventory;
        this.syncHandler = syncHandler;
        method_34252();
    }

    /** syncState: every slot is sent, as when the client first sees the inventory. */
    public void method_34252() {
        if (syncHandler == null) return;
        trackedStacks.clear();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            trackedStacks.add(inventory.method_5438(slot).method_7972());
            syncHandler.updateSlot(slot, inventory.method_5438(slot).method_7972());
        }
    }

    /** sendContentUpdates: each slot that differs from what was last sent is sent again. */
    public void method_7623() {
        if (syncHandler == null) return;
        for (int slot = 0; slot < trackedStacks.size(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (class_1799.method_7973(stack, trackedStacks.get(slot))) continue;
            trackedStacks.set(slot, stack.method_7972());
            syncHandler.updateSlot(slot, stack.method_7972());
        }
    }
}
