// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.abilities;

/** The ability a Pokémon has, of one of its species' abilities. */
public class Ability {
    private final AbilityTemplate template;

    public Ability(AbilityTemplate template) { this.template = template; }

    public AbilityTemplate getTemplate() { return template; }

    /** The language key of its name: "cobblemon.ability.static". */
    public String getDisplayName() { return "cobblemon.ability." + template.getName(); }
}
