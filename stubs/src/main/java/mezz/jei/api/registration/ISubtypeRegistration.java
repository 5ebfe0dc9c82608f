// Plain stand-in for the JEI API (mezz.jei.api), written for this project: members the mod calls only.
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public interface ISubtypeRegistration {
    /** Stacks of {@code item} with different subtype data show as separate entries. */
    void registerSubtypeInterpreter(class_1792 item, ISubtypeInterpreter<class_1799> interpreter);
}
