// Plain stand-in for the JEI API (mezz.jei.api), written for this project: members the mod calls only.
package mezz.jei.api.ingredients.subtypes;

/** Whether a subtype is asked for an ingredient list entry or for recipe matching. */
public enum UidContext {
    Ingredient,
    Recipe
}
