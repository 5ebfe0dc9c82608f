/*
 * Gives every player one preferences compound, which the PreferencesSaver getter returns and which
 * is saved under a fixed key. Both hooks run at the tail of the player's own write and read of
 * custom data, so the key sits beside the game's own fields.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.util.PreferencesSaver;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the smartphone preferences compound in the player's saved data. */
@Mixin(class_1657.class)
public abstract class PlayerEntityMixin implements PreferencesSaver {
    @Unique
    private static final String PREFERENCES_KEY = "cobblemon_smartphone_preferences";

    /**
     * It starts as an empty compound, so a new player has something to write into. The getter
     * hands out this same instance, so a caller's edits are exactly what the write hook saves.
     */
    @Unique
    private class_2487 cobblemonsmartphone$preferences = new class_2487();

    @Override
    public class_2487 cobblemonsmartphone$getSavedPreferences() {
        return cobblemonsmartphone$preferences;
    }

    // writeCustomDataToNbt
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void cobblemonsmartphone$writePreferences(class_2487 nbt, CallbackInfo ci) {
        nbt.method_10566(PREFERENCES_KEY, cobblemonsmartphone$preferences);
    }

    // readCustomDataFromNbt
    @Inject(method = "method_5749", at = @At("TAIL"))
    private void cobblemonsmartphone$readPreferences(class_2487 nbt, CallbackInfo ci) {
        // When the key is absent, the field is left as it was and is not cleared, so the getter
        // never returns null.
        if (nbt.method_10573(PREFERENCES_KEY, 10)) {
            cobblemonsmartphone$preferences = nbt.method_10562(PREFERENCES_KEY);
        }
    }
}
