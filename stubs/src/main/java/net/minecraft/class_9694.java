// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.List;

/** Stand-in for recipe.input.CraftingRecipeInput: the stacks of a crafting grid. */
public class class_9694 {
    private final int width, height;
    private final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) { this.width = width; this.height = height; this.stacks = stacks; }

    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) { return new class_9694(width, height, stacks); } // create
    public int method_59983() { return stacks.size(); } // getSize
    public class_1799 method_59984(int slot) { return stacks.get(slot); } // getStackInSlot
    public int method_59991() { return width; } // getWidth
    public int method_59992() { return height; } // getHeight
}
