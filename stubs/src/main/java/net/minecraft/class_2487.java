// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in for nbt.NbtCompound: named NBT values that {@link class_2507} saves to disk. */
public class class_2487 implements class_2520 {
    /** A number or boolean kept with its NBT type. */
    record Value(byte type, Object value) implements class_2520 {
        @Override public byte method_10711() { return type; }
        @Override public String method_10714() { return String.valueOf(value); }
    }

    final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {}
    @Override public byte method_10711() { return 10; }

    private Object number(String key) { return entries.get(key) instanceof Value v && v.value instanceof Number n ? n : null; }

    public class_2520 method_10580(String key) { return entries.get(key); } // get
    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); } // put
    public void method_10582(String key, String value) { entries.put(key, new class_2519(value)); } // putString
    public void method_10569(String key, int value) { entries.put(key, new Value((byte) 3, value)); } // putInt
    public void method_10544(String key, long value) { entries.put(key, new Value((byte) 4, value)); } // putLong
    public void method_10548(String key, float value) { entries.put(key, new Value((byte) 5, value)); } // putFloat
    public void method_10549(String key, double value) { entries.put(key, new Value((byte) 6, value)); } // putDouble
    public void method_10556(String key, boolean value) { entries.put(key, new Value((byte) 1, (byte) (value ? 1 : 0))); } // putBoolean
    public void method_25927(String key, UUID uuid) { // putUuid: an int array of four
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        entries.put(key, class_2512.method_25929(uuid));
    }
    /**
     * This stub clones the array both when it is put and when it is read back, so later changes to
     * either array never reach the compound; the real NbtIntArray keeps and returns the very array
     * it was given.
     */
    public void method_10539(String key, int[] value) { entries.put(key, new class_2495(value.clone())); } // putIntArray
    public int[] method_10561(String key) { return entries.get(key) instanceof class_2495 a ? a.values().clone() : new int[0]; } // getIntArray
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.value() : ""; } // getString
    public int method_10550(String key) { return number(key) instanceof Number n ? n.intValue() : 0; } // getInt
    public long method_10537(String key) { return number(key) instanceof Number n ? n.longValue() : 0L; } // getLong
    public float method_10583(String key) { return number(key) instanceof Number n ? n.floatValue() : 0f; } // getFloat
    public double method_10574(String key) { return number(key) instanceof Number n ? n.doubleValue() : 0.0; } // getDouble
    public boolean method_10577(String key) { return method_10550(key) != 0; } // getBoolean
    public UUID method_25926(String key) { // getUuid
        return method_25928(key) ? class_2512.method_25930(entries.get(key)) : new UUID(0, 0);
    }
    public boolean method_25928(String key) { return entries.get(key) instanceof class_2495 a && a.values().length == 4; } // containsUuid
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); } // getCompound
    public class_2499 method_10554(String key, int type) { // getList
        return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.get(0).method_10711() == type) ? l : new class_2499();
    }
    public boolean method_10545(String key) { return entries.containsKey(key); } // contains
    public boolean method_10573(String key, int type) { // contains
        class_2520 e = entries.get(key);
        if (e == null) return false;
        byte t = e.method_10711();
        return t == type || type == 99 && t >= 1 && t <= 6;
    }
    public void method_10551(String key) { entries.remove(key); } // remove
    public Set<String> method_10541() { return entries.keySet(); } // getKeys
    public boolean method_33133() { return entries.isEmpty(); } // isEmpty
    public class_2487 method_10553() { // copy
        class_2487 copy = new class_2487();
        // Only nested compounds are copied here, so lists and int arrays stay shared with the
        // original; the real NbtCompound copy deep-copies every element.
        entries.forEach((k, v) -> copy.entries.put(k, v instanceof class_2487 c ? c.method_10553() : v));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() { return entries.toString(); }
}
