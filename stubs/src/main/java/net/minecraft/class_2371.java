// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for util.collection.DefaultedList: a list of fixed size whose empty slots hold a default. */
public class class_2371<E> extends java.util.AbstractList<E> {
    private final List<E> values;
    private final E defaultValue;

    private class_2371(List<E> values, E defaultValue) { this.values = values; this.defaultValue = defaultValue; }

    @SafeVarargs
    public static <E> class_2371<E> method_10212(E defaultValue, E... values) { return new class_2371<>(new ArrayList<>(Arrays.asList(values)), defaultValue); } // copyOf
    public static <E> class_2371<E> method_10213(int size, E defaultValue) { // ofSize
        List<E> values = new ArrayList<>();
        for (int i = 0; i < size; i++) values.add(defaultValue);
        return new class_2371<>(values, defaultValue);
    }
    @Override public E get(int i) { return values.get(i); }
    @Override public E set(int i, E e) { return values.set(i, e == null ? defaultValue : e); }
    @Override public int size() { return values.size(); }
}
