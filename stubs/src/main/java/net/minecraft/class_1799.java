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
    /** areEqual: the same item, count and components, or both empty. */
    public static boolean method_7973(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item && a.count == b.count && a.components.equals(b.components);
    }

    /** The stack as saved: item id, count, and its custom data and dyed colour. */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(item)));
        nbt.method_10569("count", count);
        class_9279 custom = method_57824(class_9334.field_49628);
        if (custom != null) nbt.method_10566("custom_data", custom.method_57461());
        class_9282 dyed = method_57824(class_9334.field_49644);
        if (dyed != null) nbt.method_10569("dyed_color", dyed.rgb());
        return nbt;
    }

    /** A saved stack; an item no longer registered gives the empty stack. */
    public static class_1799 fromNbt(class_2487 nbt) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
        if (item == null) return field_8037;
        class_1799 stack = new class_1799(item, nbt.method_10550("count"));
        if (nbt.method_10573("custom_data", 10)) stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt.method_10562("custom_data")));
        if (nbt.method_10545("dyed_color")) stack.method_57379(class_9334.field_49644, new class_9282(nbt.method_10550("dyed_color"), true));
        return stack;
    }
    @Override public String toString() { return count + " " + (item == null ? "air" : item); }
}
