// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.player.PlayerInventory: 36 main slots (0-8 the hotbar), then the offhand as slot 36 (no armor), and the selected slot. */
public class class_1661 extends class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037); // main
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037); // offHand
    public int field_7545; // selectedSlot

    public void method_5431() {} // markDirty
    @Override public int method_5439() { return field_7547.size() + 1; } // size
    @Override public class_1799 method_5438(int slot) { return slot < field_7547.size() ? field_7547.get(slot) : field_7544.get(0); } // getStack
    public void method_5447(int slot, class_1799 stack) { if (slot < field_7547.size()) field_7547.set(slot, stack); else field_7544.set(0, stack); } // setStack

    /** insertStack: into the first empty slot. */
    public boolean method_7394(class_1799 stack) {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) { field_7547.set(i, stack.method_7972()); stack.method_7939(0); return true; }
        }
        return false;
    }
}
