// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

/** Stand-in for recipe.Ingredient: the stacks a slot accepts. */
public class class_1856 implements java.util.function.Predicate<class_1799> {
    public static final class_1856 field_9017 = new class_1856(List.of()); // EMPTY
    private final List<class_1799> stacks;

    private class_1856(List<class_1799> stacks) { this.stacks = stacks; }

    public static class_1856 method_26964(Stream<class_1799> stacks) { return new class_1856(stacks.toList()); } // ofStacks
    public static class_1856 method_8091(class_1935... items) { return new class_1856(Stream.of(items).map(class_1799::new).toList()); } // ofItems
    public List<class_1799> method_8105() { return stacks; } // getMatchingStacks
    @Override public boolean test(class_1799 stack) {
        if (stacks.isEmpty()) return stack.method_7960();
        return stacks.stream().anyMatch(s -> s.method_7909() == stack.method_7909());
    }
}
