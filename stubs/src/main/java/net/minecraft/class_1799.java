// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for item.ItemStack: an item, a count and its data components. */
public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0); // EMPTY

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? null : item; } // getItem
    public boolean method_31574(class_1792 item) { return !method_7960() && this.item == item; } // isOf
    public boolean method_7960() { return item == null || count <= 0; } // isEmpty
    public int method_7947() { return method_7960() ? 0 : count; } // getCount
    public void method_7939(int count) { if (this != field_8037) this.count = count; } // setCount
    public void method_7934(int amount) { method_7939(count - amount); } // decrement
    public class_2561 method_7964() { return method_7960() ? class_2561.method_43470("Air") : item.method_7864(this); } // getName

    @SuppressWarnings("unchecked")
    @Override public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); } // get
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) { // set
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) { return (T) components.remove(type); } // remove

    public class_1799 method_7972() { // copy
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }
    /** copyComponentsToNewStack: another item with this stack's components. */
    public class_1799 method_56701(class_1935 item, int count) {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }
    public Map<class_9331<?>, Object> components() { return components; }
    @Override public String toString() { return count + " " + (item == null ? "air" : item); }
}
