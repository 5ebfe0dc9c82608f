// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.UUID;

/** Stand-in for nbt.NbtHelper: UUIDs as an int array of four. */
public class class_2512 {
    public static class_2495 method_25929(UUID uuid) { // fromUuid
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        return new class_2495(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public static UUID method_25930(class_2520 element) { // toUuid
        int[] a = ((class_2495) element).values();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
}
