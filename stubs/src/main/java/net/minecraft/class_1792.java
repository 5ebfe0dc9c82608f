// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for item.Item: its settings, its id once registered, use and tooltip hooks. */
public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1792.class_1793 settings) { this.maxCount = settings.maxCount; }

    @Override public class_1792 method_8389() { return this; } // asItem
    public int method_7882() { return maxCount; } // getMaxCount
    /** use: right-click with the item; passes by default. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1271.method_22430(user.method_5998(hand)); }
    public class_2561 method_7848() { return class_2561.method_43471(method_7876()); } // getName
    public class_2561 method_7864(class_1799 stack) { return method_7848(); } // getName
    public void method_7851(class_1799 stack, class_1792.class_9635 context, java.util.List<class_2561> tooltip, class_1836 type) {} // appendTooltip
    /** getTranslationKey: item.<namespace>.<path> of its registry id. */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : "item." + id.method_12836() + "." + id.method_12832();
    }
    @Override public String toString() { class_2960 id = class_7923.field_41178.method_10221(this); return id == null ? super.toString() : id.toString(); }

    /** Stand-in for item.Item$Settings. */
    public static class class_1793 {
        private int maxCount = 64;
        public class_1792.class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; } // maxCount
    }
    /** Stand-in for item.Item$TooltipContext. */
    public static class class_9635 {
    }
}
