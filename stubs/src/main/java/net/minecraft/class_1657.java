// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for entity.player.PlayerEntity: profile, inventory (main hand = selected hotbar slot, offhand = its offhand slot), abilities. */
public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    private final class_1702 hungerManager = new class_1702();
    public class_1723 field_7498 = new class_1723(); // playerScreenHandler
    public class_1703 field_7512 = field_7498; // currentScreenHandler
    public int field_7520; // experienceLevel
    private int syncId;

    public class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); } // getName
    @Override public java.lang.String method_5820() { return profile.getName(); } // getNameForScoreboard
    @Override public class_1799 method_6047() { return inventory.field_7547.get(inventory.field_7545); } // getMainHandStack
    @Override public class_1799 method_6079() { return inventory.field_7544.get(0); } // getOffHandStack
    public void method_6122(class_1268 hand, class_1799 stack) { // setStackInHand
        if (hand == class_1268.field_5808) inventory.field_7547.set(inventory.field_7545, stack); else inventory.field_7544.set(0, stack);
    }
    public GameProfile method_7334() { return profile; } // getGameProfile
    public class_1661 method_31548() { return inventory; } // getInventory
    public class_1656 method_31549() { return abilities; } // getAbilities
    public boolean method_7337() { return abilities.field_7477; } // isCreative
    /** openHandledScreen: the factory's handler becomes the current one, under a new sync id. */
    public java.util.OptionalInt method_17355(class_3908 factory) {
        // Unlike PlayerEntity, which returns an empty result here, this stub builds and keeps the
        // handler; its sync id counts up without wrapping at 100 as ServerPlayerEntity's does.
        class_1703 handler = factory.createMenu(++syncId, inventory, this);
        if (handler == null) return java.util.OptionalInt.empty();
        field_7512 = handler;
        return java.util.OptionalInt.of(syncId);
    }
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {} // playSoundToPlayer
    /**
     * Returns null and drops nothing, even for a non-empty stack, where PlayerEntity spawns an
     * item entity.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) { return null; } // dropItem
    public class_1702 method_7344() { return hungerManager; } // getHungerManager
    /** sendMessage: chat, or the action bar when overlay is true. */
    public void method_7353(class_2561 message, boolean overlay) { method_43496(message); }

    @Override
    protected void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        nbt.method_10569("XpLevel", field_7520);
        nbt.method_10569("SelectedItemSlot", inventory.field_7545);
        class_2499 items = new class_2499();
        for (int slot = 0; slot < inventory.field_7547.size(); slot++) {
            class_1799 stack = inventory.field_7547.get(slot);
            if (stack.method_7960()) continue;
            class_2487 item = stack.toNbt();
            // Slot is an int here, where the game writes a byte.
            item.method_10569("Slot", slot);
            items.add(item);
        }
        if (!method_6079().method_7960()) {
            class_2487 item = method_6079().toNbt();
            item.method_10569("Slot", -106);
            items.add(item);
        }
        nbt.method_10566("Inventory", items);
    }

    @Override
    protected void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        field_7520 = nbt.method_10550("XpLevel");
        inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
        class_2499 items = nbt.method_10554("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 item = items.method_10602(i);
            class_1799 stack = class_1799.fromNbt(item);
            int slot = item.method_10550("Slot");
            if (slot == -106) inventory.field_7544.set(0, stack);
            else if (slot >= 0 && slot < inventory.field_7547.size()) inventory.field_7547.set(slot, stack);
        }
    }
}
