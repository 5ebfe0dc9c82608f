// Plain stand-in for the JEI API (mezz.jei.api), written for this project: members the mod calls only.
package mezz.jei.api.ingredients.subtypes;

/** Tells stacks of one item apart; equal subtype data (or null for both) means the same entry. */
public interface ISubtypeInterpreter<T> {
    Object getSubtypeData(T ingredient, UidContext context);

    @Deprecated
    String getLegacyStringSubtypeInfo(T ingredient, UidContext context);
}
