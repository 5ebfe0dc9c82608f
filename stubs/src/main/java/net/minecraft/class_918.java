// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/**
 * Stand-in for client.render.item.ItemRenderer: draws an item as its baked model's texture, through
 * the draw context of the matrix stack (GUI), and remembers the last model drawn in each mode.
 */
public class class_918 {
    public final java.util.Map<class_811, class_1087> lastModels = new java.util.EnumMap<>(class_811.class);

    /** getModel: the item's inventory model. */
    public class_1087 method_4019(class_1799 stack, class_1937 world, class_1309 entity, int seed) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return class_310.method_1551().method_1554().method_4742(new class_1091(id, "inventory"));
    }

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 consumers, class_1937 world, int seed) { // renderItem
        method_23179(stack, mode, false, matrices, consumers, light, overlay, method_4019(stack, world, null, seed));
    }

    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 consumers, int light, int overlay, class_1087 model) { // renderItem
        if (stack.method_7960()) return;
        lastModels.put(mode, model);
        class_332 context = class_332.owning(matrices);
        if (context != null && model.texture() != null) context.drawTinted(model.texture(), 0, 0, 16, 16, 1f, 1f, 1f, 1f);
    }
}
