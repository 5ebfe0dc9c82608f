// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.function.Function;

/** Stand-in for client.render.model.UnbakedModel: a model before baking, that may inherit from parents. */
public interface class_1100 {
    void method_45785(Function<class_2960, class_1100> modelLoader); // setParents
    /** The texture a baked form of this model draws in a GUI slot, if it names one. */
    class_2960 texture();
}
