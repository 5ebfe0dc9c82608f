// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for nbt.NbtList: a list of NBT elements. */
public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    public class_2499() {}
    @Override public class_2520 get(int index) { return values.get(index); }
    @Override public int size() { return values.size(); }
    @Override public class_2520 set(int index, class_2520 e) { return values.set(index, e); }
    @Override public void add(int index, class_2520 e) { values.add(index, e); }
    @Override public class_2520 remove(int index) { return values.remove(index); }
    @Override public byte method_10711() { return 9; }
    public class_2487 method_10602(int i) { return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487(); } // getCompound
    public String method_10608(int i) { return i >= 0 && i < size() && !(get(i) instanceof class_2487) && !(get(i) instanceof class_2499) ? get(i).method_10714() : ""; } // getString
}
