// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.abilities;

/** An ability a species can have; a hidden one is rarer than the species' common abilities. */
public class PotentialAbility {
    private final AbilityTemplate template;
    private final boolean hidden;

    public PotentialAbility(AbilityTemplate template, boolean hidden) {
        this.template = template;
        this.hidden = hidden;
    }

    public AbilityTemplate getTemplate() { return template; }
    public boolean getHidden() { return hidden; }
}
